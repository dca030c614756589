/*
 * Shows a word's short meaning and the word's letters as shuffled buttons, and the user rebuilds
 * the word by tapping them. Each tap appends the letter to tvReview and hides the button, while
 * mRemainChar counts the letters still unused. At zero, the built text is compared with the word:
 * a match reports onRightAnser, and a mismatch rebuilds a fresh shuffle and reports onWrongAnswer.
 * listSelection holds every letter button and listSelectedView holds the tapped ones in order,
 * which the undo (btnListen) and clear (btnClear) buttons use to restore state. populateViews
 * wraps the buttons into centred rows that fit the screen width.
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

/**
 * The no-argument constructor leaves mWord and mInterface null, so showQuestion logs an error and
 * shows no letters.
 */
@SuppressLint("ValidFragment")
public class MeanSoftFragment extends Fragment {
	final static String TAG = "XepChuFragment";

	ImageButton btnClear, btnListen;
	TextView tvBrief, tvReview;
	LinearLayout llAnswer;
	ImageView imgView;

	private LayoutInflater inflater;

	private Activity rootActivity;
	TestAndPracticalInteractive mInterface = null;
	WordModel mWord = null;

	// Xác định size
	private int maxWidth = 0, imgWidtd = 0;

	private List<View> listSelection = new ArrayList<View>();

	private Context mContext = null;
	/**
	 * Kept equal to listSelection.size() minus listSelectedView.size(); the tap, undo, clear and
	 * showQuestion paths all update it together with the lists.
	 */
	private int mRemainChar = 0;
	
	List<View> listSelectedView = new ArrayList<View>();
	String selected="";

	public MeanSoftFragment() {
	}

	public MeanSoftFragment(TestAndPracticalInteractive df, WordModel w) {
		mWord = w;
		mInterface = df;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		rootActivity = activity;
		mContext = rootActivity;

		inflater = (LayoutInflater) rootActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A 720 px wide screen gives maxWidth 700, which is the row limit in populateViews, and
		// imgWidtd 350.
		maxWidth = rootActivity.getResources().getDisplayMetrics().widthPixels - 20;
		imgWidtd = (int) (maxWidth * 0.5F);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_practice_mean_soft,
				container, false);

		btnClear = (ImageButton) v.findViewById(R.id.btnClear);
		btnListen = (ImageButton) v.findViewById(R.id.btnListen);
		tvBrief = (TextView) v.findViewById(R.id.tvBrief);
		tvReview = (TextView) v.findViewById(R.id.tvReview);
		llAnswer = (LinearLayout) v.findViewById(R.id.llAnswer);

		btnListen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undo the last chosen letter: show its button again and drop it from the answer
				String r = tvReview.getText().toString();
				if (listSelectedView.size() > 0) {
					listSelectedView.get(listSelectedView.size() - 1).setVisibility(View.VISIBLE);
					listSelectedView.remove(listSelectedView.size() - 1);
					mRemainChar ++;
					// Drops only the last character: "CA" becomes "C", and a single character
					// becomes "".
					if (r.length() >= 2)
						tvReview.setText(r.subSequence(0, r.length() - 1));
					else
						tvReview.setText("");
				}

			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing restores the full letter count and shows every button again, whatever
				// was tapped.
				mRemainChar = listSelection.size();

				for (int i = 0; i < listSelection.size(); i++) {
					listSelection.get(i).setVisibility(View.VISIBLE);
				}
				tvReview.setText("");
				
