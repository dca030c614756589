/*
 * Runs a random test session inside PracticeActivity. Each round asks the database helper for a
 * word, picks one of the chosen question types at random and swaps the matching question fragment
 * into lnQuestionContent. The question fragments report back through onRightAnser or
 * onWrongAnswer. These record the word's id in SharedPreferences under a key chosen by its status,
 * write a new status to the database and show a result dialog. The two buttons record the id the
 * same way and move on. Rounds are counted in count, and the session ends after numOfQuestion
 * rounds or when no word comes back.
 */
package com.tortator.learnword.practice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortator.learnword.PracticeActivity;
import com.tortator.learnword.R;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.dialog.WordDetailDialog;
import com.tortator.learnword.inter.TestAndPracticalInteractive;
import com.tortator.learnword.model.MutilChoiseQuestionModel;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.practice.dialog.RightAnswerDialog;
import com.tortator.learnword.practice.dialog.WrongAnswerDialog;
import com.tortator.learnword.util.Util;

public class RandomTestQuestionDetail extends Fragment implements
		TestAndPracticalInteractive {
	TextView tvTitle;
	ImageView imgBack, imgSpeak;
	PracticeActivity rootActivity;
	WordModel questionWord;
	DataBaseHelper myDb;
	Button btnResult, btnNextQuestion;
	/**
	 * Lets getQuestion retry exactly once when the very first lookup finds nothing after the
	 * stored id lists have been reset.
	 */
	Boolean isFirstTime = true;
	/**
	 * numOfQuestion is the session length from preferences, count the rounds shown so far, and
	 * currType the question type drawn for the current round.
	 */
	int numOfQuestion = 0, count = 0, currType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a PracticeActivity, and the database helper used by
		// every method below is obtained from it here.
		rootActivity = (PracticeActivity) activity;
		myDb = rootActivity.getMyDbHelper();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_random_question_detail,
				container, false);
		tvTitle = (TextView) root.findViewById(R.id.tvTitle);
		imgBack = (ImageView) root.findViewById(R.id.imgBack);
		imgSpeak = (ImageView) root.findViewById(R.id.imgSpeak);
		imgSpeak.setVisibility(View.VISIBLE);

		tvTitle.setText(R.string.randomQuestion);
		imgBack.setVisibility(View.VISIBLE);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rootActivity.finish();

			}
		});
		imgSpeak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.speak(questionWord, rootActivity);

			}
		});
		tvTitle.setText(getString(R.string.randomQuestion));
		SharedPreferences savedData = rootActivity.getSharedPreferences(
				"saveData",
				Context.MODE_PRIVATE);
		// The session length is 3 questions when the "numOfQuestion" preference has never been
		// saved.
		numOfQuestion = savedData.getInt("numOfQuestion", 3);
		btnResult = (Button) root.findViewById(R.id.btnResult);
		btnNextQuestion = (Button) root.findViewById(R.id.btnNextQuestion);
		btnResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences savedData = rootActivity
						.getSharedPreferences("saveData",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = savedData.edit();
				// Appends the word's id to the comma list kept for its status, starting from "-1"
				// when the key is absent; e.g. status 2 and id 15 turn a stored "-1,7" into
				// "-1,7,15". A status outside 1 to 3 writes nothing.
				switch (questionWord.getStatus()) {
				case 1:
					editor.putString("testNewLearnQuestion",
							savedData.getString("testNewLearnQuestion", "-1")
									+ "," + questionWord.getId());
					break;
				case 2:
					editor.putString("testUnRememberQuestion", savedData
							.getString("testUnRememberQuestion", "-1") + ","
							+ questionWord.getId());
					break;
				case 3:
					editor.putString("testRememberQuestion",
							savedData.getString("testRememberQuestion", "-1")
									+ "," + questionWord.getId());
					break;
				}
				editor.commit();
				// Showing the answer counts like a wrong answer: the word is set to status 2, its
				// detail dialog opens, and the next round is built behind it.
				myDb.openDataBase();
				myDb.getWordHelper().updateStatus(questionWord.getId(),
						2);
				myDb.close();
				WordDetailDialog wordDetail = new WordDetailDialog(
						questionWord, rootActivity);
				wordDetail.show(rootActivity.getSupportFragmentManager(), "");
				createQuestion();

			}
		});

		btnNextQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences savedData = rootActivity
						.getSharedPreferences("saveData",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = savedData.edit();
				// Skipping records the id like an answer but leaves the word's database status
				// unchanged.
				switch (questionWord.getStatus()) {
				case 1:
					editor.putString("testNewLearnQuestion",
							savedData.getString("testNewLearnQuestion", "-1")
									+ "," + questionWord.getId());
					break;
				case 2:
					editor.putString("testUnRememberQuestion", savedData
							.getString("testUnRememberQuestion", "-1") + ","
							+ questionWord.getId());
					break;
				case 3:
					editor.putString("testRememberQuestion",
							savedData.getString("testRememberQuestion", "-1")
									+ "," + questionWord.getId());
					break;
				}
				editor.commit();
				createQuestion();
			}
		});
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first round is built here, once the view exists, and each later round comes from the
		// buttons or the result dialogs.
		createQuestion();
	}

	/**
	 * Loads the next word into questionWord and appends its id to Util.showedQuestion. When no
	 * word comes back, it resets showedQuestion and sets the stored list of each selected status
	 * back to "-1". It then retries once if nothing was shown yet, ends quietly on the second
	 * failure, or ends with the finish toast after at least one round.
	 */
	void getQuestion() {
		if (!myDb.getIsOpen()) {
			myDb.openDataBase();
		}
		questionWord = myDb.getWordHelper().createQuestionForRandomPractice();

		if (questionWord != null)
			Util.showedQuestion += "," + questionWord.getId();
		else {
			Util.showedQuestion = "-1";
			SharedPreferences savedData = rootActivity
					.getSharedPreferences("saveData", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = savedData.edit();
			// The "-1," prefix lets ",1" match a status in first place; e.g. "1,3" becomes
			// "-1,1,3", which contains ",1" and ",3" but not ",2".
			String practiceStatus = "-1," + Util.practiceStatus.trim();
			// neu chua chon loai thi se luôn bằng -1 sẽ luôn ko tồn tại, cần
			// có -1, de xoa luon
			if (practiceStatus.contains(",1"))
				editor.putString("testNewLearnQuestion", "-1");
			if (practiceStatus.contains(",3"))
				editor.putString("testRememberQuestion", "-1");
			if (practiceStatus.contains(",2"))
				editor.putString("testUnRememberQuestion", "-1");
			editor.commit();
			// nếu chưa có câu nào trả lời thi se chay lai 1 lan ma ko bao ve gi
			if (count == 0) {
				if (isFirstTime) {
					isFirstTime = false;
					getQuestion();
				} else
					rootActivity.finish();
			} else {
				Util.showShortToast(rootActivity, getString(R.string.finishTest));
				rootActivity.finish();
			}

		}
	}

	/**
	 * Replaces the fragment in lnQuestionContent with the new question; the transaction commit
	 * runs on a later main-thread pass, not inside this call.
	 */
	public void changeQuestiont(Fragment newFragment) {
		FragmentManager fm = rootActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.lnQuestionContent, newFragment);
		ft.commit();
	}

	@Override
	public void createQuestion() {
		// Checked before fetching, so with numOfQuestion 3 the fourth call ends the session after
		// three rounds.
		if(count == numOfQuestion)
		{
			Util.showShortToast(rootActivity, getString(R.string.finishTest));
			rootActivity.finish();
			return;
		}
		getQuestion();
		if (questionWord != null) {
			MutilChoiseQuestionModel question;
			// count rises only when a word was found, so a failed lookup does not use up a round.
			count++;
			// random type question; an empty type list falls back to all four types
			if (Util.practiceType.equals("")) {
				Util.practiceType = "1,2,3,4";
			}
			// randomToRange picks an index into the split list; e.g. "1,4" gives two entries, so
			// each round is type 1 or type 4.
			String[] countQuesType = Util.practiceType.split(",");
			currType = Integer.parseInt(countQuesType[Util
					.randomToRange(countQuesType.length)]);
			// Types 1 and 2 are multiple choice built from the word plus the words from
			// getListOther, differing only in the mode passed to MutilTest. Type 3 shows
			// MeanSoftFragment and type 4 SoundSoftFragment, and any other number shows nothing.
			switch (currType) {
			case 1:
				question = new MutilChoiseQuestionModel(questionWord,
						myDb.getWordHelper().getListOther(questionWord));
				changeQuestiont(new MutilTest(1, question, this));
				break;
			case 2:
				question = new MutilChoiseQuestionModel(questionWord,
						myDb.getWordHelper().getListOther(questionWord));
				changeQuestiont(new MutilTest(2, question, this));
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
		SharedPreferences savedData = rootActivity.getSharedPreferences(
				"saveData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = savedData.edit();
		switch (questionWord.getStatus()) {
		case 1:
			editor.putString("testNewLearnQuestion",
					savedData.getString("testNewLearnQuestion", "-1") + ","
							+ questionWord.getId());
			break;
		case 2:
			editor.putString("testUnRememberQuestion",
					savedData.getString("testUnRememberQuestion", "-1") + ","
							+ questionWord.getId());
			break;
		case 3:
			editor.putString("testRememberQuestion",
					savedData.getString("testRememberQuestion", "-1") + ","
							+ questionWord.getId());
			break;
		}
		editor.commit();
		// The database is opened and closed around this single update; getQuestion reopens it on
		// demand through getIsOpen.
		myDb.openDataBase();
		myDb.getWordHelper().updateStatus(questionWord.getId(),
				2);
		myDb.close();
		WrongAnswerDialog wrongAnser = new WrongAnswerDialog(
				this);
		wrongAnser.show(rootActivity.getSupportFragmentManager(), "");
	}

	@Override
	public void onRightAnser() {
		SharedPreferences savedData = rootActivity.getSharedPreferences(
				"saveData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = savedData.edit();
		switch (questionWord.getStatus()) {
		case 1:
			editor.putString("testNewLearnQuestion",
					savedData.getString("testNewLearnQuestion", "-1") + ","
							+ questionWord.getId());
			break;
		case 2:
			editor.putString("testUnRememberQuestion",
					savedData.getString("testUnRememberQuestion", "-1") + ","
							+ questionWord.getId());
			break;
		case 3:
			editor.putString("testRememberQuestion",
					savedData.getString("testRememberQuestion", "-1") + ","
							+ questionWord.getId());
			break;
		}
		editor.commit();
		myDb.openDataBase();
		myDb.getWordHelper().updateStatus(questionWord.getId(),
				3);
		myDb.close();
		RightAnswerDialog rightAnswer = new RightAnswerDialog(
				this);
		rightAnswer.show(rootActivity.getSupportFragmentManager(), "");
	}

}
