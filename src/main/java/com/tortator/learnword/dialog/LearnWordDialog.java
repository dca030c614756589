/*
 * Runs a spelling drill for one word: the word's letters become buttons that the learner taps to
 * rebuild the word in tvReview. The first view is a preview that shows the word and its phonetic,
 * and its buttons ignore taps. Start, Clear and every checked answer call showQuestion, which
 * rebuilds shuffled buttons, and the handler from setOnClickListener checks the finished answer.
 * The fields hintLevel, hintCount, hintIndex, mRemainChar and listSelectedView carry round state
 * between showQuestion and the click handlers. Each correct round guides fewer letters, and the
 * fourth correct round reports finishStudy to the host and closes; Next reports rememberStudyWord
 * instead.
 */
package com.tortator.learnword.dialog;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.tortator.learnword.R;
import com.tortator.learnword.inter.InteractiveLeaningWord;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LearnWordDialog extends DialogFragment {

    private SharedPreferences mPref = null;


    /**
     * Passed back into showQuestion on every rebuild; showQuestion stores whatever position it is
     * given.
     */
    private int mPosition = 0;

    private WordModel word = null;
    /**
     * Widest a row of letter buttons may grow, in pixels: the screen width minus 20, set in
     * onAttach.
     */
    private int maxWidth = 0;
    private int imgWidtd = 0;
    /**
     * Count of correct rounds so far; showQuestion maps 0, 1 and 2 to fewer guided letters and 3
     * or more to none, and Start during a running drill resets it to 0.
     */
    private int hintLevel = 0;
    /**
     * Guided letters still to pick in this round; while this is above zero, taps are accepted only
     * in word order and are not recorded for undo.
     */
    private int hintCount = 0;
    /**
     * Tag, meaning the original letter index, of the button the learner must tap next while hints
     * remain.
     */
    private int hintIndex = 0;

    private WordModel mCurrentQuiz = null;
    private LayoutInflater inflater;
    /**
     * Buttons of the current round in display order, shuffled during a round; each carries its
     * letter index as its tag.
     */
    private List<View> listSelection = null;
    private Context mContext = null;
    /**
     * Letters not yet placed; the answer is checked when this reaches zero.
     */
    private int mRemainChar = 0;

    /**
     * False in the preview built by onCreateView, where letter taps are ignored; true once a round
     * has started.
     */
    private boolean mIsDoing = false;
    LinearLayout llAnswer;
    TextView tvphonatic;

    InteractiveLeaningWord interactive;
    Boolean isDailyWord = false;

    Button btnNext;
    Button btnStart;
    ImageButton btnListen;
    ImageButton btnClear;
    ImageView btnBack;

    ImageView imgSpeak;
    ImageView imgView;

    TextView tvTitLe;
    TextView tvBrief, tvReview;
    View ctnActionbar;
    /**
     * Free (unguided) picks in the order made, used as a stack by the undo button; guided picks
     * never enter it.
     */
    List<View> listSelectedView = new ArrayList<View>();
    private Activity rootActivity;

    /**
     * No-argument constructor for recreation by the framework; a fragment rebuilt this way gets
     * the word back from the saved state and the callback from its host.
     */
    public LearnWordDialog() {

    }

    @SuppressLint("ValidFragment")
    public LearnWordDialog(WordModel word, InteractiveLeaningWord interactive) {
        this.word = word;
        this.interactive = interactive;
    }

    /**
     * Caches the context, inflater and row width before any view is built. When the no-argument
     * constructor was used, the callback comes from the parent fragment or else the activity,
     * which must implement InteractiveLeaningWord or the cast throws.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        rootActivity = activity;
        mContext = rootActivity;
        inflater = (LayoutInflater) rootActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        maxWidth = rootActivity.getResources().getDisplayMetrics().widthPixels - 20;
        imgWidtd = (int) (maxWidth * 0.5f);
        if (interactive == null) {
            interactive = (InteractiveLeaningWord) (getParentFragment() != null ? getParentFragment() : activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated through the no-argument constructor has no word, so the one saved
        // by onSaveInstanceState is read back here.
        if (savedInstanceState != null) {
            word = (WordModel) savedInstanceState.getSerializable("word");
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Copies the current window attributes and widens them to fill the screen in both
        // directions.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getDialog().getWindow().setAttributes(params);
        // Window features must be requested before DialogFragment sets the dialog's content, which
        // happens after onCreateView returns.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_learn_word, container, false);

        ctnActionbar = view.findViewById(R.id.ctnActionbar);
        if (isDailyWord) {
            ctnActionbar.setVisibility(View.GONE);
        }

        imgSpeak = (ImageView) view.findViewById(R.id.imgSpeak);
        btnClear =(ImageButton) view.findViewById(R.id.btnClear);
        btnListen =(ImageButton) view.findViewById(R.id.btnListen);

        btnStart = (Button) view.findViewById(R.id.btnStart);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnBack = (ImageView) view.findViewById(R.id.imgBack);
        btnBack.setVisibility(View.VISIBLE);


        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.learnword));

        tvBrief = (TextView) view.findViewById(R.id.tvBrief);
        tvReview = (TextView) view.findViewById(R.id.tvReview);
        tvphonatic = (TextView) view.findViewById(R.id.tvPhonatic);
        llAnswer = (LinearLayout) view.findViewById(R.id.llAnswer);
        imgSpeak.setVisibility(View.VISIBLE);

        imgSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.speak(word, rootActivity.getApplicationContext());
            }
        });

        // Undo the last selected letter
        btnListen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentValue = tvReview.getText().toString();
                // Only free picks can be undone: the last one is shown again, counted back into
                // mRemainChar, and the last character is cut from tvReview. With nothing recorded,
                // the tap does nothing.
                if (listSelectedView.size() > 0) {
                    listSelectedView.get(listSelectedView.size() - 1).setVisibility(View.VISIBLE);
                    listSelectedView.remove(listSelectedView.size() - 1);
                    mRemainChar++;
                    if (currentValue.length() >= 2) {
                        tvReview.setText(currentValue.subSequence(0, currentValue.length() - 1));
                    } else {
                        tvReview.setText("");
                    }
                }

            }
        });

        btnStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start a shuffled round; during a running drill hintLevel first
                // drops back to 0, so restarting brings back full guidance.
                if (mIsDoing == false) {
                    showQuestion(mPosition, true);
                } else {
                    hintLevel = 0;
                    showQuestion(mPosition, true);
                }
            }
        });
        btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the same round at the current hint level and discards letters typed so
                // far; ignored in the preview.
                if (mIsDoing == true) {

                    showQuestion(mPosition, true);
                    listSelectedView.clear();

                }
            }
        });

        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the word to the host as one to remember and closes without finishing the
                // drill.
                interactive.rememberStudyWord(word);
                dismiss();
            }
        });

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The first build is a preview: the full word and phonetic are shown, letters stay in
        // order, nothing is guided and taps are ignored.
        showQuestion(mPosition, false);
        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key matches the one read back in onCreate.
        outState.putSerializable("word", word);
    }

    /**
     * Builds one round for the stored word: it sets the text fields, makes one button per letter,
     * derives the guided-letter count from hintLevel and lays the buttons out. With isDoing false
     * it builds a preview with the answer visible.
     */
    private void showQuestion(int position, boolean isDoing) {
        this.mIsDoing = isDoing;

        WordModel item = null;
        try {
            item = word;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no word the letter area is left empty.
        if (item == null) {
            return;
        }
        mCurrentQuiz = item;
        this.mPosition = position;
        // In a round the phonetic and answer area start blank; in the preview they show the answer
        // in upper case.
        if (isDoing) {
            tvphonatic.setText("");
            tvReview.setText("");
        } else {
            tvphonatic.setText(item.getPhonetic());
            tvReview.setText(item.getWord().toUpperCase(Locale.getDefault()));
        }

        tvBrief.setText(item.getShortMean());

        List<String> lstChar = new ArrayList<String>();
        String answer = item.getWord();
        // Letters come from the trimmed word, so spaces around it make no buttons.
        for (int i = 0; i < answer.trim().length(); i++) {
            lstChar.add(("" + answer.trim().charAt(i)).toUpperCase(Locale.getDefault()));
        }

        View convertView = null;
        mRemainChar = lstChar.size();
        listSelection = new ArrayList<View>();
        // New buttons replace the old ones, so nothing picked before can be undone.
        listSelectedView.clear();
        // Example: for a seven-letter word, hintLevel 0 guides all 7 letters, 1 guides round(4.2)
        // = 4, 2 guides round(2.8) = 3, and 3 guides none.
        switch (hintLevel) {
            case 0:
                hintCount = lstChar.size();
                break;
            case 1:
                hintCount = Math.round(lstChar.size() * 0.6f);
                break;
            case 2:
                hintCount = Math.round(lstChar.size() * 0.4f);
                break;

            default:
                hintCount = 0;
                break;
        }
        // A preview never guides, so its first button keeps the normal look.
        if (!isDoing) {
            hintCount = 0;
        }
        for (int i = 0; i < lstChar.size(); i++) {
            // Only the first letter gets the hint layout; the click handler colours the later
            // guided letters green one at a time.
            if (i == 0 && hintCount > 0) {
                convertView = (Button) inflater.inflate(R.layout.item_btn_hint, null);
                hintIndex = 0;
            } else {
                convertView = (Button) inflater.inflate(R.layout.item_btn_normal, null);
            }
            // The tag keeps the letter's position in the word, which the hint check and the green
            // highlight rely on after shuffling.
            convertView.setTag(i);
            ((Button) convertView).setText(lstChar.get(i));
            this.setOnClickListener(convertView);
            listSelection.add(convertView);
        }
        if (isDoing) {
            // Buttons are shuffled only in a round, so the preview lists the letters in word
            // order.
            Collections.shuffle(listSelection);
        }
        populateViews(llAnswer, listSelection, mContext);
    }

    /**
     * Shows an alert with the empty-list message; pressing OK and cancelling both make the
     * activity go back.
     */
    void showEmptyListAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(R.string.wq_alert);
        dialog.setMessage(R.string.wq_empty_list_msg);
        dialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rootActivity.onBackPressed();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                rootActivity.onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Attaches the letter handler to a button and returns the same view.
     */
    private View setOnClickListener(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) v;

                int index = (int) v.getTag();
                if (mIsDoing == false) {
                    return;
                }
                // While hints remain, only the next letter in order may be chosen
                if (hintCount > 0 && index != hintIndex) {
                    return;
                }

                // On an accepted tap, the letter is appended to the answer and the button is
                // hidden so it can't be used twice.
                String value = tvReview.getText().toString() + btn.getText();
                tvReview.setText(value);
                v.setVisibility(View.INVISIBLE);
                mRemainChar--;
                // Guided picks use up a hint; only free picks are kept for undo.
                if (hintCount > 0) {
                    hintCount--;
                } else {
                    listSelectedView.add(v);
                }

                if (mRemainChar == 0) {
                    // Both sides are trimmed and compared ignoring case, so two buttons carrying
                    // the same letter may be tapped in either order.
                    String text = tvReview.getText().toString().trim();
                    String answer = mCurrentQuiz.getWord().trim();
                    if (answer.equalsIgnoreCase(text)) {
                        listSelectedView.clear();
                        // Each correct round raises hintLevel. The round that takes it to 4, the
                        // fourth correct answer, ends the study; otherwise a new round starts with
                        // fewer guided letters.
                        hintLevel++;
                        if (hintLevel > 3) {

                            interactive.finishStudy(word);
                            String msg = String.format(getString(R.string.wq_correct_msg2), answer.toUpperCase(Locale.getDefault()));
                            Util.showShortToast(mContext, msg);
                            dismiss();
                        } else {
                            Util.showShortToast(mContext, rootActivity.getString(R.string.wq_correct_msg1));
                            showQuestion(mPosition, true);
                        }
                    } else {
                        // A wrong answer rebuilds the round at the same hint level.
                        Util.showShortToast(mContext, rootActivity.getString(R.string.wq_wrong_msg));
                        showQuestion(mPosition, true);
                    }
                } else if (hintCount > 0) {
                    hintIndex++;
                    for (View vw : listSelection) {
                        if (hintIndex == (int) vw.getTag()) {
                            vw.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button));
                            break;
                        }
                    }
                }
            }
        });
        return view;
    }

    // Lays the letter buttons out in centered rows, starting a new row once maxWidth is reached
    private void populateViews(LinearLayout llAnswer, List<View> listSelection, Context context) {
        llAnswer.removeAllViews();
        llAnswer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout line = new LinearLayout(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        line.setGravity(Gravity.CENTER_HORIZONTAL);
        line.setOrientation(LinearLayout.HORIZONTAL);
        int xPos = 0;
        for (int i = 0; i < listSelection.size(); i++) {
            // Each button sits in its own wrapper, sized by Util.convertTodp for 40 and 45, with 5
            // px side margins and a 10 px top margin.
            LinearLayout parent = new LinearLayout(context);
            parent.setOrientation(LinearLayout.HORIZONTAL);
            parent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            parent.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            listSelection.get(i).measure(0, 0);
            LayoutParams lp = new LayoutParams(Util.convertTodp(rootActivity, 40), Util.convertTodp(rootActivity, 45));
            lp.setMargins(5, 10, 5, 0);

            // A view can have only one parent, so any earlier parent gives it up before it is
            // added here.
            ViewGroup parentViewGroup = (ViewGroup) listSelection.get(i).getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(listSelection.get(i));
            }
            parent.addView(listSelection.get(i), lp);
            parent.measure(0, 0);
            // The width counted is the button's own measured width plus the 10 px of side margins.
            // Example: with maxWidth 1060 and 120 px buttons, each adds 130; eight reach 1040, and
            // the ninth reaches 1170 and starts a second row.
            xPos = xPos + listSelection.get(i).getMeasuredWidth() + 10;

            if (xPos >= maxWidth) {
                llAnswer.addView(line);
                // next line
                line = new LinearLayout(context);
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setGravity(Gravity.CENTER_HORIZONTAL);
                line.addView(parent, new LinearLayout.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight()));
                // The overflowing button opens the new row, so the count restarts from its
                // wrapper's width.
                xPos = parent.getMeasuredWidth();
            } else {
                line.addView(parent);
            }
        }
        // The last, partly filled row is added after the loop.
        llAnswer.addView(line);

    }
}
