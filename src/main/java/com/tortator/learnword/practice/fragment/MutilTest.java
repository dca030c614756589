/*
 * Shows a multiple-choice question and reports the chosen answer to the
 * TestAndPracticalInteractive passed to the constructor. The question lives in a static field. If
 * it is still null, onCreateView fetches one through the host's ConnectDbActivityInterface and
 * database helper. questionType decides the prompt: 1 shows the word's short meaning and any other
 * value shows the word. That choice is also set on the question before AnswerAdapter is built from
 * it. A grid tap compares its position with question.getRightIndex().
 */
package com.tortator.learnword.practice.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tortator.learnword.R;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.inter.ConnectDbActivityInterface;
import com.tortator.learnword.inter.TestAndPracticalInteractive;
import com.tortator.learnword.model.MutilChoiseQuestionModel;
import com.tortator.learnword.practice.adapter.AnswerAdapter;

@SuppressLint("ValidFragment")
public class MutilTest extends Fragment {
	/**
	 * Static, so every instance shares it: a later MutilTest built without a question reuses the
	 * last one stored instead of fetching from the database.
	 */
	private static MutilChoiseQuestionModel question = null;
	private DataBaseHelper dbHepler = null;
	private TextView tvQuestion = null;
	private GridView gvAnswer = null;
	private Activity rootActivity = null;
	
	// 1: the question shows the meaning, 2: the question shows the word
	int questionType = 1;

	ConnectDbActivityInterface cnDb;
	public MutilTest() {
		super();
	}


	public MutilTest(int questionType) {
		super();
		this.questionType = questionType;
	}

	TestAndPracticalInteractive rootFragment;
	public MutilTest(int questionType,MutilChoiseQuestionModel _question, TestAndPracticalInteractive fragment){
		this.questionType = questionType;
		question = _question;
		rootFragment = fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ConnectDbActivityInterface, or attaching throws
		// ClassCastException.
		cnDb = (ConnectDbActivityInterface)activity;
		rootActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if(question == null){
			dbHepler = cnDb.getDataBaseHelper();
			dbHepler.openDataBase();
			question = dbHepler.getWordHelper().createMutilChoiceQuestion();
			// With no word in the practice statuses there is no question to show.
			if (question == null) {
				// Returning null gives the fragment no view, so initView and initEvent never run
				// for it.
				return null;
			}
			Log.e("Question __^_^", question.getQuestion().getWord());
		}
		
		View rootView = inflater.inflate(R.layout.fragment_practice_mutiltest,
				container, false);

		initView(rootView);
		initEvent();
		
		
		String questionText = "";
		if(questionType == 1){
			questionText += question.getQuestion().getShortMean();
			// The type is set on the shared question before AnswerAdapter is created from it.
			question.setQuestionType(1);
		}else{
			question.setQuestionType(2);
			questionText += question.getQuestion().getWord();
		}
			
		tvQuestion.setText(questionText);

		AnswerAdapter answerAdapter = new AnswerAdapter(getActivity(),question);
		
		gvAnswer.setAdapter(answerAdapter);
		return rootView;
	}

	void initView(View rootView) {
		tvQuestion = (TextView) rootView.findViewById(R.id.tvQuestion);

		gvAnswer = (GridView) rootView.findViewById(R.id.gvAnswer);
	}
	
	void initEvent(){
		gvAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the tapped grid position is compared; the right index comes from the
				// question that AnswerAdapter displays.
				int rght = question.getRightIndex();
				if( rght == position){
					rootFragment.onRightAnser();
				}else{
					rootFragment.onWrongAnswer();
				}
				
				
			}
		});
		
	}
}
