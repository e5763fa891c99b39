/*
 * Thin static wrappers over android.util.Log; String.valueOf turns a null message into "null",
 * which android.util.Log would otherwise reject.
 */
package remoto.library.utils;

/**
 * The library's log: writes to android.util.Log under the tag "remoto" unless a tag is given.
 */
public class Log {

    private static final String TAG = "remoto";

    public static void logStr(String message) {
        logStr(TAG, message);
    }

    public static void logStr(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void d(String message) {
        android.util.Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, Throwable throwable) {
        // The throwable must not be null, since its message is read; a null message itself logs as
        // "null".
        android.util.Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
