/*
 * Per-class logger that forwards text to one global listener and drops it when none is set. Errors
 * are passed to ErrorReporter.
 */
package com.tellerix.log;

import com.tellerix.api2.ErrorReporter;

public class Logger {

    /**
     * Static, so setListener changes the destination for every Logger at once.
     */
    private static LogListener listener;

    private Class ownerClass;

    public static void setListener(LogListener listener) {
        Logger.listener = listener;
    }

    private Logger(Class clazz) {
        ownerClass = clazz;
    }

    public static Logger forClass(Class clazz) {
        return new Logger(clazz);
    }

    public void print(String text) {
        if (listener != null) {
            listener.onPrint(ownerClass.getSimpleName(), text);
        }
    }

    public void logError(int type, String message) {
        // Unlike print, this call does not depend on a listener being set.
        ErrorReporter.report(type, message);
    }
}
