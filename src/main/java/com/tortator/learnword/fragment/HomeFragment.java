/*
 * The app's home menu. It opens the word list, practice, test, daily word and settings screens,
 * shows the policy dialog and switches a repeating random-test alarm on and off. Each creation of
 * the view increments a use counter in the "saveData" preferences. initAdSeting then reads it to
 * decide whether to show a share prompt, a rate prompt or a message fetched from a server. A
 * static flag set a few seconds after a prompt is submitted lets onResume record in preferences
 * that sharing or rating was done.
 */
package com.tortator.learnword.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortator.learnword.MainActivity;
import com.tortator.learnword.R;
import com.tortator.learnword.SettingActivity;
import com.tortator.learnword.connect.MessageConnect;
import com.tortator.learnword.dialog.MessageDialog;
import com.tortator.learnword.dialog.PolicyDialog;
import com.tortator.learnword.dialog.RateDialog;
import com.tortator.learnword.dialog.ShareDialog;
import com.tortator.learnword.model.MessageModel;
import com.tortator.learnword.practice.fragment.PracticeHomeFragment;
import com.tortator.learnword.practice.fragment.TestHomeFragment;
import com.tortator.learnword.receiver.RandomTestReceiver;
import com.tortator.learnword.util.Util;

import java.util.Calendar;

import org.json.JSONObject;

public class HomeFragment extends Fragment {
	MainActivity rootActivity;
	ImageView imgTesting, imgTraining, imgListWord, imgDaylyWord;
	Button btnAdvanceSetting, btnShareFacebook;
	TextView tvPolicy;
	/**
	 * Never assigned or read in this class.
	 */
	Boolean isShowAdd;
	Handler h = new Handler();
	/**
	 * Static, so the flag set after a prompt survives this fragment being rebuilt while the user
	 * is away in another app.
	 */
	static Boolean isWaiting = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		rootActivity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs once per submitted prompt: the flag is cleared first, then the dialogs' static
		// results are copied into preferences so the prompt is not offered again.
		if (isWaiting) {
			isWaiting = false;
			if (ShareDialog.isShared) {
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("saveData",
						getActivity().MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putBoolean("isShare", true);
				editor.commit();
			}

			if (RateDialog.isRated) {
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("saveData",
						getActivity().MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putBoolean("isRate", true);
				editor.commit();
			}
		}
	}

	/**
	 * Runs after initControl has already counted this visit. Nothing is shown below 10 uses or
	 * without a network. From then on, every fifth count picks by (count / 5) % 3: 10 gives 2
	 * (server message), 15 gives 0 (share), 20 gives 1 (rate), 25 gives 2 again.
	 */
	void initAdSeting() {
		SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData",
				getActivity().MODE_PRIVATE);
		Boolean isRated = sharedPreferences.getBoolean("isRate", false);
		Boolean isShared = sharedPreferences.getBoolean("isShare", false);
		int countOfUse = sharedPreferences.getInt("countOfUse", 0);
		Log.e("COUNT_", countOfUse + "");
		if (countOfUse < 10)
			return;
		if (!Util.checkNetwork(rootActivity))
			return;
		isWaiting = false;

		// Every fifth use, rotate between the share prompt, the rate prompt and a server message
		if (countOfUse % 5 == 0) {
			switch (countOfUse / 5 % 3) {

			case 0:
				// Skipped once sharing has been recorded, so that count shows nothing.
				if (!isShared)
					new ShareDialog(new CheckShareOrRate() {
						@Override
						public void submited() {
							// The 4-second delay arms the flag only after submit, so the next
							// onResume, usually on return from the other app, saves the result.
							h.postDelayed(new Runnable() {
								@Override
								public void run() {
									isWaiting = true;
								}
							}, 4000);

						}
					}).show(rootActivity.getSupportFragmentManager(), "");
				break;

			case 1:
				if (!isRated)
					new RateDialog(new CheckShareOrRate() {

						@Override
						public void submited() {
							h.postDelayed(new Runnable() {

								@Override
								public void run() {
									isWaiting = true;
								}
							}, 4000);
						}
					}).show(rootActivity.getSupportFragmentManager(), "");
				break;

			case 2:
				// The fetch is posted to the handler rather than run inline, so it starts after
				// onCreateView returns.
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						getMessage();
					}
				}, 100);
				break;

