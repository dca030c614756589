/*
 * Lists the words that rootFragment returns for status 3, shows their total in tvInfo, and loads
 * 20 more each time the footer row scrolls into view. onAttach must run before onCreateView,
 * because initControl queries rootFragment and builds the total text from the totalWord string
 * that onAttach reads. listWord, preLast and numberOfWord are the shared paging state: the scroll
 * listener uses preLast as the next offset and numberOfWord as the limit, and removeWord,
 * addWordTolist, unRememberWord and updateListBySeach shift or reset them. unRememberWord is the
 * InteractiveRememberWordAdapter callback, handed to the adapter as this.
 */
package com.tortator.learnword.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.learnword.R;
import com.tortator.learnword.adapter.RememberWordAdapter;
import com.tortator.learnword.dialog.WordDetailDialog;
import com.tortator.learnword.inter.InteractiveRememberWordAdapter;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.List;

/**
 * Shows words with status 3, paged 20 at a time through rootFragment. The parent fragment is
 * passed in the constructor rather than through arguments; a copy rebuilt by the system with the
 * empty constructor takes it from its parent in onAttach.
 */
@SuppressLint("ValidFragment")
public class RememberWordFragment extends Fragment implements InteractiveRememberWordAdapter {

    /**
     * Static, so one adapter is shared by every instance of this class and replaced each time
     * initControl runs; the update methods notify whichever adapter was built last.
     */
    static RememberWordAdapter adapter;

    Button btnShowHideMean;
    ListView lvListWord;
    TextView tvInfo;

    LayoutInflater inflater;
    Activity rootActivity;

    List<WordModel> listWord;

    String totalWord;
    Boolean isShowMean = false;
    /**
     * Count of status-3 words from rootFragment, not of the current search results; paging stops
     * once preLast reaches it.
     */
    int numberOfWord = 0;
    /**
     * Offset of the next page to fetch. It is set to the last row index when a page loads, moves
     * by one for each word added or removed, and is reset to 0 by a new search.
     */
    int preLast = 0;
    Boolean isVisible = false;
    /**
     * Empty until updateListBySeach sets it; every page request passes it along.
     */
    String searchKey = "";


    /**
     * Supplies the word queries, status updates and moves between lists. It is set by the
     * constructor or, failing that, in onAttach.
     */
    ListWordFragment rootFragment;

    public RememberWordFragment() {
    }

    public RememberWordFragment(ListWordFragment frg) {
        rootFragment = frg;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_un_learn_word, container, false);
        this.inflater = inflater;
        initControl(v);
        initEvent();

        // initEvent has already run, so this listener replaces the one it set and is the one the
        // button keeps. It flips isShowMean, changes the label to the action the next tap will
        // take, and redraws the rows.
        btnShowHideMean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        return v;
    }

    void initControl(View v) {
        tvInfo = v.findViewById(R.id.tvInfo);
        btnShowHideMean = v.findViewById(R.id.btnShowHideMean);
        lvListWord = v.findViewById(R.id.lvListWord);
        // First page: offset 0 and at most 20 words, filtered by searchKey, which is empty on a
        // fresh instance.
        listWord = rootFragment.getListByStatusAndSearchKey(searchKey, 3, 0, 20);
        numberOfWord = rootFragment.getCountByStatus(3);
        tvInfo.setText(totalWord + numberOfWord);
        View loadMore = inflater.inflate(R.layout.listview_footer, null, false);
        // Not selectable, so the footer raises no item click. With no header, item positions still
        // match listWord indices.
        lvListWord.addFooterView(loadMore, null, false);
        adapter = new RememberWordAdapter(rootActivity, listWord, this);
        lvListWord.setAdapter(adapter);
    }

    void initEvent() {
        lvListWord.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e("hehehe", "............");
                // The footer row is not a word, so it is left out and the next page starts
                // right after the last word shown.
                int last = firstVisibleItem + visibleItemCount - 1;
                // load the next page once the end of the list is reached
                if (last == totalItemCount - 1) {
                    Log.e("hohoho", "............");
                    // Worked case: 20 words plus the footer give totalItemCount 21. When the
                    // footer shows, last is 20, so preLast becomes 20 and the next page starts at
                    // offset 20. The preLast != last check stops repeated scroll events from
                    // loading that page again, and preLast < numberOfWord stops paging at the
                    // total. With no words, the footer alone gives last 0, which equals preLast 0,
                    // so nothing is fetched.
                    if (preLast != last && preLast < numberOfWord) {
                        preLast = last;
                        List<WordModel> listNext;
                        listNext = rootFragment.getListByStatusAndSearchKey(searchKey, 3, preLast, 20);
                        listWord.addAll(listNext);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });

        lvListWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                WordModel wordModel = listWord.get(i);
                WordDetailDialog wordDetailDialog = new WordDetailDialog(wordModel, rootFragment);
                wordDetailDialog.show(getFragmentManager(), "");
            }
        });

        btnShowHideMean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Drops model from listWord and lowers numberOfWord and preLast by one, so the total and the
     * next page offset follow the shorter list.
     */
    public void removeWord(WordModel model) {
        preLast--;
        numberOfWord--;
        listWord.remove(model);
        adapter.notifyDataSetChanged();
        tvInfo.setText(totalWord + numberOfWord);
    }

    /**
     * Appends model to the adapter's data and raises numberOfWord and preLast by one, the reverse
     * of removeWord.
     */
    public void addWordTolist(WordModel model) {
        numberOfWord++;
        preLast++;
        tvInfo.setText(totalWord + numberOfWord);
        adapter.getListData().add(model);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the word to status 2, the status UnRememberWordFragment lists, and passes it to
     * rootFragment for that list. The counts drop here, but listWord itself is not changed and pos
     * is not used.
     */
    @Override
    public void unRememberWord(WordModel wordModel, int pos) {
        numberOfWord--;
        preLast--;
        tvInfo.setText(totalWord + numberOfWord);
        rootFragment.updateStatus(wordModel.getId(), 2);
        rootFragment.addTolistUnRemember(wordModel);
        Util.showShortToast(rootActivity, rootActivity.getString(R.string.unRememberSuccess));
    }

    /**
     * Restarts paging for a new key: clears listWord in place rather than replacing it, then loads
     * the first 20 matches from offset 0. numberOfWord keeps the unfiltered status count.
     */
    void updateListBySeach(String searchKey) {
        this.searchKey = searchKey;
        preLast = 0;
        listWord.clear();
        List<WordModel> listNext = rootFragment.getListByStatusAndSearchKey(searchKey, 3, preLast, 20);
        listWord.addAll(listNext);
        adapter.notifyDataSetChanged();
    }
}
