/*
 * Binds a list of ApplicationModel entries to list rows, each showing an icon loaded through
 * ImageLoaderUtil, a name and a content line. getView inflates item_application only when no
 * recycled row is offered. It caches the three child views in a MyHolder stored as the row's tag,
 * so recycled rows skip the findViewById lookups.
 */
package com.lib.softforlifesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.softforlifesdk.R;
import com.lib.softforlifesdk.Util.ImageLoaderUtil;
import com.lib.softforlifesdk.model.ApplicationModel;

import java.util.List;

public class ListAppAdapter extends BaseAdapter {
    List<ApplicationModel> listApp;
    LayoutInflater inflater;
    Context mCOntext;

    public ListAppAdapter(List<ApplicationModel> listApp, Context mContext) {
        this.listApp = listApp;
        this.mCOntext = mContext;
        this.inflater = (LayoutInflater) this.mCOntext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes straight from the list given to the constructor, which is held by
        // reference, so a null list fails here.
        return listApp.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyHolder myHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_application, parent, false);
            myHolder = new MyHolder();
            myHolder.imgicon = (ImageView) convertView.findViewById(R.id.imgIcon);
            myHolder.tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
            myHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(myHolder);
        } else {
            // A recycled row already carries the holder that was attached when it was first
            // inflated.
            myHolder = (MyHolder) convertView.getTag();
        }
        // The position indexes the same list that getCount sizes, so that list must not shrink
        // between the two calls.
        ApplicationModel app = listApp.get(position);
        ImageLoaderUtil.displayImage(app.getIcon(),myHolder.imgicon);
        myHolder.tvAppName.setText(app.getName());
        myHolder.tvContent.setText(app.getContent());
        return convertView;
    }

    class MyHolder {
        ImageView imgicon;
        TextView tvAppName;
        TextView tvContent;
    }
}
