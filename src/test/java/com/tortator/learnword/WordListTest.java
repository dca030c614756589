/*
 * Tests the word list screen opened by the home screen's list icon: tab totals and paging, search,
 * meanings, moving a word to the next tab, the spelling quiz reached through a word's detail
 * dialog, and dialogs surviving recreation. openTheList runs before each test and keeps the shown
 * ListWordFragment and its tab adapter. The helpers rows, word and total read a tab's list, the
 * word at a row and the tab's "Total words" text. The starting data has 42 unlearned words, the
 * first being "able", and no newly learned ones.
 */
package com.tortator.learnword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortator.learnword.adapter.ListWordHomeAdapter;
import com.tortator.learnword.dialog.LearnWordDialog;
import com.tortator.learnword.dialog.WordDetailDialog;
import com.tortator.learnword.fragment.HomeFragment;
import com.tortator.learnword.fragment.ListWordFragment;
import com.tortator.learnword.model.WordModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {
    MainActivity activity;
    ListWordFragment list;
    ListWordHomeAdapter tabs;

    @Before
    public void openTheList() {
        activity = Screens.startMain();
        Screens.click(activity.getWindow().getDecorView(), R.id.imgListWord);
        list = (ListWordFragment) Screens.shown(activity);
        tabs = (ListWordHomeAdapter) ((ViewPager) list.getView().findViewById(R.id.listWordPager)).getAdapter();
    }

    static ListView rows(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.lvListWord);
    }

    /**
     * Returns the adapter's own WordModel, so setWord on it changes what later dialogs show for
     * that row.
     */
    static String word(ListView rows, int position) {
        return ((WordModel) rows.getAdapter().getItem(position)).getWord();
    }

    static String total(Fragment tab) {
        return ((TextView) tab.getView().findViewById(R.id.tvInfo)).getText().toString();
    }

    @Test
    public void tabsShowTheirTotalsAndPagingGoesOnFromTheTwentyFirstWord() {
        // The adapter has four tabs; index 3 is titled "Not remembered".
        assertEquals(4, tabs.getCount());
        assertEquals("Not remembered", tabs.getPageTitle(3));
        assertEquals("Total words: 42", total(tabs.getUnlearnFragment()));
        assertEquals("Total words: 0", total(tabs.getNewLearnFragment()));
        ListView rows = rows(tabs.getUnlearnFragment());
        // The row count is one more than the words loaded: 20 words give 21 rows.
        assertEquals(21, rows.getCount());
        assertEquals("able", word(rows, 0));

        // A scroll report whose first visible row plus visible count reaches the total (0 + 21 =
        // 21) loads the next 20 words, giving 41 rows, with "history" as the 21st word. The second
        // report (20 + 21 = 41) loads the last 2 of 42, giving 43 rows, with "winter" as the 42nd
        // word.
        shadowOf(rows).getOnScrollListener().onScroll(rows, 0, 21, 21);
        assertEquals(41, rows.getCount());
        assertEquals("history", word(rows, 20));
        shadowOf(rows).getOnScrollListener().onScroll(rows, 20, 21, 41);
        assertEquals(43, rows.getCount());
        assertEquals("winter", word(rows, 41));
    }

    @Test
    public void searchNarrowsTheTabAndHideBringsBackTheWholeList() {
        View root = list.getView();
        // The search box is shown only after btnSearch; idling afterwards lets the filtering run
        // on the typed text.
        Screens.click(root, R.id.btnSearch);
        assertEquals(View.VISIBLE, root.findViewById(R.id.edSearch).getVisibility());
        ((EditText) root.findViewById(R.id.edSearch)).setText("b");
        Screens.idle();
        ListView rows = rows(tabs.getUnlearnFragment());
        // Six words match "b", plus the one extra row. "able" contains a b and came first before,
        // yet "bank" is first now, so the search does not keep every word that merely contains the
        // text.
        assertEquals(6 + 1, rows.getCount());
        assertEquals("bank", word(rows, 0));

        Screens.click(root, R.id.btnHideSearch);
        assertEquals(View.GONE, root.findViewById(R.id.edSearch).getVisibility());
        // Hiding the search brings back the first page of 21 rows.
        assertEquals(21, rows.getCount());
    }

    @Test
    public void meaningsShowAndARowIconMovesItsWordToTheNextTab() {
        ListView rows = rows(tabs.getUnlearnFragment());
        // Rows exist as child views only after measure and layout; 2000 px of height leaves room
        // for many rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        // Meanings stay hidden until this button is pressed, after which the first row shows its
        // meaning text.
        Screens.click(tabs.getUnlearnFragment().getView(), R.id.btnShowHideMean);
        View first = rows.getChildAt(0);
        assertEquals("có thể", ((TextView) first.findViewById(R.id.tvMeaning)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvMeaning).getVisibility());

        // Remembering the first word stores status 1 for "able" and moves it from the unlearned
        // tab (41 left) to the top of the new-learn tab (1 word), with the leanedSuccess toast.
        first.findViewById(R.id.imgRemember).performClick();
        Screens.idle();
        assertEquals(1, Screens.status(activity, "able"));
        assertEquals("Total words: 41", total(tabs.getUnlearnFragment()));
        assertEquals("Total words: 1", total(tabs.getNewLearnFragment()));
        assertEquals("able", word(rows(tabs.getNewLearnFragment()), 0));
        assertEquals(activity.getString(R.string.leanedSuccess), ShadowToast.getTextOfLatestToast());

        Screens.click(list.getView(), R.id.imgBack);
        assertTrue(Screens.shown(activity) instanceof HomeFragment);
    }

    /**
     * A row click shows WordDetailDialog titled with that row's word, its start button opens
     * LearnWordDialog, and btnStart begins the first round. The click goes through the adapter, so
     * no layout is needed.
     */
    LearnWordDialog startQuiz(int row) {
        ListView rows = rows(tabs.getUnlearnFragment());
        rows.performItemClick(null, row, row);
        WordDetailDialog detail = Screens.dialog(activity.getSupportFragmentManager(), WordDetailDialog.class);
        View view = detail.getView();
        assertEquals(word(rows, row), ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        Screens.click(view, R.id.btnStartLearn);
        LearnWordDialog quiz = Screens.dialog(activity.getSupportFragmentManager(), LearnWordDialog.class);
        Screens.click(quiz.getView(), R.id.btnStart);
        return quiz;
    }

    @Test
    public void fourRightSpellingsFinishTheStudyAndMoveTheWord() {
        // Row 19 is "happy", the last word of the first page. Spelling it once for each of four
        // levels ends the study: the quiz is dismissed, status 1 is stored, the word heads the
        // new-learn tab and the toast names it in capitals.
        LearnWordDialog quiz = startQuiz(19);
        for (int level = 0; level < 4; level++) {
            Screens.spell(quiz.getView().findViewById(R.id.llAnswer), "happy");
        }
        assertNull(Screens.dialog(activity.getSupportFragmentManager(), LearnWordDialog.class));
        assertEquals(1, Screens.status(activity, "happy"));
        assertEquals("happy", word(rows(tabs.getNewLearnFragment()), 0));
        assertEquals("Well done, you have learnt HAPPY", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undoAfterAWrongSpellingLeavesTheNewBoardAnswerable() {
        LearnWordDialog quiz = startQuiz(0);
        View board = quiz.getView().findViewById(R.id.llAnswer);
        // A right spelling is answered with wq_correct_msg1.
        Screens.spell(board, "able");
        assertEquals(activity.getString(R.string.wq_correct_msg1), ShadowToast.getTextOfLatestToast());
        // Hint level 1: the first two letters are given in order, the last two are free.
        Screens.spell(board, "able", new int[]{0, 1, 3, 2});
        // Indices 0, 1, 3, 2 of "able" place a, b, e, l, which is judged wrong.
        assertEquals(activity.getString(R.string.wq_wrong_msg), ShadowToast.getTextOfLatestToast());

        // Only the first two letters are placed before btnListen, and the review line then shows
        // them in capitals, "AB".
        Screens.spell(board, "able", new int[]{0, 1});
        Screens.click(quiz.getView(), R.id.btnListen);
        TextView review = (TextView) quiz.getView().findViewById(R.id.tvReview);
        assertEquals("AB", review.getText().toString());
        // Clearing the toasts makes sure the correct-answer toast checked next comes from placing
        // the last two letters, indices 2 and 3. Completing the word also empties the review line.
        ShadowToast.reset();
        Screens.spell(board, "able", new int[]{2, 3});
        assertEquals(activity.getString(R.string.wq_correct_msg1), ShadowToast.getTextOfLatestToast());
        assertEquals("", review.getText().toString());
    }

    @Test
    public void nextMarksTheWordLearnedAtOnce() {
        LearnWordDialog quiz = startQuiz(1);
        // btnNext alone, with no spelling, stores status 1 for "answer" and hides the quiz.
        Screens.click(quiz.getView(), R.id.btnNext);
        assertEquals(1, Screens.status(activity, "answer"));
        assertFalse(quiz.isVisible());
    }

    @Test
    public void startingAgainMidRoundLeavesNothingToUndoAndAPaddedWordKeepsItsLetters() {
        ((WordModel) rows(tabs.getUnlearnFragment()).getAdapter().getItem(0)).setWord(" able");
        LearnWordDialog quiz = startQuiz(0);
        View board = quiz.getView().findViewById(R.id.llAnswer);
        Screens.spell(board, "able");
        assertEquals(activity.getString(R.string.wq_correct_msg1), ShadowToast.getTextOfLatestToast());
        // Three letters are placed, then btnStart restarts mid-round and btnListen is pressed. The
        // whole word spelled afterwards must still be judged right.
        Screens.spell(board, "able", new int[]{0, 1, 3});
        Screens.click(quiz.getView(), R.id.btnStart);
        Screens.click(quiz.getView(), R.id.btnListen);
        ShadowToast.reset();
        Screens.spell(board, "able");
        assertEquals(activity.getString(R.string.wq_correct_msg1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedListKeepsItsTabsAndTheWordDialogs() {
        // A separate controller is built so the activity can be recreated; the activity from
        // openTheList plays no part here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idle();
        Screens.click(controller.get().getWindow().getDecorView(), R.id.imgListWord);
        ListWordFragment shown = (ListWordFragment) Screens.shown(controller.get());
        ListWordHomeAdapter pages = (ListWordHomeAdapter) ((ViewPager) shown.getView().findViewById(R.id.listWordPager)).getAdapter();
        rows(pages.getUnlearnFragment()).performItemClick(null, 1, 1);
        Screens.idle();
        // After recreation the detail dialog is looked up in the new activity's fragment manager,
        // and it still shows "answer", the word of row 1.
        controller.recreate();
        Screens.idle();
        MainActivity again = controller.get();
        WordDetailDialog detail = Screens.dialog(again.getSupportFragmentManager(), WordDetailDialog.class);
        assertEquals("answer", ((TextView) detail.getView().findViewById(R.id.tvTitle)).getText().toString());
        Screens.click(detail.getView(), R.id.btnStartLearn);
        LearnWordDialog quiz = Screens.dialog(again.getSupportFragmentManager(), LearnWordDialog.class);
        // A second recreation, this time with the quiz shown. The quiz found afterwards still acts
        // on "answer", since btnNext stores that word's status.
        controller.recreate();
        Screens.idle();
        quiz = Screens.dialog(controller.get().getSupportFragmentManager(), LearnWordDialog.class);
        Screens.click(quiz.getView(), R.id.btnNext);
        assertEquals(1, Screens.status(controller.get(), "answer"));
    }
}
