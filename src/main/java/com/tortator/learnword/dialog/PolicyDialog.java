/*
 * Shows the privacy policy page bundled in the app's assets inside a WebView, in a title-less
 * dialog with a transparent window background and a close icon that dismisses it.
 */
package com.tortator.learnword.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tortator.learnword.MainActivity;
import com.tortator.learnword.R;

public class PolicyDialog extends DialogFragment {

  View v;
  WebView wvPolicy;
  ImageView imgClose;
  MainActivity rootActivity;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be MainActivity; any other activity makes this cast throw ClassCastException.
    this.rootActivity = (MainActivity) activity;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    v = inflater.inflate(R.layout.dialog_policy, container, false);
    // Window features must be requested before DialogFragment sets the dialog's content, which
    // happens after onCreateView returns.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    wvPolicy = (WebView) v.findViewById(R.id.wvPolicy);
    imgClose = (ImageView) v.findViewById(R.id.imgClose);

    wvPolicy.loadUrl("file:///android_asset/3000_tu_vung_privacy_policy.html");

    imgClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });

    return v;
  }
}
