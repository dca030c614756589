/*
 * Shows the dialog_more_app layout as a dialog fragment, inflating it without attaching it to the
 * container and adding no listeners or state of its own.
 */
package com.tortator.learnword.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortator.learnword.R;

public class EndDialog extends DialogFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_more_app, container, false);

        return view;

    }
}
