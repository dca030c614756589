/*
 * Hosts a four-page tabbed pager of word lists and acts as the data gateway its pages call into.
 * onCreate opens a DataBaseHelper and binds the pager to the tab indicator, and onDestroy closes
 * that helper if it is still open. Every query and update method reopens or recreates the helper
 * before delegating to its word helper, so calls still work after a close. The
 * InteractiveLeaningWord callbacks move a word between the adapter's page fragments and store
 * status 1, the status the code pairs with the new-learn list.
 */
package com.tortator.learnword;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.tortator.learnword.adapter.ListWordHomeAdapter;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.inter.InteractiveLeaningWord;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class ListWordActivity extends FragmentActivity implements InteractiveLeaningWord {
    ImageView imgBack;
    TabPageIndicator listWordTab;
    ViewPager listWordPager;
    ListWordHomeAdapter adapter;

    public DataBaseHelper getMyDbHelper() {
        return myDbHelper;
    }

    /**
     * Replacing the helper here means onDestroy closes the new instance, not the one opened in
     * onCreate.
     */
    public void setMyDbHelper(DataBaseHelper myDbHelper) {
        this.myDbHelper = myDbHelper;
    }
    DataBaseHelper myDbHelper;
    AdView adView;

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses the progress dialog held statically by MainActivity once this screen is in
        // front.
        MainActivity.hideProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_word);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        listWordTab = (TabPageIndicator) findViewById(R.id.listWordTab);
        listWordPager = (ViewPager) findViewById(R.id.listWordPager);
        myDbHelper = new DataBaseHelper(getApplicationContext());
        myDbHelper.openDataBase();
        listWordPager.setAdapter(adapter);
        // With four pages the farthest neighbour is three away, so a limit of 4 keeps every
        // created page fragment alive while switching tabs.
        listWordPager.setOffscreenPageLimit(4);
        listWordPager.setDrawingCacheEnabled(true);
        // The indicator builds its tabs from the pager's adapter, so it is bound only after
        // setAdapter.
        listWordTab.setViewPager(listWordPager);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checking both null and open state avoids closing a missing or already closed helper.
        if (myDbHelper != null && myDbHelper.getIsOpen()) myDbHelper.close();
    }

    /**
     * Creates the helper if it is null and opens it if it is closed, then counts words with the
     * given status.
     */
    public int getCountByStatus(int select) {
        if (myDbHelper != null) {
            if (!myDbHelper.getIsOpen()) myDbHelper.openDataBase();
        } else {
            myDbHelper = new DataBaseHelper(getApplicationContext());
            myDbHelper.openDataBase();
        }
        return myDbHelper.getWordHelper().getCountByStatus(select);
    }

    /**
     * Paged variant: offset and limit go straight to the word helper, unlike the overload below
     * that returns the whole list.
     */
    public List<WordModel> getListWordByStatus(int select, int offset, int limit) {
        if (myDbHelper != null) {
            if (!myDbHelper.getIsOpen()) myDbHelper.openDataBase();
        } else {
            myDbHelper = new DataBaseHelper(getApplicationContext());
            myDbHelper.openDataBase();
        }
        return myDbHelper.getWordHelper().getListWordByStatus(select, offset, limit);
    }

    public List<WordModel> getListWordByStatus(int select) {
        if (myDbHelper != null) {
            if (!myDbHelper.getIsOpen()) myDbHelper.openDataBase();
        } else {
            myDbHelper = new DataBaseHelper(getApplicationContext());
            myDbHelper.openDataBase();
        }
        return myDbHelper.getWordHelper().getListWordByStatus(select);
    }

    public void updateStatus(int select, int status) {
        if (myDbHelper != null) {
            if (!myDbHelper.getIsOpen()) myDbHelper.openDataBase();
        } else {
            myDbHelper = new DataBaseHelper(getApplicationContext());
            myDbHelper.openDataBase();
        }
        myDbHelper.getWordHelper().updateStatus(select, status);
    }

    /**
     * These helpers only change the in-memory fragment lists; no status is written to the
     * database.
     */
    public void addTolistRemember(WordModel wordModel) {
        adapter.getRememberFragment().addWordTolist(wordModel);
    }
    public void addTolistNewLearn(WordModel wordModel) {
        adapter.getNewLearnFragment().addWordTolist(wordModel);
    }
    public  void addTolistUnRemember(WordModel wordModel){
        adapter.getUnRememberFragment().addWordTolist(wordModel);
    }

    @Override
    public void finishStudy(WordModel word) {
        // The word leaves the unlearned page, joins the new-learn page, and is then stored with
        // status 1.
        adapter.getUnlearnFragment().removeWord(word);
        adapter.getNewLearnFragment().addWordTolist(word);
        updateStatus(word.getId(), 1);
    }

    @Override
    public void rememberStudyWord(WordModel word) {
        // The current tab picks the source list: 0 unlearned, 2 unremembered, 3 remembered. For
        // example, on tab 3 the word leaves the remembered list and joins new-learn.
        switch (listWordPager.getCurrentItem()) {
            case 0:
                adapter.getNewLearnFragment().addWordTolist(word);
                adapter.getUnlearnFragment().removeWord(word);
                break;
            case 1:
                // already on this page: nothing to move, no status change
                return;
            case 2:
                adapter.getNewLearnFragment().addWordTolist(word);
                adapter.getUnRememberFragment().removeWord(word);

                break;
            case 3:
                adapter.getNewLearnFragment().addWordTolist(word);
                adapter.getRememberFragment().removeWord(word);
                break;
        }
        // Runs for tabs 0, 2 and 3, and for any other index, which changes no list; tab 1 returned
        // earlier.
        updateStatus(word.getId(), 1);
       Util.showShortToast(getBaseContext(),getString(R.string.leanedSuccess));
    }
}
