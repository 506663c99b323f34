/*
 * Contract for a recorder with start, pause, resume, stop and cancel controls, plus queries for
 * its state and timing.
 */
package com.ixlalor.screenrecord.core;

public interface IRecorder {

    void startRecord();
    void pauseRecord();
    void resumeRecord();
    void stopRecord();
    void cancel();
    int getState();
    long getBaseTime();
    long getOffsetTime();
    long getRecordTime();
}
