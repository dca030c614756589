/*
 * Supplies the four tabs of a view pager: position 0 is the unlearned list, 1 the newly learned
 * list, 2 the remembered list and 3 the not-remembered list, each built around the parent
 * ListWordFragment. The fragment references are static, so every adapter instance shares them and
 * exposes them through the getters. The full constructor creates all four up front. getItem
 * rebuilds one only when its field is null, and instantiateItem replaces the fields with the
 * fragment the FragmentManager actually attaches.
 */
package com.tortator.learnword.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.tortator.learnword.R;
import com.tortator.learnword.fragment.ListWordFragment;
import com.tortator.learnword.fragment.NewLearnWordFragment;
import com.tortator.learnword.fragment.RememberWordFragment;
import com.tortator.learnword.fragment.UnLearnWordFragment;
import com.tortator.learnword.fragment.UnRememberWordFragment;

public class ListWordHomeAdapter extends FragmentPagerAdapter{

    /**
     * Filled from R.array.listWordTitle and indexed by tab position, so the array needs at least
     * four entries.
     */
    private String[] tabTitle;
    private Context mContext;
    /**
     * Static, so constructing another adapter replaces these for every instance.
     */
    static UnRememberWordFragment unRememberFragment;
    static NewLearnWordFragment newLearnFragment;
    static UnLearnWordFragment unlearnFragment;
    static RememberWordFragment rememberFragment;
    ListWordFragment rootFragment;


    /**
     * Leaves mContext, tabTitle and rootFragment null, so getPageTitle throws and getItem builds
     * fragments with a null parent when this constructor is used.
     */
    public ListWordHomeAdapter(FragmentManager fm) {
        super(fm);
    }

    public ListWordHomeAdapter(FragmentManager fm, Context context, ListWordFragment rootFragment) {
        super(fm);
        mContext = context;
        tabTitle = mContext.getResources().getStringArray(R.array.listWordTitle);
        this.rootFragment = rootFragment;
        // Building the fragments here lets the getters return them before the pager has requested
        // any page.
        unlearnFragment = new UnLearnWordFragment(rootFragment);
        newLearnFragment = new NewLearnWordFragment(rootFragment);
        unRememberFragment = new UnRememberWordFragment(rootFragment);
        rememberFragment = new RememberWordFragment(rootFragment);
    }

    @Override
    public Fragment getItem(int position) {
        // The case order fixes the tab order and must match the casts in instantiateItem and the
        // order of the title array.
        switch (position) { // Điều kiện chọn Fragment
            case 0:
                if (unlearnFragment == null){
                    unlearnFragment = new UnLearnWordFragment(rootFragment);
                }
                return unlearnFragment;
            case 1:
                if (newLearnFragment == null){
                    newLearnFragment = new NewLearnWordFragment(rootFragment);
                }
                return newLearnFragment;
            case 2:
                if (rememberFragment == null){
                    rememberFragment = new RememberWordFragment(rootFragment);
                }
                return rememberFragment;
            case 3:
                if (unRememberFragment == null){
                    unRememberFragment = new UnRememberWordFragment(rootFragment);
                }
                return unRememberFragment;
        }
        // Not reached by the pager, since getCount limits positions to 0 through 3.
        return null;
    }

    /**
     * A recreated pager shows the tabs the system rebuilt, so the fields follow the ones shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass calls getItem only when no fragment is attached for this position yet;
        // otherwise it returns the attached one, which may differ from the static field.
        Object fragment = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                unlearnFragment = (UnLearnWordFragment) fragment;
                break;
            case 1:
                newLearnFragment = (NewLearnWordFragment) fragment;
                break;
            case 2:
                rememberFragment = (RememberWordFragment) fragment;
                break;
            case 3:
                unRememberFragment = (UnRememberWordFragment) fragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) { // Tiêu đề Tab
        return tabTitle[position];
    }

    @Override
    public int getCount() { // Số lượng Tab
        return 4;
    }

    public UnLearnWordFragment getUnlearnFragment() {
        return unlearnFragment;
    }

    public void setUnlearnFragment(UnLearnWordFragment unlearnFragment) {
        // Assigning through this still writes the static field, so every adapter instance sees the
        // new fragment.
        this.unlearnFragment = unlearnFragment;
    }

    public RememberWordFragment getRememberFragment() {
        return rememberFragment;
    }

    public void setRememberFragment(RememberWordFragment rememberFragment) {
        this.rememberFragment = rememberFragment;
    }

    public NewLearnWordFragment getNewLearnFragment() {
        return newLearnFragment;
    }

    public void setNewLearnFragment(NewLearnWordFragment newLearnFragment) {
        this.newLearnFragment = newLearnFragment;
    }

    public UnRememberWordFragment getUnRememberFragment() {
        return unRememberFragment;
    }

    public void setUnRememberFragment(UnRememberWordFragment unRememberFragment) {
        this.unRememberFragment = unRememberFragment;
    }
}
