/*
 * Runs a test session of word questions inside a fragment. Each round, getQuestion pulls a word
 * from the database, and createQuestion picks one of the allowed question types and swaps a child
 * question fragment into lnQuestionContent. The child fragments report back through the
 * TestAndPracticalInteractive callbacks onRightAnser and onWrongAnswer. Those callbacks append the
 * word's id to a per-status comma list in the "saveData" preferences, write a new status to the
 * word row, and show a result dialog. Every handler reads the current word from questionWord, so
 * createQuestion must run before any button or callback fires; onViewCreated starts the first
 * round.
 */
package com.tortator.learnword.practice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

public class TestQuestionDetail extends Fragment implements TestAndPracticalInteractive {
    MainActivity rootActivity;
    ImageView imgSpeak, imgback;
    WordModel questionWord;
    TextView tvTitle;
    DataBaseHelper myDb;
    /**
     * True only until the first getQuestion call finishes; it lets the first fetch retry once
     * after the lists are cleared, while any later empty fetch ends the test.
     */
    Boolean isFirstTime = true;
    Button btnResult, btnNextQuestion;
    /**
     * Question type chosen for the current round, taken from the values listed in
     * Util.practiceType.
     */
    int currType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MainActivity; the database helper is taken from it
        // here so every handler shares one instance.
        rootActivity = (MainActivity) activity;
        myDb = rootActivity.getMyDbHelper();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_practice_question_detail, container, false);
        btnResult = (Button) v.findViewById(R.id.btnResult);
        btnNextQuestion = (Button) v.findViewById(R.id.btnNextQuestion);
        imgback = (ImageView) v.findViewById(R.id.imgBack);
        imgback.setVisibility(View.VISIBLE);
        imgSpeak = (ImageView) v.findViewById(R.id.imgSpeak);
        imgSpeak.setVisibility(View.VISIBLE);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText(rootActivity.getString(R.string.testing));
        imgSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads questionWord at click time, so it speaks whichever word the current round
                // holds.
                Util.speak(questionWord, rootActivity);
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootActivity.popBackStrack();
            }
        });
        btnResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
                Editor editor = sharedPreferences.edit();
                // Appends the word's id to the list for its status, starting from "-1" when the
                // key is absent; for status 1 and id 42 on an empty store this writes "-1,42". A
                // status other than 1 to 3 records nothing.
                switch (questionWord.getStatus()) {
                    case 1:
                        editor.putString("testNewLearnQuestion",
                                sharedPreferences.getString("testNewLearnQuestion", "-1") + "," + questionWord.getId());
                        break;
                    case 2:
                        editor.putString("testUnRememberQuestion",
                                sharedPreferences.getString("testUnRememberQuestion", "-1") + "," + questionWord.getId());
                        break;
                    case 3:
                        editor.putString("testRememberQuestion",
                                sharedPreferences.getString("testRememberQuestion", "-1") + "," + questionWord.getId());
                        break;
                    default:
                        break;
                }
                editor.commit();
                myDb.openDataBase();
                // Showing the answer counts like a wrong answer: status 2 is written, the same
                // value onWrongAnswer uses.
                myDb.getWordHelper().updateStatus(questionWord.getId(), 2);
                myDb.close();
                new WordDetailDialog(questionWord, rootActivity).show(rootActivity.getSupportFragmentManager(), "");
                // A new round starts at once, behind the detail dialog.
                createQuestion();
            }
        });
        btnNextQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
                Editor editor = sharedPreferences.edit();
                // Skipping records the id the same way but leaves the word's status in the
                // database unchanged.
                switch (questionWord.getStatus()) {
                    case 1:
                        editor.putString("testNewLearnQuestion",
                                sharedPreferences.getString("testNewLearnQuestion", "-1") + "," + questionWord.getId());
                        break;
                    case 2:
                        editor.putString("testUnRememberQuestion",
                                sharedPreferences.getString("testUnRememberQuestion", "-1") + "," + questionWord.getId());
                        break;
                    case 3:
                        editor.putString("testRememberQuestion",
                                sharedPreferences.getString("testRememberQuestion", "-1") + "," + questionWord.getId());
                        break;
                    default:
                        break;
                }
                editor.commit();
                createQuestion();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first round starts only once the layout is inflated and the buttons are wired.
        createQuestion();
    }

    void getQuestion() {
        // Opens the database only when it is closed, because the answer handlers close it after
        // each status update.
        if (!myDb.getIsOpen())
            myDb.openDataBase();

        questionWord = myDb.getWordHelper().createQuestionForPractice();
        if (questionWord != null) {
            // Each shown id is appended to the shared Util.showedQuestion string, e.g. "-1"
            // becomes "-1,42".
            Util.showedQuestion += "," + questionWord.getId();
        } else {
            // No word came back, so the shown list is reset and the stored lists for the statuses
            // selected in Util.practiceStatus are cleared back to "-1".
            Util.showedQuestion = "-1";
            SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            // Prefixing "-1," lets each check look for a comma before the digit; practiceStatus
            // "1,3" gives "-1,1,3", which clears the new-learn and remember lists and keeps the
            // unremember list.
            String status_each_list = "-1," + Util.practiceStatus.trim();
            if (status_each_list.contains(",1"))
                editor.putString("testNewLearnQuestion", "-1");
            if (status_each_list.contains(",3"))
                editor.putString("testRememberQuestion", "-1");
            if (status_each_list.contains(",2"))
                editor.putString("testUnRememberQuestion", "-1");
            editor.commit();
            // Only the first call retries after clearing; on a later call an empty result shows
            // the finish toast and leaves this screen, with questionWord left null so
            // createQuestion builds nothing.
            if (isFirstTime) {
                questionWord = myDb.getWordHelper().createQuestionForPractice();
                if (questionWord != null)
                    Util.showedQuestion += "," + questionWord.getId();
            } else {
                Util.showShortToast(rootActivity, rootActivity.getString(R.string.finishTest));
                if (rootActivity.getSupportFragmentManager().getBackStackEntryCount() > 0)
                    rootActivity.getSupportFragmentManager().popBackStack();
            }
        }

        isFirstTime = false;

    }

    /**
     * Replaces whatever question fragment sits in lnQuestionContent with the new one, so the
     * previous round's fragment is removed.
     */
    public void changeQuestiont(Fragment fragment) {
        FragmentTransaction transaction = rootActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.lnQuestionContent, fragment);
        transaction.commit();
    }

    @Override
    public void createQuestion() {
        getQuestion();
        if (questionWord != null) {
            // An empty type list falls back to all four types.
            if (Util.practiceType.equals(""))
                Util.practiceType = "1,2,3,4";
            String[] list_type = Util.practiceType.split(",");
            // The index is used directly into list_type, so randomToRange must return a value from
            // 0 to length minus one; with "1,3" a result of 1 gives type 3.
            int index = Util.randomToRange(list_type.length);
            currType = Integer.parseInt(list_type[index]);
            MutilChoiseQuestionModel mutilChoiseQuestionModel = null;
            switch (currType) {
                case 1:
                    // Types 1 and 2 both build a multiple-choice model from the word plus the
                    // words from getListOther, and differ only in the mode number passed to
                    // MutilTest.
                    mutilChoiseQuestionModel = new MutilChoiseQuestionModel(questionWord,
                            myDb.getWordHelper().getListOther(questionWord));
                    changeQuestiont(new MutilTest(1, mutilChoiseQuestionModel, this));
                    break;

                case 2:
                    mutilChoiseQuestionModel = new MutilChoiseQuestionModel(questionWord,
                            myDb.getWordHelper().getListOther(questionWord));
                    changeQuestiont(new MutilTest(2, mutilChoiseQuestionModel, this));
                    break;
                case 3: // finish word by mean
                    changeQuestiont(new MeanSoftFragment(this, questionWord));
                    break;
                case 4: // finish word by sound
                    changeQuestiont(new SoundSoftFragment(this, questionWord));
                    break;
                // A type outside 1 to 4 in practiceType shows no new question and leaves the
                // previous child fragment in place.
                default:
                    break;
            }
        }
    }

    /**
     * Called by the child question fragment; records the id like the button handlers, writes
     * status 2, then shows WrongAnswerDialog, which is given this fragment.
     */
    @Override
    public void onWrongAnswer() {
        SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        switch (questionWord.getStatus()) {
            case 1:
                editor.putString("testNewLearnQuestion",
                        sharedPreferences.getString("testNewLearnQuestion", "-1") + "," + questionWord.getId());
                break;
            case 2:
                editor.putString("testUnRememberQuestion",
                        sharedPreferences.getString("testUnRememberQuestion", "-1") + "," + questionWord.getId());
                break;
            case 3:
                editor.putString("testRememberQuestion",
                        sharedPreferences.getString("testRememberQuestion", "-1") + "," + questionWord.getId());
                break;
            default:
                break;
        }
        editor.commit();
        // The database is opened and closed around the update, so getQuestion reopens it on the
        // next round.
        myDb.openDataBase();
        myDb.getWordHelper().updateStatus(questionWord.getId(), 2);
        myDb.close();

        new WrongAnswerDialog(this).show(rootActivity.getSupportFragmentManager(), "");
    }

    /**
     * Same steps as onWrongAnswer except that it writes status 3 and shows RightAnswerDialog.
     */
    @Override
    public void onRightAnser() {
        SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        switch (questionWord.getStatus()) {
            case 1:
                editor.putString("testNewLearnQuestion",
                        sharedPreferences.getString("testNewLearnQuestion", "-1") + "," + questionWord.getId());
                break;
            case 2:
                editor.putString("testUnRememberQuestion",
                        sharedPreferences.getString("testUnRememberQuestion", "-1") + "," + questionWord.getId());
                break;
            case 3:
                editor.putString("testRememberQuestion",
                        sharedPreferences.getString("testRememberQuestion", "-1") + "," + questionWord.getId());
                break;
            default:
                break;
        }
        editor.commit();
        myDb.openDataBase();
        myDb.getWordHelper().updateStatus(questionWord.getId(), 3);
        myDb.close();

        new RightAnswerDialog(this).show(rootActivity.getSupportFragmentManager(), "");
    }
}
