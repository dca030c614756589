/*
 * Test helpers that drive the app through Robolectric's paused main looper. Each action is
 * followed by idle, so posted work and fragment transactions run before the caller reads the
 * screen. Lookups return the fragment in ctnMain, a showing dialog of a given class, or a word's
 * status from the database.
 */
package com.tortator.learnword;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tortator.learnword.model.WordModel;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app's screens as a user does: start, wait, find what is shown, tap.
 */
class Screens {

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the tasks due on the main looper while advancing its clock by 500 ms.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lets the main thread and the app's own threads run until the condition holds. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times with a real 25 ms sleep, about 5 seconds, so background threads
        // can finish; on timeout it returns without failing, and the caller's next assertion
        // reports it.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    static Fragment shown(MainActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.ctnMain);
    }

    /** The dialog of that class on top, in the manager or any of its fragments' managers. */
    static <T extends DialogFragment> T dialog(FragmentManager manager, Class<T> type) {
        idle();
        T found = null;
        // A null fragment list is treated as empty, and null or removed entries are skipped.
        for (Fragment fragment : manager.getFragments() == null ? new ArrayList<Fragment>() : manager.getFragments()) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                found = type.cast(fragment);
            }
            // Child managers are searched too, and any later match replaces an earlier one, so the
            // last showing dialog in the walk is returned.
            T inner = dialog(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                found = inner;
            }
        }
        return found;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Taps the letter buttons in the word's order (each button is tagged with its position). */
    static void spell(View board, String word, int[] order) {
        List<Button> letters = new ArrayList<>();
        collect(board, letters);
        // For each wanted position, the first shown button tagged with that position is clicked;
        // hidden or untagged buttons are passed over.
        for (int position : order) {
            for (Button letter : letters) {
                if (letter.isShown() && letter.getTag() != null && (int) letter.getTag() == position) {
                    letter.performClick();
                    break;
                }
            }
        }
        idle();
    }

    static void spell(View board, String word) {
        // The default order is 0 to length - 1, so for "bank" it taps the buttons tagged 0, 1, 2
        // and 3.
        int[] order = new int[word.length()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        spell(board, word, order);
    }

    /**
     * Depth-first walk that adds every Button under the view, in child order.
     */
    static void collect(View view, List<Button> letters) {
        if (view instanceof Button) {
            letters.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), letters);
            }
        }
    }

    static int status(MainActivity activity, String word) {
        WordModel model = activity.getMyDbHelper().getWordHelper().getWord(word);
        return model.getStatus();
    }
}
