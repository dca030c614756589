package com.tortator.learnword.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.learnword.R;
import com.tortator.learnword.adapter.UnrememberAdapter;
import com.tortator.learnword.dialog.WordDetailDialog;
import com.tortator.learnword.inter.InteractiveLearnedAdapter;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.List;

/**
 * Fragment danh sach tu dang hoc
 *
 */
public class NewLearnWordFragment extends Fragment implements
		InteractiveLearnedAdapter {
	TextView tvInfo;
	ListView lvListWord;
	Button btnShowHideMean;
	Activity rootActivity;
	int numberOfWord = 0;
	/**
	 * The adapter is static, so it is shared by every instance of this fragment. Creating a new
	 * view replaces it for all of them.
	 */
	static UnrememberAdapter adapter;
	List<WordModel> listWord;
	Boolean isShowMean = false;
	LayoutInflater inflater;
	/**
	 * This is both the offset of the next page to load and a guard against loading the same page
	 * twice.
	 */
	int preLast = 0; // Kiem tra scroll list
	Boolean isVisible = false;
	String searchKey = ""; // tu khoa search
	ListWordFragment rootFragment;
	String totalWord;

	/**
	 * This no-argument constructor leaves rootFragment null; onAttach takes it from the parent
	 * fragment, which the list setup needs.
	 */
	public NewLearnWordFragment() {

	}

	@SuppressLint("ValidFragment")
	public NewLearnWordFragment(ListWordFragment rootF) {
		rootFragment = rootF;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		rootActivity = activity;
		totalWord = rootActivity.getString(R.string.totalWord);
		// A copy rebuilt by the system gets the list screen back from its parent.
		if (rootFragment == null) {
			rootFragment = (ListWordFragment) getParentFragment();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_un_learn_word,
				container, false);
		this.inflater = inflater;
		initControl(view);
		initEvent();
		return view;
	}

	void initControl(View view) {
		tvInfo = (TextView) view.findViewById(R.id.tvInfo);
		btnShowHideMean = (Button) view.findViewById(R.id.btnShowHideMean);
		lvListWord = (ListView) view.findViewById(R.id.lvListWord);

		// The total count drives the "total" label and the end-of-paging check in onScroll.
		numberOfWord = rootFragment.getCountByStatus(1);
		listWord = rootFragment.getListByStatusAndSearchKey(searchKey,1, 0, 20);
		tvInfo.setText(totalWord + numberOfWord);
		adapter = new UnrememberAdapter(rootActivity, listWord, this);
		View footerView = inflater
				.inflate(R.layout.listview_footer, null, false);
		// The footer is not selectable and counts toward totalItemCount in onScroll.
		lvListWord.addFooterView(footerView, null, false);
		lvListWord.setAdapter(adapter);
	}

	void initEvent() {
		lvListWord.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.e("hehehe","............");
				// The footer row is not a word, so it is left out and the next page starts
				// right after the last word shown.
				int lastInScreen = firstVisibleItem + visibleItemCount - 1;
				// The bottom has been reached when the footer is the last visible row.
				if (lastInScreen == totalItemCount - 1) {
					Log.e("hohoho","............");
					// lay them du lieu
					if (preLast != lastInScreen && preLast < numberOfWord) {
						preLast = lastInScreen;
						List<WordModel> dataTMP = rootFragment.getListByStatusAndSearchKey(searchKey,1, preLast, 20);
						listWord.addAll(dataTMP);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		lvListWord.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WordModel word = listWord.get(position);
				WordDetailDialog detailDialog = new WordDetailDialog(word, rootFragment);
				detailDialog.show(getFragmentManager(), "");
			}
		});

		btnShowHideMean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isShowMean) {
					isShowMean = false;
					btnShowHideMean.setText(R.string.showMean);
				} else {
					isShowMean = true;
					btnShowHideMean.setText(R.string.hideMean);
				}

				adapter.setIsShowMean(isShowMean);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Them 1 tu vao list
	 * 
	 * @param word
	 *            : tu can them
	 */
	public void addWordTolist(WordModel word) {
		// Both counters move up so the next page offset skips past the word added locally.
		numberOfWord++;
		preLast++;
		if (adapter != null) {
			adapter.getListData().add(word);
			adapter.notifyDataSetChanged();
			tvInfo.setText(totalWord + numberOfWord);
		} else {
			Log.e("Adapter null ", "__________________");
		}

	}

	@Override
	public void rememberWord(WordModel word, int position) {
		// The counters drop, the word is saved with status 3 and handed to the remembered tab.
		// Removing the row from this list is left to the adapter that calls this.
		numberOfWord--;
		preLast--;
		tvInfo.setText(totalWord + numberOfWord);
		rootFragment.updateStatus(word.getId(), 3);
		rootFragment.addTolistRemember(word);

		Util.showShortToast(rootActivity, rootActivity.getString(R.string.rememberSuccess));
	}

	/**
	 * Xoa di 1 tu
	 * 
	 * @param word
	 *            : tu can xoa
	 */
	public void removeWord(WordModel word) {
		// This mirrors addWordTolist, so the paging offset stays in line with the rows that were
		// removed.
		preLast--;
		numberOfWord--;
		listWord.remove(word);
		adapter.notifyDataSetChanged();
		tvInfo.setText(totalWord + numberOfWord);
	}
	

	/**
	 * Lay ve list tu vung theo tu khoa search
	 * @param key : tu khoa search
	 */
	void updateListBySeach(String key) {
		searchKey = key;
		// A new key starts paging over from the first 20 matches.
		preLast = 0; // reset lastposition cua listview ve 0
		// The same list instance is cleared and refilled, so the adapter keeps pointing at it.
		listWord.clear();
		List<WordModel> dataTMP = rootFragment.getListByStatusAndSearchKey(key,1, preLast, 20);
		listWord.addAll(dataTMP);
		adapter.notifyDataSetChanged();
	}

}
