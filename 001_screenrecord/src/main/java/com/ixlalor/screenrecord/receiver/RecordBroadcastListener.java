/*
 * Callbacks RecordListener invokes, one for each screen, unlock, power or user broadcast it
 * handles.
 */
package com.ixlalor.screenrecord.receiver;

public interface RecordBroadcastListener
{
    void onScreenOn();

    void onScreenOff();

    void onUserPresent();

    void onReboot();

    void onShutDown();

    void onUserStarting();
}
