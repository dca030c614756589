package com.tortator.learnword.dialog;

import android.annotation.SuppressLint;

import com.tortator.learnword.model.MessageModel;

/**
 * The app's server message, shown as the library shows its own.
 */
@SuppressLint("ValidFragment")
public class MessageDialog extends com.lib.softforlifesdk.dialog.MessageDialog {
    /**
     * Takes the app's MessageModel, which is the library's type, so the library dialog shows it
     * unchanged.
     */
    public MessageDialog(MessageModel message) {
        super(message);
    }
}
