package com.ixlalor.screenrecord;

/**
 * Told whether the screen is now landscape (true) or portrait (false).
 */
public interface OrientationListener {
    /**
     * @param isLandscape if it is landscape
     */
    void update(boolean isLandscape);
}
