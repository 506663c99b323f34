package com.ixlalor.screenrecord.receiver;

public abstract interface RecordBroadcastListener
{
    public abstract void onScreenOn();

    public abstract void onScreenOff();

    public abstract void onUserPresent();

    public abstract void onReboot();

    public abstract void onShutDown();

    public abstract void onUserStarting();
}
