/*
 * Builds a spelling question. The word's letters become shuffled buttons, and tapping one appends
 * its letter to tvReview and hides the button. When every button has been used, the typed text is
 * compared with the word, ignoring case and surrounding spaces. A match calls onRightAnser on the
 * interface given to the constructor, while a miss rebuilds the shuffled buttons and calls
 * onWrongAnswer. listSelection, listSelectedView and mRemainChar hold all buttons, the tapped ones
 * and the count left, and the undo and clear buttons keep the three in step.
 */
package com.tortator.learnword.practice.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortator.learnword.R;
import com.tortator.learnword.inter.TestAndPracticalInteractive;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SoundSoftFragment extends Fragment {
	static final String TAG = "XepChuFragment";
	private Activity rootActivity;

	ImageButton btnClear, btnListen;
	ImageView imgView;
	TextView tvBrief, tvReview;
	LinearLayout llAnswer;
	/**
	 * Both fields are set only by the two-argument constructor; with the empty one mWord stays
	 * null, and showQuestion logs and shows nothing.
	 */
	TestAndPracticalInteractive mInterface = null;
	WordModel mWord = null;

	/**
	 * Tapped letter buttons in tap order, so the most recent tap can be undone.
	 */
	List<View> listSelectedView = new ArrayList<View>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.rootActivity = activity;
		this.mContext = activity;
		inflater = (LayoutInflater) rootActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Width budget in pixels for one row of letter buttons: the screen width less 20.
		maxWidth = rootActivity.getResources().getDisplayMetrics().widthPixels - 20;
		imgWidtd = (int) (maxWidth * 0.5f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_practice_mean_soft,
				container, false);
		btnClear = (ImageButton) root.findViewById(R.id.btnClear);
		btnListen = (ImageButton) root.findViewById(R.id.btnListen);
		tvBrief = (TextView) root.findViewById(R.id.tvBrief);
		tvReview = (TextView) root.findViewById(R.id.tvReview);
		llAnswer = (LinearLayout) root.findViewById(R.id.llAnswer);
		// Undoes the last tapped letter. Its button shows again and leaves the tapped list, the
		// remaining count rises by one, and the last character is cut from tvReview.
		btnListen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String curentResult = tvReview.getText().toString();
				if (listSelectedView.size() > 0) {
					listSelectedView.get(listSelectedView.size() - 1)
							.setVisibility(View.VISIBLE);
					listSelectedView.remove(listSelectedView.size() - 1);
					mRemainChar++;
					if (curentResult.length() >= 2)
						tvReview.setText(curentResult.subSequence(0,
								curentResult.length() - 1));
					else
						tvReview.setText("");
				}

			}
		});
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clear shows every button again and resets the remaining count to the full number
				// of letters.
				mRemainChar = listSelection.size();
				for (int index = 0; index < listSelection.size(); index++) {
					listSelection.get(index).setVisibility(View.VISIBLE);
				}
				tvReview.setText("");
				listSelectedView.clear();
			}
		});
		// showQuestion needs the views found above and the inflater from onAttach, so it runs here
		// rather than in the constructor.
		showQuestion(mWord);
		return root;
	}

	@SuppressLint("ValidFragment")
	public SoundSoftFragment(TestAndPracticalInteractive mInterface,
			WordModel word) {
		this.mWord = word;
		this.mInterface = mInterface;
	}

	public SoundSoftFragment() {
	}

	private void showQuestion(WordModel word) {
		if (word == null) {
			Log.e(TAG, "word is null");
			return;
		}

		tvReview.setText("");
		tvBrief.setText(R.string.soundSoft);
		List<String> chars = new ArrayList<String>();
		String text = word.getWord();

		// Letters come from the trimmed text, so spaces around the word make no buttons.
		int strLength = text.trim().length();
		for (int i = 0; i < strLength; i++) {
			// Each character is upper-cased with the device locale, and inner spaces stay; e.g.
			// "ice cream" gives nine buttons, one of them a space.
			chars.add((text.trim().charAt(i) + "").toUpperCase(Locale.getDefault()));
		}
		mRemainChar = chars.size();

		listSelection = new ArrayList<View>();
		for (int index = 0; index < chars.size(); index++) {
			Button temp = (Button) inflater.inflate(
					R.layout.item_btn_normal, null);
			// The tag keeps the letter's original position after the shuffle below.
			temp.setTag(index);// unique for every button
			temp.setText(chars.get(index));
			temp = (Button) setOnClickListener(temp);
			listSelection.add(temp);
		}
		Collections.shuffle(listSelection);
		populateViews(llAnswer, listSelection, mContext);

	}

	private View setOnClickListener(View btn) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listSelectedView.add(v);
				Button temp = (Button) v;
				String curentResult = tvReview.getText().toString();
				curentResult = curentResult + temp.getText();
				tvReview.setText(curentResult);
				v.setVisibility(View.INVISIBLE);
				mRemainChar--;
				// The answer is judged only after the last button is tapped; e.g. for "cat",
				// tapping C, T, A gives "CTA", which fails the case-insensitive check.
				if (mRemainChar == 0) {
					String result = tvReview.getText().toString().trim();
					if (mWord.getWord().trim().equalsIgnoreCase(result))
						mInterface.onRightAnser();
					else {
						// On a miss the buttons are rebuilt with a new shuffle, an empty review
						// and a full count, and the tapped list is cleared before the wrong answer
						// is reported.
						showQuestion(mWord);
						listSelectedView.clear();
						mInterface.onWrongAnswer();
					}

				}

			}
		});
		return btn;
	}

	private List<View> listSelection = new ArrayList<View>();
	private LayoutInflater inflater;
	private Context mContext = null;
	private int mRemainChar = 0;
	private int maxWidth = 0, imgWidtd = 0;

	/**
	 * Lays the buttons into centred horizontal rows in llAnswer, each button in its own wrapper
	 * sized by Util.convertTodp of 40 by 45. A running width adds each measured width plus 10, and
	 * once it reaches maxWidth the current row is closed and that button starts a new row.
	 */
	private void populateViews(LinearLayout llAnswer, List<View> listSelection,
			Context mContext) {
		llAnswer.removeAllViews();
		llAnswer.setOrientation(LinearLayout.VERTICAL);

		LinearLayout answer = new LinearLayout(mContext);
		answer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		answer.setGravity(Gravity.CENTER_HORIZONTAL);
		answer.setOrientation(LinearLayout.HORIZONTAL);

		int currentWidth = 0;
		for (int index = 0; index < listSelection.size(); index++) {
			LinearLayout wordLayout = new LinearLayout(mContext);
			wordLayout.setOrientation(LinearLayout.HORIZONTAL);
			wordLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			wordLayout.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));

			listSelection.get(index).measure(0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Util.convertTodp(rootActivity, 40), Util.convertTodp(rootActivity, 45));
			params.setMargins(5, 10, 5, 0);

			ViewGroup parent1 = (ViewGroup) listSelection.get(index)
					.getParent();

			// A button can still sit in a wrapper from an earlier pass, and a view that has a
			// parent cannot be added again, so it is detached first.
			if (parent1 != null)
				parent1.removeView(listSelection.get(index));

			wordLayout.addView(listSelection.get(index), params);
			wordLayout.measure(0, 0);

			currentWidth += listSelection.get(index).getMeasuredWidth() + 10;
			if (currentWidth >= maxWidth) {
				llAnswer.addView(answer);
				answer = new LinearLayout(mContext);
				answer.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				answer.setOrientation(LinearLayout.HORIZONTAL);
				answer.setGravity(Gravity.CENTER_HORIZONTAL);
				answer.addView(wordLayout, new LinearLayout.LayoutParams(
						wordLayout.getMeasuredWidth(), wordLayout
								.getMeasuredHeight()));
				// The new row's running width starts from the wrapper it already holds.
				currentWidth = wordLayout.getMeasuredWidth();
			} else
				answer.addView(wordLayout);
		}
		// The last row is added even when it is only partly filled.
		llAnswer.addView(answer);
	}
}
