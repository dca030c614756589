/*
 * Binds a static, shared list of WordModel entries to item_list_remember_word rows, showing word
 * and phonetic, plus the short meaning when isShowMean is set. A row's sound icon speaks its word
 * through Util.speak. Its remember icon removes the word, refreshes the list and then passes the
 * word and its old index to InteractiveRememberWordAdapter.unRememberWord. The most recent
 * constructor or setListData call decides the list for all instances.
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
import com.tortator.learnword.inter.InteractiveRememberWordAdapter;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.List;

public class RememberWordAdapter extends BaseAdapter {

    /**
     * Shared by all instances; the click handler removes from this exact list object, so the
     * caller's list shrinks too.
     */
    static List<WordModel> listData;
    Context mContext;
    InteractiveRememberWordAdapter mInterface;
    LayoutInflater inflater;
    /**
     * Checked on each getView, so a change shows on screen only after the list rebinds its rows.
     */
    Boolean isShowMean = false;

    public RememberWordAdapter(Context context, List<WordModel> listData, InteractiveRememberWordAdapter mInterface) {
        RememberWordAdapter.listData = listData;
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
        // Position doubles as the id, so ids are not stable across removals.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Replaced by the tagged Holder when a recycled row is passed in.
        Holder holder = new Holder();
        final WordModel model = listData.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_remember_word, viewGroup, false);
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
            // Requires a non-null phonetic, because trim is called on it.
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
                // Looks the word up at click time through the position captured at bind time.
                Util.speak(listData.get(position), mContext);
            }
        });

        holder.imgRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordModel model = listData.get(position);
                // The removal comes before notifyDataSetChanged, so the rows rebind with shifted
                // positions; removing index 1 of 3 moves old index 2 to 1.
                listData.remove(position);
                notifyDataSetChanged();
                // Called with the pre-removal index after the word has already left the list.
                mInterface.unRememberWord(model, position);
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
