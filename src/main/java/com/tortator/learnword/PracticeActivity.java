/*
 * Runs a vocabulary practice session. On creation it checks for text-to-speech voice data,
 * requests a banner ad that stays hidden, and opens the word database. It also copies saved
 * practice settings from the "saveData" preferences into static Util fields, shows the first
 * question fragment and takes a wake lock. Question fragments report back through finishStudy and
 * rememberStudyWord, and both write status 1 for the word through updateStatus. The voice-data
 * check started by initTestToSpeed comes back in onActivityResult under request code 1, which
 * builds and configures the shared Util.tts engine.
 */
package com.tortator.learnword;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.inter.ConnectDbActivityInterface;
import com.tortator.learnword.inter.InteractiveLeaningWord;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.practice.fragment.RandomTestQuestionDetail;
import com.tortator.learnword.util.Util;
import com.tortator.learnword.util.WakeLocker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

public class PracticeActivity extends FragmentActivity implements InteractiveLeaningWord,
		ConnectDbActivityInterface {
	AdView adView;
	DataBaseHelper myDbHelper;

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.hideProgressDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);

		// Starts the voice-data check only while no shared engine exists and speech is not yet
		// marked supported, so later instances skip it.
		initTestToSpeed();
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);
		// The ad is still requested, but the view is removed from layout until something makes it
		// visible.
		adView.setVisibility(View.GONE);

		myDbHelper = new DataBaseHelper(getApplicationContext());
		myDbHelper.openDataBase();

		// Lets this screen show over a non-secure lock screen, together with the wake lock taken
		// below.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		SharedPreferences pref = getSharedPreferences("saveData", MODE_PRIVATE);
		// Falls back to "-1" when nothing has been saved under this key.
		Util.showedQuestion = pref.getString(
				"testRememberQuestion", "-1");
		Util.practiceStatus = "3";

		// Falls back to all four types, "1,2,3,4", when no choice was saved; SettingActivity uses
		// the same default.
		Util.practiceType = pref.getString("practiceType",
				"1,2,3,4");

		// Uses add, not replace, so the first question is not put on the back stack and Back
		// leaves the activity. A recreated screen gets its question fragment back from the system.
		if (savedInstanceState == null) {
			addFragment(new RandomTestQuestionDetail());
		}

		WakeLocker.acquire(getApplicationContext());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice_dialog, menu);
		return true;
	}

	public void addFragment(Fragment fg) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.lnPracticeContainer, fg);
		transaction.commit();
	}

	/**
	 * Unlike addFragment, pushes the change onto the back stack, so Back returns to the previous
	 * question before leaving.
	 */
	public void changeFragment(Fragment fg) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.lnPracticeContainer, fg);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Makes sure a helper exists and is open before writing, because onDestroy closes it and
	 * setMyDbHelper can swap it.
	 */
	public void updateStatus(int id, int status) {
		if (myDbHelper != null) {
			if (myDbHelper.getIsOpen() == false)
				myDbHelper.openDataBase();
		} else {
			myDbHelper = new DataBaseHelper(getApplicationContext());
			myDbHelper.openDataBase();
		}
		myDbHelper.getWordHelper().updateStatus(id, status);
	}

	@Override
	public void finishStudy(WordModel word) {
		updateStatus(word.getId(), 1);
	}

	@Override
	public void rememberStudyWord(WordModel word) {
		Util.showShortToast(this, getString(R.string.leanedSuccess));
		updateStatus(word.getId(), 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The wake lock is released only when the flag is set; the flag is reset to true at the
		// end so the next instance starts from that state.
		if (Util.isRandomTest == true) {
			WakeLocker.release();
		}
		// Closes the connection only if it is still open.
		if (myDbHelper.getIsOpen() == true) {
			myDbHelper.close();
		}
		Util.isRandomTest = true;
	}

	/**
	 * Creates the helper lazily but does not open it, unlike updateStatus, so callers open it
	 * themselves.
	 */
	public DataBaseHelper getMyDbHelper() {
		if (myDbHelper == null) {
			myDbHelper = new DataBaseHelper(getApplicationContext());
		}
		return myDbHelper;
	}

	/**
	 * Returns the field as it is, without creating a helper.
	 */
	@Override
	public DataBaseHelper getDataBaseHelper() {
		return myDbHelper;
	}

	/**
	 * @param myDbHelper
	 *            the myDbHelper to set
	 */
	public void setMyDbHelper(DataBaseHelper myDbHelper) {
		this.myDbHelper = myDbHelper;
	}

	//
	// TEXT TO SPEECH: check for voice data, ask to install it if missing
	//
	void initTestToSpeed() {
		if (Util.tts == null && Util.isSupportTextToSpeed == false) {
			try {
				Intent checkIntent = new Intent();
				checkIntent
						.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
				startActivityForResult(checkIntent, 1);
			} catch (Exception e) {
				try {
					Intent installTTSIntent = new Intent();
					installTTSIntent
							.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installTTSIntent);
				} catch (Exception er) {
					Util.isSupportTextToSpeed = false;
				}
			}
		}
	}

	/**
	 * Sends the whole task to the background instead of finishing, so this activity stays alive.
	 */
	public void customFinish() {
		moveTaskToBack(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 1) {
				// Voice data present: build the shared engine. Otherwise the installer is launched
				// below.
				if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
					Util.tts = new TextToSpeech(PracticeActivity.this,
							new TextToSpeech.OnInitListener() {
								@Override
								public void onInit(int status) {
									if (status == TextToSpeech.SUCCESS) {
										// LANG_AVAILABLE and the higher country or variant codes
										// mean UK English can be spoken; negative codes leave the
										// flag unchanged.
										if (Util.tts
												.isLanguageAvailable(Locale.UK) >= TextToSpeech.LANG_AVAILABLE) {
											Util.isSupportTextToSpeed = true;
										}
										SharedPreferences pre = PracticeActivity.this
												.getSharedPreferences(
														"saveData", MODE_PRIVATE);
										int speakSpeed = pre.getInt(
												"speakSpeed", 2);
										Util.tts.setLanguage(Locale.UK);
										// Saved speed 1 maps to rate 0.5, 2 (the default) to 1.0,
										// and 3 to 1.5; any other stored value gets 0.7.
										switch (speakSpeed) {
										case 1:
											Util.tts.setSpeechRate((float) 0.5);
											break;
										case 2:
											Util.tts.setSpeechRate((float) 1);
											break;
										case 3:
											Util.tts.setSpeechRate((float) 1.5);
											break;
										default:
											Util.tts.setSpeechRate((float) 0.7);
											break;
										}
										Util.tts.setPitch((float) 1.0);
									} else {
										Util.isSupportTextToSpeed = false;
									}
								}
							});
				} else {
					Intent installIntent = new Intent();
					installIntent
							.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installIntent);
				}
			}
		} catch (Exception e) {
			// Any failure marks speech unsupported and logs the full stack trace as one string
			// under tag "err".
			Util.isSupportTextToSpeed = false;
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			PrintStream p = new PrintStream(b);
			e.printStackTrace(p);
			p.flush();
			Log.e("err", new String(b.toByteArray()));
		}
	}
}
