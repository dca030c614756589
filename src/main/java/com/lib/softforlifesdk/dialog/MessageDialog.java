/*
 * Shows a server MessageModel as a full-screen dialog with a title, a text, an optional avatar,
 * and cancel and continue buttons. Both buttons dismiss it, but continue first calls onContinue,
 * so subclasses change what continue does by overriding that one method. The default onContinue
 * passes the message's link to openStore, which tries the store app's scheme and then the web
 * address.
 */
package com.lib.softforlifesdk.dialog;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.softforlifesdk.R;
import com.lib.softforlifesdk.Util.ImageLoaderUtil;
import com.lib.softforlifesdk.model.MessageModel;

/**
 * Shows a server message with its avatar; continue opens the store page of the linked app.
 */
@SuppressLint("ValidFragment")
public class MessageDialog extends DialogFragment {
    /**
     * Read when the view is built, so subclasses may fill it in onAttach, which runs before
     * onCreateView.
     */
    protected MessageModel message;

    public MessageDialog() {
        // Gives the dialog an empty message whose title, text, link and avatar are all null until
        // set.
        this(new MessageModel());
    }

    public MessageDialog(MessageModel message) {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so it applies before the dialog and its view are created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_message, container, false);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(message.getTitle());
        ((TextView) v.findViewById(R.id.tvMessage)).setText(message.getMessage());
        ImageView imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
        // With no avatar address the image view is removed from the layout rather than left blank.
        if (message.getAvatarUrl() == null) {
            imgAvatar.setVisibility(View.GONE);
        } else {
            // The loader must be set up before displayImage; calling it again on each open does
            // nothing once it is set up.
            ImageLoaderUtil.initImageLoader(getActivity());
            ImageLoaderUtil.displayImage(message.getAvatarUrl(), imgAvatar);
        }
        v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        v.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onContinue runs while the dialog is still attached, so getActivity() inside it
                // still has the activity.
                onContinue();
                dismiss();
            }
        });
        return v;
    }

    protected void onContinue() {
        openStore(getActivity(), message.getLink());
    }

    /**
     * Opens the store page of a package, or its web page when no store app is installed.
     */
    public static void openStore(Context context, String packageName) {
        try {
            // The package name is trimmed, so a name padded with spaces still gives a valid
            // address.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(NewMessageDialog.STORE_LINK + packageName.trim())));
        } catch (ActivityNotFoundException e) {
            // Reached only when no app can handle the store scheme; the same trimmed name is added
            // to the web base instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(NewMessageDialog.WEB_LINK + packageName.trim())));
        }
    }
}
