/*
 * Binds a static list of WordModel entries, shared by all instances, to item_list_unlearn_word
 * rows with word and phonetic, plus the short meaning when isShowMean is set. Tapping a row's
 * sound icon calls Util.speak with that word. Tapping its remember icon removes the word,
 * refreshes the list and then passes the word and its former index to
 * InteractiveUnLearnedAdapter.learnedWord. Constructing another adapter or calling setListData
 * replaces the list for every instance.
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
import com.tortator.learnword.inter.InteractiveUnLearnedAdapter;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.List;

public class UnLearnAdapter extends BaseAdapter {

    /**
     * Static, so one list serves every UnLearnAdapter; removals in the click handler edit the list
     * the caller passed in.
     */
    static List<WordModel> listData;
    Context mContext;
    InteractiveUnLearnedAdapter mInterface;
    LayoutInflater inflater;
    /**
     * Only consulted while rows bind, so toggling it needs a refresh before the meaning appears or
     * disappears.
     */
    Boolean isShowMean = false;

    public UnLearnAdapter(Context context, List<WordModel> listData, InteractiveUnLearnedAdapter mInterface) {
        UnLearnAdapter.listData = listData;
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mInterface = mInterface;
    }

    public List<WordModel> getListData() {
        return listData;
    }

    public void setListData(List<WordModel> listData) {
        this.listData = listData;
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
        // Returns the position, so ids change after any removal.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Discarded for a recycled row, which reuses the Holder kept in its tag.
        Holder holder = new Holder();
        final WordModel model = listData.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_unlearn_word, viewGroup, false);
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
            // The phonetic must be non-null because trim is called on it.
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
                // Uses the position captured when the row was bound to fetch the word at click
                // time.
                Util.speak(listData.get(position), mContext);
            }
        });

        holder.imgRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordModel model = listData.get(position);
                // Removing first lets notifyDataSetChanged rebind the remaining rows with shifted
                // positions, e.g. removing index 0 of 4 turns old index 1 into 0.
                listData.remove(position);
                notifyDataSetChanged();
                // Receives the index the word held before it was removed.
                mInterface.learnedWord(model, position);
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
