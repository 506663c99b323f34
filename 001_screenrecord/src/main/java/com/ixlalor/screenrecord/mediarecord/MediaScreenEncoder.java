package com.ixlalor.screenrecord.mediarecord;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.ixlalor.screenrecord.utils.SLog;

import java.io.IOException;

/**
 * AVC encoder fed through its input surface, into which the projection's virtual display draws
 * the screen.
 */
public class MediaScreenEncoder extends MediaEncoder implements EncoderBase {

    private static final String TAG = MediaScreenEncoder.class.getSimpleName();
    private static final String MIME_TYPE = "video/avc";
    /**
     * Seconds between key frames.
     */
    private static final int I_FRAME_INTERVAL = 1;

    private final MediaProjection mMediaProjection;
    private final int mWidth;
    private final int mHeight;
    private final int mDpi;
    private final int mBitRate;
    private final int mFrameRate;
    private MediaFormat mVideoMediaFormat;
    private VirtualDisplay mVirtualDisplay;

    public MediaScreenEncoder(final MuxerMedia muxer, final MediaEncoderListener listener, final MediaProjection projection,
                              int width, int height, int dpi, int bitRate, int frameRate) {
        super(muxer, listener);
        mMediaProjection = projection;
        mWidth = width;
        mHeight = height;
        mDpi = dpi;
        mBitRate = bitRate;
        mFrameRate = frameRate;
    }

    @Override
    protected void prepare() throws IOException {
        SLog.v(TAG, "MediaScreenEncoder#prepare");
        // As in MediaAudioRecorder: no codec listing AVC leaves mMediaCodec unset.
        final MediaCodecInfo codecInfo = selectMediaDecoder(MIME_TYPE);
        if (codecInfo == null) {
            SLog.e(TAG, "MediaCodecInfo video/avc null");
            return;
        }
        SLog.i(TAG, "codecInfo: " + codecInfo.getName());
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        getMediaFormat();
        SLog.i(TAG, "VideoMediaFormat: " + mVideoMediaFormat);
        mMediaCodec.configure(mVideoMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface must come between configure and start.
        final Surface surface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        // Android wants a callback registered before a projection's display is made.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
        }, null);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG, mWidth, mHeight, mDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        if (mListener != null) {
            mListener.onPrepared(this);
        }
    }

    @Override
    public void getMediaFormat() {
        mVideoMediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        mVideoMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mVideoMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        mVideoMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        mVideoMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
    }

    @Override
    void stopRecording() {
        // The display stops drawing before the stream is ended.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        super.stopRecording();
    }

    /**
     * Surface input is ended on the codec itself.
     */
    @Override
    protected void signalEndOfInputStream() {
        mIsEOS = true;
        mMediaCodec.signalEndOfInputStream();
    }

    /**
     * Frames carry the clock getPTSUs() reads, taken at capture; the paused time is left out here.
     */
    @Override
    protected long getSamplePTSUs(long codecPTSUs) {
        return codecPTSUs - getPausedUs();
    }

    @Override
    public MediaCodecInfo selectMediaDecoder(String mimeType) {
        SLog.v(TAG, "selectMediaDecoder");
        // First codec of any kind whose types include mimeType, as in MediaAudioRecorder.
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        for (MediaCodecInfo codecInfo : mediaCodecList.getCodecInfos()) {
            for (String type : codecInfo.getSupportedTypes()) {
                if (mimeType.equalsIgnoreCase(type)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }
}
