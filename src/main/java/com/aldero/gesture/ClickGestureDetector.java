/*
 * A final GestureDetector subclass that adds no behaviour: its only constructor passes the
 * nullable context and listener straight to the superclass.
 */
package com.aldero.gesture;

import android.content.Context;
import android.view.GestureDetector;

import org.jetbrains.annotations.Nullable;

public final class ClickGestureDetector extends GestureDetector {

    public ClickGestureDetector(@Nullable Context context, @Nullable OnGestureListener listener) {
        super(context, listener);
    }
}
