/*
 * Tests, under Robolectric, how the app sets up text-to-speech, how the settings screen checks and
 * stores its numbers, and how words are spoken either by the engine or from an online sound. Every
 * test starts from freshProcess, which clears the static speech state in Util. Tests that want a
 * setting write it to the shared preferences before starting MainActivity. startWithSpeech plays
 * the device's side of the speech-data check, rate reads back the speech rate the engine was
 * given, and save fills in and submits the settings form.
 */
package com.tortator.learnword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tortator.learnword.adapter.ListWordHomeAdapter;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeechAndSettingsTest {
    SharedPreferences saved;

    /**
     * Util's engine and flags are static, so they are cleared before each test, and again inside a
     * test that starts the app a second time; each start then sees no engine and both flags off,
     * as a new process would.
     */
    @Before
    public void freshProcess() {
        Util.tts = null;
        Util.isSupportTextToSpeed = false;
        Util.isOnlineReading = false;
        // Mode 0 is MODE_PRIVATE; these are the preferences the app reads at startup and the
        // settings screen writes, so tests use them both to choose settings and to check what was
        // saved.
        saved = RuntimeEnvironment.getApplication().getSharedPreferences("saveData", 0);
    }

    /** Starts the app and answers its speech-data check as a device with voice data. */
    static MainActivity startWithSpeech() {
        // Startup is expected to ask for ACTION_CHECK_TTS_DATA with a result. Answering with
        // CHECK_VOICE_DATA_PASS must leave an engine in Util.tts, which the next step relies on.
        MainActivity main = Screens.startMain();
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(main).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // The shadow engine's init listener is called by hand with SUCCESS, so whatever the app
        // does on a successful init has run before the caller checks the rate or speaks.
        shadowOf(Util.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return main;
    }

    /**
     * The framework TextToSpeech has no getter for the speech rate, so its private mParams bundle
     * is read by reflection. The framework keeps the rate there times 100, so 150 means 1.5 and 50
     * means 0.5; if the field is renamed, getDeclaredField throws NoSuchFieldException.
     */
    static int rate() throws Exception {
        Field params = TextToSpeech.class.getDeclaredField("mParams");
        params.setAccessible(true);
        return ((Bundle) params.get(Util.tts)).getInt(TextToSpeech.Engine.KEY_PARAM_RATE);
    }

    /**
     * Arguments go to the question count, repeat minutes and daily word count, then save is
     * pressed; each call replaces all three values, so a failing case can differ from a passing
     * one in a single field.
     */
    static void save(SettingActivity settings, String questions, String minutes, String words) {
        ((EditText) settings.findViewById(R.id.etNumOfQuestion)).setText(questions);
        ((EditText) settings.findViewById(R.id.etTimeRepeat)).setText(minutes);
        ((EditText) settings.findViewById(R.id.etNumOfWord)).setText(words);
        settings.findViewById(R.id.btnSetting).performClick();
    }

    @Test
    public void settingsShowTheStoredValuesCheckTheNumbersAndApplyTheSpeed() throws Exception {
        // Only a UK voice is made available; without it the app reports speech as unsupported, as
        // the second test shows.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        MainActivity main = startWithSpeech();
        Screens.click(main.getWindow().getDecorView(), R.id.btnAdvanceSetting);
        // Robolectric records the intent but does not launch the screen, so the settings activity
        // is built by hand from that intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // Defaults with nothing saved: 5 daily words, 3 questions, 20 minutes, medium speed,
        // online reading off, and four practice types in the list.
        assertEquals("5", ((EditText) settings.findViewById(R.id.etNumOfWord)).getText().toString());
        assertEquals("3", ((EditText) settings.findViewById(R.id.etNumOfQuestion)).getText().toString());
        assertEquals("20", ((EditText) settings.findViewById(R.id.etTimeRepeat)).getText().toString());
        assertTrue(((RadioButton) settings.findViewById(R.id.rdSpeedMedium)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.cbOnlineReading)).isChecked());
        ListView types = (ListView) settings.findViewById(R.id.lvPacticeType);
        assertEquals(4, types.getCount());

        // The checks run in a fixed order and each case breaks one rule while the others hold: an
        // empty question count, then 2 questions, then 9 minutes, then 4 daily words. The next
        // case's 10 minutes gets past the minutes check. Each failure must show its own toast and
        // leave the screen open.
        save(settings, "", "20", "5");
        assertEquals(settings.getString(R.string.randomNumEmpty), ShadowToast.getTextOfLatestToast());
        save(settings, "2", "20", "5");
        assertEquals(settings.getString(R.string.randomNumErr), ShadowToast.getTextOfLatestToast());
        save(settings, "3", "9", "5");
        assertEquals(settings.getString(R.string.timeRepeatNumErr), ShadowToast.getTextOfLatestToast());
        save(settings, "3", "10", "4");
        assertEquals(settings.getString(R.string.dailyNumErr), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        ((CheckBox) settings.findViewById(R.id.cbOnlineReading)).setChecked(true);
        assertEquals(settings.getString(R.string.onlineRedingNote), ShadowToast.getTextOfLatestToast());
        ((RadioButton) settings.findViewById(R.id.rdSpeedHight)).setChecked(true);
        // Spaces around the numbers are dropped, so " 6 " is stored as the int 6; with every check
        // passing, the screen saves, toasts success and finishes.
        save(settings, " 4", "30 ", " 6 ");
        assertEquals(settings.getString(R.string.settingSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertEquals(6, saved.getInt("numOfWord", 0));
        assertEquals(4, saved.getInt("numOfQuestion", 0));
        assertEquals(30, saved.getInt("timeRepeat", 0));
        // High speed is stored as 3 and reaches the engine as rate 150, and all four practice
        // types are stored as one comma-joined string.
        assertEquals(3, saved.getInt("speakSpeed", 0));
        assertTrue(saved.getBoolean("onlinereading", false));
        assertEquals("1,2,3,4", saved.getString("practiceType", ""));
        assertEquals(150, rate());
    }

    @Test
    public void wordsAreSpokenAtTheStoredRateAndNotWithoutAUkVoice() throws Exception {
        // Speed 1 is saved before startup, so the rate the engine gets at init is 50.
        saved.edit().putInt("speakSpeed", 1).commit();
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        MainActivity main = startWithSpeech();
        assertEquals(50, rate());
        Screens.click(main.getWindow().getDecorView(), R.id.imgListWord);
        ViewPager pager = (ViewPager) Screens.shown(main).getView().findViewById(R.id.listWordPager);
        ListView rows = (ListView) ((ListWordHomeAdapter) pager.getAdapter()).getUnlearnFragment()
                .getView().findViewById(R.id.lvListWord);
        // A ListView makes no row views until it is measured and laid out, so getChildAt needs
        // this. Row 1 holds "answer", the second unlearned word.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1000);
        rows.getChildAt(1).findViewById(R.id.imgSound).performClick();
        assertEquals("answer", shadowOf(Util.tts).getLastSpokenText());

        // Clearing the shadow's language list and the app state means the second start has no UK
        // voice. Util.speak then only toasts notSupportTTS; the first activity serves as the
        // context.
        ShadowTextToSpeech.reset();
        freshProcess();
        startWithSpeech();
        WordModel word = new WordModel();
        word.setWord("bank");
        Util.speak(word, main);
        assertEquals(main.getString(R.string.notSupportTTS), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineReadingPlaysTheWordsSoundAndIsKeptAcrossARestart() {
        // Online reading is switched on through preferences only, so the flag checked next must
        // come from what startup reads.
        saved.edit().putBoolean("onlinereading", true).commit();
        final List<DataSource> played = new ArrayList<>();
        // Every data source handed to a MediaPlayer is recorded, and each is reported as 300 ms
        // long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
        MainActivity main = Screens.startMain();
        assertTrue(Util.isOnlineReading);
        WordModel word = new WordModel();
        word.setWord("river");
        Util.speak(word, main);
        // Runs the queued work so the player's preparation and start happen before the checks.
        Screens.idle();
        assertEquals(1, played.size());
        // Exactly one source was played, and it is the word's audio URL; the lack of a toast shows
        // the error message was not used.
        assertEquals(DataSource.toDataSource(word.getAudioUrl()), played.get(0));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // The shadow player now throws IOException for that URL. The app is expected to answer
        // with the same notSupportTTS toast as a missing voice.
        ShadowMediaPlayer.addException(DataSource.toDataSource(word.getAudioUrl()), new IOException("no sound"));
        Util.speak(word, main);
        assertEquals(main.getString(R.string.notSupportTTS), ShadowToast.getTextOfLatestToast());
    }
}
