package com.ixlalor.screenrecord.mediarecord;

import android.media.MediaCodec;

import com.ixlalor.screenrecord.utils.SLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a recording. The encoder joins its muxer when built; after startRecording a drain
 * thread takes the codec's output, adds the track on the format change and writes the samples
 * while the muxer runs and the encoder is not paused. Stopping ends the stream, then the codec is
 * released; the last encoder to end calls the listener's onStopped once the file is finished.
 */
public abstract class MediaEncoder {

    private static final String TAG = MediaEncoder.class.getSimpleName();

    /**
     * How long one dequeue waits for the codec, in microseconds.
     */
    protected static final long TIMEOUT_USEC = 10000;
    /**
     * How long the drain thread waits for prepareFrame() before looking at the codec anyway;
     * surface input sends no prepareFrame().
     */
    private static final long FRAME_WAIT_MS = 10;
    /**
     * Empty dequeues after the end of stream was signalled before the codec is given up on, about
     * half a second.
     */
    private static final int MAX_END_WAITS = 50;

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected final Object mSync = new Object();
    protected final MediaEncoderListener mListener;
    protected MediaCodec mMediaCodec;
    protected int mTrackIndex = -1;
    protected volatile boolean mIsCapturing;
    protected volatile boolean mRequestStop;
    /**
     * Set once the end of stream has been signalled to the codec.
     */
    protected volatile boolean mIsEOS;
    protected boolean mMuxerStarted;

    private final MuxerMedia mMuxer;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private boolean mFrameReady;
    private volatile boolean mIsPaused;
    private long mPauseStartUs;
    private long mPausedUs;
    private long mPrevPTSUs;

    public MediaEncoder(final MuxerMedia muxer, final MediaEncoderListener listener) {
        mMuxer = muxer;
        mListener = listener;
        muxer.addEncoder(this);
    }

    /**
     * Creates, configures and starts mMediaCodec.
     */
    protected abstract void prepare() throws IOException;

    protected void startRecording() {
        SLog.v(TAG, "startRecording: " + this);
        synchronized (mSync) {
            mIsCapturing = true;
            mRequestStop = false;
        }
        new Thread(this::drainLoop, getClass().getSimpleName()).start();
    }

    void pauseRecording() {
        synchronized (mSync) {
            if (!mIsPaused) {
                mPauseStartUs = System.nanoTime() / 1000;
                mIsPaused = true;
            }
        }
    }

    void resumeRecording() {
        synchronized (mSync) {
            if (mIsPaused) {
                mPausedUs += System.nanoTime() / 1000 - mPauseStartUs;
                mIsPaused = false;
            }
        }
    }

    /**
     * Asks the drain thread to end the stream; it releases the codec once the stream is done.
     */
    void stopRecording() {
        SLog.v(TAG, "stopRecording: " + this);
        synchronized (mSync) {
            mIsCapturing = false;
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

    /**
     * Tells the drain thread that input went into the codec.
     */
    protected void prepareFrame() {
        synchronized (mSync) {
            mFrameReady = true;
            mSync.notifyAll();
        }
    }

    /**
     * Queues length bytes of buffer as one input, waiting for a free input buffer while capturing.
     */
    protected void encode(final ByteBuffer buffer, final int length, final long presentationTimeUs) {
        while (mIsCapturing) {
            final int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (index >= 0) {
                final ByteBuffer input = mMediaCodec.getInputBuffer(index);
                input.clear();
                input.put(buffer);
                mMediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
                return;
            }
        }
    }

    /**
     * Ends the codec's input with an empty end-of-stream buffer; surface input overrides this.
     */
    protected void signalEndOfInputStream() {
        mIsEOS = true;
        final int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
        if (index >= 0) {
            mMediaCodec.queueInputBuffer(index, 0, 0, getPTSUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /**
     * Now in microseconds less the time spent paused. The clock stands still while paused and goes
     * on from there on resume, so it never goes backwards.
     */
    protected long getPTSUs() {
        synchronized (mSync) {
            return (mIsPaused ? mPauseStartUs : System.nanoTime() / 1000) - mPausedUs;
        }
    }

    /**
     * The time a sample is written with, from the codec's time. Buffer input was stamped with
     * getPTSUs(), so it is kept; surface input overrides this.
     */
    protected long getSamplePTSUs(long codecPTSUs) {
        return codecPTSUs;
    }

    protected long getPausedUs() {
        synchronized (mSync) {
            return mPausedUs;
        }
    }

    private void drainLoop() {
        int endWaits = 0;
        while (!drain()) {
            if (mRequestStop) {
                if (!mIsEOS) {
                    signalEndOfInputStream();
                } else if (++endWaits > MAX_END_WAITS) {
                    SLog.w(TAG, "no end of stream from " + this);
                    break;
                }
            } else {
                synchronized (mSync) {
                    if (!mFrameReady && !mRequestStop) {
                        try {
                            mSync.wait(FRAME_WAIT_MS);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    mFrameReady = false;
                }
            }
        }
        release();
    }

    /**
     * Takes all output the codec has now. Returns true once the end-of-stream buffer came out.
     */
    private boolean drain() {
        while (true) {
            final int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // the muxer starts once every encoder has added its track
                mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
            } else if (index >= 0) {
                final ByteBuffer data = mMediaCodec.getOutputBuffer(index);
                // codec config data reached the muxer with the format
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                if (!mMuxerStarted) {
                    mMuxerStarted = mMuxer.isStarted();
                }
                if (mBufferInfo.size != 0 && mMuxerStarted && !mIsPaused) {
                    // a track's times never go backwards
                    mPrevPTSUs = Math.max(mPrevPTSUs, getSamplePTSUs(mBufferInfo.presentationTimeUs));
                    mBufferInfo.presentationTimeUs = mPrevPTSUs;
                    mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo);
                }
                mMediaCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    /**
     * Runs on the drain thread at the end: releases the codec, leaves the muxer (the last encoder
     * to leave stops it and calls onStopped, so a recording is stopped once).
     */
    protected void release() {
        SLog.v(TAG, "release: " + this);
        mMediaCodec.stop();
        mMediaCodec.release();
        mMediaCodec = null;
        if (mMuxer.stop() && mListener != null) {
            mListener.onStopped(this);
        }
    }
}
