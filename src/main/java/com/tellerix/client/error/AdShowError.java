package com.tellerix.client.error;

/**
 * Checked throwable marking a failed ad show, with no fields of its own.
 */
public class AdShowError extends Throwable {
}
