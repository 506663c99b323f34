package com.ixlalor.screenrecord.mediarecord;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.ixlalor.screenrecord.utils.FileUtils;
import com.ixlalor.screenrecord.utils.SLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * One recording: one MediaMuxer writing a new .mp4 under FileUtils.RECORDER_SAVED_PATH, and the
 * encoders that joined it. The muxer starts once every encoder has added its track and is stopped
 * when the last encoder has ended, only if it started.
 */
public class MuxerMedia {

    private static final String TAG = MuxerMedia.class.getSimpleName();
    private static final String FILE_NAME_FORMAT = "yy-MM-dd-HH-mm-ss";

    private final String mOutputPath;
    private final MediaMuxer mMediaMuxer;
    private final List<MediaEncoder> mEncoders = new ArrayList<>();
    private int mTrackCount;
    private int mStoppedCount;
    private boolean mIsStarted;

    public MuxerMedia(Context context) throws IOException {
        FileUtils.makeRecorderDir();
        mOutputPath = FileUtils.RECORDER_SAVED_PATH
                + new SimpleDateFormat(FILE_NAME_FORMAT, Locale.US).format(new Date()) + ".mp4";
        SLog.i(TAG, "mOutputPath: " + mOutputPath);
        mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    /**
     * Called by each encoder when it is built.
     */
    void addEncoder(MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : mEncoders) {
            encoder.prepare();
        }
        // An encoder left without a codec (none listed for its type) takes no part.
        for (Iterator<MediaEncoder> it = mEncoders.iterator(); it.hasNext(); ) {
            if (it.next().mMediaCodec == null) {
                it.remove();
            }
        }
    }

    public void startRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.startRecording();
        }
    }

    public void pauseRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.pauseRecording();
        }
    }

    public void resumeRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.resumeRecording();
        }
    }

    public void stopRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.stopRecording();
        }
    }

    /**
     * Adds an encoder's track; the last one starts the muxer.
     */
    synchronized int addTrack(MediaFormat format) {
        final int trackIndex = mMediaMuxer.addTrack(format);
        SLog.i(TAG, "addTrack " + trackIndex + ": " + format);
        if (++mTrackCount == mEncoders.size()) {
            mMediaMuxer.start();
            mIsStarted = true;
            SLog.i(TAG, "muxer started");
        }
        return trackIndex;
    }

    synchronized boolean isStarted() {
        return mIsStarted;
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        mMediaMuxer.writeSampleData(trackIndex, data, info);
    }

    /**
     * Called by each encoder as it ends; the last one stops the muxer if it started, then
     * releases it. Returns true only for that last one, once the file is finished.
     */
    synchronized boolean stop() {
        if (++mStoppedCount < mEncoders.size()) {
            return false;
        }
        if (mIsStarted) {
            // Like MediaRecorder.stop, this throws when the file got no valid data.
            try {
                mMediaMuxer.stop();
            } catch (IllegalStateException e) {
                SLog.e(TAG, "stop: " + e);
            }
            mIsStarted = false;
        }
        mMediaMuxer.release();
        SLog.i(TAG, "muxer released");
        return true;
    }
}