			default:
				break;
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		initControl(v);
		// initEvent runs before initAdSeting, so the buttons are wired even if a prompt dialog
		// appears.
		initEvent();
		rootActivity.hideAdvertisement();
		initAdSeting();
		return v;
	}

	void initControl(View v) {
		imgListWord = (ImageView) v.findViewById(R.id.imgListWord);
		imgTraining = (ImageView) v.findViewById(R.id.imgTraining);
		imgTesting = (ImageView) v.findViewById(R.id.imgTesting);
		imgDaylyWord = (ImageView) v.findViewById(R.id.imgDaylyWord);
		btnAdvanceSetting = (Button) v.findViewById(R.id.btnAdvanceSetting);
		btnShareFacebook = (Button) v.findViewById(R.id.btnShareFacebook);
		tvPolicy = (TextView) v.findViewById(R.id.tvPolicy);
		// Adds the underline flag to the existing paint flags instead of replacing them.
		tvPolicy.setPaintFlags(tvPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData",
				getActivity().MODE_PRIVATE);
		// The toggle's label and background follow the saved alarm state each time the view is
		// built.
		Boolean isActive = sharedPreferences.getBoolean("isActiveRandomQuestion", false);
		if (isActive) {
			btnShareFacebook.setText(getString(R.string.closeRandTest));
			btnShareFacebook.setBackgroundResource(R.drawable.random_test_active);

		} else {
			btnShareFacebook.setText(getString(R.string.openRandTest));
			btnShareFacebook.setBackgroundResource(R.drawable.random_test_un_active);
		}
		// A commit on every view creation, so returning to the home screen counts as another use.
		int countOfUse = sharedPreferences.getInt("countOfUse", 0);
		countOfUse++;
		Editor editor = sharedPreferences.edit();
		editor.putInt("countOfUse", countOfUse);
		editor.commit();
	}

	void initEvent() {
		tvPolicy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PolicyDialog policyDialog = new PolicyDialog();
				policyDialog.setCancelable(true);
				policyDialog.show(rootActivity.getSupportFragmentManager(), "");
			}
		});

		btnShareFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initRandomQuestion();
			}
		});

		btnAdvanceSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(rootActivity, SettingActivity.class);
				startActivity(intent);
			}
		});

		imgListWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.showProgressDialog(rootActivity);
				rootActivity.changeFragment(new ListWordFragment());
			}
		});
		imgTraining.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the shared mode flags in Util before the screen opens. Practice and test
				// differ only in isPractice.
				Util.isRandomTest = false;
				Util.isPractice = true;
				rootActivity.changeFragment(new PracticeHomeFragment());
			}
		});
		imgTesting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.isRandomTest = false;
				Util.isPractice = false;
				rootActivity.changeFragment(new TestHomeFragment());
			}
		});
		imgDaylyWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rootActivity.changeFragment(new DailyWordHomeFragment());
			}
		});
	}

	void getMessage() {
		SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData",
				getActivity().MODE_PRIVATE);
		// "showedMessage" is a comma-separated list of ids already shown, starting from "-1", and
		// it is sent with the request.
		final String showedMessage = sharedPreferences.getString("showedMessage", "-1");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs on a new thread. Parsing and the dialog are posted back
				// through the handler, which was created on the main thread with the fragment.
				final JSONObject objectMessage = MessageConnect.getMessage(rootActivity.getApplicationContext(),
						showedMessage);
				h.post(new Runnable() {
					@Override
					public void run() {
						try {
							MessageModel message = MessageConnect.getMessageFromJsonObject(objectMessage);
							if (message != null) {
								SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData",
										rootActivity.MODE_PRIVATE);
								String showedMessages = sharedPreferences.getString("showedMessage", "-1");
								// Appends the new id, for example "-1,4" becomes "-1,4,7". A
								// result code of 2 instead restarts the list as "-1,7".
								showedMessages = showedMessages + "," + message.getId();
								if (message.getResultCode() == 2) {
									showedMessages = "-1," + message.getId();
								}

								Editor editor = sharedPreferences.edit();
								editor.putString("showedMessage", showedMessages);
								editor.commit();

								// Only show the message when the linked app is not installed
								PackageManager manager = rootActivity.getPackageManager();
								Intent appStartIntent = manager.getLaunchIntentForPackage(message.getLink());
								if (appStartIntent == null) {
									MessageDialog messageDialog = new MessageDialog(message);
									messageDialog.show(rootActivity.getSupportFragmentManager(), "");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Toggles the random-test alarm and flips the button and saved flag to match. Both branches
	 * build the same broadcast intent with request code 0, so cancel matches the alarm set
	 * earlier.
	 */
	void initRandomQuestion() {
		SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData",
				getActivity().MODE_PRIVATE);
		Boolean isActive = sharedPreferences.getBoolean("isActiveRandomQuestion", false);
		if (isActive) {
			btnShareFacebook.setText(getString(R.string.openRandTest));
			btnShareFacebook.setBackgroundResource(R.drawable.random_test_un_active);
			Intent alarmIntent = new Intent(rootActivity, RandomTestReceiver.class);
			PendingIntent pending_intent = PendingIntent.getBroadcast(rootActivity, 0, alarmIntent, 0);
			AlarmManager alarm_manager = (AlarmManager) rootActivity.getSystemService(Context.ALARM_SERVICE);
			alarm_manager.cancel(pending_intent);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("isActiveRandomQuestion", false);
			editor.commit();
		} else {
			btnShareFacebook.setText(getString(R.string.closeRandTest));
			btnShareFacebook.setBackgroundResource(R.drawable.random_test_active);
			// "timeRepeat" is in minutes, converted to milliseconds in int arithmetic. The default
			// of 20 gives 1,200,000 ms, and the product fits in an int for values up to 35,791
			// minutes.
			int intervalTime = sharedPreferences.getInt("timeRepeat", 20) * 60 * 1000;
			Intent alarmIntent = new Intent(rootActivity, RandomTestReceiver.class);
			PendingIntent pending_intent = PendingIntent.getBroadcast(rootActivity, 0, alarmIntent, 0);
			Calendar calendar = Calendar.getInstance();
			// The first alarm fires about 30 seconds after being switched on, then repeats at the
			// interval.
			calendar.add(Calendar.SECOND, 30);
			AlarmManager alarm_manager = (AlarmManager) rootActivity.getSystemService(Context.ALARM_SERVICE);
			// The inexact repeat lets the system shift and batch deliveries. RTC_WAKEUP wakes the
			// device at the wall-clock time.
			alarm_manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalTime,
					pending_intent);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("isActiveRandomQuestion", true);
			editor.commit();
		}
	}

	/**
	 * Passed to the share and rate dialogs. They call submited when the user acts, which starts
	 * the delayed arming of isWaiting.
	 */
	public interface CheckShareOrRate {
		void submited();
	}
}
