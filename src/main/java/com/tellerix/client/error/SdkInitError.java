package com.tellerix.client.error;

/**
 * Checked throwable marking a failed SDK initialization, with no fields of its own.
 */
public class SdkInitError extends Throwable {
}
