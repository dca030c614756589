/*
 * Shows one word's title, detail text and phonetic in a full-screen, title-less dialog with a
 * transparent background, with buttons to hear the word, close, or start spelling practice. The
 * two-argument constructor stores the word in a static field that initControl reads while the view
 * is built, so a word must have been set before the dialog is shown. Starting practice dismisses
 * this dialog and shows a LearnWordDialog for the same word and callback through the same fragment
 * manager.
 */
package com.tortator.learnword.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tortator.learnword.R;
import com.tortator.learnword.inter.InteractiveLeaningWord;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

@SuppressLint("ValidFragment")
public class WordDetailDialog extends DialogFragment {
  Button btnBack, btnStartLean, btnCancel, btnSpeak;
  TextView tvInfo, tvTitle, tvPhonatic;
  /**
   * Application context from onAttach, used for speech playback.
   */
  Context mContext;

  /**
   * Static, so the last constructed dialog's word is shared by every instance and outlives
   * recreation; interactive is taken from the host in onAttach.
   */
  static WordModel word;

  /**
   * Receives study results and is passed on to the practice dialog.
   */
  InteractiveLeaningWord interactive;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.mContext = activity.getApplicationContext();
    // A dialog rebuilt by the system gets its callback back from its host.
    if (interactive == null) {
      interactive = (InteractiveLeaningWord) (getParentFragment() != null ? getParentFragment() : activity);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
  }

  /** For recreation by the framework; the word is the shared static one. */
  public WordDetailDialog() {
  }

  /**
   * Overwrites the shared static word, so any instance that rebuilds its view afterwards shows
   * this word too.
   */
  public WordDetailDialog(WordModel tempWord, InteractiveLeaningWord interactiveLeaningWord) {
    word = tempWord;
    this.interactive = interactiveLeaningWord;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.copyFrom(this.getDialog().getWindow().getAttributes());
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    this.getDialog().getWindow().setAttributes(params);
    this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    View view = inflater.inflate(R.layout.dialog_word_detail, container, false);

    initControl(view);
    initEvent();

    return view;
  }

  /**
   * Finds the views and fills them from the static word, which must be non-null here.
   */
  void initControl(View view) {
    btnBack = (Button) view.findViewById(R.id.btnBack);
    btnStartLean = (Button) view.findViewById(R.id.btnStartLearn);
    btnCancel = (Button) view.findViewById(R.id.btnCancel);
    btnSpeak = (Button) view.findViewById(R.id.btnSpeak);
    btnSpeak.setVisibility(View.VISIBLE);
    tvInfo = (TextView) view.findViewById(R.id.tvInfo);
    tvTitle = (TextView) view.findViewById(R.id.tvTitle);
    tvPhonatic = (TextView) view.findViewById(R.id.tvPhonatic);

    tvTitle.setText(word.getWord());
    tvInfo.setText(word.getDetail());
    tvPhonatic.setText(word.getPhonetic());
  }

  /**
   * Back and Cancel only dismiss; Start and Speak act on the current static word.
   */
  void initEvent() {
    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });

    btnStartLean.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
        // The practice dialog gets the static word and this dialog's callback through its
        // two-argument constructor.
        LearnWordDialog dialog = new LearnWordDialog(word, interactive);
        dialog.show(getFragmentManager(), "");
      }
    });

    btnSpeak.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Speaks with the application context kept in onAttach rather than the activity.
        Util.speak(word, mContext);
      }
    });
  }
}
