/*
 * Robolectric tests of the features that talk to a local stub server. They cover home dialogs
 * chosen by how many times the app was opened, the thank-you dialog's app lists, the messaging
 * library's own and host-handled messages, and the bundled policy page and storage-permission
 * request. The open count and the shown-message ids live in shared preferences, so the tests set
 * or read them to steer and check what is shown.
 */
package com.tortator.learnword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.softforlifesdk.Util.Util;
import com.lib.softforlifesdk.connect.MessageConnect;
import com.lib.softforlifesdk.connect.interactive.MessageConnectInteractive;
import com.lib.softforlifesdk.dialog.ListAppDialog;
import com.lib.softforlifesdk.dialog.MessageDialog;
import com.lib.softforlifesdk.dialog.NewMessageDialog;
import com.lib.softforlifesdk.model.MessageModel;
import com.stub.server.StubServer;
import com.tortator.learnword.dialog.PolicyDialog;
import com.tortator.learnword.dialog.RateDialog;
import com.tortator.learnword.dialog.RequestPermissionDialog;
import com.tortator.learnword.dialog.ShareDialog;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerFeaturesTest {

    /** Started inside the test environment, so that its TLS uses the same provider as the app. */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Stopped once after all tests, while startServer runs before each one.
     */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("saveData", 0);
    }

    /**
     * Stores open - 1 as countOfUse so that starting MainActivity makes this launch open number
     * open, for example 9 for the tenth.
     */
    static ActivityController<MainActivity> startAtOpen(int open) {
        saved().edit().putInt("countOfUse", open - 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idle();
        return controller;
    }

    /** The user leaves for the share sheet or the store and comes back some seconds later. */
    static void comeBack(ActivityController<MainActivity> controller) {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.restart().start().resume();
        Screens.idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeAsksForAMessageThenASharingThenARatingEveryFifthOpenFromTheTenth() throws Exception {
        // The tenth open fetches a message from the server; waitFor is needed because the reply
        // arrives on another thread.
        final MainActivity tenth = startAtOpen(10).get();
        Screens.waitFor(() -> Screens.dialog(tenth.getSupportFragmentManager(), MessageDialog.class) != null);
        MessageDialog message = Screens.dialog(tenth.getSupportFragmentManager(), MessageDialog.class);
        assertEquals("Learn grammar too", text(message.getView(), R.id.tvTitle));
        assertEquals("Practise English grammar with short daily lessons.", text(message.getView(), R.id.tvMessage));
        // Showing message 11 appends its id to the saved list of shown messages.
        assertEquals("-1,11", saved().getString("showedMessage", ""));
        // Continue opens the store page the message names, and the stub server also logged a
        // request for the message's image.
        Screens.click(message.getView(), R.id.btnContinue);
        assertEquals("market://details?id=com.example.grammar",
                shadowOf(tenth).getNextStartedActivity().getData().toString());
        assertTrue(StubServer.requests.toString().contains("GET /images/grammar.png"));

        // The fifteenth open asks for a share; continue starts a chooser, and coming back after
        // five seconds records isShare.
        ActivityController<MainActivity> fifteenth = startAtOpen(15);
        ShareDialog share = Screens.dialog(fifteenth.get().getSupportFragmentManager(), ShareDialog.class);
        Screens.click(share.getView(), R.id.btnContinue);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(fifteenth.get()).getNextStartedActivity().getAction());
        comeBack(fifteenth);
        assertTrue(saved().getBoolean("isShare", false));

        // The twentieth open asks for a rating; continue opens the app's own store page, and
        // coming back records isRate.
        ActivityController<MainActivity> twentieth = startAtOpen(20);
        RateDialog rate = Screens.dialog(twentieth.get().getSupportFragmentManager(), RateDialog.class);
        Screens.click(rate.getView(), R.id.btnContinue);
        assertEquals("market://details?id=com.tortator.learnword",
                shadowOf(twentieth.get()).getNextStartedActivity().getData().toString());
        comeBack(twentieth);
        assertTrue(saved().getBoolean("isRate", false));

        // With the share recorded, the thirtieth open shows no share dialog.
        assertNull(Screens.dialog(startAtOpen(30).get().getSupportFragmentManager(), ShareDialog.class));
    }

    @Test
    public void theThankYouDialogListsTheOtherAppsOfTheLanguageAndClosesTheScreen() throws Exception {
        final DailyWordActivity daily = Robolectric.buildActivity(DailyWordActivity.class,
                new Intent().putExtra("isShowAd", true)).setup().get();
        // Back with isShowAd true opens the thank-you dialog; its lists fill from the server, so
        // the test waits until the suggested list has an adapter.
        daily.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        final ListAppDialog thanks = Screens.dialog(daily.getSupportFragmentManager(), ListAppDialog.class);
        final ListView suggested = (ListView) thanks.getView().findViewById(R.id.lvListApp);
        Screens.waitFor(() -> suggested.getAdapter() != null);
        ListView other = (ListView) thanks.getView().findViewById(R.id.lvListOther);
        // The server returns two suggested apps and two other apps.
        assertEquals(2, suggested.getAdapter().getCount());
        assertEquals(2, other.getAdapter().getCount());
        assertEquals("Grammar Daily", text(suggested.getAdapter().getView(0, null, suggested), R.id.tvAppName));
        assertEquals(daily.getString(R.string.thank_string), text(thanks.getView(), R.id.tvMessage));
        assertEquals(daily.getString(R.string.suggestApp), text(thanks.getView(), R.id.btnSuggestApp));

        // The other-app button reveals the second list, and clicking its row 1 opens that app's
        // store page.
        Screens.click(thanks.getView(), R.id.btnOtherApp);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.cards",
                shadowOf(daily).getNextStartedActivity().getData().toString());
        // Dismissing the dialog must also finish the activity.
        thanks.dismiss();
        Screens.idle();
        assertTrue(daily.isFinishing());
    }

    @Test
    public void theLibraryShowsItsOwnMessageOrHandsItToTheHost() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The request is sent twice; after the reply, a MessageDialog with the server's title is
        // shown.
        MessageConnect.getMessage(host, "5");
        MessageConnect.getMessage(host, "5");
        Screens.waitFor(() -> Screens.dialog(host.getSupportFragmentManager(), MessageDialog.class) != null);
        MessageDialog message = Screens.dialog(host.getSupportFragmentManager(), MessageDialog.class);
        assertEquals("A new dictionary", text(message.getView(), R.id.tvTitle));
        // The library keeps its own SAVE_DATA preferences, where id 21 is recorded as shown, and
        // the stub server saw the request over its secure connection.
        SharedPreferences library = host.getSharedPreferences("SAVE_DATA", 0);
        assertEquals("-1,21", library.getString("showedMessage", ""));
        assertTrue(StubServer.secure.contains("/mesageConnect.php"));

        final List<MessageModel> handed = new ArrayList<>();
        // getMessageNew hands the parsed message to the host's callback instead of showing it; the
        // callback records it and shows a NewMessageDialog.
        MessageConnect.getMessageNew(host, "5", new MessageConnectInteractive() {
            @Override
            public void showMessage(MessageModel model) {
                handed.add(model);
                new NewMessageDialog(model, host).show();
            }
        });
        Screens.waitFor(() -> !handed.isEmpty());
        assertEquals(2, handed.get(0).getResultCode());
        assertEquals(21, handed.get(0).getId());

        // Each dialog's buttons close that dialog only.
        new NewMessageDialog(handed.get(0), host);
        // The two most recently shown dialogs are taken; cancelling the older one must leave the
        // newer one showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog first = shown.get(shown.size() - 2);
        Dialog second = shown.get(shown.size() - 1);
        first.findViewById(R.id.btnCancel).performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void aMessageThatArrivesWhileTheHostIsAwayIsShownWhenItComesBack() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MessageConnect.getMessage(host.get(), "5");
        MessageConnect.getMessage(host.get(), "5");
        // The host is paused, has its state saved and is stopped before the reply arrives; the
        // test waits until the library has recorded id 21.
        host.pause().saveInstanceState(new Bundle()).stop();
        Screens.waitFor(() -> host.get().getSharedPreferences("SAVE_DATA", 0).getString("showedMessage", "").contains("21"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once the host is started and resumed again, the message is shown.
        host.start().resume();
        Screens.idle();
        assertNotNull(Screens.dialog(host.get().getSupportFragmentManager(), MessageDialog.class));
    }

    @Test
    public void aReplyWithoutItsMessageOrAMissingArchiveIsAFailure() throws Exception {
        // A reply with only a result code yields no message, and unzip of a missing archive throws
        // IOException.
        assertNull(MessageConnect.getMessageFromJsonObject(new JSONObject("{\"resultCode\":1}")));
        assertThrows(IOException.class, () -> Util.unzip("", ""));
    }

    @Test
    public void thePolicyShowsTheBundledPageAndThePermissionDialogAsksForStorage() {
        MainActivity main = Screens.startMain();
        // Starting MainActivity shows the permission dialog; its button requests read access to
        // storage with request code 202.
        RequestPermissionDialog permission = Screens.dialog(main.getSupportFragmentManager(), RequestPermissionDialog.class);
        Screens.click(permission.getView(), R.id.btnRequest);
        assertEquals(202, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // The policy link opens a dialog whose WebView loads the privacy page bundled in the
        // assets.
        Screens.click(main.getWindow().getDecorView(), R.id.tvPolicy);
        PolicyDialog policy = Screens.dialog(main.getSupportFragmentManager(), PolicyDialog.class);
        assertNotNull(policy);
        assertEquals("file:///android_asset/3000_tu_vung_privacy_policy.html",
                shadowOf((WebView) policy.getView().findViewById(R.id.wvPolicy)).getLastLoadedUrl());
    }
}
