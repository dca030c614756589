/*
 * Test setup screen hosted by MainActivity: two SettingAdapter lists choose question types and
 * word statuses, saved to the "saveData" preferences. Start checks that both were chosen and
 * builds Util.showedQuestion from the id lists stored for the chosen statuses. It then saves the
 * choices and opens TestQuestionDetail only when the database reports at least one question.
 */
package com.tortator.learnword.practice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.learnword.MainActivity;
import com.tortator.learnword.R;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.practice.adapter.SettingAdapter;
import com.tortator.learnword.util.Util;

public class TestHomeFragment extends Fragment {

	ImageView imgBack;
	Button imgStart;
	ListView lvPracticeType, lvCategory, lvStatus;
	MainActivity rootActivity;
	TextView tvTitle;
	SettingAdapter statusAdapter, practiceTypeAdapter;
	DataBaseHelper databaseHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		rootActivity = (MainActivity) activity;
		databaseHelper = new DataBaseHelper(rootActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootActivity.showAdvertisement();
		SharedPreferences savedData = rootActivity
				.getSharedPreferences("saveData", Context.MODE_PRIVATE);
		// Saved choices are loaded into the shared Util fields, and each is empty when it was
		// never saved.
		Util.practiceType = savedData.getString("practiceType", "");
		Util.practiceStatus = savedData.getString("practiceStatus", "");
		View root = inflater.inflate(R.layout.fragment_pactice_home, container,
				false);
		imgStart = (Button) root.findViewById(R.id.imgStart);
		lvPracticeType = (ListView) root.findViewById(R.id.lvPacticeType);
		lvCategory = (ListView) root.findViewById(R.id.lvCategory);
		lvStatus = (ListView) root.findViewById(R.id.lvStatus);
		imgBack = (ImageView) root.findViewById(R.id.imgBack);
		imgBack.setVisibility(View.VISIBLE);
		tvTitle = (TextView) root.findViewById(R.id.tvTitle);

		tvTitle.setText(rootActivity.getString(R.string.testing));

		String[] listPacticeType = rootActivity.getResources()
				.getStringArray(R.array.listPracticeType);
		practiceTypeAdapter = new SettingAdapter(rootActivity,
				listPacticeType, 2);
		lvPracticeType.setAdapter(practiceTypeAdapter);

		String[] listStatus = rootActivity.getResources().getStringArray(
				R.array.listStatus);
		statusAdapter = new SettingAdapter(rootActivity, listStatus, 1);
		lvStatus.setAdapter(statusAdapter);

		// set event click
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rootActivity.popBackStrack();

			}
		});
		imgStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the "-1," entries from the adapters' selection strings; e.g. "-1,1,3"
				// becomes "1,3". The pattern holds no regex metacharacters, so replaceAll here and
				// replace below give the same result.
				Util.practiceType = practiceTypeAdapter.getItemSlected()
						.replaceAll("-1,", "");
				Util.practiceStatus = statusAdapter.getItemSlected().replace(
						"-1,", "");
				databaseHelper.openDataBase();
				// An empty selection or a bare "-1" counts as nothing chosen, and statuses are
				// checked before types.
				if (Util.practiceStatus.trim().equalsIgnoreCase("")
						|| Util.practiceStatus.trim().equalsIgnoreCase("-1"))
					Util.showShortToast(rootActivity,
							rootActivity.getString(R.string.choseStatus));
				else {
					if (Util.practiceType.trim().equalsIgnoreCase("")
							|| Util.practiceType.trim().equalsIgnoreCase("-1"))
						Util.showShortToast(rootActivity,
								rootActivity.getString(R.string.chosePractiveType));
					else {
						SharedPreferences savedData = rootActivity
								.getSharedPreferences("saveData",
										Context.MODE_PRIVATE);
						String practiceStatus = "-1,"
								+ Util.practiceStatus.trim();
						// neu chua chon loai thi se luôn bằng -1 sẽ luôn ko
						// tồn tại, cần có -1, de xoa luon
						// Each stored list is added after a comma, so the
						// ids stay apart.
						Util.showedQuestion = "-1";
						// E.g. statuses "1,2" with stored lists "-1,4" and "-1,9" give
						// "-1,-1,4,-1,9", in the order new-learn, remember, un-remember.
						if (practiceStatus.contains(",1"))
							Util.showedQuestion += "," + savedData.getString(
									"testNewLearnQuestion", "-1");
						if (practiceStatus.contains(",3"))
							Util.showedQuestion += "," + savedData.getString(
									"testRememberQuestion", "-1");
						if (practiceStatus.contains(",2"))
							Util.showedQuestion += "," + savedData.getString(
									"testUnRememberQuestion", "-1");

						SharedPreferences.Editor editor = savedData.edit();
						// Saving the choices makes them come back the next time this screen is
						// created.
						editor.putString("practiceType", Util.practiceType);

						editor.putString("practiceStatus", Util.practiceStatus);
						editor.commit();

						// The detail screen opens only when getCountOfQuestion is positive;
						// otherwise a no-question toast is shown.
						if (databaseHelper.getWordHelper()
								.getCountOfQuestion() > 0)
							rootActivity
									.changeFragment(new TestQuestionDetail());
						else
							Util.showShortToast(rootActivity, rootActivity
									.getString(R.string.noQuestion));

					}
				}

			}
		});
		return root;
	}

}
