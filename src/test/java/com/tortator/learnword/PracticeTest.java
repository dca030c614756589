/*
 * Robolectric tests of the test and practice modes. A user ticks a status group and a question
 * type on a mode's home screen, starts it and answers multiple-choice or spelling questions; each
 * answer can change the word's status and appends its id to a saved list of asked questions.
 * Helpers mark words as learning, tick list rows after forcing a layout, fetch the question
 * fragment and pick the right or a wrong grid cell. Later tests cover the saved lists that keep
 * words out of the next test, the random-test alarm and screen, a word stored with a leading
 * space, and recreating the practice screen.
 */
package com.tortator.learnword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.practice.dialog.RightAnswerDialog;
import com.tortator.learnword.practice.dialog.WrongAnswerDialog;
import com.tortator.learnword.practice.fragment.MeanSoftFragment;
import com.tortator.learnword.practice.fragment.MutilTest;
import com.tortator.learnword.practice.fragment.PracticeQuestionDetail;
import com.tortator.learnword.practice.fragment.RandomTestQuestionDetail;
import com.tortator.learnword.practice.fragment.SoundSoftFragment;
import com.tortator.learnword.practice.fragment.TestHomeFragment;
import com.tortator.learnword.practice.fragment.TestQuestionDetail;
import com.tortator.learnword.receiver.RandomTestReceiver;
import com.tortator.learnword.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    MainActivity main;
    SharedPreferences saved;

    @Before
    public void start() {
        main = Screens.startMain();
        saved = main.getSharedPreferences("saveData", 0);
    }

    /**
     * Sets each given word to status 1, the group that status row 0 selects in these tests.
     */
    void learning(String... words) {
        for (String word : words) {
            main.getMyDbHelper().getWordHelper().updateStatus(word, 1);
        }
    }

    /**
     * Looks up the word's database id, the form in which the saved question lists record it.
     */
    int id(String word) {
        return main.getMyDbHelper().getWordHelper().getWord(word).getId();
    }

    /** Opens a home from the home screen and ticks the given rows of its two lists. */
    View openHome(int tile, int[] statusRows, int[] typeRows) {
        Screens.click(main.getWindow().getDecorView(), tile);
        View root = Screens.shown(main).getView();
        tick((ListView) root.findViewById(R.id.lvStatus), statusRows);
        tick((ListView) root.findViewById(R.id.lvPacticeType), typeRows);
        return root;
    }

    /**
     * A ListView creates its child views only during layout, so it is measured and laid out at 480
     * by 1000 before getChildAt can reach a row; rows index the laid-out children from the top.
     */
    static void tick(ListView list, int[] rows) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        for (int row : rows) {
            list.getChildAt(row).performClick();
        }
    }

    /**
     * Idles first, so the question fragment that the detail screen adds is committed before
     * lnQuestionContent is read.
     */
    Fragment question(android.support.v4.app.FragmentActivity activity) {
        Screens.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.lnQuestionContent);
    }

    /** The word asked by a multiple-choice question, picking the right or a wrong cell. */
    static String answerChoice(Fragment choice, boolean right) {
        // The question text is either the word or its short meaning; the first loop finds the cell
        // matching it and takes that cell's word as the answer.
        String asked = ((TextView) choice.getView().findViewById(R.id.tvQuestion)).getText().toString();
        GridView grid = (GridView) choice.getView().findViewById(R.id.gvAnswer);
        String word = null;
        for (int i = 0; i < grid.getCount(); i++) {
            WordModel cell = (WordModel) grid.getAdapter().getItem(i);
            if (asked.equals(cell.getWord()) || asked.equals(cell.getShortMean())) {
                word = cell.getWord();
            }
        }
        // The second loop clicks the first cell whose word equals the answer when right is true,
        // or differs from it when right is false; the asked word is returned either way.
        for (int i = 0; i < grid.getCount(); i++) {
            WordModel cell = (WordModel) grid.getAdapter().getItem(i);
            if (cell.getWord().equals(word) == right) {
                grid.performItemClick(null, i, i);
                break;
            }
        }
        Screens.idle();
        return word;
    }

    @Test
    public void theHomesNeedAGroupATypeAndWordsInTheGroup() {
        Screens.click(main.getWindow().getDecorView(), R.id.imgTesting);
        View root = Screens.shown(main).getView();
        Screens.click(root, R.id.imgStart);
        // Start with nothing ticked gives the status toast; with a group but no type it gives the
        // type toast; with both but no status-1 word it gives the no-question toast.
        assertEquals(main.getString(R.string.choseStatus), ShadowToast.getTextOfLatestToast());
        tick((ListView) root.findViewById(R.id.lvStatus), new int[]{0});
        Screens.click(root, R.id.imgStart);
        assertEquals(main.getString(R.string.chosePractiveType), ShadowToast.getTextOfLatestToast());
        tick((ListView) root.findViewById(R.id.lvPacticeType), new int[]{1, 3});
        Screens.click(root, R.id.imgStart);
        assertEquals(main.getString(R.string.noQuestion), ShadowToast.getTextOfLatestToast());
        // With showedQuestion set to -1,1, the multiple-choice builder finds no question and
        // returns null.
        Util.showedQuestion = "-1,1";
        assertNull(main.getMyDbHelper().getWordHelper().createMutilChoiceQuestion());
        // Ticked type rows 1 and 3 are stored as 2,4 and status row 0 as 1, each row index plus
        // one.
        assertEquals("2,4", saved.getString("practiceType", ""));
        assertEquals("1", saved.getString("practiceStatus", ""));
        assertTrue(Screens.shown(main) instanceof TestHomeFragment);
    }

    @Test
    public void aTestRaisesRightWordsLowersWrongOnesAndEndsWhenNoneIsLeft() {
        // Two learning words give two test questions: a right answer raises one to status 3 and
        // appends its id to testNewLearnQuestion, and a wrong one lowers the other to 2.
        learning("able", "bank");
        View root = openHome(R.id.imgTesting, new int[]{0}, new int[]{1});
        Screens.click(root, R.id.imgStart);
        assertTrue(Screens.shown(main) instanceof TestQuestionDetail);

        Fragment choice = question(main);
        assertTrue(choice instanceof MutilTest);
        String first = answerChoice(choice, true);
        assertEquals(3, Screens.status(main, first));
        assertTrue(saved.getString("testNewLearnQuestion", "").endsWith("," + id(first)));
        Screens.dialog(main.getSupportFragmentManager(), RightAnswerDialog.class).dismiss();

        String second = answerChoice(question(main), false);
        assertNotEquals(first, second);
        assertEquals(2, Screens.status(main, second));
        Screens.dialog(main.getSupportFragmentManager(), WrongAnswerDialog.class).dismiss();
        Screens.idle();
        // Dismissing the second dialog with no words left ends the test with the finish toast and
        // returns to the test home.
        assertEquals(main.getString(R.string.finishTest), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.shown(main) instanceof TestHomeFragment);
    }

    @Test
    public void practiceSpellsFromTheMeaningOrTheSoundAndKeepsTheStatus() {
        learning("bank");
        // Type row 2 gives spelling from the meaning: tvBrief shows the word's meaning, and the
        // letters are tapped in order.
        View root = openHome(R.id.imgTraining, new int[]{0}, new int[]{2});
        Screens.click(root, R.id.imgStart);
        assertTrue(Screens.shown(main) instanceof PracticeQuestionDetail);
        Fragment spelling = question(main);
        assertTrue(spelling instanceof MeanSoftFragment);
        assertEquals("ngân hàng", ((TextView) spelling.getView().findViewById(R.id.tvBrief)).getText().toString());
        Screens.spell(spelling.getView().findViewById(R.id.llAnswer), "bank");
        RightAnswerDialog right = Screens.dialog(main.getSupportFragmentManager(), RightAnswerDialog.class);
        // A right spelling in practice leaves the status at 1 but still appends the id to
        // practiceNewLearnQuestion.
        assertEquals(1, Screens.status(main, "bank"));
        assertTrue(saved.getString("practiceNewLearnQuestion", "").endsWith("," + id("bank")));

        right.dismiss();
        Screens.idle();
        assertEquals(main.getString(R.string.finishPractice), ShadowToast.getTextOfLatestToast());
        root = Screens.shown(main).getView();
        // Clicking type rows 2 and 3 on the returned home makes the next question a sound
        // spelling, whose brief is the soundSoft text.
        tick((ListView) root.findViewById(R.id.lvPacticeType), new int[]{2, 3});
        Screens.click(root, R.id.imgStart);
        Fragment sound = question(main);
        assertTrue(sound instanceof SoundSoftFragment);
        assertEquals(main.getString(R.string.soundSoft),
                ((TextView) sound.getView().findViewById(R.id.tvBrief)).getText().toString());
    }

    @Test
    public void wordsDoneUnderTwoGroupsStayOutOfTheNextTest() {
        learning("able", "apple");
        // answer gets status 3, and the saved lists already hold able under the test new-learn
        // list and answer under the test remember list, so apple is the word each round must ask.
        main.getMyDbHelper().getWordHelper().updateStatus("answer", 3);
        saved.edit().putString("testNewLearnQuestion", "-1," + id("able"))
                .putString("testRememberQuestion", "-1," + id("answer")).commit();
        // Only round 0 ticks status rows 0 and 1 and type row 1; later rounds tick nothing and
        // rely on the choices saved in round 0.
        for (int round = 0; round < 8; round++) {
            View root = round == 0 ? openHome(R.id.imgTesting, new int[]{0, 1}, new int[]{1})
                    : openHome(R.id.imgTesting, new int[]{}, new int[]{});
            Screens.click(root, R.id.imgStart);
            String asked = ((TextView) question(main).getView().findViewById(R.id.tvQuestion)).getText().toString();
            assertEquals("apple", asked);
            // Two pops leave the question screen and the test home, so the next round starts again
            // from home.
            main.popBackStrack();
            Screens.idle();
            main.popBackStrack();
            Screens.idle();
        }
    }

    @Test
    public void theRandomTestToggleSetsItsAlarmAndTheAlarmAsksTheSetNumberOfQuestions() {
        // A 15-minute repeat gives an alarm interval of 15 * 60 * 1000 = 900000 ms, of the wake-up
        // type.
        saved.edit().putInt("timeRepeat", 15).commit();
        learning("able", "bank", "city", "dance");
        // This button is the random-test toggle; its text switches between the open and close
        // labels.
        Button toggle = (Button) main.findViewById(R.id.btnShareFacebook);
        toggle.performClick();
        assertEquals(main.getString(R.string.closeRandTest), toggle.getText().toString());
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        // Running the receiver as the alarm would starts PracticeActivity; building it from that
        // intent holds a wake lock and shows the random-test detail.
        new RandomTestReceiver().onReceive(main, new Intent());
        Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), started.getComponent().getClassName());
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class, started).setup().get();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Fragment detail = practice.getSupportFragmentManager().findFragmentById(R.id.lnPracticeContainer);
        assertTrue(detail instanceof RandomTestQuestionDetail);
        // Three next taps use up the set number of questions, after which the activity finishes
        // with the finish toast.
        for (int asked = 0; asked < 3; asked++) {
            Screens.click(detail.getView(), R.id.btnNextQuestion);
        }
        assertTrue(practice.isFinishing());
        assertEquals(main.getString(R.string.finishTest), ShadowToast.getTextOfLatestToast());

        // Toggling off restores the open label and leaves one scheduled alarm.
        toggle.performClick();
        assertEquals(main.getString(R.string.openRandTest), toggle.getText().toString());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void aWordStoredWithASpaceBeforeItIsSpelledByItsLettersFromTheMeaningAndTheSound() {
        learning("bank");
        // The raw update stores the word with a leading space; spelling b, a, n, k must still
        // count as right from both the meaning and the sound.
        main.getMyDbHelper().getMyDataBase().execSQL("update word set word = ' bank' where word = 'bank'");
        View root = openHome(R.id.imgTraining, new int[]{0}, new int[]{2});
        Screens.click(root, R.id.imgStart);
        Screens.spell(question(main).getView().findViewById(R.id.llAnswer), "bank");
        Screens.dialog(main.getSupportFragmentManager(), RightAnswerDialog.class).dismiss();
        Screens.idle();
        root = Screens.shown(main).getView();
        tick((ListView) root.findViewById(R.id.lvPacticeType), new int[]{2, 3});
        Screens.click(root, R.id.imgStart);
        Fragment sound = question(main);
        assertTrue(sound instanceof SoundSoftFragment);
        Screens.spell(sound.getView().findViewById(R.id.llAnswer), "bank");
        assertNotNull(Screens.dialog(main.getSupportFragmentManager(), RightAnswerDialog.class));
    }

    @Test
    public void aRandomTestWithNoTypeChosenAsksAnyTypeAndKeepsOneQuestionWhenRecreated() {
        learning("able", "bank", "city", "dance");
        // An empty practiceType means no type is chosen, yet the screen built without extras still
        // shows a question.
        saved.edit().putString("practiceType", "").commit();
        ActivityController<PracticeActivity> controller = Robolectric.buildActivity(PracticeActivity.class).setup();
        assertNotNull(question(controller.get()));
        controller.recreate();
        Screens.idle();
        // After recreate the container holds one child, so the detail fragment is not added twice,
        // and a question is still shown.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.lnPracticeContainer)).getChildCount());
        assertNotNull(question(controller.get()));
    }
}
