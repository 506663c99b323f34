/*
 * Runs screen recording as a foreground service that owns a floating control window, the recording
 * notification and several broadcast receivers. startRecord builds a shared MuxerMedia under
 * sSync, with a screen encoder and an optional audio recorder, then starts it. stopRecord stops
 * and drops that muxer; each encoder's onStopped callback then starts a LoadUriTask, and its
 * result reaches onPostResult, which shows a preview notification. notifyStateChange copies the
 * state in mState to RecorderApplication.sOutGoingState, the floating window, the remote callback
 * and the notification. onStartCommand must run once before any recording, because it loads
 * mConfig and the projection result code and data that the start path reads. A second path builds
 * a MediaRecorder and VirtualDisplay directly and is released by stopMediaRecord.
 */
package com.ixlalor.screenrecord.core;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.entity.Action;
import com.ixlalor.screenrecord.entity.RecorderConfig;
import com.ixlalor.screenrecord.entity.State;
import com.ixlalor.screenrecord.loader.LoadUriCallback;
import com.ixlalor.screenrecord.loader.LoadUriTask;
import com.ixlalor.screenrecord.mediarecord.MediaAudioRecorder;
import com.ixlalor.screenrecord.mediarecord.MediaEncoder;
import com.ixlalor.screenrecord.mediarecord.MediaScreenEncoder;
import com.ixlalor.screenrecord.mediarecord.MuxerMedia;
import com.ixlalor.screenrecord.persist.Settings;
import com.ixlalor.screenrecord.receiver.PhoneListener;
import com.ixlalor.screenrecord.receiver.RecordBroadcastListener;
import com.ixlalor.screenrecord.receiver.RecordListener;
import com.ixlalor.screenrecord.update.UpdateMainlandUtil;
import com.ixlalor.screenrecord.utils.FileUtils;
import com.ixlalor.screenrecord.utils.HomeReceiverUtil;
import com.ixlalor.screenrecord.utils.NotificationUtils;
import com.ixlalor.screenrecord.utils.PropertyUtil;
import com.ixlalor.screenrecord.utils.SLog;
import com.ixlalor.screenrecord.utils.SystemUtils;
import com.ixlalor.screenrecord.utils.ToastUtils;
import com.ixlalor.screenrecord.utils.statistic.AppTrackerHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Implements the recorder contract that bindRecorder hands to the floating window. Also implements
 * LoadUriCallback, so the URI lookup started after a stop reports back here.
 */
public class RecordService extends Service implements IRecorder, LoadUriCallback {

    private static final String TAG = "RecordService";

    /**
     * cancel() uses this id to remove the service's notification.
     */
    public static final int NOTIFICATION_ID = 1003;
    private static final String CHANNEL_ID = "my_channel_01";
    /**
     * Sampling rate in Hz that the MediaRecorder path sets for both microphone and remote-submix
     * audio.
     */
    private static final int DEFAULT_RATE = 48000;
    /**
     * These strings go to AudioManager.setParameters when an audio source is chosen. The no-audio
     * string is also sent on every stop and whenever a call is in progress at start.
     */
    private static final String AUDIO_PARAMETERS_MIC = "screenRecordAudioSource=1";
    private static final String AUDIO_PARAMETERS_NO_AUDIO = "screenRecordAudioSource=0";
    private static final String AUDIO_PARAMETERS_REMOTE_SUBMIX = "screenRecordAudioSource=8";
    /**
     * Compared with mConfig.getOrientation(). SCREEN_AUTO, or any other value, takes the else
     * branches, which follow the device's current orientation.
     */
    public static final int SCREEN_AUTO = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_VERTICAL = 2;
    /**
     * Codes returned by mConfig.getSoundResource(). Remote submix is 1 and microphone is 2. Any
     * other code matches no branch in getAudioSource.
     */
    public static final int SOUND_RESOURCE_NO_AUDIO = 0;
    public static final int SOUND_RESOURCE_MIC = 2;
    public static final int SOUND_RESOURCE_REMOTE_SUBMIX = 1;
    public static final int SETTING_SHOW_TAPS_VALUE_OFF = 0;
    public static final int SETTING_SHOW_TAPS_VALUE_ON = 1;

    private int mDpi;

    private LowMemoryReceiver mLowMemoryReceiver;

    /**
     * Filled from the first start intent and passed, together with mResultCode, to
     * MediaProjectionManager.getMediaProjection.
     */
    private Intent mResultData = null;

    private MediaRecorder mMediaRecorder = null;

    private VirtualDisplay mVirtualDisplay = null;

    /**
     * Assigned only by initialRecordParams and cleared by stopMediaRecord. createMediaProjection
     * reuses it when it is non-null.
     */
    public MediaProjection mMediaProjection = null;

    /**
     * Starts as CANCEL, becomes IDLE in onCreate, and afterwards changes only through
     * notifyStateChange and cancel().
     */
    private int mState = State.STATE_CANCEL;

    /**
     * Set by pauseRecord and cleared by resume and stop. onScreenOff reads it so a session that is
     * already paused is not paused again.
     */
    private boolean isPause = false;

    /**
     * Guards onStartCommand so the config and projection extras are read from the first start
     * intent only.
     */
    private boolean isCreate = false;

    /**
     * onConfigurationChanged keeps this flag current. The MediaRecorder path only ever sets it to
     * true. setMediaConfig does not read this field; it reads the private isLandScape() method,
     * which asks the configuration directly.
     */
    public boolean isLandScape = false;


