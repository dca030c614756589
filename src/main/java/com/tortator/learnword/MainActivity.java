/*
 * Starts the app and hosts its screens. onCreate opens the word database through one
 * DataBaseHelper, reads the online-reading flag, asks for speech data, sets the daily-word alarm,
 * asks for storage permission, adds the home screen and begins fetching the ad config. Speech
 * setup finishes in onActivityResult, which builds the shared Util.tts and applies the saved
 * speed. The static instance, ad and progressDialog fields let other screens show ads and progress
 * without holding this activity. Screens reach the database and the study updates through the two
 * interfaces it implements.
 */
package com.tortator.learnword;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tellerix.api.AdController;
import com.tellerix.api2.AdConfig;
import com.tellerix.api2.ApiResponse;
import com.tellerix.api2.ConfigHolder;
import com.tellerix.client.AdServiceClient;
import com.tellerix.client.ResponseCallback;
import com.tellerix.mediation.MediationAdFactory;
import com.tortator.learnword.database.DataBaseHelper;
import com.tortator.learnword.dialog.RequestPermissionDialog;
import com.tortator.learnword.fragment.HomeFragment;
import com.tortator.learnword.inter.ConnectDbActivityInterface;
import com.tortator.learnword.inter.InteractiveLeaningWord;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.receiver.ReBootReceiver;
import com.tortator.learnword.util.Util;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Response;

/**
 * The launcher: copies and opens the word database, sets up speech, the daily-word alarm and the
 * interstitial ad, and hosts the home screen and the screens it opens.
 */
public class MainActivity extends FragmentActivity implements InteractiveLeaningWord,
        ConnectDbActivityInterface {
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and cleared in onDestroy. While it is null, showAdvertisement returns early.
     */
    static MainActivity instance;
    static ProgressDialog progressDialog;
    /**
     * Stays null until the config request succeeds, so early calls to showAdvertisement do
     * nothing.
     */
    static AdController ad;
    DataBaseHelper myDbHelper;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        adView = (AdView) findViewById(R.id.mainAdView);
        adView.loadAd(new AdRequest.Builder().build());

        myDbHelper = new DataBaseHelper(this);
        // A failed copy is logged rather than thrown, so openDataBase still runs afterwards.
        try {
            myDbHelper.createDataBase();
        } catch (IOException e) {
            Log.e(TAG, "database copy failed", e);
        }
        myDbHelper.openDataBase();
        Util.isOnlineReading = getSharedPreferences("saveData", MODE_PRIVATE).getBoolean("onlinereading", false);
        // Request code 1 is matched in onActivityResult. The check is skipped when an engine
        // already exists or support is already known.
        if (Util.tts == null && !Util.isSupportTextToSpeed) {
            startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 1);
        }
        // The same 07:00 daily-word alarm that ReBootReceiver sets again after a reboot.
        new ReBootReceiver().onReceive(this, getIntent());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            new RequestPermissionDialog().show(getSupportFragmentManager(), "");
        }
        // Only on a fresh start, since after recreation the fragment manager restores the home
        // screen and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.ctnMain, new HomeFragment()).commit();
        }
        initAdvertisement();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer MainActivity may already have replaced instance, and clearing only this one's
        // reference keeps the newer one.
        if (instance == this) {
            instance = null;
        }
        myDbHelper.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            return;
        }
        // Without voice data the install screen opens and no engine is built; the next onCreate
        // asks again.
        if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
            return;
        }
        Util.tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Support needs both a successful start and a UK locale that reports at least
                // LANG_AVAILABLE.
                Util.isSupportTextToSpeed = status == TextToSpeech.SUCCESS
                        && Util.tts.isLanguageAvailable(Locale.UK) >= TextToSpeech.LANG_AVAILABLE;
                Util.tts.setLanguage(Locale.UK);
                // The saved speed defaults to 2, which gives a speech rate of 1.
                aplySpeedSetting(getSharedPreferences("saveData", MODE_PRIVATE).getInt("speakSpeed", 2));
                Util.tts.setPitch(1.0f);
            }
        });
    }

    /**
     * Fetches the ad config, then creates the mediated interstitial, asks for consent and caches
     * an ad for the first showAdvertisement().
     */
    void initAdvertisement() {
        AdServiceClient.getConfig().enqueue(new ResponseCallback<AdConfig>() {
            @Override
            protected void onSuccess(ApiResponse<AdConfig> response, Response<ApiResponse<AdConfig>> raw) {
                // Every step here waits for the config response, so a failed request leaves ad
                // null and no consent form is shown.
                ad = new MediationAdFactory().createAd(new ConfigHolder(response.data));
                ad.setListener(new AdListener());
                ad.gatherConsent(MainActivity.this, true, new AdListener());
                ad.cache(MainActivity.this);
            }
        });
    }

    /**
     * Shows the cached interstitial, or asks for one for next time. Does nothing without a
     * MainActivity or an ad (DailyWordActivity calls it on its own).
     */
    public static void showAdvertisement() {
        if (instance == null || ad == null) {
            return;
        }
        if (ad.canShow()) {
            ad.show();
        } else {
            // When no ad is ready, this call only caches one for the next call and shows nothing
            // now.
            ad.cache(instance);
        }
    }

    public void hideAdvertisement() {
        adView.setVisibility(View.GONE);
    }

    public static void showProgressDialog(Activity activity) {
        // Any dialog already shown is dismissed first, so the static field tracks only one at a
        // time.
        hideProgressDialog();
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading), true);
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a stale dialog is not kept.
        progressDialog = null;
    }

    /**
     * 1 slow, 2 normal, 3 fast; any other value gives 0.7. Nothing happens before speech is set
     * up.
     */
    public static void aplySpeedSetting(int speed) {
        if (Util.tts == null) {
            return;
        }
        // For example, 3 sets 1.5, and 0 or 4 fall to the default 0.7.
        switch (speed) {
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
    }

    /**
     * Replaces the shown screen and keeps the old one on the back stack.
     */
    public void changeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.ctnMain, fragment)
                .addToBackStack(null).commit();
    }

    public void popBackStrack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The activity's one helper, opened again if a screen closed it.
     */
    public DataBaseHelper getMyDbHelper() {
        // Screens may close the helper, so each access reopens it first.
        if (!myDbHelper.getIsOpen()) {
            myDbHelper.openDataBase();
        }
        return myDbHelper;
    }

    @Override
    public DataBaseHelper getDataBaseHelper() {
        return getMyDbHelper();
    }

    @Override
    public void finishStudy(WordModel word) {
        // Status 1 is written to the word table by the word's id.
        getMyDbHelper().getWordHelper().updateStatus(word.getId(), 1);
    }

    @Override
    public void rememberStudyWord(WordModel word) {
        Util.showShortToast(this, getString(R.string.leanedSuccess));
        finishStudy(word);
    }

    /**
     * One class serves as both the ad listener and the consent listener. It logs missing networks,
     * failures, loads and consent errors, and every other callback does nothing.
     */
    static class AdListener implements AdController.AdListener2, AdController.ConsentListener {
        @Override
        public void onNoAdNetworks() {
            Log.i(TAG, "no ad networks");
        }

        @Override
        public void onAdFailed(Throwable e) {
            Log.i(TAG, "ad failed: " + e.getMessage());
        }

        @Override
        public void onAdSelectionUpdated() {
        }

        @Override
        public void onAdReady() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "ad loaded");
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onConsentFormOpened() {
        }

        @Override
        public void onError(String message) {
            Log.i(TAG, "consent check failed: " + message);
        }
    }
}
