package com.tellerix.client.error;

/**
 * Checked throwable marking a failed ad load, with no fields of its own.
 */
public class AdLoadError extends Throwable {
}
