/*
 * Forwards each logging call to android.util.Log unless the DISABLE_LOGGING flag is set, in which
 * case the level methods log nothing and return 0. The flag is copied once from Constants when the
 * class loads.
 */
package be.brinetix.android.datausage.util;

import android.util.Log;

import be.brinetix.android.datausage.Constants;

/**
 * Mirrors android.util.Log; the logging calls do nothing when
 * Constants.DISABLE_LOGGING is set.
 */
public class LogDelegate
{
    /**
     * Copied from Constants.DISABLE_LOGGING when the class is initialised; every gated method
     * below checks this copy, not the constant.
     */
    private static boolean DISABLE_LOGGING = Constants.DISABLE_LOGGING;

    public static int v(String tag, String msg)
    {
        return DISABLE_LOGGING ? 0 : Log.v(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr)
    {
        return DISABLE_LOGGING ? 0 : Log.v(tag, msg, tr);
    }

    public static int d(String tag, String msg)
    {
        return DISABLE_LOGGING ? 0 : Log.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr)
    {
        return DISABLE_LOGGING ? 0 : Log.d(tag, msg, tr);
    }

    public static int i(String tag, String msg)
    {
        return DISABLE_LOGGING ? 0 : Log.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr)
    {
        return DISABLE_LOGGING ? 0 : Log.i(tag, msg, tr);
    }

    public static int w(String tag, String msg)
    {
        return DISABLE_LOGGING ? 0 : Log.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable throwable)
    {
        return DISABLE_LOGGING ? 0 : Log.w(tag, msg, throwable);
    }

    /**
     * Ignores both tag and level and answers only whether logging is enabled here.
     */
    public static boolean isLoggable(String tag, int level)
    {
        return !DISABLE_LOGGING;
    }

    public static int w(String tag, Throwable tr)
    {
        return DISABLE_LOGGING ? 0 : Log.w(tag, tr);
    }

    public static int e(String tag, String msg)
    {
        return DISABLE_LOGGING ? 0 : Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr)
    {
        return DISABLE_LOGGING ? 0 : Log.e(tag, msg, tr);
    }

    /**
     * Pure formatting helper with no output, so it does not check the flag.
     */
    public static String getStackTraceString(Throwable tr)
    {
        return Log.getStackTraceString(tr);
    }

    /**
     * Forwards straight to Log.println without checking DISABLE_LOGGING, so messages sent this way
     * are written even when the other methods are silenced.
     */
    public static int println(int priority, String tag, String msg)
    {
        return Log.println(priority, tag, msg);
    }

}
