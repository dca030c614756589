/*
 * Binds a static, shared list of WordModel entries to item_list_word rows, showing word and
 * phonetic, plus the short meaning when isShowMean is set. The sound icon sends the row's word to
 * Util.speak. The remember icon removes the word, refreshes the list and then passes the word and
 * its previous index to InteractiveLearnedAdapter.rememberWord. The last constructor or
 * setListData call sets the list seen by all instances.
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

public class UnrememberAdapter extends BaseAdapter {

    /**
     * Static across instances; removals in the click handler act on the caller's own list object.
     */
    static List<WordModel> listData;
    Context mContext;
    InteractiveLearnedAdapter mInterface;
    LayoutInflater inflater;
    /**
     * Read during getView only, so visible rows reflect a change after the list rebinds.
     */
    Boolean isShowMean = false;

    public UnrememberAdapter(Context context, List<WordModel> listData, InteractiveLearnedAdapter mInterface) {
        UnrememberAdapter.listData = listData;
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
        // The id equals the position and shifts when a word is removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Kept only for a freshly inflated row; recycled rows use the Holder in their tag.
        UnrememberAdapter.Holder holder = new UnrememberAdapter.Holder();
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
            // getPhonetic must not return null, since it is trimmed.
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
                // Fetches the word at click time by the position captured when the row was bound.
                Util.speak(listData.get(position), mContext);
            }
        });

        holder.imgRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordModel model = listData.get(position);
                // Removal precedes notifyDataSetChanged so rows rebind with shifted positions;
                // removing index 3 of 6 moves old index 4 to 3.
                listData.remove(position);
                notifyDataSetChanged();
                // Gets the word's index from before removal, after the row is already gone.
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
