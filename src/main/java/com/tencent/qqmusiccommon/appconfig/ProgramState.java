package com.tencent.qqmusiccommon.appconfig;

/**
 * Process-wide state flags of the program.
 */
public class ProgramState {
    /** Set once the player process service has finished starting. */
    public static volatile boolean playerProcessStarted = false;
}
