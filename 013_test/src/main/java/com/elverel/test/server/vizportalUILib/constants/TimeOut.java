package com.elverel.test.server.vizportalUILib.constants;

/**
 * Defines timeout values, used to describe how long is allowed for a task (in milliseconds, seconds)
 */
public class TimeOut
{
    // Timeout values in milliseconds
    public static final int VERY_SHORT_MILLISECONDS = 1;
    /**
     * Millisecond constants share names with the second constants below; callers must pick the set
     * matching the unit their API expects, since mixing them changes a wait a thousandfold.
     */
    public static final int SHORT_MILLISECONDS = 20;
    public static final int MEDIUM_MILLISECONDS = 100;
    public static final int LONG_MILLISECONDS = 500;

    // Timeout values in seconds
    public static final int VERY_SHORT_SECS = 1;
    /**
     * Second values rise in order; TOO_BIG_TO_FAIL at 160 is the largest and ATOM_LAB_LONG_SECS at
     * 120 the next.
     */
    public static final int SHORT_SECS = 5;
    public static final int MEDIUM_SECS = 10;
    public static final int LONG_SECS = 15;
    public static final int QUITE_LONG_SECS = 20;
    public static final int VERY_LONG_SECS = 30;
    public static final int FORTY_FIVE_SECS = 45;
    public static final int SIXTY_SECS = 60;
    public static final int ATOM_LAB_LONG_SECS = 120;
    public static final int TOO_BIG_TO_FAIL = 160;
}
