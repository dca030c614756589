/*
 * Robolectric tests of the daily-word flow. The morning receiver picks five new words and stores
 * them, and the dailyWordCurrPosition value in the saveData preferences says which word is
 * current. Both the home screen's daily fragment and the notification's DailyWordActivity walk the
 * list from that position. Most tests build the list through the receiver first, then check the
 * shown word, the word's status in the database and the position after each tap.
 */
package com.tortator.learnword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.softforlifesdk.dialog.ListAppDialog;
import com.tortator.learnword.fragment.DailyWordHomeFragment;
import com.tortator.learnword.fragment.HomeFragment;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.receiver.DailyWordReceiver;
import com.tortator.learnword.receiver.ReBootReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DailyWordTest {
    /**
     * Started anew before every test by start; its database helper is the one the assertions
     * query.
     */
    MainActivity main;

    @Before
    public void start() {
        main = Screens.startMain();
    }

    /**
     * Runs the receiver as the morning alarm would and returns the list it stored, so the screens
     * below have words to show.
     */
    List<WordModel> morningList() {
        new DailyWordReceiver().onReceive(main, new Intent());
        return main.getMyDbHelper().getDailyWordHelper().getListDailyWord();
    }

    /**
     * Reads the current daily position straight from preferences; -1 means the key was never
     * written.
     */
    int position() {
        return main.getSharedPreferences("saveData", 0).getInt("dailyWordCurrPosition", -1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theMorningListIsFiveNewWordsAndItsNotificationOpensTheDailyScreen() {
        // Position 3 is stored first so the assertion below can show that building a new list
        // resets it to 0.
        main.getSharedPreferences("saveData", 0).edit().putInt("dailyWordCurrPosition", 3).commit();
        List<WordModel> list = morningList();
        assertEquals(5, list.size());
        Set<Integer> ids = new HashSet<>();
        for (WordModel word : list) {
            ids.add(word.getId());
            // Each listed word must match its database row by id and still have status 0, the
            // state of a new word.
            WordModel row = main.getMyDbHelper().getWordHelper().getWord(word.getWord());
            assertEquals(row.getId(), word.getId());
            assertEquals(0, row.getStatus());
        }
        // Five distinct ids prove the list holds no duplicate word.
        assertEquals(5, ids.size());
        assertEquals(0, position());

        Notification notification = shadowOf((NotificationManager) main.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The pending intent of notification 1 must start DailyWordActivity with isShowAd set to
        // true.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DailyWordActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("isShowAd", false));

        // A second run again yields five words, so a new morning replaces the list rather than
        // adding to it.
        assertEquals(5, morningList().size());
    }

    @Test
    public void aRebootSetsTheSameDailyAlarmAgain() {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Starting MainActivity already scheduled one daily alarm; after the boot receiver runs
        // the count is still 1, so it sets the same alarm again instead of adding a second.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        new ReBootReceiver().onReceive(main, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void theHomeScreenTeachesEachWordInTurnAndResumesWhereItWas() {
        List<WordModel> list = morningList();
        Screens.click(main.getWindow().getDecorView(), R.id.imgDaylyWord);
        Fragment daily = Screens.shown(main);
        View root = daily.getView();
        // The header counts from 1 while the list index counts from 0, so position 0 shows "Word
        // 1:" with the first word and its detail.
        assertEquals("Word 1:", text(root, R.id.tvWordNum));
        assertEquals(list.get(0).getWord(), text(root, R.id.tvWord));
        assertEquals(list.get(0).getDetail(), text(root, R.id.tvInfo));

        // Remember raises the word's status to 1 and moves the saved position from 0 to 1; back
        // then returns to the home fragment.
        Screens.click(root, R.id.btnRemember);
        assertEquals(1, Screens.status(main, list.get(0).getWord()));
        assertEquals(1, position());
        Screens.click(root, R.id.imgBack);
        assertTrue(Screens.shown(main) instanceof HomeFragment);

        // Reopening resumes at the saved position, so the header now reads "Word 2:".
        Screens.click(main.getWindow().getDecorView(), R.id.imgDaylyWord);
        root = Screens.shown(main).getView();
        assertEquals("Word 2:", text(root, R.id.tvWordNum));
        // Start learn and then start open the spelling practice; the loop spells the word four
        // times, one per level, after which the word has status 1 and the screen moves to word 3.
        Screens.click(root, R.id.btnStartLearn);
        Screens.click(root, R.id.btnStart);
        for (int level = 0; level < 4; level++) {
            Screens.spell(root.findViewById(R.id.llAnswer), list.get(1).getWord());
        }
        assertEquals(1, Screens.status(main, list.get(1).getWord()));
        assertEquals("Word 3:", text(root, R.id.tvWordNum));
        assertEquals(list.get(2).getWord(), text(root, R.id.tvWord));

        // Remembering words 3, 4 and 5 passes the end of the list, so the position wraps to 0 and
        // the home fragment is shown again.
        for (int word = 2; word < 5; word++) {
            Screens.click(root, R.id.btnRemember);
        }
        assertEquals(0, position());
        assertTrue(Screens.shown(main) instanceof HomeFragment);
    }

    @Test
    public void theNotificationScreenClosesWithTheThankYouDialogAfterTheLastWord() {
        List<WordModel> list = morningList();
        // Position 4 is written after morningList because the receiver resets it; with it the
        // activity opens on the fifth and last word.
        main.getSharedPreferences("saveData", 0).edit().putInt("dailyWordCurrPosition", 4).commit();
        // isShowAd true is what the notification sends, and it is what makes the thank-you dialog
        // appear at the end.
        ActivityController<DailyWordActivity> controller = Robolectric.buildActivity(DailyWordActivity.class,
                new Intent(main, DailyWordActivity.class).putExtra("isShowAd", true)).setup();
        DailyWordActivity activity = controller.get();
        Screens.idle();
        View root = activity.getWindow().getDecorView();
        assertEquals("Word 5:", text(root, R.id.tvWordNum));
        assertEquals(list.get(4).getWord(), text(root, R.id.tvWord));

        Screens.click(root, R.id.btnRemember);
        assertEquals(1, Screens.status(main, list.get(4).getWord()));
        assertEquals(0, position());
        // After the last word the thank-you dialog is shown, and dismissing it must finish the
        // activity.
        ListAppDialog thanks = Screens.dialog(activity.getSupportFragmentManager(), ListAppDialog.class);
        assertNotNull(thanks);
        thanks.dismiss();
        Screens.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAnEmptyListTheScreensShowOnlyTheirHeader() {
        // The receiver is not run here, so the list is empty: the header text is empty and no word
        // view is inflated.
        DailyWordActivity activity = Robolectric.buildActivity(DailyWordActivity.class).setup().get();
        Screens.idle();
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tvWordNum));
        assertNull(activity.findViewById(R.id.tvWord));

        Screens.click(main.getWindow().getDecorView(), R.id.imgDaylyWord);
        assertTrue(Screens.shown(main) instanceof DailyWordHomeFragment);
        assertNull(Screens.shown(main).getView().findViewById(R.id.tvWord));
    }

    @Test
    public void aSavedPositionPastTheListStartsAgainAndBackShowsTheEarlierWord() {
        List<WordModel> list = morningList();
        // Position 9 lies past the five-word list, so the screen starts again at word 1.
        main.getSharedPreferences("saveData", 0).edit().putInt("dailyWordCurrPosition", 9).commit();
        DailyWordActivity activity = Robolectric.buildActivity(DailyWordActivity.class).setup().get();
        Screens.idle();
        View root = activity.getWindow().getDecorView();
        assertEquals("Word 1:", text(root, R.id.tvWordNum));
        assertEquals(list.get(0).getWord(), text(root, R.id.tvWord));

        Screens.click(root, R.id.btnRemember);
        assertEquals("Word 2:", text(root, R.id.tvWordNum));
        // Back returns to the earlier word, and the saved position goes back from 1 to 0.
        activity.onBackPressed();
        Screens.idle();
        assertEquals("Word 1:", text(root, R.id.tvWordNum));
        assertEquals(list.get(0).getWord(), text(root, R.id.tvWord));
        assertEquals(0, position());

        // Without the ad flag another key shows no thank-you dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(Screens.dialog(activity.getSupportFragmentManager(), ListAppDialog.class));
    }

    @Test
    public void aRecreatedDailyScreenKeepsItsWordsAndGoesOn() {
        List<WordModel> list = morningList();
        ActivityController<DailyWordActivity> controller = Robolectric.buildActivity(DailyWordActivity.class).setup();
        Screens.idle();
        // Remembering word 1 and then starting to learn word 2 puts a learning screen on top
        // before recreation.
        Screens.click(controller.get().getWindow().getDecorView(), R.id.btnRemember);
        Screens.click(controller.get().getWindow().getDecorView(), R.id.btnStartLearn);
        controller.recreate();
        Screens.idle();
        DailyWordActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // The container has one child after recreate, so the restored fragment is not added a
        // second time.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ctnDailyWord)).getChildCount());
        activity.onBackPressed();
        Screens.idle();
        assertEquals("Word 2:", text(root, R.id.tvWordNum));
        assertEquals(list.get(1).getWord(), text(root, R.id.tvWord));

        Screens.click(root, R.id.btnStartLearn);
        // Next on the learning screen marks word 2 with status 1 and moves the header on to "Word
        // 3:".
        Screens.click(root, R.id.btnNext);
        assertEquals(1, Screens.status(main, list.get(1).getWord()));
        assertEquals("Word 3:", text(root, R.id.tvWordNum));
    }
}
