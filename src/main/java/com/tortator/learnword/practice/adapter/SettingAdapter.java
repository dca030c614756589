/*
 * Shows one check box per label and maps each row to a numeric code. Type 2 rows use codes 1 to 4
 * by position, and other types use STATUS_CODES. The constructor ticks rows whose code appears in
 * the saved comma list in Util.practiceType or Util.practiceStatus. Each tap updates the checked
 * array, and getItemSlected builds a new list from it in the same format.
 */
package com.tortator.learnword.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tortator.learnword.util.Util;

/**
 * A list of check boxes: practice types (type 2, codes 1 to 4) or word statuses (type 1, codes
 * 1 learning, 3 remembered, 2 not remembered, in the order of R.array.listStatus).
 */
public class SettingAdapter extends BaseAdapter {
    /**
     * Indexed by row, so the rows must follow this order: row 1 gives 3, not 2.
     */
    private static final int[] STATUS_CODES = {1, 3, 2};

    private final Context context;
    private final String[] items;
    private final int type;
    /**
     * The only record of the ticks, which lets them survive view recycling.
     */
    private final boolean[] checked;

    public SettingAdapter(Context context, String[] items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
        checked = new boolean[items.length];
        // Commas on both ends make the contains test match whole codes. For example, "-1,1,3"
        // becomes ",-1,1,3,", which contains ",3," but not ",2,".
        String saved = "," + (type == 2 ? Util.practiceType : Util.practiceStatus) + ",";
        for (int i = 0; i < items.length; i++) {
            checked[i] = saved.contains("," + getCode(i) + ",");
        }
    }

    int getCode(int position) {
        // Any type other than 2 reads STATUS_CODES, so those lists may have at most three rows.
        return type == 2 ? position + 1 : STATUS_CODES[position];
    }

    /**
     * "-1" followed by ",code" for each ticked row, for example "-1,1,3"; "-1" when none is ticked.
     */
    public String getItemSlected() {
        // The "-1" prefix keeps the result non-empty and uses the same format the constructor
        // reads.
        StringBuilder selected = new StringBuilder("-1");
        for (int i = 0; i < items.length; i++) {
            if (checked[i]) {
                selected.append(",").append(getCode(i));
            }
        }
        return selected.toString();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckBox checkBox = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        // The old listener is removed first, so setChecked on a recycled box cannot write into
        // another row's slot.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(items[position]);
        checkBox.setChecked(checked[position]);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the array changes here, and getItemSlected reads it later.
                checked[position] = isChecked;
            }
        });
        return checkBox;
    }
}