				// Emptied so that a later undo doesn't re-show buttons that are already visible.
				listSelectedView.clear();
			}
		});

		showQuestion(mWord);

		return v;
	}
	/**
	 * Hiển thị question
	 */
	private void showQuestion(WordModel w) {
		if (w == null) {
			Log.e(TAG, "word is null");
			return;
		}

		tvReview.setText("");

		tvBrief.setText(w.getShortMean());

		String word = w.getWord();

		List<String> ls = new ArrayList<String>();

		// Letters come from the trimmed word, so spaces around it make no buttons.
		for (int i = 0; i < word.trim().length(); i++) {
			// Each character is uppercased in the default locale, so "cat" gives C, A, T. Inner
			// spaces still become buttons.
			String temp = "" + word.trim().charAt(i);
			ls.add(temp.toUpperCase(Locale.getDefault()));
		}

		mRemainChar = ls.size();
		// A fresh list replaces the old buttons; populateViews removes the old ones from the
		// layout.
		listSelection = new ArrayList<View>();
		for (int i = 0; i < ls.size(); i++) {
			Button button = (Button) inflater
					.inflate(R.layout.item_btn_normal, null);

			button.setTag(i);
			button.setText(ls.get(i));

			setOnClickListener(button);

			listSelection.add(button);
		}
		
		// Shuffling changes only the display order; the answer is the text in the order the user
		// tapped.
		Collections.shuffle(listSelection);
		
		
		populateViews(llAnswer, listSelection, mContext);
	}

	/**
	 * Bắt sự kiện click
	 */
	private View setOnClickListener(View v) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Recorded in tap order so that undo can restore the most recent button.
				listSelectedView.add(v);
				Button b = (Button) v;
				String item = tvReview.getText().toString() + b.getText();

				tvReview.setText(item);

				v.setVisibility(View.INVISIBLE);
				mRemainChar--;
				if (mRemainChar == 0) {
					String actuallyFinalAnswer = tvReview.getText().toString().trim();
					
					// Both sides are trimmed and compared ignoring case, since the letters were
					// uppercased. For example, the word "Cat" matches the built "CAT".
					if(mWord.getWord().trim().equalsIgnoreCase(actuallyFinalAnswer)){
						mInterface.onRightAnser();
					}else{
						// A wrong answer re-shuffles the same word, which resets tvReview and
						// mRemainChar. listSelectedView is then cleared so undo no longer points
						// at the discarded buttons.
						showQuestion(mWord);
						listSelectedView.clear();
						mInterface.onWrongAnswer();
					}
					
					
				}
			}
		});

		return v;
	}

	/**
	 * Hiện thị nội dung ra màn hình, sau khi get dữ liệu từ database lên
	 */
	private void populateViews(LinearLayout containerLayout, List<View> views,
			Context ct) {
		// Rows are filled left to right. currentWidth adds each button's measured width plus 10
		// for its 5 px side margins. When it reaches maxWidth, the current row is committed and
		// that button starts a new row. With 100 px buttons and maxWidth 700, six fit (660) and
		// the seventh (770) starts row two.
		containerLayout.removeAllViews();
		containerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout rowLayout = new LinearLayout(ct);
		ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rowLayout.setLayoutParams(rowParams);
		rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);

		int currentWidth = 0;

		for (int i = 0; i < views.size(); i++) {

			// Add layout
			LinearLayout lnResult = new LinearLayout(ct);
			lnResult.setOrientation(LinearLayout.HORIZONTAL);
			lnResult.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			lnResult.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));

			// Add view

			views.get(i).measure(0, 0);
			int width_tv = Util.convertTodp(rootActivity, 40);
			int height_tv = Util.convertTodp(rootActivity, 45);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width_tv, height_tv);
			params.setMargins(5, 10, 5, 0);

			// A view can have only one parent, so a button left in an old wrapper is detached
			// first; otherwise addView would throw.
			ViewGroup parent_check = (ViewGroup) views.get(i).getParent();
			if (parent_check != null) {
				parent_check.removeView(views.get(i));
			}

			lnResult.addView(views.get(i), params);

			lnResult.measure(0, 0);
			int measuredWidth = lnResult.getMeasuredWidth();
			int measuredHeight = lnResult.getMeasuredHeight();
			currentWidth = currentWidth + views.get(i).getMeasuredWidth() + 10;

			if (currentWidth >= maxWidth) {
				containerLayout.addView(rowLayout);
				rowLayout = new LinearLayout(ct);
				rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				rowLayout.addView(lnResult, new LinearLayout.LayoutParams(
						measuredWidth, measuredHeight));
				// The new row's width starts from the moved wrapper's own measured width, not from
				// zero.
				currentWidth = measuredWidth;
			} else {
				rowLayout.addView(lnResult);
			}
		}

		// The last row is added even when partly filled; an empty views list adds one empty row.
		containerLayout.addView(rowLayout);
	}
}
