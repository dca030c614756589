/*
 * Runs a practice session that shows one word at a time inside the lnQuestionContent container, as
 * one of four question kinds picked at random from the saved practice types. createQuestion drives
 * the loop: it opens the database, fetches the next word through getQuestion, and swaps in a child
 * fragment that reports back through the TestAndPracticalInteractive callbacks. Ids of words
 * answered correctly or skipped with the next button are appended to a per-status list in the
 * "saveData" preferences. When no word is left, those lists are reset; an empty first fetch
 * retries once, and a later one ends the session.
 */
package com.tortator.learnword.practice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortator.learnword.MainActivity;
import com.tortator.learnword.R;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.dialog.WordDetailDialog;
import com.tortator.learnword.inter.TestAndPracticalInteractive;
import com.tortator.learnword.model.MutilChoiseQuestionModel;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.practice.dialog.RightAnswerDialog;
import com.tortator.learnword.practice.dialog.WrongAnswerDialog;
import com.tortator.learnword.util.Util;

public class PracticeQuestionDetail extends Fragment implements TestAndPracticalInteractive {
    MainActivity rootActivity;
    DataBaseHelper myDb;
    Button btnResult, btnNextQuestion;
    WordModel questionWord;
    ImageView imgSpeak, imgBack;
    /**
     * Question kind for the current word: 1 or 2 for the MutilTest modes, 3 for MeanSoftFragment,
     * 4 for SoundSoftFragment.
     */
    int currType;
    /**
     * Stays true until the first getQuestion call completes without an exception; it lets an empty
     * first fetch reset the stored lists and retry instead of leaving the screen.
     */
    Boolean isFirstTime = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        rootActivity = (MainActivity) activity;
        myDb = rootActivity.getMyDbHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_question_detail, container, false);
        SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
        // Read again from preferences so the Util fields match what the home screen last
        // committed.
        Util.practiceType = sharedPreferences.getString("practiceType", "");
        Util.practiceStatus = sharedPreferences.getString("practiceStatus", "");
        btnResult = view.findViewById(R.id.btnResult);
        btnNextQuestion = view.findViewById(R.id.btnNextQuestion);
        imgSpeak = view.findViewById(R.id.imgSpeak);
        imgSpeak.setVisibility(View.VISIBLE);
        imgBack = view.findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(rootActivity.getString(R.string.training));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootActivity.popBackStrack();
            }
        });

        imgSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.speak(questionWord, rootActivity);
            }
        });

        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordDetailDialog wordDetailDialog = new WordDetailDialog(questionWord, rootActivity);
                wordDetailDialog.show(rootActivity.getSupportFragmentManager(), "");
            }
        });

        btnNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Skipping is recorded like a correct answer: the word's id is appended to the
                // stored list for its status, so with id 9, "-1,5" becomes "-1,5,9", and the home
                // screen adds that list to Util.showedQuestion next time. A status other than 1, 2
                // or 3 changes no list.
                switch (questionWord.getStatus()) {
                    case 1:
                        editor.putString("practiceNewLearnQuestion", sharedPreferences.getString("practiceNewLearnQuestion", "-1") + "," + questionWord.getId());
                        break;
                    case 3:
                        editor.putString("practiceRememberQuestion", sharedPreferences.getString("practiceRememberQuestion", "-1") + "," + questionWord.getId());
                        break;
                    case 2:
                        editor.putString("PracticeUnRememberQuestion", sharedPreferences.getString("PracticeUnRememberQuestion", "-1") + "," + questionWord.getId());
                        break;
                }
                editor.commit();
                createQuestion();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("View Crdeadte", "_______");
        // Loads the first question once this layout, which holds the lnQuestionContent container,
        // has been created.
        createQuestion();
    }

    /**
     * Sets questionWord to the next practice word and appends its id to Util.showedQuestion. A
     * null result means no word is left, so the session list and the stored list of each chosen
     * status are reset to "-1". On the first call one more fetch is tried; on any later call a
     * toast is shown and the back stack is popped. Exceptions are printed and swallowed.
     */
    void getQuestion() {
        try {
            Log.e("Call get QUESTION", "");
            questionWord = myDb.getWordHelper().createQuestionForPractice();
            if (questionWord != null) {
                Util.showedQuestion += "," + questionWord.getId();
            } else {
                Util.showedQuestion = "-1";
                SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Uses the same prefix trick as the home screen: status "2" gives "-1,2", so only
                // PracticeUnRememberQuestion is cleared.
                String practiceStatusString = "-1," + Util.practiceStatus.trim();
                if (practiceStatusString.contains(",1")) {
                    editor.putString("practiceNewLearnQuestion", "-1");
                }
                if (practiceStatusString.contains(",3")) {
                    editor.putString("practiceRememberQuestion", "-1");
                }
                if (practiceStatusString.contains(",2")) {
                    editor.putString("PracticeUnRememberQuestion", "-1");
                }
                editor.commit();
                // Only the first call retries after the reset; if the retry is also null,
                // questionWord stays null and createQuestion shows no question.
                if (isFirstTime) {
                    questionWord = myDb.getWordHelper().createQuestionForPractice();
                    if (questionWord != null) {
                        Util.showedQuestion += "," + questionWord.getId();
                    }
                } else {
                    Util.showShortToast(rootActivity, rootActivity.getString(R.string.finishPractice));
                    // The guard keeps popBackStack from being called when the back stack is empty.
                    if (rootActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        rootActivity.getSupportFragmentManager().popBackStack();
                    }
                }
            }
            // Reached only when no exception was thrown, so later empty fetches end the session
            // instead of retrying.
            isFirstTime = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces whatever sits in lnQuestionContent through the activity's fragment manager, not
     * this fragment's child manager, and adds nothing to the back stack.
     */
    public void changeQuestiont(Fragment fragment) {
        FragmentTransaction transaction = rootActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.lnQuestionContent, fragment);
        transaction.commit();
    }

    @Override
    public void createQuestion() {
        Log.e("Call CREATE QUESTION", "");
        myDb.openDataBase();
        getQuestion();
        if (questionWord != null) {
            // An empty type list falls back to all four kinds.
            if (Util.practiceType.equals("")) {
                Util.practiceType = "1,2,3,4";
            }
            String[] types = Util.practiceType.split(",");
            // Picks one kind at random: "1,3" splits into ["1","3"], and the index from
            // Util.randomToRange(2) selects 1 or 3. Every entry must parse as an int, and a kind
            // outside 1 to 4 leaves the previous question in place.
            currType = Integer.parseInt(types[Util.randomToRange(types.length)]);
            switch (currType) {
                case 1:
                    // Kinds 1 and 2 build the same model from the word and the words returned by
                    // getListOther; only the mode passed to MutilTest differs.
                    MutilChoiseQuestionModel mutilChoiseQuestionModel = new MutilChoiseQuestionModel(questionWord, myDb.getWordHelper().getListOther(questionWord));
                    changeQuestiont(new MutilTest(1, mutilChoiseQuestionModel, this));
                    break;
                case 2:
                    mutilChoiseQuestionModel = new MutilChoiseQuestionModel(questionWord, myDb.getWordHelper().getListOther(questionWord));
                    changeQuestiont(new MutilTest(2, mutilChoiseQuestionModel, this));
                    break;
                case 3:
                    changeQuestiont(new MeanSoftFragment(this, questionWord));
                    break;
                case 4:
                    changeQuestiont(new SoundSoftFragment(this, questionWord));
                    break;
            }
        }
    }

    @Override
    public void onWrongAnswer() {
        // A wrong answer only shows the dialog; the id is not added to any stored status list.
        new WrongAnswerDialog().show(rootActivity.getSupportFragmentManager(), "");
    }

    @Override
    public void onRightAnser() {
        // Does the same per-status append as the next button, then shows RightAnswerDialog,
        // passing it this fragment.
        SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (questionWord.getStatus()) {
            case 1:
                editor.putString("practiceNewLearnQuestion", sharedPreferences.getString("practiceNewLearnQuestion", "-1") + "," + questionWord.getId());
                break;
            case 3:
                editor.putString("practiceRememberQuestion", sharedPreferences.getString("practiceRememberQuestion", "-1") + "," + questionWord.getId());
                break;
            case 2:
                editor.putString("PracticeUnRememberQuestion", sharedPreferences.getString("PracticeUnRememberQuestion", "-1") + "," + questionWord.getId());
                break;
        }
        editor.commit();
        new RightAnswerDialog(this).show(rootActivity.getSupportFragmentManager(), "");
    }
}
