/*
 * Lists the words that rootFragment returns for status 0, with their total in tvInfo, the next 20
 * fetched each time the footer row scrolls into view, and a button that shows or hides the meaning
 * on every row. onAttach must run first, since initView reads rootFragment and formats the total
 * with the totalWord text that onAttach loads. preLast and numberOfWord are the paging offset and
 * limit; removeWord and learnedWord keep them in step, and updateListBySeach resets them.
 * learnedWord is the InteractiveUnLearnedAdapter callback the adapter receives as this, and it
 * moves a word to status 1 through rootFragment.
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
import com.tortator.learnword.adapter.UnLearnAdapter;
import com.tortator.learnword.dialog.WordDetailDialog;
import com.tortator.learnword.inter.InteractiveUnLearnedAdapter;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.List;

@SuppressLint("ValidFragment")
public class UnLearnWordFragment extends Fragment implements InteractiveUnLearnedAdapter {
    /**
     * Static, so all instances share it; each initView call rebuilds it.
     */
    static UnLearnAdapter adapter;

    Button btnShowHideMean;
    ListView lvListWord;
    TextView tvInfo;

    LayoutInflater inflater;
    Activity rootActivity;

    /**
     * Static, so one value is shared by every instance. The constructor overwrites it, and
     * onAttach fills it only while it is still null.
     */
    static ListWordFragment rootFragment;
    List<WordModel> listWord;
    String totalWord;

    Boolean isShowMean = false;
    int numberOfWord = 0;
    /**
     * Offset of the next page. It becomes the last row index on each load, drops by one for each
     * removed word, and returns to 0 on a new search.
     */
    int preLast = 0;
    String searchKey = "";


    public UnLearnWordFragment() {
    }

    public UnLearnWordFragment(ListWordFragment frg) {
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
        initView(v);
        initEvent();
        return v;
    }

    void initView(View v) {
        tvInfo = v.findViewById(R.id.tvInfo);
        btnShowHideMean = v.findViewById(R.id.btnShowHideMean);
        lvListWord = v.findViewById(R.id.lvListWord);
        // Total of status-0 words regardless of searchKey; paging stops once preLast reaches it.
        numberOfWord = rootFragment.getCountByStatus(0);
        // preLast is 0 on a new instance, so this loads the first page of up to 20 words.
        listWord = rootFragment.getListByStatusAndSearchKey(searchKey, 0, preLast, 20);
        tvInfo.setText(totalWord + numberOfWord);
        View loadMore = inflater.inflate(R.layout.listview_footer, null, false);
        // Added as unselectable, so item positions still match listWord indices.
        lvListWord.addFooterView(loadMore, null, false);
        adapter = new UnLearnAdapter(rootActivity, listWord, this);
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
                    // Example with 45 words: pages of 20 give rows 0-19 plus the footer at row 20.
                    // Seeing the footer sets preLast to 20 and loads offset 20, then offset 40
                    // brings in the last 5. Reaching the footer at row 45 sets preLast to 45 and
                    // requests offset 45. After that, preLast equals both last and numberOfWord,
                    // so no further request is made.
                    if (preLast != last && preLast < numberOfWord) {
                        preLast = last;
                        List<WordModel> listNext;
                        listNext = rootFragment.getListByStatusAndSearchKey(searchKey, 0, preLast, 20);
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
     * Drops model from listWord and lowers the total and the page offset by one each, keeping the
     * next fetch aligned with the shorter list.
     */
    public void removeWord(WordModel model) {
        preLast--;
        numberOfWord--;
        listWord.remove(model);
        adapter.notifyDataSetChanged();
        tvInfo.setText(totalWord + numberOfWord);
    }

    /**
     * Marks the word as status 1 and passes it to rootFragment's new-learn list, lowering the
     * counts here. listWord is left as it is, and pos is not used.
     */
    @Override
    public void learnedWord(WordModel wordModel, int pos) {
        numberOfWord--;
        preLast--;
        tvInfo.setText(totalWord + numberOfWord);
        rootFragment.updateStatus(wordModel.getId(), 1);
        rootFragment.addTolistNewLearn(wordModel);
        Util.showShortToast(rootActivity, rootActivity.getString(R.string.leanedSuccess));
    }

    /**
     * Clears listWord in place and reloads the first 20 matches for the new key from offset 0.
     * numberOfWord keeps the unfiltered count.
     */
    void updateListBySeach(String searchKey) {
        this.searchKey = searchKey;
        preLast = 0;
        listWord.clear();
        List<WordModel> listNext = rootFragment.getListByStatusAndSearchKey(searchKey, 0, preLast, 20);
        listWord.addAll(listNext);
        adapter.notifyDataSetChanged();
    }
}
