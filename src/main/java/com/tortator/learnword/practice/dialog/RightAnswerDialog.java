/*
 * Shows a borderless dialog with a transparent background, built from the dialog_right_answer
 * layout, which closes when its content is tapped. Whenever it is dismissed, by that tap or any
 * other way, it asks the TestAndPracticalInteractive passed to the constructor to create the next
 * question. Built with the no-argument constructor, that reference stays null, and dismissing only
 * closes the dialog.
 */
package com.tortator.learnword.practice.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tortator.learnword.R;
import com.tortator.learnword.inter.TestAndPracticalInteractive;

/**
 * The lint suppression covers the constructor that takes an argument. A fragment the system
 * recreates goes through the empty constructor, so frament is null afterwards.
 */
@SuppressLint("ValidFragment")
public class RightAnswerDialog extends DialogFragment {
	FragmentActivity rootActivity;
	TestAndPracticalInteractive frament;
	public RightAnswerDialog() {
		super();
	}
	
	public RightAnswerDialog(TestAndPracticalInteractive frament){
		this.frament = frament;
	}
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity, or this cast throws on attach.
		rootActivity = (FragmentActivity)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature has to be requested before the dialog window gets its content, so this
		// runs first in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View rootView = inflater.inflate(R.layout.dialog_right_answer, container,false);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// onDismiss also runs when the dialog is closed by back or by an outside touch, so each of
		// those still moves on to the next question.
		if (frament != null) {
			frament.createQuestion();
		}
		
	}
}
