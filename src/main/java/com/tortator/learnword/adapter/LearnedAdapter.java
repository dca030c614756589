/*
 * Binds a list of WordModel entries to item_list_word rows, showing word and phonetic, plus the
 * short meaning when isShowMean is set. A row's sound icon passes its word to Util.speak. Its
 * remember icon removes the word, refreshes the list and then passes the removed word and its old
 * index to InteractiveLearnedAdapter.rememberWord. Every instance shares one static list, and the
 * last constructor or setListData call decides which list that is.
 */
package com.tortator.learnword.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortator.learnword.R;
import com.tortator.learnword.inter.InteractiveLearnedAdapter;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.List;

public class LearnedAdapter extends BaseAdapter {

    /**
     * Static, so a new adapter or setListData swaps the list for all instances, and removals edit
     * the caller's list object directly.
     */
    static List<WordModel> listData;
    Context mContext;
    InteractiveLearnedAdapter mInterface;
    LayoutInflater inflater;
    /**
     * Read only in getView, so after changing it the list must be refreshed for visible rows to
     * show or hide the meaning.
     */
    Boolean isShowMean = false;

    public LearnedAdapter(Context context, List<WordModel> listData, InteractiveLearnedAdapter mInterface) {
        LearnedAdapter.listData = listData;
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mInterface = mInterface;
    }

    public List<WordModel> getListData() {
        return listData;
    }

    public void setListData(List<WordModel> listData) {
        LearnedAdapter.listData = listData;
    }

    public Boolean getIsShowMean() {
        return isShowMean;
    }

    public void setIsShowMean(Boolean isShowMean) {
        this.isShowMean = isShowMean;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift whenever a word is removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // This new Holder is kept only when the row is inflated; a recycled row uses the one
        // stored in its tag.
        Holder holder = new Holder();
        final WordModel model = listData.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_word, viewGroup, false);
            holder.tvWord = view.findViewById(R.id.tvWord);
            holder.tvPhonetic = view.findViewById(R.id.tvPhonetic);
            holder.tvMeaning = view.findViewById(R.id.tvMeaning);
            holder.imgRemember = view.findViewById(R.id.imgRemember);
            holder.imgSound = view.findViewById(R.id.imgSound);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        if (!isShowMean) {
            holder.tvWord.setText(model.getWord());
            // getPhonetic must not return null, since trim is called on it.
            holder.tvPhonetic.setText(model.getPhonetic().trim());
            holder.tvMeaning.setVisibility(View.GONE);
        } else {
            holder.tvWord.setText(model.getWord());
            holder.tvPhonetic.setText(model.getPhonetic().trim());
            holder.tvMeaning.setVisibility(View.VISIBLE);
            holder.tvMeaning.setText(model.getShortMean());
        }
        holder.imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.speak(listData.get(position), mContext);
            }
        });

        holder.imgRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordModel model = listData.get(position);
                // Removing before notifyDataSetChanged makes the rows rebind with shifted
                // positions, e.g. removing index 2 of 5 turns old index 3 into 2.
                listData.remove(position);
                notifyDataSetChanged();
                // Runs after the row is gone and receives the index the word had before removal.
                mInterface.rememberWord(model, position);
            }
        });
        return view;
    }

    class Holder {
        TextView tvWord;
        TextView tvPhonetic;
        TextView tvMeaning;
        ImageView imgRemember;
        ImageView imgSound;

    }
}
