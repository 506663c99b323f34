/*
 * Groups special permission name strings, such as VOICE_COMMAND, as constants under a nested
 * class.
 */
package com.ixlalor.screenrecord;

public final class Manifest {
    /**
     * special permission
     */
    public static final class permission {
        public static final String VOICE_COMMAND = "oem.screenrecord.permission.RECV.VOICE_COMMAND";
    }
}
