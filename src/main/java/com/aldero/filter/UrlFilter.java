/*
 * A one-method contract that decides from a Uri whether the implementer handles that URL.
 */
package com.aldero.filter;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

public interface UrlFilter {

    boolean shouldHandleUrl(@NotNull Uri uri);
}
