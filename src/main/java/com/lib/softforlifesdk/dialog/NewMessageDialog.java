/*
 * Shows a full-screen, non-cancelable dialog with a message's title, text and avatar, plus a
 * Continue button that opens the linked app's store page. The constructor builds and shows the
 * dialog at once through initDialog, so show() has nothing left to do. Cancel only dismisses the
 * dialog.
 */
package com.lib.softforlifesdk.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.softforlifesdk.R;
import com.lib.softforlifesdk.Util.ImageLoaderUtil;
import com.lib.softforlifesdk.model.MessageModel;

public class NewMessageDialog {
    public static final String STORE_LINK = "market://details?id=";
    public static final String WEB_LINK = "https://play.google.com/store/apps/details?id=";
    private Dialog mDialog;
    Button btnCancel;
    Button btnContinue;
    TextView tvTitle;
    TextView tvMessage;
    ImageView imgAvatar;
    MessageModel message;
    Context mContext;


    public NewMessageDialog(MessageModel message, Context context) {
        this.message = message;
        this.mContext = context;
        initDialog();
    }

    public void show() {
        // the dialog is already shown by initDialog()
    }

    public void initDialog() {
        mDialog = new Dialog(mContext, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        mDialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_message);
        // The back key and outside taps cannot close the dialog, so only the two buttons do.
        mDialog.setCancelable(false);
        mDialog.show();
        // The views come from dialog_message, and each of these ids must exist there or the
        // setText calls throw.
        tvMessage = (TextView) mDialog.findViewById(R.id.tvMessage);
        tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        imgAvatar = (ImageView) mDialog.findViewById(R.id.imgAvatar);
        tvTitle.setText(message.getTitle());
        tvMessage.setText(message.getMessage());
        ImageLoaderUtil.initImageLoader(mContext);
        ImageLoaderUtil.displayImage(message.getAvatarUrl(), imgAvatar);
        btnContinue = (Button) mDialog.findViewById(R.id.btnContinue);
        btnCancel = (Button) mDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the same store-then-web fallback as ListAppDialog, with
                    // message.getLink() appended as the package id.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + STORE_LINK + message.getLink())));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + WEB_LINK + message.getLink())));
                }
                // Reached only after one of the two starts succeeds; if the web fallback also
                // throws, the exception escapes and the dialog stays open.
                mDialog.dismiss();
            }
        });
    }
}
