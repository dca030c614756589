/*
 * Full-width dialog fragment with two tabbed lists of apps, suggested and other, fetched from the
 * server and opened in the store when tapped. onCreateView sets up the window and the image
 * loader, then runs initView, initEvent and getListApp in that order. getListApp fetches on a
 * worker thread and posts back to build one ListAppAdapter per list. Constructor arguments are
 * kept in static fields, so every ListAppDialog shares them and a fragment recreated through the
 * no-argument constructor still sees the last values. Dismissing the dialog finishes the host
 * activity unless setIsFinistRoot(false) was called.
 */
package com.lib.softforlifesdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.softforlifesdk.R;
import com.lib.softforlifesdk.Util.ImageLoaderUtil;
import com.lib.softforlifesdk.adapter.ListAppAdapter;
import com.lib.softforlifesdk.connect.ApplicationConnect;
import com.lib.softforlifesdk.model.ApplicationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListAppDialog extends DialogFragment {

    public static final String STORE_LINK = "market://details?id=";
    public static final String WEB_LINK = "https://play.google.com/store/apps/details?id=";
    /**
     * Static, and replaced wholesale when getListApp's result arrives, so lists given to the
     * two-list constructor are overwritten by the server's lists.
     */
    static List<ApplicationModel> listApp;
    static List<ApplicationModel> listOther;
    FragmentActivity rootActivity;
    TextView btnSuggestApp;
    TextView btnOtherApp;
    ListView lvListApp;
    LinearLayout lnListApp;
    ListView lvOtherApp;
    /**
     * Defaults to true, so the host activity finishes when the dialog is dismissed.
     */
    Boolean isFinistRoot = true;
    /**
     * Tracks the visible tab so that a tapped row is looked up in the matching list.
     */
    Boolean isOther = false;
    static int appId;
    static String message;
    static String tab1;
    static String tab2;
    static int language;
    Handler hander = new Handler();
    TextView tvUnderSuggest;
    TextView tvUnderOther;
    TextView tvMessage;

    public ListAppDialog() {

    }

    public ListAppDialog(int app_id, int language, String msg) {
        appId = app_id;
        message = msg;
        // Although written through this, language is static, like the other constructor fields.
        this.language = language;
    }

    public ListAppDialog(int app_id, int language, String msg, String tab1, String tab2) {
        appId = app_id;
        message = msg;
        this.language = language;
        this.tab1 = tab1;
        this.tab2 = tab2;
    }

    public ListAppDialog(List<ApplicationModel> listApp, List<ApplicationModel> listOther) {
        this.listApp = listApp;
        this.listOther = listOther;
    }

    public Boolean getIsFinistRoot() {
        return isFinistRoot;
    }

    public void setIsFinistRoot(Boolean isFinistRoot) {
        this.isFinistRoot = isFinistRoot;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws a ClassCastException if the host is not a FragmentActivity.
        rootActivity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_FRAME, theme = android.R.style.Theme_Light_NoTitleBar;
        // The style is set in onCreate, before the dialog is built, so that the frame and theme
        // apply.
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // Copying the current attributes means only the size changes: full width, with the height
        // fitted to the content.
        layoutParams.copyFrom(getDialog().getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The loader is set up before any adapter asks it to display icons.
        ImageLoaderUtil.initImageLoader(rootActivity);

        View v = inflater.inflate(R.layout.dialog_list_app, container, false);
        initView(v);
        initEvent();
        getListApp();
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With the default flag, closing the dialog also closes the activity received in onAttach.
        if (isFinistRoot) rootActivity.finish();
    }

    void initView(View v) {
        btnSuggestApp = (TextView) v.findViewById(R.id.btnSuggestApp);
        btnOtherApp = (TextView) v.findViewById(R.id.btnOtherApp);
        lvListApp = (ListView) v.findViewById(R.id.lvListApp);
        lnListApp = (LinearLayout) v.findViewById(R.id.lnListAppDialog);
        lvOtherApp = (ListView) v.findViewById(R.id.lvListOther);
        tvUnderSuggest = (TextView) v.findViewById(R.id.tvUnderSugest);
        tvUnderOther = (TextView) v.findViewById(R.id.tvUnderOther);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        // Tab labels given by the five-argument constructor replace the layout's own.
        if (tab1 != null) btnSuggestApp.setText(tab1);
        if (tab2 != null) btnOtherApp.setText(tab2);
        // These empty lists stand only until getListApp assigns the fetched ones.
        if (listApp == null) {
            listApp = new ArrayList<ApplicationModel>();
        }

        if (listOther == null) {
            listOther = new ArrayList<ApplicationModel>();
        }
    }

    void initEvent() {
        btnSuggestApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOther = false;
                lvOtherApp.setVisibility(View.GONE);
                lvListApp.setVisibility(View.VISIBLE);
                tvUnderSuggest.setVisibility(View.VISIBLE);
                tvUnderOther.setVisibility(View.GONE);
                // A green background marks the suggested tab, and blue marks the other tab.
                lnListApp.setBackgroundColor(rootActivity.getResources().getColor(R.color.green));
            }
        });

        btnOtherApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOther = true;
                lvOtherApp.setVisibility(View.VISIBLE);
                lvListApp.setVisibility(View.GONE);
                tvUnderSuggest.setVisibility(View.GONE);
                tvUnderOther.setVisibility(View.VISIBLE);
                lnListApp.setBackgroundColor(rootActivity.getResources().getColor(R.color.blue));
            }
        });

        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationModel appModel;
                // One listener serves both ListViews, and isOther picks the list that belongs to
                // the visible tab.
                if (isOther) {
                    appModel = listOther.get(position);
                } else {
                    appModel = listApp.get(position);
                }
                try {
                    // Tries the store app first and falls back to the web page when no activity
                    // handles market: links. The link field supplies the package id for both
                    // prefixes.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + STORE_LINK + appModel.getLink())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + WEB_LINK + appModel.getLink())));
                }
            }
        };
        lvListApp.setOnItemClickListener(itemClick);
        lvOtherApp.setOnItemClickListener(itemClick);
    }

    void getListApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject jsonObject = ApplicationConnect.getApplicationFromAPi(appId,language);
                // hander was created on the thread that constructed the fragment, normally the
                // main thread, so the adapters are set there.
                hander.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null jsonObject from a failed fetch gives two empty lists, so both
                        // tabs show nothing.
                        listApp = ApplicationConnect.getListAppFromJsonObject(jsonObject,"list_app");
                        listOther = ApplicationConnect.getListAppFromJsonObject(jsonObject,"list_other");
                        ListAppAdapter listAppAdapter = new ListAppAdapter(ListAppDialog.listApp, rootActivity);
                        lvListApp.setAdapter(listAppAdapter);
                        ListAppAdapter listAppOtherAdapter = new ListAppAdapter(ListAppDialog.listOther, rootActivity);
                        lvOtherApp.setAdapter(listAppOtherAdapter);
                    }
                });
            }
        }).start();
    }
}
