/*
 * Reuses the message dialog to ask for a share. Its continue replaces the store opening with a
 * text share of this app's web store address. Continue sets the static flag and calls the callback
 * before the chooser opens. No link is set, so nothing opens the store.
 */
package com.tortator.learnword.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.lib.softforlifesdk.dialog.MessageDialog;
import com.lib.softforlifesdk.dialog.NewMessageDialog;
import com.tortator.learnword.R;
import com.tortator.learnword.fragment.HomeFragment;

/**
 * Asks the user to share the app; continue sends its store address through a share intent.
 */
@SuppressLint("ValidFragment")
public class ShareDialog extends MessageDialog {
    /**
     * Static, so it stays set after the dialog closes, until the process ends.
     */
    public static Boolean isShared = false;
    private final HomeFragment.CheckShareOrRate callback;

    public ShareDialog(HomeFragment.CheckShareOrRate callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        message.setTitle(activity.getString(R.string.shareTitle));
        message.setMessage(activity.getString(R.string.shareMessage));
    }

    /**
     * super is not called, so openStore never runs for this dialog.
     */
    @Override
    protected void onContinue() {
        isShared = true;
        callback.submited();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the web store base followed by this app's package name.
        share.putExtra(Intent.EXTRA_TEXT, NewMessageDialog.WEB_LINK + getActivity().getPackageName());
        startActivity(Intent.createChooser(share, message.getTitle()));
    }
}
