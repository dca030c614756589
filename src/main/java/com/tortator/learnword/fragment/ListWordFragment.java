/*
 * Shows the word list as a pager of four status tabs with a search box, and links those tabs to
 * the database. initView binds the pager to a ListWordHomeAdapter and opens the activity's
 * database helper. initEvent then attaches listeners to those views, so the two must run in that
 * order. Typed search text is debounced and sent through updateListBySeach to the tab on screen.
 * The tab fragments call back into getCountByStatus, getListByStatusAndSearchKey, updateStatus and
 * the addTolist methods, and finishStudy and rememberStudyWord move a word into the tab at index 1
 * and store status 1.
 */
package com.tortator.learnword.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortator.learnword.MainActivity;
import com.tortator.learnword.R;
import com.tortator.learnword.adapter.ListWordHomeAdapter;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.inter.InteractiveLeaningWord;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * Danh sach tu vung
 * 
 */
public class ListWordFragment extends Fragment implements InteractiveLeaningWord {
	EditText edSearch;
	Button btnSearch, btnHideSearch, btnClear;
	ImageView imgBack;
	ViewPager listWordPager;
	TabPageIndicator listWordTab;
	MainActivity rootActivity;
	ListWordHomeAdapter adapter;
	/**
	 * Helper taken from the activity in initView. The data methods below open it if it is closed,
	 * and create and open a new one if it is still null.
	 */
	DataBaseHelper myDbHelper;
	
