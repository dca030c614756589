/*
 * Receives each printed log line together with the simple name of the class that logged it.
 */
package com.tellerix.log;

public interface LogListener {
    void onPrint(String className, String text);
}
