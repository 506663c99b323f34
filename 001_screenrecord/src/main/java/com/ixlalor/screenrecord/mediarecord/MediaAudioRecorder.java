/*
 * Records mono audio through AudioRecord and feeds it into an AAC MediaCodec encoder whose state
 * is managed by the MediaEncoder base class. prepare() first checks that a codec supports the
 * audio type, then builds the format through getMediaFormat, configures and starts the encoder,
 * and tells the listener. startRecording then launches an AudioThread, which reads PCM chunks,
 * stamps each with getPTSUs and passes it to encode. The thread keeps going until capturing ends,
 * a stop is requested or end of stream is set. stopRecording and release only drop the thread
 * reference; the loop exits only through the base-class flags it polls.
 */
package com.ixlalor.screenrecord.mediarecord;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.ixlalor.screenrecord.utils.SLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MediaAudioRecorder extends MediaEncoder implements EncoderBase {

    private static final String TAG = MediaAudioRecorder.class.getSimpleName();
    // parameters for recording
    private static final int FRAMES_PER_BUFFER = 25;
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 48000;
    private static final int BIT_RATE = 96000;

    private MediaFormat mAudioMediaFormat;
    private AudioThread mAudioThread = null;
    private int mAudioSource;

    public MediaAudioRecorder(final MuxerMedia muxer, final MediaEncoderListener listener, int audioSource) {
        super(muxer, listener);
        mAudioSource = audioSource;
    }

    @SuppressLint("NewApi")
    @Override
    protected void prepare() throws IOException {
        SLog.v(TAG, "MediaAudioEncoder#prepare");

        // Resets the per-session state inherited from MediaEncoder. A re-prepared encoder
        // therefore starts with no track, end of stream cleared and the muxer marked as not
        // started.
        mTrackIndex = -1;
        mIsEOS = false;
        mMuxerStarted = false;

        final MediaCodecInfo mediaCodecInfo = selectMediaDecoder(MIME_TYPE);
        // With no matching codec, prepare returns before creating mMediaCodec or calling
        // onPrepared, so the listener never hears about this encoder.
        if (mediaCodecInfo == null) {
            SLog.e(TAG, "MediaCodecInfo audio/mp4a-latmnull");
            return;
        }
        SLog.i(TAG, "mMediaCodecInfo: " + mediaCodecInfo.getName());
        // The codec is created by type, not from mediaCodecInfo. The lookup above only decides
        // whether creation is attempted at all.
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        // build the format the encoder is configured with
        getMediaFormat();
        SLog.i(TAG, "AudioMediaFormat: " + mAudioMediaFormat);
        mMediaCodec.configure(mAudioMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        if (mListener != null) {
            // An exception from the listener is logged and swallowed, and the encoder stays
            // started.
            try {
                mListener.onPrepared(this);
            } catch (final Exception e) {
                SLog.e(TAG, "MediaAudioEncoder Listener prepared:" + e);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void getMediaFormat() {
        // The format uses one channel at 48 kHz. The mono channel mask and count below match the
        // CHANNEL_IN_MONO, 16-bit AudioRecord that AudioThread opens.
        mAudioMediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
    }

    @Override
    protected void startRecording() {
        super.startRecording();
        // The null check keeps a repeated startRecording from launching a second reader thread.
        if (mAudioThread == null) {
            mAudioThread = new AudioThread();
            mAudioThread.start();
        }
    }

    @Override
    void stopRecording() {
        super.stopRecording();
        if (mAudioThread != null) {
            // Only the reference is cleared here. The running thread keeps reading until the flags
            // it polls end its loop.
            mAudioThread = null;
        }
    }

    @Override
    protected void release() {
        mAudioThread = null;
        super.release();
    }

    /**
     * Thread to capture audio data as uncompressed 16bit PCM data
     * and write them to the MediaCodec encoder
     */
    private class AudioThread extends Thread {
        @Override
        public void run() {
            // The thread runs at the platform's urgent-audio priority so its reads keep pace with
            // the 48 kHz input.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {

                final int min_buffer_size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                int buffer_size = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
                // If the device minimum is larger, the size is rounded up past a multiple of 1024
                // and then doubled. For example, a minimum of 30,000 gives (29 + 1) × 1024 × 2 =
                // 61,440 bytes.
                if (buffer_size < min_buffer_size)
                    buffer_size = ((min_buffer_size / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;

                AudioRecord audioRecord = null;
                try {
                    audioRecord = new AudioRecord(mAudioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer_size);
                    // A constructed AudioRecord can still fail to initialize. Releasing it and
                    // setting it to null sends execution to the failure branch below.
                    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        audioRecord.release();
                        audioRecord = null;
                    }
                } catch (final Exception e) {
                    audioRecord = null;
                }
                if (audioRecord != null) {
                    try {
                        // If capturing has already ended when the thread gets here, the recorder
                        // is released without any reads.
                        if (mIsCapturing) {
                            SLog.v(TAG, "AudioRecord is start record");
                            // The buffer is 1024 bytes, and each read asks for at most
                            // SAMPLES_PER_FRAME bytes. That is 512 mono 16-bit samples per chunk.
                            final ByteBuffer buf = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
                            int readBytes;
                            try {
                                // A failure to start is only logged; the read loop below still
                                // runs.
                                audioRecord.startRecording();
                            } catch (IllegalStateException e) {
                                SLog.i(TAG, "AudioRecord startRecording: " + e);
                            }
                            try {
                                for (; mIsCapturing && !mRequestStop && !mIsEOS; ) {
                                    // read audio data
                                    ((Buffer) buf).clear();
                                    // Reads happen only for a source value above 0. With source 0
                                    // the loop keeps polling the stop flags without feeding the
                                    // encoder.
                                    if (mAudioSource >0) {
                                        readBytes = audioRecord.read(buf, SAMPLES_PER_FRAME);
                                        if (readBytes > 0) {
                                            // set audio data to encoder
                                            ((Buffer) buf).position(readBytes);
                                            ((Buffer) buf).flip();
                                            encode(buf, readBytes, getPTSUs());
                                            prepareFrame();
                                        }
                                    }
                                }
                                // prepareFrame runs after each encoded chunk and once more after
                                // the loop, so the base class gets a final pass before the
                                // recorder is stopped.
                                prepareFrame();
                            } finally {
                                // The stop call sits in a finally block, so the recorder stops
                                // even if encode throws. The outer finally then releases it,
                                // always after the stop.
                                audioRecord.stop();
                            }
                        }
                    } finally {
                        audioRecord.release();
                    }
                } else {
                    SLog.e(TAG, "AudioRecord is null");
                    // failed to initialize audio
                    if (mIsCapturing) {
                        // Even with no recorder, prepareFrame is called once while capturing is
                        // on, so the base class still gets its pass when no audio can be read.
                        prepareFrame();
                    }
                }
            } catch (final Exception e) {
                // Any failure ends the thread after being logged; nothing is reported to the
                // listener.
                SLog.e(TAG, "AudioThread#run" + e);
            }
        }
    }

    @Override
    public MediaCodecInfo selectMediaDecoder(String mimeType) {
        SLog.v(TAG, "selectMediaDecoder");
        // Walks every codec on the device, encoders and decoders alike, and returns the first one
        // whose supported types match MIME_TYPE ignoring case. It returns null if none match.
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
        for (MediaCodecInfo codecInfo : mediaCodecInfos) {
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (MIME_TYPE.equalsIgnoreCase(type)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }
}
