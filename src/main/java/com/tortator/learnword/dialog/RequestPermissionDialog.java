/*
 * Explains in a full-screen, title-less dialog why storage access is needed, then lets the learner
 * close it or ask for the permissions. The request button first dismisses the dialog and then
 * calls checkPermision. That method asks the activity saved in onAttach for whichever storage
 * permissions are still missing, and the outcome reaches that activity's permission callback, not
 * this dialog.
 */
package com.tortator.learnword.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tortator.learnword.R;

public class RequestPermissionDialog extends DialogFragment {

  public static Boolean isShared = false;
  /**
   * Kept from onAttach so permission requests still have an activity after the dialog has been
   * dismissed.
   */
  Activity rootActivity;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.rootActivity = activity;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.copyFrom(this.getDialog().getWindow().getAttributes());
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    this.getDialog().getWindow().setAttributes(params);
    this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // A transparent window background lets only the layout's own background show.
    this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    View view = inflater.inflate(R.layout.dialog_permission_explain, container, false);
    Button btnClose = (Button) view.findViewById(R.id.btnClose);
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });

    Button btnRequest = (Button) view.findViewById(R.id.btnRequest);
    btnRequest.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
        checkPermision();
      }
    });

    return view;
  }

  /**
   * Returns true only when write and read storage were both granted at check time. Each missing
   * permission is requested in its own call, with code 201 for write and 202 for read, and a later
   * grant doesn't change the value already returned.
   */
  Boolean checkPermision() {
    Boolean res = true;
    if (ContextCompat.checkSelfPermission(rootActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      res = false;
      ActivityCompat.requestPermissions(rootActivity,
          new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 201);
    }
    if (ContextCompat.checkSelfPermission(rootActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      res = false;
      ActivityCompat.requestPermissions(rootActivity,
          new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 202);
    }

    return res;
  }
}