	//Neu dang search thi cap nhat lai data cua cac tab khi chuyen qua tab khac
	Boolean isShowSearch = true;
	/**
	 * Posts the debounced search runnables from onTextChanged. They run on the looper of the
	 * thread that created this fragment.
	 */
	Handler handle = new Handler();
	/**
	 * Index of the tab shown before the current one. It stays -1 until the first page change, so
	 * the first selection resets nothing.
	 */
	int lastPosition = -1;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity; any other activity throws
		// ClassCastException here.
		rootActivity = (MainActivity) activity;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MainActivity.hideProgressDialog();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_word, container, false);
		// initView must come first, because initEvent attaches listeners to the views and adapter
		// it assigns.
		initView(view);
		initEvent();
		
		//hien quang cao
		MainActivity.showAdvertisement();
		return view;
	}
	
	void initView(View view){
		btnSearch = (Button)view.findViewById(R.id.btnSearch);
		btnClear = (Button)view.findViewById(R.id.btnClear);
		btnHideSearch = (Button)view.findViewById(R.id.btnHideSearch);
		edSearch = (EditText)view.findViewById(R.id.edSearch);
		imgBack = (ImageView)view.findViewById(R.id.imgBack);
		listWordTab = (TabPageIndicator)view.findViewById(R.id.listWordTab);
		listWordPager = (ViewPager)view.findViewById(R.id.listWordPager);
		
		//set font
		TextView tvHeader = (TextView)view.findViewById(R.id.tvHeader);
		Typeface fontLight = Typeface.createFromAsset(rootActivity.getAssets(), "fonts/roboto_regular.ttf");
		tvHeader.setTypeface(fontLight);
		
		myDbHelper = rootActivity.getMyDbHelper();
		// Opens the shared helper only if it is closed, so the tabs' first queries through the
		// data methods find it open.
		if(!myDbHelper.getIsOpen())myDbHelper.openDataBase();
		// The adapter gets this fragment so each tab can call back into it. It uses the child
		// fragment manager so the tab fragments are nested under this one, where getParentFragment
		// can reach it.
		adapter = new ListWordHomeAdapter(getChildFragmentManager(), rootActivity, this);
		listWordPager.setAdapter(adapter);
		// Keeps up to four pages on each side of the current one alive, so switching between the
		// four tabs handled below does not tear them down.
		listWordPager.setOffscreenPageLimit(4);
		listWordTab.setViewPager(listWordPager);
	}
	
	void initEvent(){
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rootActivity.popBackStrack();
			}
		});
		
		// The listener is set on the indicator, which was bound to the pager just above.
		listWordTab.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// This runs only while search is shown and after a first selection. It clears the
				// box and reloads the tab that was left with the empty key, so returning to that
				// tab shows its full list.
				if(isShowSearch && lastPosition != -1){
					// When the box held text, clearing it also fires the text watcher. Its delayed
					// run then reloads the newly selected tab with the empty key.
					edSearch.setText("");
					switch (lastPosition) {
					case 0:
						adapter.getUnlearnFragment().updateListBySeach(edSearch.getText().toString().trim());
						break;
					case 1:
						adapter.getNewLearnFragment().updateListBySeach(edSearch.getText().toString().trim());
						break;
					case 2:
						adapter.getRememberFragment().updateListBySeach(edSearch.getText().toString().trim());
						break;
					case 3:
						adapter.getUnRememberFragment().updateListBySeach(edSearch.getText().toString().trim());
						break;
				}
				}
				
				// Recorded even when search is hidden, so the next change knows which tab to
				// reset.
				lastPosition = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {	
			}
		});
		
		edSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence string, int arg1, int arg2, int arg3) {
				// Debounce: the text at the time of the change is captured and compared 250 ms
				// later. For example, typing "ca" then "cat" within 250 ms posts two runs, but
				// only the run for "cat" still matches and queries.
				final String word = edSearch.getText().toString().trim();
				handle.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(edSearch.getText().toString().trim().equals(word)){
							// Only the tab on screen is reloaded; the other tabs keep their last
							// list until a page change resets them.
							switch (listWordPager.getCurrentItem()) {
								case 0:
									adapter.getUnlearnFragment().updateListBySeach(edSearch.getText().toString().trim());
									break;
								case 1:
									adapter.getNewLearnFragment().updateListBySeach(edSearch.getText().toString().trim());
									break;
								case 2:
									adapter.getRememberFragment().updateListBySeach(edSearch.getText().toString().trim());
									break;
								case 3:
									adapter.getUnRememberFragment().updateListBySeach(edSearch.getText().toString().trim());
									break;
							}
						}
					}
				}, 250);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		btnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edSearch.setVisibility(View.VISIBLE);
				btnHideSearch.setVisibility(View.VISIBLE);
				btnClear.setVisibility(View.VISIBLE);
				edSearch.requestFocus();
				// Turns the tab-switch reset back on.
				isShowSearch = true;
			}
		});
		
		
		btnHideSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edSearch.setVisibility(View.GONE);
				btnHideSearch.setVisibility(View.GONE);
				btnClear.setVisibility(View.GONE);
				// With the flag cleared, page changes no longer clear the box or reload tabs.
				isShowSearch = false;
				
				edSearch.setText("");
		        // The keyboard is closed through whichever view has focus. With no focused view
		        // there is no window token, and the step is skipped.
		        View view = rootActivity.getCurrentFocus();
			    if (view != null) {
			        InputMethodManager imm = (InputMethodManager)rootActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			    }
			    
			    // Reloads the current tab with the now empty key so it lists all its words again.
			    switch (listWordPager.getCurrentItem()) {
				case 0:
					adapter.getUnlearnFragment().updateListBySeach(edSearch.getText().toString().trim());
					break;
				case 1:
					adapter.getNewLearnFragment().updateListBySeach(edSearch.getText().toString().trim());
					break;
				case 2:
					adapter.getRememberFragment().updateListBySeach(edSearch.getText().toString().trim());
					break;
				case 3:
					adapter.getUnRememberFragment().updateListBySeach(edSearch.getText().toString().trim());
					break;
			}
			}
		});
		
		btnClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empties the box but keeps search shown, then reloads the current tab at once
				// instead of waiting for the debounce.
				edSearch.setText("");
				switch (listWordPager.getCurrentItem()) {
				case 0:
					adapter.getUnlearnFragment().updateListBySeach(edSearch.getText().toString().trim());
					break;
				case 1:
					adapter.getNewLearnFragment().updateListBySeach(edSearch.getText().toString().trim());
					break;
				case 2:
					adapter.getRememberFragment().updateListBySeach(edSearch.getText().toString().trim());
					break;
				case 3:
					adapter.getUnRememberFragment().updateListBySeach(edSearch.getText().toString().trim());
					break;
				}
				
			}
		});
	}
	
	/**
	 * Dem so tu theo trang thai
	 * @param status : trang thai cua tu
	 */
	public int getCountByStatus(int status){
		// The same guard appears in updateStatus and getListByStatusAndSearchKey: reopen a closed
		// helper, or build and open a new one from the activity when none was set.
		if(myDbHelper != null){
			if(!myDbHelper.getIsOpen())myDbHelper.openDataBase();
		}
		else{
			 myDbHelper = new DataBaseHelper(rootActivity);
			 myDbHelper.openDataBase();
		}
		
		return myDbHelper.getWordHelper().getCountByStatus(status);
	}
	
	/**
	 * Cap nhat lai trang thai tu
	 * @param id : ma tu
	 * @param status : trang thai moi cua tu
	 */
	public void updateStatus(int id, int status){
		if(myDbHelper != null){
			if(!myDbHelper.getIsOpen())myDbHelper.openDataBase();
		}
		else{
			 myDbHelper = new DataBaseHelper(rootActivity);
			 myDbHelper.openDataBase();
		}
		
		// Only the stored status changes. Moving the word between tab lists is left to the
		// callers, as finishStudy and the tabs' rememberWord do.
		myDbHelper.getWordHelper().updateStatus(id, status);
	}
	
	/**
	 * Them mot tu vao list Mastered
	 * @param word : tu can them
	 */
	public void addTolistRemember(WordModel word){
		// Delegates to the tab fragment held by the adapter and writes nothing to the database, so
		// callers store the status through updateStatus.
		adapter.getRememberFragment().addWordTolist(word);
	}
	
	/**
	 * Them mot tu vao list tu dang hoc
	 * @param word : tu can them
	 */
	public void addTolistNewLearn(WordModel word){
		adapter.getNewLearnFragment().addWordTolist(word);
	}
	
	/**
	 * Them mot tu vao list can hoc lai
	 * @param word tu can them
	 */
	public void addTolistUnRemember(WordModel word){
		adapter.getUnRememberFragment().addWordTolist(word);
	}

	public DataBaseHelper getMyDbHelper() {
		return myDbHelper;
	}

	public void setMyDbHelper(DataBaseHelper myDbHelper) {
		this.myDbHelper = myDbHelper;
	}

	@Override
	public void finishStudy(WordModel word) {
		// The word leaves the list of the tab on screen and is appended to the tab at index 1,
		// whose list is loaded with status 1, the same status stored below.
		switch (listWordPager.getCurrentItem()) {
		case 0:
			adapter.getNewLearnFragment().addWordTolist(word);
			adapter.getUnlearnFragment().removeWord(word);
			break;

		case 1:
			// On tab 1 the word is already in that list, so nothing moves and the status write is
			// skipped.
			return;
			
		case 2:
			adapter.getNewLearnFragment().addWordTolist(word);
			adapter.getRememberFragment().removeWord(word);
			break;
			
		case 3:
			adapter.getNewLearnFragment().addWordTolist(word);
			adapter.getUnRememberFragment().removeWord(word);
			break;
		}
		updateStatus(word.getId(), 1);
	}

	@Override
	public void rememberStudyWord(WordModel word) {
		switch (listWordPager.getCurrentItem()) {
		case 0:
			adapter.getNewLearnFragment().addWordTolist(word);
			adapter.getUnlearnFragment().removeWord(word);
			break;

		case 1:
			// Returns before the toast as well, so tab 1 shows no success message.
			return;
			
		case 2:
			adapter.getNewLearnFragment().addWordTolist(word);
			adapter.getRememberFragment().removeWord(word);
			break;
			
		case 3:
			adapter.getNewLearnFragment().addWordTolist(word);
			adapter.getUnRememberFragment().removeWord(word);
			break;
		}
		updateStatus(word.getId(), 1);

		Util.showShortToast(rootActivity, getString(R.string.leanedSuccess));
	}
	
	/**
	 * Returns one page of words with the given status that match searchKey, starting at offset and
	 * at most limit long. The tab at index 1 asks for pages of 20: offset 0 after a new search,
	 * and the number of rows already shown when scrolling.
	 */
	public List<WordModel> getListByStatusAndSearchKey(String searchKey, int status, int offset, int limit){
		if(myDbHelper != null){
			if(!myDbHelper.getIsOpen())myDbHelper.openDataBase();
		}
		else{
			 myDbHelper = new DataBaseHelper(rootActivity);
			 myDbHelper.openDataBase();
		}
		return myDbHelper.getWordHelper().getListWordByStatusAndSearch(searchKey, status, offset, limit);
	}
}
