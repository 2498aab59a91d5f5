/*
 * Holds three int constants, 0 to 2, naming states PREPARE, START and PAUSE.
 */
package com.welverex.smartfire;

public class CountDownTimerUtil {
    public static final int PREPARE = 0;
    public static final int START = 1;
    public static final int PAUSE = 2;
}
