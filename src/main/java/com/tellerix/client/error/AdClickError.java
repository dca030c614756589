package com.tellerix.client.error;

/**
 * Checked throwable marking a failed ad click, with no fields of its own.
 */
public class AdClickError extends Throwable {
}