    /**
     * Output file of the current session. It comes from the muxer or from createMediaRecorder. It
     * is handed to LoadUriTask and the preview notification, and it is saved as FILENAME during
     * emergencies.
     */
    private String mFilePathName;

    private NotificationUtils mNotificationUtils;


    private LocaleChangeBroadcastReceiver mLocaleBroadCastReceiver;

    /**
     * Filled by setMediaConfig before every start and passed unchanged to MediaScreenEncoder.
     */
    private int mWidth;
    private int mHeight;
    private int mBitRate;
    private int mFps;
    /**
     * A value of -1 means no audio track is recorded.
     */
    private int mAudioSource;

    /**
     * Holds what mShowTouchArea.start returned, so every stop call passes the same value back.
     */
    private boolean isShowTouch = false;

    private ShowTouchArea mShowTouchArea;

    private RecordListener mRecordListener;

    private PhoneListener mPhoneListener;

    private TelephonyManager mTelephonyManager;

    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not affect it.
     */
    private long mStartTime;

    private Context mContext;

    private AudioManager mAudioManager;

    private int mResultCode;



    /**
     * Static, so it is shared by every instance, and guarded by sSync. A non-null value means a
     * session exists. The start path builds a muxer only while this is null, so a second start
     * during a live session changes nothing.
     */
    private static MuxerMedia sMuxer;
    private static Object sSync = new Object();


    /**
     * Set only by handleEmergencies and reset in onCreate. onPostResult checks it.
     */
    private boolean isEmergencyStop;


    /**
     * Stays null when the overlay permission is missing. Most paths that act on the window check
     * for null first.
     */
    private FloatWindow mFloatingWindow;

    private RecorderConfig mConfig;

    private UpdateMainlandUtil mUpdateMainlandUtil;


    /**
     * Single remote listener set through the binder. Each call to it catches RemoteException.
     */
    private IRecordCallback mRecordCallback;

