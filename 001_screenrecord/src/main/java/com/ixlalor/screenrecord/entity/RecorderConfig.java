/*
 * Holds the capture settings for one recording: pixel size, bit rate, frame rate, sound source and
 * orientation. Defaults are applied when the object is constructed, so a config is usable even
 * when nothing is set. Values can be changed through the plain setters or through the nested
 * Builder, which writes straight into a single shared instance.
 */
package com.ixlalor.screenrecord.entity;

import com.ixlalor.screenrecord.persist.ResolutionHeight;

public class RecorderConfig {
    public static final int DEFAULT_WIDTH       = 1080;
    public static final int DEFAUL_HEIGHT       = 2340;
    public static final int DEFAULT_FRAME_RATE  = 60;
    /**
     * This is the default for mBitRate below. No unit conversion happens here, so getBitRate
     * returns 24 unchanged until something sets it.
     */
    public static final int DEFAULT_SIMPLE_RATE = 24;
    /**
     * Sound source selectors stored in mSoundResource. A new config starts with SOUND_INTERNAL.
     */
    public static final int SOUND_MIC           = 0x00;
    public static final int SOUND_INTERNAL      = 0x01;
    /**
     * Orientation selectors stored in mOrientation. A new config starts as PORTRAIT.
     */
    public static final int PORTRAIT            = 0x00;
    public static final int LANDSCAPE           = 0x01;

    private int mWidth =DEFAULT_WIDTH;
    /**
     * ResolutionHeight is read once, when each instance is constructed. Later changes to that
     * value do not affect a config that already exists.
     */
    private int mHeight = ResolutionHeight.getResolutionHeight();
    private int mBitRate = DEFAULT_SIMPLE_RATE;
    private int mFrameRate =DEFAULT_FRAME_RATE;
    private int mSoundResource = SOUND_INTERNAL;
    private int mOrientation = PORTRAIT;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getBitRate() {
        return mBitRate;
    }

    public void setBitRate(int mBitRate) {
        this.mBitRate = mBitRate;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public void setFrameRate(int mFrameRate) {
        this.mFrameRate = mFrameRate;
    }

    public int getSoundResource() {
        return mSoundResource;
    }

    public void setSoundResource(int mSoundResource) {
        this.mSoundResource = mSoundResource;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    /**
     * The constructor calls build() right away, so mConfig exists before any setter runs and the
     * setters need no null check. build() hands back that same instance every time. Setters called
     * after build() therefore still change the returned object, and two build() calls give the
     * same reference.
     */
    public static class Builder {
        private RecorderConfig mConfig;

        public Builder() {
            build();
        }

        /**
         * Sets width and height together. There is no range check, so zero or negative sizes pass
         * through.
         */
        public Builder setPixel(int width, int height) {
            mConfig.mWidth = width;
            mConfig.mHeight = height;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            mConfig.mBitRate = bitRate;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            mConfig.mFrameRate = frameRate;
            return this;
        }

        public Builder setSoundResource(int recource) {
            mConfig.mSoundResource = recource;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mConfig.mOrientation = orientation;
            return this;
        }

        public RecorderConfig build() {
            if (mConfig == null) {
                mConfig = new RecorderConfig();
            }
            return mConfig;
        }
    }
}
