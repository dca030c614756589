/*
 * Works the same way as the right-answer dialog but inflates dialog_wrong_answer: a title-less,
 * transparent dialog that any tap on its content dismisses. Dismissal then asks the stored
 * TestAndPracticalInteractive to create the next question. So after a wrong answer the user also
 * moves on rather than retrying the same question here.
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

@SuppressLint("ValidFragment")
public class WrongAnswerDialog extends DialogFragment {
	FragmentActivity rootActivity;
	/**
	 * Set only by the one-argument constructor; a system-recreated instance has it null and
	 * requests no new question.
	 */
	TestAndPracticalInteractive rootFragment;
	
	public WrongAnswerDialog() {
		super();
	}
	
	
	public WrongAnswerDialog(TestAndPracticalInteractive frament){
		this.rootFragment = frament;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires a FragmentActivity host; any other activity type throws
		// ClassCastException.
		rootActivity = (FragmentActivity)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Guarded because the no-argument constructor leaves rootFragment unset.
		if(rootFragment != null){
			rootFragment.createQuestion();
		}
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requested before inflating, since a window feature can't be added once content is set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View rootView = inflater.inflate(R.layout.dialog_wrong_answer, container,false);
		// Only the inflated content listens for taps, so a tap counts only when it lands inside
		// the layout.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
		
		return rootView;
	}

}