    /**
     * Shared by the screen and audio encoders. On each onStopped call, a URI lookup starts unless
     * the RECORDING setting is true. handleEmergencies sets that setting to true and stopRecord
     * clears it.
     */
    private MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            SLog.v(TAG, "onPrepared:encoder=" + encoder);
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            if (!Settings.getBoolean("RECORDING", false)) {
                loadUri();
            }
            SLog.v(TAG, "onStopped:encoder=" + encoder);
        }
    };

    /**
     * Each bind gets a new RecordBinder. The binder holds the service only weakly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder(this);
    }

    /**
     * Goes to the foreground first and moves the state to IDLE. It then registers the storage,
     * locale, call-state and home-key listeners and runs the update check. mRecordListener is
     * created before recordBroadcastReceiver() registers through it. The floating window is built
     * last, which is why the home-key callback checks it for null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SLog.i(TAG, "RecordService OnCreate");

        mNotificationUtils = new NotificationUtils(this);
        mNotificationUtils.bindRecord(this);
        mNotificationUtils.startForegroundInternal();

        mState = State.STATE_IDLE;
        isEmergencyStop = false;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mLowMemoryReceiver = new LowMemoryReceiver(this);
        IntentFilter lowMemoryFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        // When storage runs low, LowMemoryReceiver stops the recording through the floating
        // window.
        registerReceiver(mLowMemoryReceiver, lowMemoryFilter);

        mLocaleBroadCastReceiver = new LocaleChangeBroadcastReceiver(this);
        IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mLocaleBroadCastReceiver, localeFilter);

        mRecordListener = new RecordListener(this);
        mShowTouchArea = new ShowTouchArea(this);
        mContext = getApplicationContext();
        mPhoneListener = new PhoneListener();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            // onDestroy undoes this with LISTEN_NONE.
            mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        mUpdateMainlandUtil = UpdateMainlandUtil.getInstance(this);

        // Pressing home re-enables the floating icons if the start icon was left disabled. This
        // matches what a CLICKABLE intent does. Without the overlay permission there is no window.
        HomeReceiverUtil.registerHomeKeyReceiver(this, () -> {
            mUpdateMainlandUtil.exit();
            if (mFloatingWindow != null && !mFloatingWindow.mIconStart.isEnabled()) {
                SLog.i(TAG, "RecordService#onCreate : " + mFloatingWindow.mIconStart.isEnabled());
                setIconCanClick();
            }
        });


        mUpdateMainlandUtil.checkUpdate();
        recordBroadcastReceiver();
        // Depending on the overlay permission, this either creates and shows the window or opens
        // the permission settings.
        createFloatView();
    }


    /**
     * Landscape sets the flag and portrait clears it. Any other orientation value leaves the flag
     * as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            isLandScape = true;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            isLandScape = false;
        }

    }

    /**
     * Encoders start first, then the touch overlay and the start timestamp. Next the review
     * notification is hidden and NOT_CLICKABLE is broadcast. notifyStateChange(RECORDING) comes
     * last, and it also shows the recording notification.
     */
    @Override
    public void startRecord() {
        SLog.i(TAG, "startScreenRecord");
        startScreenRecord();

        isShowTouch = mShowTouchArea.start(isShowTouchArea());

        mStartTime = SystemClock.elapsedRealtime();
        mNotificationUtils.hideReviewNotification();
        sendBroadcastToSetting("com.ixlalor.screenrecord.FRAGMENT.NOT_CLICKABLE");
        notifyStateChange(State.STATE_RECORDING);
    }

    /**
     * Maps the configured sound code to a MediaRecorder source and sets the matching audio
     * parameter. For example, code 2 sends the microphone string and returns AudioSource.MIC. Code
     * 0 returns -1, and an unmatched code returns 0 without setting any parameter.
     */
    private int getAudioSource() {
        int audioSource = 0;
        if (mConfig.getSoundResource() == SOUND_RESOURCE_NO_AUDIO) {

            audioSource = -1;
        } else if (mConfig.getSoundResource() == SOUND_RESOURCE_MIC) {
            mAudioManager.setParameters(AUDIO_PARAMETERS_MIC);
            audioSource = MediaRecorder.AudioSource.MIC;
        } else if (mConfig.getSoundResource() == SOUND_RESOURCE_REMOTE_SUBMIX) {

            mAudioManager.setParameters(AUDIO_PARAMETERS_REMOTE_SUBMIX);
            audioSource = MediaRecorder.AudioSource.REMOTE_SUBMIX;
        }
        // This check runs after the mapping, so an ongoing call overrides any chosen source. It
        // shows a toast, returns -1 and sends the no-audio parameter.
        if (RecorderApplication.sPhoneCallingState == State.STATE_CALLING) {
            ToastUtils.showToastCenter(mContext, mContext.getResources().getString(R.string.op_in_calling), Toast.LENGTH_SHORT);
            audioSource = -1;
            mAudioManager.setParameters(AUDIO_PARAMETERS_NO_AUDIO);
        }
        return audioSource;
    }

    /**
     * Reads the media config before taking the lock, so the sizes, bit rate and audio source are
     * fixed before the muxer exists. It also sends the current settings as a statistic on every
     * call.
     */
    private void startScreenRecord() {
        SLog.i(TAG, "RecordService#startScreenRecord");
        setMediaConfig();
        AppTrackerHelper appTrackerHelper = new AppTrackerHelper();
        appTrackerHelper.sendScreenRecordSettings();
        synchronized (sSync) {
            if (sMuxer == null) {
                // If no projection can be obtained, nothing is built and sMuxer stays null.
                final MediaProjection projection = createMediaProjection();
                if (projection != null) {
                    try {
                        sMuxer = new MuxerMedia(this);
                        // The encoder references are not kept. The muxer goes to each constructor,
                        // and afterwards prepare and startRecording are called only on the muxer.
                        @SuppressWarnings("unused") final MediaScreenEncoder screenEncoder = new MediaScreenEncoder(
                                sMuxer, mMediaEncoderListener, projection, mWidth, mHeight, mDpi, mBitRate, mFps);
                        // With no audio (-1), the muxer gets only the screen encoder.
                        if (mAudioSource != -1) {
                            @SuppressWarnings("unused") final MediaAudioRecorder audioRecorder = new MediaAudioRecorder(
                                    sMuxer, mMediaEncoderListener, mAudioSource);
                        }
                        sMuxer.prepare();
                        sMuxer.startRecording();
                        // If the muxer reports no path, mFilePathName keeps its earlier value.
                        if (sMuxer.getOutputPath() != null) {
                            mFilePathName = sMuxer.getOutputPath();
                        }
                        // The video max-size property is set to true after a successful start. It
                        // goes back to false on an IOException here and on every stop.
                        PropertyUtil.setVideoMaxSize(true);
                    } catch (IOException e) {
                        SLog.e(TAG, "startScreenRecord: " + e);
                        PropertyUtil.setVideoMaxSize(false);
                    }
                }
            }
        }
    }

    /**
     * Picks the output size from the orientation setting. For example, with a config width of 1080
     * and height of 1920, landscape gives mWidth 1920 and mHeight 1080, and vertical keeps 1080 by
     * 1920. Auto swaps the two only while the device is in landscape.
     */
    private void setMediaConfig() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (mConfig.getOrientation() == SCREEN_ORIENTATION_LANDSCAPE) {
            mWidth = mConfig.getHeight();
            mHeight = mConfig.getWidth();
        } else if (mConfig.getOrientation() == SCREEN_ORIENTATION_VERTICAL) {
            mWidth = mConfig.getWidth();
            mHeight = mConfig.getHeight();
        } else {
            if (!isLandScape()) {
                mWidth = mConfig.getWidth();
                mHeight = mConfig.getHeight();
            } else {
                mWidth = mConfig.getHeight();
                mHeight = mConfig.getWidth();
            }

        }
        // The config holds megabits per second: 8 becomes 8,000,000 bits per second. Config values
        // above 2147 would overflow an int.
        mBitRate = mConfig.getBitRate() * 1000000;
        mFps = mConfig.getFrameRate();
        mDpi = displayMetrics.densityDpi;
        // Called last because it has side effects: it sets audio parameters and may show the
        // in-call toast.
        mAudioSource = getAudioSource();
    }

    /**
     * Reads the live configuration instead of the isLandScape field, so its result does not depend
     * on when onConfigurationChanged last ran.
     */
    private boolean isLandScape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Leaves the foreground and stops the touch overlay before unregistering. An exception inside
     * the try block is printed, and the unregister calls after it are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.i(TAG, "RecordService Destroy");
        stopForeground(true);

        mShowTouchArea.stop(isShowTouch);
        if (mTelephonyManager != null && mPhoneListener != null) {
            mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        try {

            if (mRecordListener != null) {
                mRecordListener.unregister();
            }
            HomeReceiverUtil.unregisterHomeKeyReceiver(this);
            unregisterReceiver(mLowMemoryReceiver);
            unregisterReceiver(mLocaleBroadCastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three getters delegate to the floating window, so they need mFloatingWindow to be
     * non-null.
     */
    @Override
    public long getRecordTime() {
        return mFloatingWindow.getRecordTime();
    }

    @Override
    public long getBaseTime() {
        return mFloatingWindow.getBaseTime();
    }

    @Override
    public long getOffsetTime() {
        return mFloatingWindow.getOffsetTime();
    }

    /**
     * The RECORDING setting is cleared first, so the encoders' onStopped callbacks will start the
     * URI lookup. The state moves to IDLE before the muxer stops. The remote callback then
     * receives mState, which is IDLE, a second time, because notifyStateChange already reported
     * it.
     */
    @Override
    public void stopRecord() {
        Settings.putBoolean("RECORDING", false);
        mShowTouchArea.stop(isShowTouch);
        notifyStateChange(State.STATE_IDLE);
        stopScreenRecord();
        SLog.i(TAG, "StopScreenRecord success");
        isPause = false;

        if (mRecordCallback != null) {
            try {
                mRecordCallback.onStateChange(mState);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-enables the settings UI through the CLICKABLE broadcast and turns the audio parameter
     * off. Stopping and nulling the muxer happen under sSync, because StopMediaRecord calls this
     * method from a pool thread. Clearing sMuxer lets the next start build a new one.
     */
    private void stopScreenRecord() {
        SLog.i(TAG, "RecordService#stopScreenRecord");
        sendBroadcastToSetting("com.ixlalor.screenrecord.FRAGMENT.CLICKABLE");
        mAudioManager.setParameters(AUDIO_PARAMETERS_NO_AUDIO);
        mNotificationUtils.hideRecordingNotification();
        synchronized (sSync) {
            if (sMuxer != null) {
                sMuxer.stopRecording();
                PropertyUtil.setVideoMaxSize(false);
                sMuxer = null;
            }
        }
    }

    /**
     * The lookup runs on the thread-pool executor with the current file path, and its result
     * arrives in onPostResult. The service leaves the foreground right away, without waiting for
     * the lookup.
     */
    private void loadUri() {
        LoadUriTask loadUriTask = new LoadUriTask(this);
        loadUriTask.setCallback(this);
        loadUriTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFilePathName);
        stopForeground(true);
        mNotificationUtils.hideRecordingNotification();
    }



    /**
     * Releases in this order: virtual display, then recorder, then projection. Failures from
     * stop() are caught, so reset and release still run and the field is always cleared.
     */
    public void stopMediaRecord() {
        mAudioManager.setParameters(AUDIO_PARAMETERS_NO_AUDIO);
        if (mVirtualDisplay != null) {
            SLog.i(TAG + "mVirtualDisplay", "mVirtualDisplay stop");
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaRecorder != null) {
            SLog.i(TAG + "mMediaRecorder", "mMediaRecorder stop time: " + System.currentTimeMillis());
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                SLog.e(TAG, e.toString());
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            SLog.i(TAG + "mMediaRecorder", "mMediaRecorder stop success time: " + System.currentTimeMillis());
        }
        if (mMediaProjection != null) {
            SLog.i(TAG + "mMediaProjection", "mMediaProjection stop");
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }


    /**
     * Does not check the state first. With no muxer, nothing pauses, but the state still moves to
     * PAUSE.
     */
    @Override
    public void pauseRecord() {
        pauseScreenRecord();
        isPause = true;
        SLog.i(TAG, "PauseScreenRecord success");
        notifyStateChange(State.STATE_PAUSE);

    }

    private void pauseScreenRecord() {
        SLog.i(TAG, "RecordService#pauseScreenRecord");
        synchronized (sSync) {
            if (sMuxer != null) {
                sMuxer.pauseRecording();
            }
        }
    }

    /**
     * Acts only from PAUSE. From any other state, the call does nothing.
     */
    @Override
    public void resumeRecord() {
        if (getState() == State.STATE_PAUSE) {
            resumeScreenRecord();
            isPause = false;
            SLog.i(TAG, "ResumeScreenRecord success");
            notifyStateChange(State.STATE_RECORDING);
        }
    }

    private void resumeScreenRecord() {
        SLog.i(TAG, "RecordService#resumeScreenRecord");
        synchronized (sSync) {
            if (sMuxer != null) {
                sMuxer.resumeRecording();
            }
        }
    }

    @SuppressWarnings("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showPreviewNotification(Uri uri) {
        SLog.i(TAG + "Uri", "Uri: " + uri);
        mNotificationUtils.showPreviewNotification(this, uri, mFilePathName);
    }

    /**
     * Removes the window, sets CANCEL and tells the remote callback directly, without going
     * through notifyStateChange. Because of that, the floating window and the recording
     * notification do not receive CANCEL. It then removes notification 1003 and calls stopSelf,
     * which leads to onDestroy.
     */
    @Override
    public void cancel() {
        removeFloatWindow();
        SLog.i(TAG, "CancelScreenRecord success");
        mState = State.STATE_CANCEL;
        RecorderApplication.sOutGoingState = mState;

        if (mRecordCallback != null) {
            try {
                mRecordCallback.onStateChange(State.STATE_CANCEL);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }

        stopSelf();
    }

    private void removeFloatWindow() {
        if (mFloatingWindow != null) {
            mFloatingWindow.remove();
        }
    }

    @Override
    public int getState() {
        SLog.d(TAG, "getState in service :" + mState);
        return mState;
    }



    // States: 0 idle, 1 recording, 2 paused, -1 cancelled.
    public void notifyStateChange(int state) {
        // mState is written first, so the getState() checks below see the new value. The static
        // sOutGoingState mirrors it for code outside the service.
        mState = state;
        RecorderApplication.sOutGoingState = state;
        SLog.d(TAG, "notifyStateChange:" + mState);
        if (mFloatingWindow != null) {
            mFloatingWindow.notifyStateChange(mState);
        }
        if (mRecordCallback != null) {
            try {
                mRecordCallback.onStateChange(mState);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // RECORDING and PAUSE show the recording notification and IDLE hides it. CANCEL leaves the
        // notification alone.
        if (getState() == State.STATE_RECORDING || getState() == State.STATE_PAUSE) {
            mNotificationUtils.showRecordingNotification();
        } else if (getState() == State.STATE_IDLE) {
            mNotificationUtils.hideRecordingNotification();
        }
    }


    /**
     * Only the first call reads the config and the projection result from the "code" and "data"
     * extras. Later calls reuse them. Each action runs only in the states checked below. For
     * example, RESUME_RECORDING during PAUSE calls onClickPause, the same click as
     * PAUSE_RECORDING.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!isCreate) {
            mConfig = RecorderApplication.getConfig();

            // Defaults to 0 when the extra is missing. That value then goes to getMediaProjection.
            mResultCode = intent.getIntExtra("code", 0);
            mResultData = intent.getParcelableExtra("data");

            SLog.i(TAG, "mResultCode: " + mResultCode + "mResultData: " + mResultData);
            isCreate = true;
        }


        String action = intent.getAction();
        int orientation = getResources().getConfiguration().orientation;
        SLog.i(TAG, "isLandScape is =" + (orientation == Configuration.ORIENTATION_LANDSCAPE));
        // Every action acts through the floating window, which is missing without the overlay
        // permission.
        if (action != null && mFloatingWindow != null) {
            switch (action) {
                case "com.ixlalor.screenrecord.START_RECORDING":
                    if (getState() == State.STATE_IDLE) {
                        mFloatingWindow.onClickStart();
                    }
                    break;

                case "com.ixlalor.screenrecord.RESUME_RECORDING":
                    if (getState() == State.STATE_PAUSE) {
                        mFloatingWindow.onClickPause();
                    }

                    break;
                case "com.ixlalor.screenrecord.CANCEL_RECORDING":
                    if (getState() == State.STATE_IDLE) {
                        mFloatingWindow.onClickCancel();
                    }
                    break;
                case "com.ixlalor.screenrecord.SETTINGS":
                    if (getState() == State.STATE_IDLE) {
                        mFloatingWindow.onClickSetting();
                    }
                    break;
                case "com.ixlalor.screenrecord.CLICKABLE":
                    setIconCanClick();
                    break;
                case "com.ixlalor.screenrecord.NOTCLICKABLE":
                    setIconNotClick();
                    break;
                case "com.ixlalor.screenrecord.PAUSE_RECORDING":
                    // The notification-control extra only decides which statistic is sent. Pausing
                    // or resuming happens in either case.
                    if (intent.getIntExtra("result_notification_control_record", 0) == Action.VALUE.KEY_NOTIFICATION_CONTROL_RECORD && getState() == State.STATE_RECORDING) {
                        AppTrackerHelper.sendStatistic("screenrecord_pause", "notificationpause.click", 1);
                    } else if (intent.getIntExtra("result_notification_control_record", 0) == Action.VALUE.KEY_NOTIFICATION_CONTROL_RECORD && getState() == State.STATE_PAUSE) {
                        AppTrackerHelper.sendStatistic("screenrecord_continue", "notificationcontinue.click", 1);
                    }
                    SLog.i(TAG, "Notification Clicked Pause or resume");
                    // From RECORDING or PAUSE, the same onClickPause call acts as a toggle.
                    if (getState() == State.STATE_RECORDING || getState() == State.STATE_PAUSE) {
                        mFloatingWindow.onClickPause();
                    }
                    break;
                case "com.ixlalor.screenrecord.STOP_RECORDING":
                    if (intent.getIntExtra("result_notification_control_record", 0) == Action.VALUE.KEY_NOTIFICATION_CONTROL_RECORD && (getState() == State.STATE_PAUSE || getState() == State.STATE_RECORDING)) {
                        AppTrackerHelper.sendStatistic("screenrecord_stop", "notificationstop.click", 1);
                    }
                    if (getState() == State.STATE_PAUSE || getState() == State.STATE_RECORDING) {
                        mFloatingWindow.onClickStop();
                    }
                    break;
                default:
                    break;
            }
        }
        SLog.i(TAG, " FloatService Created:" + action);
        SLog.i(TAG, "width: " + mConfig.getWidth() + "height: " + mConfig.getHeight() + "bitrate: " + mConfig.getBitRate() + "source: " + mConfig.getSoundResource());
        // If the system kills the service, it is not restarted, so the first-start extras are not
        // reloaded.
        return Service.START_NOT_STICKY;
    }

    /**
     * Dereferences mFloatingWindow without a check. Both callers check it for null first.
     */
    private void setIconNotClick() {
        mFloatingWindow.mIconStart.setEnabled(false);
        mFloatingWindow.mIconCancel.setEnabled(false);
        mFloatingWindow.mIconSettings.setEnabled(false);
    }

    private void setIconCanClick() {
        mFloatingWindow.mIconStart.setEnabled(true);
        mFloatingWindow.mIconCancel.setEnabled(true);
        mFloatingWindow.mIconSettings.setEnabled(true);
    }

    /**
     * Without the overlay permission, this opens the permission settings and leaves
     * mFloatingWindow null.
     */
    protected void createFloatView() {
        SLog.i(TAG, "createFloatView");

        if (!FloatWindow.isAppOpsOn(this)) {
            FloatWindow.openOpsSettings(this);
        } else {
            initFloatWindow();
        }
    }

    /**
     * Builds and shows the window only once. Every call then removes a window that is showing and
     * shows it again. sOutGoingState is set to IDLE directly, without notifyStateChange.
     */
    private void initFloatWindow() {
        if (mFloatingWindow == null) {
            mFloatingWindow = new FloatWindow.With(this)
                    .bindRecorder(this)
                    .create();
            SLog.i(TAG, "create floatingView");

            int orientation = getResources().getConfiguration().orientation;
            SLog.i(TAG, "isLandScape is =" + (orientation == Configuration.ORIENTATION_LANDSCAPE));
            mFloatingWindow.show();
        }
        if (mFloatingWindow.isShowing()) {
            mFloatingWindow.remove();
        }

        SLog.i(TAG, "isLandScape =" + isLandScape);
        mFloatingWindow.show();
        RecorderApplication.sOutGoingState = State.STATE_IDLE;
    }

    /**
     * The order matters: the virtual display draws into the recorder's surface, which exists only
     * after createMediaRecorder has configured the recorder and createVirtualDisplay has prepared
     * it.
     */
    @SuppressWarnings("NewApi")
    private void initialRecordParams() {
        mMediaProjection = createMediaProjection();
        createMediaRecorder();
        mVirtualDisplay = createVirtualDisplay();
    }

    /**
     * Returns mMediaProjection when it is set. Otherwise it asks the system for a new projection
     * with the stored code and data. startScreenRecord does not keep that result, so each muxer
     * start gets a new projection. requireNonNull throws if the projection service is unavailable.
     */
    private MediaProjection createMediaProjection() {
        SLog.i(TAG, "createMediaProjection success" + mResultCode + " : " + mResultData);

        return mMediaProjection == null ? ((MediaProjectionManager) Objects.requireNonNull(getSystemService(Context.MEDIA_PROJECTION_SERVICE))).getMediaProjection(mResultCode, mResultData) : mMediaProjection;

    }

    /**
     * Follows MediaRecorder's required call order: sources, then output format, then encoders,
     * sizes and file, with prepare called later in createVirtualDisplay. The file is
     * RECORDER_SAVED_PATH plus a timestamp plus ".mp4".
     */
    @SuppressWarnings("NewApi")
    private void createMediaRecorder() {
        SLog.i(TAG, "createMediaRecorder success");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("YY-MM-dd-HH-mm-ss");
        FileUtils.makeRecorderDir();
        mFilePathName = FileUtils.RECORDER_SAVED_PATH + simpleDateFormat.format(new Date()) + ".mp4";
        // Any earlier recorder is reset and released before being replaced.
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
        }
        mMediaRecorder = new MediaRecorder();

        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        if (mConfig.getSoundResource() == SOUND_RESOURCE_NO_AUDIO) {
            //do nothing
        } else if (mConfig.getSoundResource() == SOUND_RESOURCE_MIC) {
            mAudioManager.setParameters(AUDIO_PARAMETERS_MIC);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setAudioSamplingRate(DEFAULT_RATE);
        } else if (mConfig.getSoundResource() == SOUND_RESOURCE_REMOTE_SUBMIX) {

            mAudioManager.setParameters(AUDIO_PARAMETERS_REMOTE_SUBMIX);

            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.REMOTE_SUBMIX);

            mMediaRecorder.setAudioSamplingRate(DEFAULT_RATE);
        }
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncodingBitRate(mConfig.getBitRate() * 1000000);
        // An AAC encoder is set only when an audio source was set. The audio bit rate of 156000 is
        // set in every case.
        if (mConfig.getSoundResource() == SOUND_RESOURCE_MIC) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else if (mConfig.getSoundResource() == SOUND_RESOURCE_REMOTE_SUBMIX) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mMediaRecorder.setAudioEncodingBitRate(156000);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        }
        SLog.i(TAG + "MediaRecorder", "mScreenWidth: " + mConfig.getWidth() + "mScreenHeight: " + mConfig.getHeight() + "mScreenFrame: " + mConfig.getFrameRate() + "mScreenBitRate: " + mConfig.getBitRate());
        // Uses the same swap as setMediaConfig, but auto mode reads the field, which these methods
        // only ever set to true.
        if (mConfig.getOrientation() == SCREEN_ORIENTATION_LANDSCAPE) {

            mMediaRecorder.setVideoSize(mConfig.getHeight(), mConfig.getWidth());
        } else if (mConfig.getOrientation() == SCREEN_ORIENTATION_VERTICAL) {

            mMediaRecorder.setVideoSize(mConfig.getWidth(), mConfig.getHeight());
        } else {
            if (!isLandScape) {

                mMediaRecorder.setVideoSize(mConfig.getWidth(), mConfig.getHeight());
            } else {

                mMediaRecorder.setVideoSize(mConfig.getHeight(), mConfig.getWidth());
            }
        }
        try {
            mMediaRecorder.setOutputFile(mFilePathName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The frame rate is fixed at 60. The configured frame rate is only logged on this path.
        mMediaRecorder.setVideoFrameRate(60);

    }

    /**
     * Prepares the recorder before reading its surface. On failure, the recorder is reset and
     * released, and the method goes on to build the display.
     */
    private VirtualDisplay createVirtualDisplay() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;
        SLog.i(TAG, "createVirtualDisplay success");
        SLog.i(TAG, "createVirtualDisplay " + mMediaProjection + "mScreenWidth " + mConfig.getWidth() + "mScreenHeight " + mConfig.getHeight() + "mScreenDensityDpi " + dpi);
        try {
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            SLog.e(TAG, e.toString());
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            isLandScape = true;
        }
        VirtualDisplay virtualDisplay;
        // Display sizes mirror the recorder's video size, so each frame fills the surface.
        if (mConfig.getOrientation() == SCREEN_ORIENTATION_VERTICAL) {
            SLog.i(TAG, "is not LandScape");

            virtualDisplay = mMediaProjection.createVirtualDisplay("mediaProjection",
                    mConfig.getWidth(), mConfig.getHeight(), dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mMediaRecorder.getSurface(), null, null);
        } else if (mConfig.getOrientation() == SCREEN_ORIENTATION_LANDSCAPE) {

            virtualDisplay = mMediaProjection.createVirtualDisplay("mediaProjection",
                    mConfig.getHeight(), mConfig.getWidth(), dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mMediaRecorder.getSurface(), null, null);
        } else {
            if (!isLandScape) {
                SLog.i(TAG, "is not LandScape");
                virtualDisplay = mMediaProjection.createVirtualDisplay("mediaProjection",
                        mConfig.getWidth(), mConfig.getHeight(), dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mMediaRecorder.getSurface(), null, null);
            } else {

                virtualDisplay = mMediaProjection.createVirtualDisplay("mediaProjection",
                        mConfig.getHeight(), mConfig.getWidth(), dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mMediaRecorder.getSurface(), null, null);
            }
        }
        return virtualDisplay;
    }

    @Override
    public void onPreload() {

    }

    /**
     * Holds one callback only: a new registration replaces the previous one.
     */
    public void registerCallback(IRecordCallback callback) throws RemoteException {
        mRecordCallback = callback;
    }

    public void unregisterCallback() throws RemoteException {
        mRecordCallback = null;
    }

    /**
     * Called with the result of the URI lookup. After an emergency stop, no preview is shown.
     */
    @Override
    public void onPostResult(Uri uri) {
        if (!isEmergencyStop) {
            SLog.i(TAG + "Uri", "Uri: " + uri);
            showPreviewNotification(uri);
        }
    }


    /**
     * Holds the service weakly, so a remote client keeping the binder does not keep the service
     * alive. Each method checks that the service still exists. getState reports IDLE once the
     * service is gone. stop() assumes the floating window exists.
     */
    private static class RecordBinder extends IRecordService.Stub {

        private WeakReference<RecordService> mService;

        RecordBinder(RecordService service) {
            mService = new WeakReference<>(service);
        }

        private boolean checkService() {
            return mService != null && mService.get() != null;
        }

        @Override
        public void stop() throws RemoteException {
            if (checkService()) {
                mService.get().mFloatingWindow.onClickStop();
            }
        }

        @Override
        public void registerCallback(IRecordCallback callback) throws RemoteException {
            if (checkService()) {
                mService.get().registerCallback(callback);
            }
        }

        @Override
        public void unregisterCallback() throws RemoteException {
            if (checkService()) {
                mService.get().unregisterCallback();
            }
        }

        @Override
        public int getState() throws RemoteException {
            SLog.d("Tile", "get state in connection:");
            return checkService() ? mService.get().getState() : State.STATE_IDLE;
        }
    }

    /**
     * On a locale change, an idle service rebuilds its foreground notification, except when
     * SystemUtils.isH2OS() is true. A recording or paused service updates the notification text
     * instead.
     */
    static class LocaleChangeBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<RecordService> mService;

        LocaleChangeBroadcastReceiver(RecordService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_LOCALE_CHANGED.equals(action) && mService != null && mService.get() != null) {
                SLog.i(TAG, " State: " + mService.get().getState());
                if (mService.get().getState() == State.STATE_IDLE) {
                    SLog.i(TAG, " updateForegroundInternal");
                    if (!SystemUtils.isH2OS()) {
                        mService.get().mNotificationUtils.updateForegroundInternal();
                    }
                }
                if (mService.get().getState() == State.STATE_PAUSE || mService.get().getState() == State.STATE_RECORDING) {
                    SLog.i(TAG, " updateNotificationText");
                    mService.get().mNotificationUtils.updateNotificationText();
                }
            }
        }
    }


    /**
     * Stops the recording through the floating window when the device storage-low broadcast
     * arrives. Without the overlay permission there is no window and nothing to stop.
     */
    private static class LowMemoryReceiver extends RecordService.RecordEventReceiver {

        public LowMemoryReceiver(RecordService service) {
            super(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (checkService() && getService().mFloatingWindow != null) {
                getService().mFloatingWindow.onClickStop();
            }
        }
    }

    /**
     * Shared base for receivers that act on the service through a weak reference. Subclasses call
     * checkService() before getService().
     */
    private abstract static class RecordEventReceiver extends BroadcastReceiver {
        private WeakReference<RecordService> mService;

        public RecordEventReceiver(RecordService service) {
            mService = new WeakReference<>(service);
        }

        protected boolean checkService() {
            return mService != null && mService.get() != null;
        }

        protected RecordService getService() {
            return mService.get();
        }
    }

    /**
     * The stored setting defaults to 1, so this is true unless the setting is changed. onScreenOff
     * pauses only when it is true, and onUserPresent acts only when it is false.
     */
    private boolean isStopRecord() {
        return Settings.getInt("CLOSE_SCREEN_STOP_RECORDER", 1) == 1;
    }

    /**
     * The touch overlay is on by default (stored value 1).
     */
    private boolean isShowTouchArea() {
        return Settings.getInt("SHOW_TOUCH_OPERATION", 1) == 1;
    }

    /**
     * Both receivers call handleEmergencies, but only when the intent action matches. They are
     * inner classes, so they need an enclosing service instance.
     */
    public class RebootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_REBOOT)) {
                SLog.i(TAG, "REBOOT");
                handleEmergencies();
            }
        }

    }

    public class ShutdownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
                SLog.i(TAG, "Shut Down");
                handleEmergencies();
            }
        }

    }

    /**
     * Screen off during recording pauses the session through the window when the setting allows it
     * and the session is not already paused. Unlock during recording shows the recording view only
     * when that setting is off. A user switch stops any active recording. Shutdown and reboot go
     * to handleEmergencies.
     */
    private void recordBroadcastReceiver() {
        mRecordListener.register(new RecordBroadcastListener() {

            @Override
            public void onScreenOn() {
                SLog.i(TAG, " --> ACTION_SCREEN_ON");
            }

            @Override
            public void onScreenOff() {
                SLog.i(TAG, " --> ACTION_SCREEN_OFF");

                if (getState() == State.STATE_RECORDING) {
                    if (!isStopRecord()) {
                        return;
                    }
                    if (isPause) {
                        return;
                    }
                    mFloatingWindow.pauseRecord();
                }
            }

            @Override
            public void onUserPresent() {
                SLog.i(TAG, " --> ACTION_USER_PRESENT");
                if (getState() == State.STATE_RECORDING) {
                    if (isStopRecord()) {
                        return;
                    }
                    mFloatingWindow.showRecordingView();
                    SLog.i(TAG, "getState: " + getState());
                }
            }

            @Override
            public void onShutDown() {
                SLog.i(TAG, " --> ACTION_SHUTDOWN");
                handleEmergencies();
            }

            @Override
            public void onReboot() {
                SLog.i(TAG, " --> REBOOT");
                handleEmergencies();
            }

            @Override
            public void onUserStarting() {
                SLog.i(TAG, " --> ACTION_STARTING");
                if (getState() == State.STATE_RECORDING) {
                    mFloatingWindow.onClickStop();
                }
            }
        });
    }

    /**
     * Ends an active or paused session before reboot or shutdown. A paused session is resumed
     * first. The RECORDING flag and FILENAME are written before the stop, so onStopped skips
     * loadUri(). isEmergencyStop also suppresses the preview notification. cancel() then removes
     * the window and stops the service.
     */
    private void handleEmergencies() {
        if (getState() == State.STATE_RECORDING || getState() == State.STATE_PAUSE) {
            SLog.i(TAG, "handleEmergencies");
            mShowTouchArea.stop(isShowTouch);
            if (getState() == State.STATE_PAUSE) {
                resumeRecord();
            }

            isEmergencyStop = true;
            Settings.putBoolean("RECORDING", true);

            SLog.i(TAG, "mFilePathName: " + mFilePathName);
            Settings.putString("FILENAME", mFilePathName);
            // Calls stopScreenRecord directly instead of stopRecord, so RECORDING stays true and
            // no IDLE state is sent. cancel() reports CANCEL instead.
            stopScreenRecord();
            stopForeground(true);
            mNotificationUtils.hideRecordingNotification();
            cancel();
        }
    }

    /**
     * Runs stopScreenRecord on a pool thread and catches IllegalStateException there. On the main
     * thread it then starts the same URI lookup as loadUri. Every step calls mService.get()
     * without a null check, so the service must still exist.
     */
    static class StopMediaRecord extends AsyncTask<Void, Void, Void> {
        private WeakReference<RecordService> mService;
        StopMediaRecord(RecordService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                mService.get().stopScreenRecord();

            } catch (IllegalStateException e) {
                SLog.e(TAG, "stop MediaRecord have IllegalStateException");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadUriTask loadUriTask = new LoadUriTask(mService.get());
            loadUriTask.setCallback(mService.get());
            loadUriTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mService.get().mFilePathName);
            mService.get().stopForeground(true);
            mService.get().mNotificationUtils.hideRecordingNotification();
        }
    }

    /**
     * Sends an implicit broadcast that carries only the action. stopScreenRecord sends CLICKABLE
     * and startRecord sends NOT_CLICKABLE.
     */
    private void sendBroadcastToSetting(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

}
