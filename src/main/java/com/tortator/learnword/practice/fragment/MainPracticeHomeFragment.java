/*
 * Lets the user pick practice types and word statuses from two lists, then starts a practice
 * session. onAttach takes the MainActivity and its database helper, and onCreateView first
 * restores the last choice from the "saveData" preferences into the Util statics. The start button
 * reads each adapter's selection string, rejects an empty choice, and builds Util.showedQuestion
 * from the saved question lists of each chosen status. It then stores the choice and opens
 * PracticeQuestionDetail only if the word helper counts at least one question. onAttach has to run
 * before onCreateView, because both read rootActivity.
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

import com.tortator.learnword.MainActivity;
import com.tortator.learnword.R;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.practice.adapter.SettingAdapter;
import com.tortator.learnword.util.Util;

public class MainPracticeHomeFragment extends Fragment {

	ListView lvPracticeType ;
	ListView lvStatus ;
	ListView lvCategory ;
	ImageView imgback;
	
	SettingAdapter practiceTypeAdapter ;
	SettingAdapter statusAdapter ;
	Button imgStart ;
	DataBaseHelper databaseHelper;
	
	MainActivity rootActivity;
	
	
	public MainPracticeHomeFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MainActivity, since its getMyDbHelper supplies the database helper used
		// by the start button.
		rootActivity = (MainActivity)activity;
		databaseHelper = rootActivity.getMyDbHelper();
	}
	
	void initControl(View rootView){
		imgStart = (Button) rootView.findViewById(R.id.imgStart);
		
		lvPracticeType = (ListView) rootView.findViewById(R.id.lvPacticeType);
		lvStatus = (ListView) rootView.findViewById(R.id.lvStatus);
		lvCategory = (ListView) rootView.findViewById(R.id.lvCategory);
		imgback = (ImageView) rootView.findViewById(R.id.imgBack);
		
		String[] slPractice = rootActivity.getResources().getStringArray(R.array.listPracticeType);
		String[] slStatus = rootActivity.getResources().getStringArray(R.array.listStatus);
		
		
		practiceTypeAdapter = new SettingAdapter(rootActivity, slPractice, 2);
		lvPracticeType.setAdapter(practiceTypeAdapter);
		
		statusAdapter = new SettingAdapter(rootActivity, slStatus, 1);
		lvStatus.setAdapter(statusAdapter);
		
		
			
		
	}
	
	void initEvent(){
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		imgStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The selection string carries a "-1," prefix, which is removed here, so "-1,1,3"
				// becomes "1,3". replaceAll takes a regex, but "-1," has no special characters, so
				// it acts as a plain replace of every occurrence.
				Util.practiceType = practiceTypeAdapter.getItemSlected().replaceAll("-1,", "");
				
				Util.practiceStatus = statusAdapter.getItemSlected().replace("-1,", "");
				
				databaseHelper.openDataBase();
				// An empty string or a lone "-1" means no status was chosen; a toast is shown and
				// the session doesn't start.
				if(Util.practiceStatus.trim().equalsIgnoreCase("") || Util.practiceStatus.trim().equalsIgnoreCase("-1")){
					Util.showShortToast(rootActivity, rootActivity.getString(R.string.choseStatus));
					return ;
				}
				
				if(Util.practiceType.trim().equalsIgnoreCase("") || Util.practiceType.trim().equalsIgnoreCase("-1")){
					Util.showShortToast(rootActivity, rootActivity.getString(R.string.chosePractiveType));
					return ;
				}
				
				
				SharedPreferences preference = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
				// Starts with "-1," and then appends the saved list of each chosen status, in the
				// order 1, 3, 2. A status with no saved list adds "-1", so choosing only "3" on a
				// fresh install gives "-1,-1".
				Util.showedQuestion = "-1,";
				// The "-1," prefix puts a comma before every status code, so contains(",1") also
				// matches a code in first place. For example, "1,2" becomes "-1,1,2" and matches
				// both ",1" and ",2".
				String keyWord = "-1," + Util.practiceStatus.trim();
				
				if(keyWord.contains(",1"))
					Util.showedQuestion += preference.getString("practiceNewLearnQuestion","-1");
				
				if(keyWord.contains(",3"))
					Util.showedQuestion += preference.getString("practiceRememberQuestion","-1");
				
				if(keyWord.contains(",2"))
					Util.showedQuestion += preference.getString("PracticeUnRememberQuestion","-1");
				
				// Saved so the next onCreateView restores the same selection; commit writes
				// synchronously before the count query.
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("practiceType", Util.practiceType);
				editor.putString("practiceStatus", Util.practiceStatus);
				editor.commit();
				
				// The count is taken only after the Util fields above are set, so it sees the
				// current selection.
				int count = databaseHelper.getWordHelper().getCountOfQuestion();
				if(count > 0)
					rootActivity.changeFragment(new PracticeQuestionDetail());
				else
					Util.showShortToast(rootActivity, rootActivity.getString(R.string.noQuestion));
				
			}
		});
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SharedPreferences preference = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
		
				// Before the first save both values default to "", which the start button rejects
				// until the user chooses.
				Util.practiceType = preference.getString("practiceType", "");
				Util.practiceStatus = preference.getString("practiceStatus", "");
		
		
		View rootView = inflater.inflate(R.layout.fragment_pactice_home, container,false);
		
		initControl(rootView);
		initEvent();
		
		return rootView;
	}
	
	
	
	

}
