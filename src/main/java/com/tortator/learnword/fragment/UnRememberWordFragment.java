/*
 * Lists the words that rootFragment returns for status 2. It shows their total, loads 20 more
 * whenever the footer row comes into view, and toggles the meaning on every row. onAttach has to
 * precede onCreateView, since initControl queries rootFragment and builds the total text from the
 * totalWord string read there. preLast is the next offset and numberOfWord the limit;
 * addWordTolist, removeWord and rememberWord shift them by one as words enter or leave, and
 * updateListBySeach restarts from offset 0. rememberWord is the InteractiveLearnedAdapter callback
 * handed to LearnedAdapter as this, and it sends the word to status 3 through rootFragment.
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
import com.tortator.learnword.adapter.LearnedAdapter;
import com.tortator.learnword.dialog.WordDetailDialog;
import com.tortator.learnword.inter.InteractiveLearnedAdapter;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.List;

@SuppressLint("ValidFragment")
public class UnRememberWordFragment extends Fragment implements InteractiveLearnedAdapter {

    /**
     * An instance field, unlike in the other list fragments, so each instance keeps its own
     * adapter.
     */
    LearnedAdapter adapter;

    Button btnShowHideMean;
    ListView lvListWord;
    TextView tvInfo;

    LayoutInflater inflater;
    Activity rootActivity;

    List<WordModel> listWord;

    String totalWord;
    Boolean isShowMean = false;
    /**
     * Status-2 total from rootFragment, independent of searchKey; paging stops once preLast
     * reaches it.
     */
    int numberOfWord = 0;
    /**
     * Offset of the next page. It is set to the last row index on each load, moved by one per
     * added or removed word, and reset to 0 by a new search.
     */
    int preLast = 0;
    Boolean isVisible = false;
    String searchKey = "";


    /**
     * Set by the constructor, or from the parent fragment in onAttach when that constructor was
     * not used.
     */
    ListWordFragment rootFragment;

    public UnRememberWordFragment() {
    }

    public UnRememberWordFragment(ListWordFragment frg) {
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
        return v;
    }

    void initControl(View v) {
        tvInfo = v.findViewById(R.id.tvInfo);
        btnShowHideMean = v.findViewById(R.id.btnShowHideMean);
        lvListWord = v.findViewById(R.id.lvListWord);
        numberOfWord = rootFragment.getCountByStatus(2);
        tvInfo.setText(totalWord + numberOfWord);
        // First page: up to 20 words from offset 0, filtered by searchKey.
        listWord = rootFragment.getListByStatusAndSearchKey(searchKey, 2, 0, 20);
        adapter = new LearnedAdapter(rootActivity, listWord, this);
        View loadMore = inflater.inflate(R.layout.listview_footer, null, false);
        // The footer is unselectable, so it raises no item click. With no header, positions index
        // listWord directly.
        lvListWord.addFooterView(loadMore, null, false);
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
                    // Example with 8 words: rows 0-7 and the footer at row 8 fit on screen, so
                    // last is 8 at once. preLast 0 differs from it and is below 8, so preLast
                    // becomes 8 and offset 8 is requested. The next scroll event finds preLast
                    // equal to last and no longer below 8, so no second request follows.
                    if (preLast != last && preLast < numberOfWord) {
                        preLast = last;
                        List<WordModel> listNext;
                        listNext = rootFragment.getListByStatusAndSearchKey(searchKey, 2, preLast, 20);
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
     * Appends model to the adapter's data and raises the total and the page offset by one,
     * mirroring removeWord.
     */
    public void addWordTolist(WordModel model) {
        numberOfWord++;
        preLast++;
        tvInfo.setText(totalWord + numberOfWord);
        adapter.getListData().add(model);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the word to status 3, the status RememberWordFragment lists, and hands it to
     * rootFragment for that list. The counts drop here, while listWord stays unchanged and pos is
     * not used.
     */
    @Override
    public void rememberWord(WordModel wordModel, int pos) {
        numberOfWord--;
        preLast--;
        tvInfo.setText(totalWord + numberOfWord);
        rootFragment.updateStatus(wordModel.getId(), 3);
        rootFragment.addTolistRemember(wordModel);
        Util.showShortToast(rootActivity, rootActivity.getString(R.string.rememberSuccess));
    }

    /**
     * Removes model from listWord and lowers both counters by one, so the total text and the next
     * fetch offset match the shorter list.
     */
    public void removeWord(WordModel model) {
        preLast--;
        numberOfWord--;
        listWord.remove(model);
        adapter.notifyDataSetChanged();
        tvInfo.setText(totalWord + numberOfWord);
    }

    /**
     * Resets paging for the new key: clears listWord in place and loads the first 20 matches from
     * offset 0. numberOfWord still holds the unfiltered count.
     */
    void updateListBySeach(String searchKey) {
        this.searchKey = searchKey;
        preLast = 0;
        listWord.clear();
        List<WordModel> listNext = rootFragment.getListByStatusAndSearchKey(searchKey, 2, preLast, 20);
        listWord.addAll(listNext);
        adapter.notifyDataSetChanged();
    }
}
