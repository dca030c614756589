/*
 * Steps the user through the day's word list one word at a time inside the ctnDailyWord container.
 * onCreate loads the list from the database, resumes at the position saved in the "saveData"
 * preferences and shows a first-step fragment. The fragments report back through finishStudy,
 * rememberStudyWord, rememberWordStep1 and startStudyWord. Each of the three finish or remember
 * callbacks marks the word with status 1. It then either moves currIndex forward, swapping in the
 * next word's fragment and saving the position, or, at the list end, resets the saved position to
 * 0. currIndex, word and the number label are shared state that these callbacks and the back stack
 * listener keep in step. onCreate also starts a text-to-speech data check, and the result builds
 * the shared Util.tts engine.
 */
package com.tortator.learnword;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.fragment.DailyWorkStep1Fragment;
import com.tortator.learnword.fragment.LearnWordFragment;
import com.tortator.learnword.inter.InteractiveLeaningWord;
import com.tortator.learnword.inter.InteractiveStep1ForDailyWord;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lib.softforlifesdk.dialog.ListAppDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DailyWordActivity extends FragmentActivity implements
        InteractiveLeaningWord, InteractiveStep1ForDailyWord
{
    /**
     * Starts empty, so the size checks in the callbacks still work when no list has been loaded.
     */
    List<WordModel> listWord = new ArrayList<WordModel>();
    /**
     * Position in listWord of the word on screen; it is also persisted as "dailyWordCurrPosition".
     */
    int currIndex = 0;
    /**
     * The current word: the speak button and startStudyWord read it, and the callbacks and the
     * back stack listener replace it.
     */
    WordModel word;
    InterstitialAd mInterstitialAd;
    ImageView imgBack, imgSpeak;
    TextView tvWordNumber;
    DataBaseHelper myDbHelper;
    String numWord = "";
    AdView adView;
    /**
     * Copy of the "isShowAd" intent extra, set in onCreate and read by showFullAdd.
     */
    Boolean isShowAs;
    /**
     * Created along with the activity, so it posts to the main thread; showFullAdd uses it to
     * delay the end-of-list dialog.
     */
    Handler h = new Handler();
    /** Index of the first word shown, the one under every back stack entry. */
    int firstIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.fragment_daily_home);
            // init google ad
            adView = (AdView) findViewById(R.id.adView);
            // Requests a banner ad with two test device entries, then sets the view to GONE so it
            // takes no layout space.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.GONE);
            // A saved position from a longer earlier list could be past the end of the current
            // list; it then starts again from the first word.
            currIndex = getSharedPreferences("saveData", MODE_PRIVATE).getInt(
                    "dailyWordCurrPosition", 0);
            numWord = getResources().getString(R.string.daily_wordnum);
            imgBack = (ImageView) findViewById(R.id.imgBack);
            imgBack.setVisibility(View.VISIBLE);
            imgSpeak = (ImageView) findViewById(R.id.imgSpeak);
            imgSpeak.setVisibility(View.VISIBLE);
            tvWordNumber = (TextView) findViewById(R.id.tvWordNum);
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText(getResources().getString(R.string.dailyWord));
            // Kept in the field, so updateStatus reuses it and onDestroy closes it.
            myDbHelper = new DataBaseHelper(getApplicationContext());
            myDbHelper.openDataBase();
            listWord = myDbHelper.getDailyWordHelper().getListDailyWord();
            // With an empty list no fragment is shown, word stays null and no back stack listener
            // is registered.
            if (listWord.size() > 0)
            {
                if (currIndex >= listWord.size())
                {
                    currIndex = 0;
                }
                word = listWord.get(currIndex);
                // The shown number is 1-based: currIndex 0 displays numWord followed by " 1:".
                tvWordNumber.setText(numWord + " " + (currIndex + 1) + ":");
                // A recreated screen gets its word fragments and back stack back from the system.
                if (savedInstanceState == null)
                {
                    firstIndex = currIndex;
                    // Added with no back stack entry, which is why an empty back stack maps back
                    // to firstIndex in the listener below.
                    addFragment(new DailyWorkStep1Fragment(word, DailyWordActivity.this));
                }
                else
                {
                    // getInt falls back to 0 if the saved state lacks the key.
                    firstIndex = savedInstanceState.getInt("firstIndex");
                }
                getSupportFragmentManager().addOnBackStackChangedListener(
                        new FragmentManager.OnBackStackChangedListener() {
                            @Override
                            public void onBackStackChanged()
                            {
                                // Back shows an earlier word again, so the index, number, saved
                                // position and speak target follow the word on top.
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                int count = fragmentManager.getBackStackEntryCount();
                                // Entry names are the indices that changeFragment recorded.
                                // Example: entries "3" and "4" give a count of 2, so currIndex
                                // becomes 4; popping both gives a count of 0 and the first index.
                                currIndex = count == 0 ? firstIndex : Integer.parseInt(
                                        fragmentManager.getBackStackEntryAt(count - 1).getName());
                                word = listWord.get(currIndex);
                                tvWordNumber.setText(numWord + " " + (currIndex + 1) + ":");
                                // commit() writes synchronously, unlike apply().
                                getSharedPreferences("saveData", MODE_PRIVATE).edit()
                                        .putInt("dailyWordCurrPosition", currIndex).commit();
                            }
                        });
            }
            // The on-screen back image finishes the activity at once; the ad dialog in onKeyDown
            // is tied only to the hardware back key.
            imgBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    finish();
                }

            });
            imgSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Speaks whatever word currently holds, so it follows both forward steps and
                    // back navigation.
                    Util.speak(word, getBaseContext());
                }
            });
            isShowAs = getIntent().getBooleanExtra("isShowAd", false);
            if (isShowAs)
            {// showAd
                MainActivity.showAdvertisement();
            }
            // Request code 1 is the code onActivityResult checks.
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, 1);
        }
        catch (Exception ex)
        {
            // Reached when any setup step above throws; the steps after the failing one are
            // skipped and the TTS data installer is started instead.
            try
            {
                Intent installIntent = new Intent();
                installIntent
                        .setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
            catch (Exception e)
            {
                // Marks speech as unsupported when not even the installer can be started.
                Util.isSupportTextToSpeed = false;
            }

        }

    }

    /**
     * With ads asked for, the back key shows the thank-you dialog and an ad before normal key
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getBooleanExtra("isShowAd", false))
        {
            ListAppDialog alert = new ListAppDialog(3, 2, getResources().getString(R.string.thank_string));
            alert.show(getSupportFragmentManager(), "");
            MainActivity.showAdvertisement();
        }
        // The key still goes on to the normal back handling after the dialog and the ad have been
        // started.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onCreate's restore branch; without it, a recreated screen would fall back
        // to 0 once the back stack is empty.
        outState.putInt("firstIndex", firstIndex);
    }

    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MainActivity.hideProgressDialog();
    }

    /**
     * Adds the fragment without a back stack entry; commit() is asynchronous, so the fragment
     * appears after this method returns.
     */
    public void addFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.add(R.id.ctnDailyWord, fragment);
        fragmentTransaction.commit();
    }

    public void changeFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // replace removes the current fragment from the container, and popping the entry brings it
        // back.
        fragmentTransaction.replace(R.id.ctnDailyWord, fragment);
        // Each word swap goes on the back stack under the index of the word it shows, so back
        // steps through earlier words.
        fragmentTransaction.addToBackStack(String.valueOf(currIndex));
        // The commit runs later, and the listener then reads the same index back from the new
        // entry's name.
        fragmentTransaction.commit();
    }

    /**
     * Runs the TTS check only when no engine exists and speech is not marked as supported, with
     * the same fallback chain as onCreate.
     */
    void initTestToSpeed()
    {
        if (Util.tts == null && !Util.isSupportTextToSpeed)
        {

            try
            {
                Intent checkIntent = new Intent();
                checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                startActivityForResult(checkIntent, 1);
            }
            catch (Exception ex)
            {
                try
                {
                    Intent installIntent = new Intent();
                    installIntent
                            .setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                }
                catch (Exception e)
                {
                    Util.isSupportTextToSpeed = false;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        // Request code 1 is the TTS data check started by onCreate and initTestToSpeed.
        if (requestCode == 1)
        {
            try
            {
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
                {
                    // The engine of an earlier screen is released before this one takes its place.
                    if (Util.tts != null)
                    {
                        Util.tts.shutdown();
                    }
                    // Built with this activity as its context; onInit runs later, once the engine
                    // is ready or has failed.
                    Util.tts = new TextToSpeech(DailyWordActivity.this,
                            new TextToSpeech.OnInitListener() {
                                @Override
                                public void onInit(int status)
                                {
                                    if (status == TextToSpeech.SUCCESS)
                                    {
                                        // isLanguageAvailable returns LANG_AVAILABLE or a higher,
                                        // country-level code when English can be used, with or
                                        // without the UK variant; a negative result leaves the
                                        // support flag unchanged.
                                        int result = Util.tts.isLanguageAvailable(Locale.UK);
                                        if (result >= TextToSpeech.LANG_AVAILABLE)
                                        {
                                            Util.isSupportTextToSpeed = true;
                                        }
                                        // Maps the saved speed setting: 1 gives rate 0.5, 2 (also
                                        // the default when unset) gives 1.0, 3 gives 1.5, and any
                                        // other value gives 0.7.
                                        int newspeed = getSharedPreferences(
                                                "saveData", MODE_PRIVATE).getInt("speakSpeed",
                                                2);
                                        Util.tts.setLanguage(Locale.UK);
                                        switch (newspeed)
                                        {
                                            case 1:
                                                Util.tts.setSpeechRate(0.5f);
                                                break;
                                            case 2:
                                                Util.tts.setSpeechRate(1f);
                                                break;
                                            case 3:
                                                Util.tts.setSpeechRate(1.5f);
                                                break;
                                            default:
                                                Util.tts.setSpeechRate(0.7f);
                                                break;
                                        }

                                        Util.tts.setPitch(1f);

                                    }
                                    else
                                    {
                                        Util.isSupportTextToSpeed = false;
                                    }
                                }
                            });

                }
                else
                {
                    // The voice data failed the check, so the user is sent to install it; no
                    // engine is created on this path.
                    Intent installIntent = new Intent();
                    installIntent
                            .setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                }
            }
            catch (Exception ex)
            {

                // The stack trace is written into a byte buffer through a PrintStream, so it can
                // be logged as one string under the tag "err".
                Util.isSupportTextToSpeed = false;
                ByteArrayOutputStream outster = new ByteArrayOutputStream();

                PrintStream p = new PrintStream(outster);

                ex.printStackTrace(p);

                p.flush();

                String Trace = new String(outster.toByteArray());
                Log.e("err", Trace);
            }
        }
    }

    /**
     * Reopens the database when it was closed, or creates the helper when onCreate failed before
     * assigning myDbHelper, then writes the status for wordID.
     */
    public void updateStatus(int wordID, int status)
    {
        if (myDbHelper != null)
        {
            if (!myDbHelper.getIsOpen())
            {
                myDbHelper.openDataBase();
            }
        }
        else
        {
            myDbHelper = new DataBaseHelper(getApplicationContext());
            myDbHelper.openDataBase();
        }
        myDbHelper.getWordHelper().updateStatus(wordID, status);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes only an open helper; a helper left null by a failed onCreate is skipped.
        if (myDbHelper != null && myDbHelper.getIsOpen())
        {
            myDbHelper.close();
        }
    }

    /**
     * Example with five words: at currIndex 2 it moves to 3, shows word 4 and saves 3. At
     * currIndex 4 it shows the finished toast, saves 0 and offers the ad, while currIndex stays 4
     * until the screen is reopened.
     */
    @Override
    public void finishStudy(WordModel word)
    {
        updateStatus(word.getId(), 1);
        if (currIndex < listWord.size() - 1)
        {
            currIndex = currIndex + 1;
            this.word = listWord.get(currIndex);
            tvWordNumber.setText(numWord + " " + (currIndex + 1) + ":");

            changeFragment(new DailyWorkStep1Fragment(this.word,
                    DailyWordActivity.this));
            // Mode 0 is MODE_PRIVATE, so this is the same preferences file that onCreate reads.
            SharedPreferences.Editor editor = getSharedPreferences("saveData",
                    0).edit();
            editor.putInt("dailyWordCurrPosition", currIndex);
            editor.commit();
        }
        else
        {
            Util.showShortToast(getBaseContext(),
                    getString(R.string.finishDailyWord));
            SharedPreferences.Editor editor = getSharedPreferences("saveData",
                    0).edit();
            editor.putInt("dailyWordCurrPosition", 0);
            editor.commit();
            showFullAdd();
        }
    }

    /**
     * Waits 200 ms through h before showing the thank-you dialog and the ad, and does so only when
     * the screen was opened with "isShowAd".
     */
    void showFullAdd()
    {
        if (isShowAs)
        {
            h.postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    ListAppDialog alert = new ListAppDialog(3, 2, getResources().getString(R.string.thank_string));
                    alert.show(getSupportFragmentManager(), "");
                    MainActivity.showAdvertisement();
                }
            }, 200);
        }
    }

    /**
     * Same flow as finishStudy, plus a success toast when it moves on to the next word.
     */
    @Override
    public void rememberStudyWord(WordModel word)
    {
        updateStatus(word.getId(), 1);
        if (currIndex < listWord.size() - 1)
        {
            Util.showShortToast(getBaseContext(), getString(R.string.leanedSuccess));
            currIndex = currIndex + 1;
            this.word = listWord.get(currIndex);
            tvWordNumber.setText(numWord + " " + (currIndex + 1) + ":");

            changeFragment(new DailyWorkStep1Fragment(this.word,
                    DailyWordActivity.this));
            SharedPreferences.Editor editor = getSharedPreferences("saveData",
                    0).edit();
            editor.putInt("dailyWordCurrPosition", currIndex);
            editor.commit();
        }
        else
        {
            Util.showShortToast(getBaseContext(),
                    getString(R.string.finishDailyWord));
            SharedPreferences.Editor editor = getSharedPreferences("saveData",
                    0).edit();
            editor.putInt("dailyWordCurrPosition", 0);
            editor.commit();
            showFullAdd();
        }
    }

    /**
     * Same flow as rememberStudyWord, reached from the first-step fragment.
     */
    @Override
    public void rememberWordStep1(WordModel word)
    {
        updateStatus(word.getId(), 1);
        if (currIndex < listWord.size() - 1)
        {
            Util.showShortToast(getBaseContext(), getString(R.string.leanedSuccess));
            currIndex = currIndex + 1;
            this.word = listWord.get(currIndex);
            tvWordNumber.setText(numWord + " " + (currIndex + 1) + ":");

            changeFragment(new DailyWorkStep1Fragment(this.word,
                    DailyWordActivity.this));
            SharedPreferences.Editor editor = getSharedPreferences("saveData",
                    0).edit();
            editor.putInt("dailyWordCurrPosition", currIndex);
            editor.commit();
        }
        else
        {
            Util.showShortToast(getBaseContext(),
                    getString(R.string.finishDailyWord));
            SharedPreferences.Editor editor = getSharedPreferences("saveData",
                    0).edit();
            editor.putInt("dailyWordCurrPosition", 0);
            editor.commit();
            showFullAdd();
        }
    }

    /**
     * Shows the full learning fragment for the field word rather than the parameter. Its back
     * stack entry carries the same index, so back returns to that word's first step and the
     * listener leaves currIndex unchanged.
     */
    @Override
    public void startStudyWord(WordModel word)
    {
        changeFragment(new LearnWordFragment(this.word, DailyWordActivity.this));
    }
}
