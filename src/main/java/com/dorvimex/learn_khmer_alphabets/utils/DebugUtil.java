package com.dorvimex.learn_khmer_alphabets.utils;

import android.util.Log;

/**
 * Logs a message under the class and method where the given exception was created.
 */
public final class DebugUtil {

    private DebugUtil() {
    }

    public static void log(Exception e, String message) {
        StackTraceElement element = e.getStackTrace()[0];
        Log.d(element.getClassName(), element.getMethodName() + ": " + message);
    }

    public static void logInfo(Exception e, String message) {
        StackTraceElement element = e.getStackTrace()[0];
        Log.i(element.getClassName(), element.getMethodName() + ": " + message);
    }
}
