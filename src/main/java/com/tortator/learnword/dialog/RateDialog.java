/*
 * Reuses the message dialog to ask for a rating. onAttach fills in the text and this app's own
 * package name, so the inherited continue opens this app's store page after the flag and the
 * callback are set.
 */
package com.tortator.learnword.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.lib.softforlifesdk.dialog.MessageDialog;
import com.tortator.learnword.R;
import com.tortator.learnword.fragment.HomeFragment;

/**
 * Asks for a rating; continue opens this app's store page.
 */
@SuppressLint("ValidFragment")
public class RateDialog extends MessageDialog {
    /**
     * Static, so it stays set after the dialog closes, until the process ends.
     */
    public static Boolean isRated = false;
    private final HomeFragment.CheckShareOrRate callback;

    public RateDialog(HomeFragment.CheckShareOrRate callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Filled in here because the strings need an activity and the view is built after attach.
        message.setTitle(activity.getString(R.string.rateTitle));
        message.setMessage(activity.getString(R.string.rateMessage));
        message.setLink(activity.getPackageName());
    }

    @Override
    protected void onContinue() {
        // The flag and the callback come before super, which opens the store.
        isRated = true;
        callback.submited();
        super.onContinue();
    }
}
