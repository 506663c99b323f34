/*
 * Contract for encoders: find a codec for a MIME type and build their media format.
 */
package com.ixlalor.screenrecord.mediarecord;

import android.media.MediaCodecInfo;

public interface EncoderBase {
    public MediaCodecInfo selectMediaDecoder(String mimeType);
    public void getMediaFormat();
}
