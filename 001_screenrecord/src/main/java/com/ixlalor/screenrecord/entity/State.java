/*
 * Integer codes for recorder and call state. Every value is distinct, so code can switch on them,
 * and STATE_CANCEL is the only negative one.
 */
package com.ixlalor.screenrecord.entity;

public interface State {
    public static final int STATE_CANCEL = -1;

    public static final int STATE_IDLE = 0;

    public static final int STATE_RECORDING = 1;

    public static final int STATE_PAUSE = 2;

    public static final int LOW_MEMORY_STATE_IDLE = 3;

    public static final int STATE_NO_CALL = 4;

    public static final int STATE_CALLING = 5;
}
