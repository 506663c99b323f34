/*
 * Holds one Render: attach replaces it without releasing the old one, while release frees it and
 * nulls the field so repeats do nothing.
 */
package com.ixlalor.screenrecord;

public abstract class Bridge<T extends Render> {
    protected T mRender;

    public void attach(T render) {
        if (mRender == null || mRender != render) {
            mRender = render;
        }
    }

    public void release() {
        if (mRender != null) {
            mRender.release();
            mRender = null;
        }
    }

    public T getRender() {
        return mRender;
    }
}
