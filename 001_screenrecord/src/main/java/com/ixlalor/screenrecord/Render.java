package com.ixlalor.screenrecord;

/**
 * Implemented by what a Bridge holds; Bridge.release calls this and then drops it.
 */
public interface Render {
    /**
     * release the resource.
     */
    void release();
}
