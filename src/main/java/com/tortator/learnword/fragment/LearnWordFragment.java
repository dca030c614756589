/*
 * Runs a spelling drill for one WordModel inside a dialog. The word's letters become buttons, and
 * tapping them appends letters to tvReview. The fragment first shows a preview with the whole word
 * and its phonetic text, and taps do nothing. The Start button begins a round with the buttons
 * shuffled. In each round the first hintCount letters must be tapped in order, and hintLevel sets
 * how many there are. Every correct answer raises hintLevel. A correct answer at level 3 reports
 * the word through InteractiveLeaningWord and closes the dialog. The click handlers share the
 * round state in mIsDoing, mRemainChar, hintCount, hintIndex and the two view lists.
 */
package com.tortator.learnword.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortator.learnword.R;
import com.tortator.learnword.inter.InteractiveLeaningWord;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LearnWordFragment extends DialogFragment {

    private Activity rootActivity;
    TextView tvBrief;
    TextView tvphonatic;
    TextView tvReview;
    ImageButton btnListen;
    ImageButton btnClear;
    Button btnNext;
    LinearLayout llAnswer;

	private SharedPreferences mPref = null;
    private int mPosition = 0;
    private WordModel word = null;
	/**
	 * Screen width in pixels minus 20, set in onAttach. populateViews starts a new row of letter
	 * buttons once a row's running width reaches it.
	 */
	private int maxWidth = 0;
	private int imgWidtd = 0;

    private LayoutInflater inflater = null;
    /**
     * Round difficulty. At 0 every letter is guided, at 1 about 60%, at 2 about 40%, and at 3 or
     * more none. A correct answer raises it, and a correct answer at 3 makes it 4 and ends the
     * study.
     */
    private int hintLevel = 0;
    /**
     * Letters still to be tapped in guided order this round. While it is above zero, only the
     * button whose tag equals hintIndex is accepted.
     */
    private int hintCount = 0;
    /**
     * Word position (button tag) of the next letter the guided part of the round expects.
     */
    private int hintIndex = 0;
    private WordModel mCurrentQuiz = null;
    
    /**
     * Letter buttons of the current round, shuffled while playing. Each tag still holds the
     * letter's index in the word, so the answer can be checked against that order.
     */
    private List<View> listSelection = null;
    Button btnStart;
    
    public LearnWordFragment() {
    }
    
    /**
     * Fragments rebuilt by the system use the empty constructor; they get the word back from the
     * saved state and the callback from their host.
     */
    @SuppressLint("ValidFragment")
	public LearnWordFragment(WordModel word, InteractiveLeaningWord interactive) {
    	this.word = word;
    	this.interactive = interactive;
	}
    private Context mContext = null;

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	this.rootActivity = activity;
    	this.mContext = activity;
    	inflater = (LayoutInflater) rootActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        maxWidth = rootActivity.getResources().getDisplayMetrics().widthPixels - 20;
        imgWidtd = (int) (maxWidth * 0.5F);
        // When the one-argument path was used (for example after the system rebuilt the fragment),
        // the callback comes from the parent fragment or the activity. That host must implement
        // InteractiveLeaningWord or the cast throws ClassCastException.
        if (interactive == null) {
            interactive = (InteractiveLeaningWord) (getParentFragment() != null ? getParentFragment() : activity);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The word is only restored when there is saved state; otherwise it is the one passed to
    	// the constructor.
    	if (savedInstanceState != null) {
    		word = (WordModel) savedInstanceState.getSerializable("word");
    	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("word", word);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_learn_word, container, false);
        
        btnClear = (ImageButton) mRootView.findViewById(R.id.btnClear);
        btnListen = (ImageButton) mRootView.findViewById(R.id.btnListen);
        btnStart = (Button) mRootView.findViewById(R.id.btnStart);
        btnNext = (Button) mRootView.findViewById(R.id.btnNext);
        tvBrief = (TextView) mRootView.findViewById(R.id.tvBrief);
        tvReview = (TextView) mRootView.findViewById(R.id.tvReview);
        tvphonatic = (TextView) mRootView.findViewById(R.id.tvPhonatic);
        llAnswer = (LinearLayout) mRootView.findViewById(R.id.llAnswer);
        // Undoes the last selected letter
        btnListen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String sAnswer = tvReview.getText().toString();
                if (listSelectedView.size() > 0){
                	listSelectedView.get(listSelectedView.size() - 1).setVisibility(View.VISIBLE);
                	listSelectedView.remove(listSelectedView.size() - 1);
                	mRemainChar++;
                	if (sAnswer.length() >= 2){
                		tvReview.setText(sAnswer.subSequence(0, sAnswer.length() - 1));
                	}else{
                		tvReview.setText("");
                	}
                }
			}
		});
        btnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Starting from the preview keeps the current hintLevel. Pressing Start during a
                // round resets it to 0, restarting with full guidance.
                if (!mIsDoing) {
                    showQuestion(mPosition, true);
                } else {
                    hintLevel = 0;
                    showQuestion(mPosition, true);
                }
			}
		});
        
        // Rebuilds the same round at the same hintLevel, bringing all letters back. It is ignored
        // in the preview.
        btnClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mIsDoing){
	                showQuestion(mPosition, true);
	                listSelectedView.clear();
	            }
			}
		});
        
        // Hands the word to the host without ending or dismissing the drill.
        btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				interactive.rememberStudyWord(word);
			}
		});
        // Opens in preview mode: the full word is shown and the buttons are in order and inert.
        showQuestion(mPosition, false);
        return mRootView;
    }


    /**
     * Rebuilds the whole round from the word. It sets mIsDoing, resets mRemainChar and both view
     * lists, picks hintCount from hintLevel and then lays the buttons out. currPosition is only
     * stored in mPosition.
     */
    private void showQuestion(int currPosition, boolean isPlaying) {
        mIsDoing = isPlaying;
        WordModel currQuiz = null;
        try {
            currQuiz = word;
        } catch (Exception e) {
            e.printStackTrace();
            currQuiz = null;
        }
        // With no word there is nothing to build, and the previous buttons stay on screen.
        if (currQuiz == null) {
            return;
        }
        mCurrentQuiz = currQuiz;
        mPosition = currPosition;
        if (isPlaying) {
            tvphonatic.setText("");
            tvReview.setText("");
        } else {
            tvphonatic.setText(currQuiz.getPhonetic());
            tvReview.setText(currQuiz.getWord().toUpperCase(Locale.getDefault()));
        }
        tvBrief.setText(currQuiz.getShortMean());

        List<String> charList = new ArrayList<String>();
        String strWord = currQuiz.getWord();
        for (int i = 0; i < strWord.trim().length(); i++) {
            charList.add(("" + strWord.trim().charAt(i)).toUpperCase(Locale.getDefault()));
        }

        // Counts letters of the trimmed word. For example, "apple" gives 5 taps before the answer
        // is checked.
        mRemainChar = charList.size();

        listSelection = new ArrayList<View>();
        // New buttons replace the old ones, so nothing picked before can be undone.
        listSelectedView.clear();

        switch (hintLevel) {

            case 0:
                // cho hien thi day du
                hintCount = charList.size();
                break;
            case 1:
                // cho hien thi 60%
                hintCount = Math.round(charList.size() * 0.6f);
                break;
            case 2:
                // cho hien thi 40%
                hintCount = Math.round(charList.size() * 0.4f);
                break;
            default:
                hintCount = 0;
        }

        // The preview has no guided part, so no hint button or highlight is used.
        if (!isPlaying)
            hintCount = 0;

        for (int i = 0; i < charList.size(); i++) {
            Button btn = null;
            // Only the letter at index 0 gets the hint layout. Later guided letters are
            // highlighted one at a time as the round goes on.
            if (i == 0 && hintCount > 0) {
                btn = (Button) inflater.inflate(R.layout.item_btn_hint, null);
                hintIndex = 0;
            } else {
                btn = (Button) inflater.inflate(R.layout.item_btn_normal, null);
            }
            btn.setTag(i);
            btn.setText(charList.get(i));
            btn = (Button) setOnClickListener(btn);
            listSelection.add(btn);
        }
        // Shuffling happens after tagging, so each button keeps its index in the word.
        if (isPlaying)
            Collections.shuffle(listSelection);
        populateViews(llAnswer, listSelection, mContext);
    }

    /**
     * The OK button and cancelling both call the activity's onBackPressed, so closing this alert
     * always leaves the screen.
     */
    void showEmptyListAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.wq_alert);
        builder.setMessage(R.string.wq_empty_list_msg);
        builder.setNeutralButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rootActivity.onBackPressed();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                rootActivity.onBackPressed();
            }
        });
        builder.show();
    }


    /**
     * Attaches the tap handler used by every letter button and returns the same view. A tap
     * appends the letter, hides the button and checks the answer once no letters remain.
     */
    private View setOnClickListener(View btn) {
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Button btn = (Button) view;
                int pos = (Integer) view.getTag();
                if (!mIsDoing)
                    return;
                // During the guided part, taps on any letter other than the expected one are
                // ignored.
                if (hintCount > 0 && pos != hintIndex) {
                    return;
                }
                String fullString = tvReview.getText().toString() + btn.getText();
                tvReview.setText(fullString);

                view.setVisibility(View.INVISIBLE);
                mRemainChar--;
                // Guided picks are not recorded in listSelectedView, so the undo button can only
                // take back letters picked after the guided part.
                if (hintCount > 0) {
                    hintCount--;
                } else
                    listSelectedView.add(view);

                // Trimmed text is compared without case, because the buttons show uppercase
                // letters.
                if (mRemainChar == 0) {
                    boolean isRight = false;
                    String txtWordTemp = tvReview.getText().toString().trim();
                    String orignialStr = mCurrentQuiz.getWord().trim();
                    if (orignialStr.equalsIgnoreCase(txtWordTemp))
                        isRight = true;
                    if (isRight) {
                        listSelectedView.clear();
                        hintLevel++;
                        // With "apple", correct answers at levels 0, 1 and 2 start new rounds with
                        // 5, 3 and 2 guided letters. The fourth correct answer finishes the word.
                        if (hintLevel > 3) {
                        	interactive.finishStudy(word);
                            String msg = String.format(getString(R.string.wq_correct_msg2), orignialStr.toUpperCase(Locale.getDefault()));
                            Util.showShortToast(mContext, msg);
                            dismiss();
                        } else {
                            Util.showShortToast(mContext, rootActivity.getString(R.string.wq_correct_msg1));
                            showQuestion(mPosition, true);
                        }

                    } else {
                        // A wrong answer repeats the round at the same hintLevel.
                        Util.showShortToast(mContext, rootActivity.getString(R.string.wq_wrong_msg));
                        showQuestion(mPosition, true);
                    }
                } else {
                    // hintCount was already lowered, so no highlight is set after the last guided
                    // letter.
                    if (hintCount > 0) {
                        hintIndex++;
                        // Highlight the next letter to pick
                        Iterator<View> iterator = listSelection.iterator();
                        while (iterator.hasNext()) {
                            View v = iterator.next();
                            int tagID = (Integer) v.getTag();
                            if (hintIndex == tagID) {
                                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button));
                                break;
                            }
                        }
                    }
                }
            }
        });
        return btn;
    }

	/**
	 * Puts each button in its own wrapper and fills centred horizontal rows. It adds a button's
	 * measured width plus 10 to the row total, and when the total reaches maxWidth it closes the
	 * row and starts a new one.
	 */
	private void populateViews(LinearLayout holder, List<View> views,
			Context context) {
		holder.removeAllViews();
		holder.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setGravity(Gravity.CENTER_HORIZONTAL);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int newWidth = 0;
		LinearLayout temp = null;
		for (int i = 0; i < views.size(); i++) {
			temp = new LinearLayout(context);
			temp.setOrientation(LinearLayout.HORIZONTAL);
			temp.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			temp.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			views.get(i).measure(0, 0);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.convertTodp(rootActivity, 40), Util.convertTodp(rootActivity, 45));
			layoutParams.setMargins(5, 10, 5, 0);
			// A view can have only one parent; re-adding a button still attached from an earlier
			// layout would throw.
			ViewGroup parent = (ViewGroup) views.get(i).getParent();
			if (parent != null) {
				parent.removeView(views.get(i));
			}
			temp.addView(views.get(i), layoutParams);

			temp.measure(0, 0);
			newWidth += views.get(i).getMeasuredWidth() + 10;
			// Start a new row when the current one would exceed the screen width
			if (newWidth >= maxWidth) {
				holder.addView(row);
				row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_HORIZONTAL);
				row.addView(temp, new LinearLayout.LayoutParams(temp.getMeasuredWidth(), temp
						.getMeasuredHeight()));
				// The new row starts its width count with the cell that opened it.
				newWidth = temp.getMeasuredWidth();
			} else {
				row.addView(temp);
			}
		}
		holder.addView(row);
	}
    /**
     * Host callback, given in the constructor or taken from the host in onAttach.
     */
    InteractiveLeaningWord interactive;
    /**
     * True during a round and false in the preview. Letter taps only work while it is true.
     */
    private boolean mIsDoing = false;
    /**
     * Free (non-guided) picks in tap order. The undo button restores the last one and trims one
     * letter from tvReview.
     */
    List<View> listSelectedView = new ArrayList<View>();
    /**
     * Letters not yet tapped this round. It reaches 0 exactly when the answer is complete and gets
     * checked.
     */
    private int mRemainChar = 0;
}
