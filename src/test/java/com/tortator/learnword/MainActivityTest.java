/*
 * Robolectric tests of MainActivity's first start and its navigation. They check the home fragment
 * in the ctnMain container, the bundled word database copied to app storage and the repeating
 * daily alarm. They also open a list screen on the back stack and pop it back to home.
 */
package com.tortator.learnword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.tortator.learnword.fragment.HomeFragment;
import com.tortator.learnword.fragment.ListWordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idles the main looper first, so pending fragment transactions are committed before the
     * container is read.
     */
    static Fragment shown(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.ctnMain);
    }

    @Test
    public void startShowsHomeWithTheDatabaseCopiedAndTheDailyAlarmSet() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(shown(activity) instanceof HomeFragment);
        assertNotNull(activity.findViewById(R.id.imgListWord));
        assertEquals(activity.getString(R.string.openRandTest),
                ((Button) activity.findViewById(R.id.btnShareFacebook)).getText().toString());
        // The database file is copied into the files directory, and with nothing learned yet, 42
        // words have status 0.
        assertTrue(new File(activity.getFilesDir(), "oxfos_new.db").exists());
        assertEquals(42, activity.getMyDbHelper().getWordHelper().getCountByStatus(0));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The daily alarm fires at hour 7 and repeats every day.
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void screensOpenOnTheBackStackAndBackReturnsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.imgListWord).performClick();
        assertTrue(shown(activity) instanceof ListWordFragment);

        // popBackStrack pops the list screen, leaving home in the container again.
        activity.popBackStrack();
        assertTrue(shown(activity) instanceof HomeFragment);
    }
}
