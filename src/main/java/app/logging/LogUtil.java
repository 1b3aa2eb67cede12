/*
 * Passes error lines, with their tag, on to FileLogger.error.
 */
package app.logging;

public class LogUtil {
    /** An error line, to Logcat and the day's log file. */
    public static void elog(String tag, String msg) {
        FileLogger.error(tag, msg);
    }
}
