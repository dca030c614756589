/*
 * Walks the user through the daily word list one word at a time and remembers where they stopped.
 * onCreateView loads the list from the database, restores the saved index from the "saveData"
 * preferences and puts the step-one screen for that word into the child container. The step-one
 * and learning screens call back into this fragment. Each completion sets the word's status to 1,
 * then either moves to the next word and saves the new index, or, after the last word, resets the
 * index to 0 and leaves the screen.
 */
package com.tortator.learnword.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortator.learnword.MainActivity;
import com.tortator.learnword.R;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.inter.InteractiveLeaningWord;
import com.tortator.learnword.inter.InteractiveStep1ForDailyWord;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DailyWordHomeFragment extends Fragment implements InteractiveLeaningWord, InteractiveStep1ForDailyWord {
	MainActivity rootActivity;
	ImageView imgBack,imgSpeak;
	/**
	 * The word now on screen; it is kept in step with currIndex and is what the speak button and
	 * startStudyWord use.
	 */
	WordModel word;
	TextView tvWordNumber;
	DataBaseHelper myDbHelper;
	List<WordModel> listWord = new ArrayList<>();
	/**
	 * Zero-based position in listWord, shown one-based: index 2 is shown as "<label> 3:". It is
	 * persisted under "dailyWordCurrPosition" each time it changes.
	 */
	int currIndex = 0;
	String numWord = "";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		rootActivity = (MainActivity)activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_daily_home, container,false);
		rootActivity.showAdvertisement();
		SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData",
				rootActivity.MODE_PRIVATE);
		// Defaults to 0 on first use, so a new user starts at the first word.
		currIndex = sharedPreferences.getInt("dailyWordCurrPosition", 0);
		numWord = getResources().getString(R.string.daily_wordnum);
		imgBack = (ImageView)v.findViewById(R.id.imgBack);
		imgBack.setVisibility(View.VISIBLE);
		imgSpeak = (ImageView)v.findViewById(R.id.imgSpeak);
		imgSpeak.setVisibility(View.VISIBLE);
		TextView title = (TextView)v.findViewById(R.id.tvTitle);
		title.setText(rootActivity.getString(R.string.daylyNewWord));
		tvWordNumber = (TextView)v.findViewById(R.id.tvWordNum);
		// This helper is only used to load the list and is closed after it; updateStatus keeps
		// its own helper in the field and opens it on first use.
		DataBaseHelper myDbHelper = new DataBaseHelper(rootActivity);
		myDbHelper.openDataBase();
		listWord =  myDbHelper.getDailyWordHelper().getListDailyWord();
		myDbHelper.close();
		// With an empty list no child screen is added, word stays unset and the counter text is
		// left as the layout has it.
		if(listWord.size() > 0){
			 // A saved position from a longer earlier list starts again from the first word.
			 if (currIndex >= listWord.size()) {
				 currIndex = 0;
			 }
			 word =  listWord.get(currIndex);
			 tvWordNumber.setText(numWord + " " + (currIndex + 1) +":");
			 // The step-one screen is added without a back stack entry, so it is the base of the
			 // child stack. Later screens go through changeFragment and can be popped back to it.
			 addFragment(new DailyWorkStep1Fragment(word,this));
		}
		
		
		 imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rootActivity.popBackStrack();
			}
		});
		 
		 imgSpeak.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Speaks the field word, not a captured one, so it follows each advance made
					// by the callbacks.
					Util.speak(word, rootActivity);
				}
			});
		return v;
	}
	
	
	public void addFragment(Fragment fragment){
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.ctnDailyWord, fragment);
		transaction.commit();
	}
	/**
	 * Each replace is pushed on the child back stack, so back returns to the previous child screen
	 * instead of leaving this fragment.
	 */
	public void changeFragment(Fragment fragment){
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.ctnDailyWord, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	
	/**
	 * Creates the field helper on first call and reopens it if it was closed. It is left open
	 * afterwards so later calls reuse the same connection.
	 */
	public void updateStatus(int id,int status) {

		if (myDbHelper != null) {
			if (!myDbHelper.getIsOpen())
				myDbHelper.openDataBase();
		} else {
			myDbHelper = new DataBaseHelper(rootActivity);
			myDbHelper.openDataBase();
		}
		myDbHelper.getWordHelper().updateStatus(id, status);
	}

	@Override
	public void finishStudy(WordModel wordProp) {
		updateStatus(wordProp.getId(), 1);
		if (currIndex < listWord.size()-1) {
			currIndex++;
			word = listWord.get(currIndex);
			tvWordNumber.setText(numWord + " " + (currIndex + 1) +":");
			changeFragment(new DailyWorkStep1Fragment(word,this));
			SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", rootActivity.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putInt("dailyWordCurrPosition", currIndex);
			// The saved value is the next word's index, so reopening the screen resumes at the
			// word not yet done.
			editor.commit();
			
		}else {
			Util.showShortToast(rootActivity, getString(R.string.finishDailyWord));
			SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", rootActivity.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			// Reset so that the next visit starts the list again from the first word.
			editor.putInt("dailyWordCurrPosition", 0);
			editor.commit();
			rootActivity.popBackStrack();
		}
	}
	@Override
	public void rememberStudyWord(WordModel wordProp) {
		updateStatus(wordProp.getId(), 1);
		if (currIndex < listWord.size()-1) {
			Util.showShortToast(rootActivity, getString(R.string.leanedSuccess));
			currIndex++;
			word = listWord.get(currIndex);
			tvWordNumber.setText(numWord + " " + (currIndex + 1) +":");
			changeFragment(new DailyWorkStep1Fragment(word,this));
			SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", rootActivity.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putInt("dailyWordCurrPosition", currIndex);
			editor.commit();
		}else {
			Util.showShortToast(rootActivity, getString(R.string.finishDailyWord));
			SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", rootActivity.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putInt("dailyWordCurrPosition", 0);
			editor.commit();
			rootActivity.popBackStrack();
		}
	}
	
	@Override
	public void rememberWordStep1(WordModel wordProp) {
		updateStatus(wordProp.getId(), 1);
		if (currIndex < listWord.size()-1) {
			Util.showShortToast(rootActivity, getString(R.string.leanedSuccess));
			currIndex++;
			word = listWord.get(currIndex);
			tvWordNumber.setText(numWord + " " + (currIndex + 1) +":");
			changeFragment(new DailyWorkStep1Fragment(word,this));
			SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", rootActivity.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putInt("dailyWordCurrPosition", currIndex);
			editor.commit();
		}else {
			Util.showShortToast(rootActivity, getString(R.string.finishDailyWord));
			SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", rootActivity.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putInt("dailyWordCurrPosition", 0);
			editor.commit();
			rootActivity.popBackStrack();
		}
	}
	@Override
	public void startStudyWord(WordModel wordProp) {
		changeFragment(new  LearnWordFragment(word,this));
	}
	
}
