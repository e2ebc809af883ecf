/*
 * Static wrappers around Log.i, Log.e and Log.w that write under tag only while enabled is true
 * and the message is not null.
 */
package app.util;

import android.util.Log;

/**
 * Log 输出管理工具
 */
public final class LogUtil {

    public static String tag     = "FastBle";
    public static boolean enabled = true;

    public static void logInfo(String msg)  {
        if (enabled && msg != null)
            Log.i(tag, msg);

    }
    public static void logError(String msg) {
        if (enabled && msg != null)
            Log.e(tag, msg);

    }
    public static void logWarn(String msg)  {
        if (enabled && msg != null)
            Log.w(tag, msg);

    }
}
