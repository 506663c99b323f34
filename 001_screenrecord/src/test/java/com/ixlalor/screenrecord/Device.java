package com.ixlalor.screenrecord;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;

import com.ixlalor.screenrecord.core.RecordService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the device's parts that Robolectric cannot: the projection grant and service, the codec
 * list, the microphone. It also gives every test a freshly started application, because the app's
 * singletons outlive Robolectric's per-test application.
 */
public final class Device {
    private static final String EXTRA_MEDIA_PROJECTION = "android.media.projection.extra.EXTRA_MEDIA_PROJECTION";

    private Device() {
    }

    /** The audio HAL takes "key=value" without the closing ';' that Robolectric insists on. */
    @Implements(AudioManager.class)
    public static class AudioHal extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setParameters(String pairs) {
            super.setParameters(pairs + ";");
        }
    }

    /** The media provider's scan: notes each scanned path and answers with a content Uri. */
    public static class MediaProvider extends ContentProvider {
        public static final Uri URI = Uri.parse("content://media/external/video/media/7");
        public static final List<String> sScanned = new CopyOnWriteArrayList<>();
        /** The length of each scanned file when its scan came. */
        public static final List<Long> sScannedLengths = new CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            sScannedLengths.add(new File(arg).length());
            sScanned.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, URI);
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Installs the media provider that answers the app's scans. */
    public static void mediaScanner() {
        MediaProvider.sScanned.clear();
        MediaProvider.sScannedLengths.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Clears the app's process-wide state and runs RecorderApplication.onCreate again. */
    public static RecorderApplication freshApp() throws Exception {
        setStatic(Class.forName("com.ixlalor.screenrecord.persist.SettingsManager"), "sInstance", null);
        setStatic(RecordService.class, "sMuxer", null);
        RecorderApplication.sOutGoingState = -1;
        RecorderApplication.sPhoneCallingState = 4;
        RecorderApplication app = (RecorderApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The user allows the overlay and every runtime permission the app asks for. */
    public static void grantAll() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** A granted projection, answering as the system's projection does. */
    public static IMediaProjection projection() {
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder": return binder;
                        case "applyVirtualDisplayFlags": return args[0];
                        case "getTaskId": return -1;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "projection";
                        default: return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        return projection;
    }

    /** The capture-consent screen's answer when the user agrees. */
    public static Intent consent() {
        Bundle extras = new Bundle();
        extras.putBinder(EXTRA_MEDIA_PROJECTION, projection().asBinder());
        return new Intent().putExtras(extras);
    }

    /** A system projection service that grants every request, as the tile and voice paths ask it. */
    public static void installProjectionService() {
        IMediaProjectionManager service = (IMediaProjectionManager) Proxy.newProxyInstance(
                Device.class.getClassLoader(), new Class<?>[]{IMediaProjectionManager.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "hasProjectionPermission": return true;
                        case "createProjection": return projection();
                        case "asBinder": return new Binder();
                        default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        ShadowServiceManager.addBinderService(Context.MEDIA_PROJECTION_SERVICE, IMediaProjectionManager.class,
                (IInterface) service);
    }

    /** The phone's codec list with an AVC and an AAC encoder, and a microphone that delivers sound. */
    public static void codecsAndMicrophone() {
        listCodec("enc.avc", MediaFormat.createVideoFormat("video/avc", 720, 1280));
        listCodec("enc.aac", MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm",
                new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(java.nio.ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                buffer.position(buffer.position() + sizeInBytes);
                return sizeInBytes;
            }
        });
    }

    private static void listCodec(String name, MediaFormat format) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(format).setIsEncoder(true);
        if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            caps.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(caps.build()).build());
    }

    /** Starts RecordService as MainActivity's consent result does. */
    public static ServiceController<RecordService> startRecordService(Intent intent) {
        ServiceController<RecordService> controller = Robolectric.buildService(RecordService.class, intent);
        controller.create().startCommand(0, 1);
        idle();
        return controller;
    }

    /** An intent as MainActivity sends it to RecordService. */
    public static Intent consentIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), RecordService.class)
                .putExtra("code", android.app.Activity.RESULT_OK).putExtra("data", consent())
                .putExtra("width", 1080).putExtra("height", 2340).putExtra("density", 480);
    }

    /** Runs the main looper, animations included, until nothing is due in the next seconds. */
    public static void idle() {
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Waits until the encoders' threads have ended; the video encoder stops about 0.5 s late here. */
    public static void awaitEncoders() throws Exception {
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Media")));
    }

    /** Waits for a background thread's work, running the main looper meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }
}
