/*
 * Edits the practice settings kept in the "saveData" preferences: daily word count, question
 * count, repeat time, online reading, speech speed and chosen practice types. onCreate binds the
 * widgets through initControl, fills them from preferences with defaults, and then wires listeners
 * in initEvent. Saving validates the three numbers, writes every value in one commit, updates the
 * matching static Util fields, passes the speed to MainActivity and closes the screen.
 */
package com.tortator.learnword;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortator.learnword.practice.adapter.SettingAdapter;
import com.tortator.learnword.util.Util;

public class SettingActivity extends FragmentActivity {
	Button btnSetting;
	EditText edtNumOfWord, edtTimeRepeat, edtNumOfQuestion;
	ImageView imgBack;
	ListView lvPracticeType;
	CheckBox cbOnlineReading;
	RadioGroup rgSpeakSpeed;// - getCheckedRadioButtonId
	RadioButton rbSpeedLow, rbSpeedMedium, rbSpeedhight;

	SettingAdapter practiceTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_setting);

		SharedPreferences pref = getSharedPreferences("saveData", MODE_PRIVATE);
		Boolean isOnlineReading;

		// Refreshes the static practice types from preferences before initControl builds the list
		// adapter.
		Util.practiceType = pref.getString("practiceType",
				"1,2,3,4");

		// Must run before the widgets are filled below, since it assigns the fields they use.
		initControl();
		isOnlineReading = pref.getBoolean("onlinereading", false);

		// Appending "" turns the stored int into text; defaults are 5 words, 3 questions and 20
		// for repeat time.
		edtNumOfWord.setText(pref.getInt("numOfWord", 5) + "");
		edtNumOfQuestion.setText(pref.getInt("numOfQuestion", 3) + "");
		edtTimeRepeat.setText(pref.getInt("timeRepeat", 20) + "");
		cbOnlineReading.setChecked(isOnlineReading);

		// Only 1, 2 or 3 select a button; any other stored value leaves none checked, and saving
		// then stores 1.
		switch (pref.getInt("speakSpeed", 2)) {
		case 1:
			rbSpeedLow.setChecked(true);
			break;
		case 2:
			rbSpeedMedium.setChecked(true);
			break;
		case 3:
			rbSpeedhight.setChecked(true);
			break;
		default:
			break;
		}
		initEvent();
	}

	void initControl() {
		imgBack = (ImageView) findViewById(R.id.imgBack);
		btnSetting = (Button) findViewById(R.id.btnSetting);
		rgSpeakSpeed = (RadioGroup) findViewById(R.id.rgSpeakSpeed);
		edtNumOfWord = (EditText) findViewById(R.id.etNumOfWord);
		edtTimeRepeat = (EditText) findViewById(R.id.etTimeRepeat);
		edtNumOfQuestion = (EditText) findViewById(R.id.etNumOfQuestion);
		rbSpeedLow = (RadioButton) findViewById(R.id.rdSpeedLow);
		rbSpeedMedium = (RadioButton) findViewById(R.id.rdSpeedMedium);
		rbSpeedhight = (RadioButton) findViewById(R.id.rdSpeedHight);
		lvPracticeType = (ListView) findViewById(R.id.lvPacticeType);
		cbOnlineReading = (CheckBox) findViewById(R.id.cbOnlineReading);

		imgBack.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.setting));
		String[] practiceTypeList = getResources().getStringArray(R.array.listPracticeType);

		practiceTypeAdapter = new SettingAdapter(this, practiceTypeList, 2);
		lvPracticeType.setAdapter(practiceTypeAdapter);
	}

	/**
	 * Checks question count (at least 3), repeat time (at least 10) and daily words (at least 5),
	 * in that order, stopping at the first failure with its toast. Blank text gets the "empty"
	 * message. Non-numeric text such as "abc" makes parseInt throw, which is caught and shown as
	 * the range error, the same as "2" for questions.
	 */
	Boolean validate() {
		try {
			if (edtNumOfQuestion.getText().toString().trim().equals("")) {
				Util.showShortToast(getApplication(), getString(R.string.randomNumEmpty));
				return false;
			}
			if (Integer.parseInt(edtNumOfQuestion.getText().toString().trim()) < 3) {
				Util.showShortToast(getApplication(), getString(R.string.randomNumErr));
				return false;
			}
		} catch (Exception e) {
			Util.showShortToast(getApplication(), getString(R.string.randomNumErr));
			return false;
		}

		try {
			if (edtTimeRepeat.getText().toString().trim().equals("")) {
				Util.showShortToast(getApplication(), getString(R.string.timeRepeatNumEmpty));
				return false;
			}
			if (Integer.parseInt(edtTimeRepeat.getText().toString().trim()) < 10) {
				Util.showShortToast(getApplication(), getString(R.string.timeRepeatNumErr));
				return false;
			}
		} catch (Exception e) {
			Util.showShortToast(getApplication(), getString(R.string.timeRepeatNumErr));
			return false;
		}

		try {
			if (edtNumOfWord.getText().toString().trim().equals("")) {
				Util.showShortToast(getApplication(), getString(R.string.dailyNumEmpty));
				return false;
			}
			if (Integer.parseInt(edtNumOfWord.getText().toString().trim()) < 5) {
				Util.showShortToast(getApplication(), getString(R.string.dailyNumErr));
				return false;
			}
		} catch (Exception e) {
			Util.showShortToast(getApplication(), getString(R.string.dailyNumErr));
			return false;
		}
		return true;
	}

	void initEvent() {
		cbOnlineReading.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The note is shown only when the box is checked, not when it is cleared.
					Util.showShortToast(getBaseContext(), getResources().getString(R.string.onlineRedingNote));
				}
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pre = getSharedPreferences("saveData", MODE_PRIVATE);
				// The editor is opened before validation, but nothing is written unless validate
				// passes.
				SharedPreferences.Editor edi = pre.edit();
				if (validate()) {
					Util.isOnlineReading = cbOnlineReading.isChecked();
					edi.putBoolean("onlinereading",
							cbOnlineReading.isChecked());
					// These parses cannot throw, because validate has already parsed the same
					// trimmed text.
					edi.putInt("numOfWord",
							Integer.parseInt(edtNumOfWord.getText().toString().trim()));
					edi.putInt("numOfQuestion", Integer
							.parseInt(edtNumOfQuestion.getText().toString().trim()));
					edi.putInt("timeRepeat", Integer.parseInt(edtTimeRepeat
							.getText().toString().trim()));

					int speedSpeak = 1;
					// Maps the checked button to 1, 2 or 3, the values PracticeActivity reads for
					// speech rate; with no button checked it stores 1.
					switch (rgSpeakSpeed.getCheckedRadioButtonId()) {
					case R.id.rdSpeedLow:
						speedSpeak = 1;
						break;
					case R.id.rdSpeedMedium:
						speedSpeak = 2;
						break;
					case R.id.rdSpeedHight:
						speedSpeak = 3;
						break;
					default:
						speedSpeak = 1;
						break;
					}

					edi.putInt("speakSpeed", speedSpeak);

					// Drops every "-1," entry from the adapter's string, e.g. "-1,2,-1,4" becomes
					// "2,4".
					Util.practiceType = practiceTypeAdapter
							.getItemSlected()
							.replaceAll("-1,", "");
					edi.putString("practiceType",
							Util.practiceType);
					// commit writes synchronously, so the values are stored before the speed is
					// applied and the screen closes.
					edi.commit();
					MainActivity.aplySpeedSetting(speedSpeak);

					Util.showShortToast(getApplication(), getString(R.string.settingSuccess));
					finish();
				}
			}
		});
	}
}
