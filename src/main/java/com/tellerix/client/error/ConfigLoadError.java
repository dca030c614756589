package com.tellerix.client.error;

/**
 * Checked throwable marking a failed config load, with no fields of its own.
 */
public class ConfigLoadError extends Throwable {
}
