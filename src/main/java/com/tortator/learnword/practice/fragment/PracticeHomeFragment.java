/*
 * Shows the practice setup screen, where two lists built from string arrays let the user pick
 * practice types and word statuses, and a start button turns those picks into the static Util
 * fields that the question screen reads. onAttach must run first, because it caches the hosting
 * MainActivity and its database helper, and every later step uses them. On start, the picks are
 * checked and the ids already shown for each chosen status are loaded from the "saveData"
 * preferences into Util.showedQuestion. The picks are then saved back, and PracticeQuestionDetail
 * replaces this screen if the database reports at least one question.
 */
package com.tortator.learnword.practice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.learnword.MainActivity;
import com.tortator.learnword.R;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.practice.adapter.SettingAdapter;
import com.tortator.learnword.util.Util;

public class PracticeHomeFragment extends Fragment {
    Button imgStart;
    ImageView imgBack;
    MainActivity rootActivity;
    ListView lvCategory, lvPracticeType, lvStatus;
    SettingAdapter practiceTypeAdapter, statusAdapter;
    DataBaseHelper databaseHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host other than MainActivity makes this cast throw a ClassCastException.
        rootActivity = (MainActivity) activity;
        databaseHelper = rootActivity.getMyDbHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);

        // Reloads the last committed selections into the static Util fields, falling back to an
        // empty string when nothing has been saved yet, so they hold values before the start
        // button is pressed.
        Util.practiceType = sharedPreferences.getString("practiceType", "");
        Util.practiceStatus = sharedPreferences.getString("practiceStatus", "");

        View view = inflater.inflate(R.layout.fragment_pactice_home, container, false);
        initView(view);
        initEvent();
        rootActivity.showAdvertisement();
        return view;
    }

    void initView(View view) {
        imgStart = view.findViewById(R.id.imgStart);
        lvPracticeType = view.findViewById(R.id.lvPacticeType);
        lvStatus = view.findViewById(R.id.lvStatus);
        lvCategory = view.findViewById(R.id.lvCategory);
        imgBack = view.findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(rootActivity.getString(R.string.training));
        String[] listPracticeType = rootActivity.getResources().getStringArray(R.array.listPracticeType);
        practiceTypeAdapter = new SettingAdapter(rootActivity, listPracticeType, 2);
        lvPracticeType.setAdapter(practiceTypeAdapter);

        String[] listStatus = rootActivity.getResources().getStringArray(R.array.listStatus);
        statusAdapter = new SettingAdapter(rootActivity, listStatus, 1);
        lvStatus.setAdapter(statusAdapter);

    }

    void initEvent() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootActivity.popBackStrack();
            }
        });
        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getItemSlected yields a comma-joined selection beginning with the "-1,"
                // placeholder, and removing it leaves only real picks, so "-1,1,3" becomes "1,3";
                // the checks below treat "" and "-1" as nothing chosen.
                Util.practiceType = practiceTypeAdapter.getItemSlected().replaceAll("-1,", "");
                Util.practiceStatus = statusAdapter.getItemSlected().replace("-1,", "");
                // Opened here because getCountOfQuestion further down queries the database.
                databaseHelper.openDataBase();

                // Status is validated before type, so when both are missing only the status toast
                // appears.
                if (Util.practiceStatus.trim().equalsIgnoreCase("") || Util.practiceStatus.trim().equalsIgnoreCase("-1")) {
                    Util.showShortToast(rootActivity, rootActivity.getString(R.string.choseStatus));
                } else if (Util.practiceType.trim().equalsIgnoreCase("") || Util.practiceType.trim().equalsIgnoreCase("-1")) {
                    Util.showShortToast(rootActivity, rootActivity.getString(R.string.chosePractiveType));
                } else {
                    SharedPreferences sharedPreferences = rootActivity.getSharedPreferences("saveData", Context.MODE_PRIVATE);
                    // The "-1," prefix puts a comma before every chosen code, so the contains
                    // checks below also find the first code: status "1,3" gives "-1,1,3", which
                    // matches ",1" and ",3" but not ",2".
                    String practiceStatusString = "-1," + Util.practiceStatus.trim();
                    // Builds the list of ids already shown in this session. It starts with "-1"
                    // and adds, after a comma, the stored list for each chosen status, so earlier
                    // sessions are carried over.
                    Util.showedQuestion = "-1";
                    if (practiceStatusString.contains(",1")) {
                        Util.showedQuestion += "," + sharedPreferences.getString("practiceNewLearnQuestion", "-1");
                    }

                    if (practiceStatusString.contains(",3")) {
                        Util.showedQuestion += "," + sharedPreferences.getString("practiceRememberQuestion", "-1");
                    }

                    if (practiceStatusString.contains(",2")) {
                        Util.showedQuestion += "," + sharedPreferences.getString("PracticeUnRememberQuestion", "-1");
                    }

                    // commit writes synchronously, so the saved selections are in place before
                    // PracticeQuestionDetail reads them back in its onCreateView.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("practiceType", Util.practiceType);
                    editor.putString("practiceStatus", Util.practiceStatus);
                    editor.commit();

                    // The count is queried only after the Util fields above are set; if it is zero
                    // the user stays on this screen with a toast.
                    if (databaseHelper.getWordHelper().getCountOfQuestion() > 0) {
                        rootActivity.changeFragment(new PracticeQuestionDetail());
                    } else
                        Util.showShortToast(rootActivity, rootActivity.getString(R.string.noQuestion));
                }
            }
        });

    }
}
