/*
 * Shows one word's text, detail and phonetic spelling with two buttons that hand the word back to
 * its callback: remember calls rememberWordStep1 and start calls startStudyWord. The word is kept
 * in the saved-state bundle, and the callback is taken from the parent fragment or activity when
 * the system rebuilds the fragment.
 */
package com.tortator.learnword.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortator.learnword.R;
import com.tortator.learnword.inter.InteractiveStep1ForDailyWord;
import com.tortator.learnword.model.WordModel;

@SuppressLint("ValidFragment")
public class DailyWorkStep1Fragment extends Fragment {
	
	Button btnStartLean,btnRemember;
	Context mContext;
	TextView tvWord,tvPhonatic,tvInfo;
	WordModel word;
	/**
	 * Set by the two-argument constructor. Otherwise onAttach fills it from the host, which must
	 * implement InteractiveStep1ForDailyWord or the cast fails.
	 */
	InteractiveStep1ForDailyWord interactive;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
		// A copy rebuilt by the system gets its callback back from its host.
		if (interactive == null) {
			interactive = (InteractiveStep1ForDailyWord) (getParentFragment() != null ? getParentFragment() : activity);
		}
	}

	/**
	 * Used when the system recreates the fragment; word then comes back from the bundle in
	 * onCreate.
	 */
	public DailyWorkStep1Fragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			word = (WordModel) savedInstanceState.getSerializable("word");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as Serializable, so a rebuilt copy shows the same word.
		outState.putSerializable("word", word);
	}

	@SuppressLint("ValidFragment")
	public DailyWorkStep1Fragment(WordModel word,InteractiveStep1ForDailyWord interactive) {
		this.word = word;
		this.interactive = interactive;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dailyword_step1, container,false);
		initControl(v);
		initEvent();
		return v;
	}
	
	void initControl(View v){
		btnStartLean = (Button)v.findViewById(R.id.btnStartLearn);
		btnRemember = (Button)v.findViewById(R.id.btnRemember);
		tvInfo = (TextView)v.findViewById(R.id.tvInfo);
		tvWord = (TextView)v.findViewById(R.id.tvWord);
		tvPhonatic = (TextView)v.findViewById(R.id.tvPhonatic);
		// Needs word to be set by the constructor or restored state before the view is built.
		tvWord.setText(word.getWord());
		tvInfo.setText(word.getDetail());
		tvPhonatic.setText(word.getPhonetic());
	}
	
	void initEvent(){
		btnRemember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 interactive.rememberWordStep1(word);
			}
		});
		btnStartLean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interactive.startStudyWord(word);
			}
		});
	}
	

}
