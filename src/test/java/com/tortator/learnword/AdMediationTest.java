package com.tortator.learnword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.inmobi.sdk.InMobiSdk;
import com.stub.server.StubServer;
import com.tellerix.api.AdController;
import com.tellerix.api2.AdConfig;
import com.tellerix.api2.ConfigHolder;
import com.tellerix.internal.consent.ConsentActivity;
import com.tellerix.internal.consent.ConsentManager;
import com.tellerix.mediation.MediationAdFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {
    /**
     * The %s takes comma-joined unit objects built by unit().
     */
    static final String ADMOB = "{\"id\":\"1\",\"key\":\"app\",\"name\":\"admob\",\"pubId\":\"pub-1\",\"units\":[%s]}";
    Activity activity;

    /** Started inside the test environment, so that its TLS uses the same provider as the app. */
    @Before
    public void startServer() throws Exception {
        // Runs before every test, while the stop runs only once after the class.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void fresh() {
        // Each test sees only its own requests, is outside the EEA and gets a new static ad unless
        // it changes these.
        StubServer.requests.clear();
        StubServer.inEea = false;
        MainActivity.ad = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No consent status carries over from an earlier test.
        ConsentManager.getInstance(activity).setStatus(0);
    }

    static String unit(String id, String unitId) {
        return "{\"id\":\"" + id + "\",\"unitId\":\"" + unitId + "\",\"name\":\"unit " + id + "\"}";
    }

    static ConfigHolder config(String... networks) {
        String json = "{\"log\":0,\"timeout\":2,\"event_listener\":\"http://api.adservice.example\",\"networks\":["
                + String.join(",", networks) + "]}";
        return new ConfigHolder(new Gson().fromJson(json, AdConfig.class));
    }

    /**
     * Waits until a matching request is recorded, then returns the first one in recording order.
     */
    static String request(String start) throws Exception {
        Screens.waitFor(() -> find(start) != null);
        return find(start);
    }

    /**
     * Returns null when nothing recorded so far starts with the prefix.
     */
    static String find(String start) {
        for (String request : StubServer.requests) {
            if (request.startsWith(start)) {
                return request;
            }
        }
        return null;
    }

    /** The unit numbers a select request offered the server. */
    static Set<String> offered() throws Exception {
        String body = request("POST /v1/select");
        // Only the first bracket pair is read. Example: a body ending "[101,201]}" gives
        // {"101","201"}, and "[]" gives {""}.
        return new HashSet<>(Arrays.asList(body.substring(body.indexOf('[') + 1, body.indexOf(']')).split(",")));
    }

    /**
     * Returns only once the controller reports it can show.
     */
    AdController cached(ConfigHolder config) throws Exception {
        final AdController ad = new MediationAdFactory().createAd(config);
        ad.cache(activity);
        Screens.waitFor(ad::canShow);
        return ad;
    }

    @Test
    public void mainActivityCachesEachNetworksUnitAndShowsTheOneTheServerSelects() throws Exception {
        Screens.startMain();
        Screens.waitFor(() -> MainActivity.ad != null && MainActivity.ad.canShow());
        // One unit number from each network in the main configuration.
        assertEquals(new HashSet<>(Arrays.asList("101", "201", "301", "501")), offered());
        assertTrue(StubServer.secure.contains("/v1/select"));

        MainActivity.showAdvertisement();
        Screens.idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        String shown = request("POST /v1/report/shown");
        // Keeps the digits after the last '[' that is followed by digits. Since '.' skips line
        // breaks, the body must be one line.
        String first = request("POST /v1/select").replaceAll(".*\\[(\\d+).*", "$1");
        assertTrue(shown, shown.endsWith("{\"unit\":" + first + ",\"shown\":1}"));

        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(request("POST /v1/report/click").endsWith("{\"unit\":" + first + "}"));
        ad.dismiss();
        Screens.idle();
        assertNotNull(request("POST /v1/report/event {\"type\":1,\"detail\":\"ad closed\"}"));
    }

    /** Whether ConsentActivity is among the activities started since the last look. */
    static boolean consentFormStarted(Activity activity) {
        // Drains the whole queue of started intents, so a later call sees only activities started
        // after this one.
        boolean found = false;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            found |= next.getComponent() != null
                    && ConsentActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return found;
    }

    @Test
    public void mainActivityOpensTheConsentFormInTheEeaOnlyWhileNoChoiceIsStored() throws Exception {
        StubServer.inEea = true;
        final MainActivity first = Screens.startMain();
        final boolean[] opened = {false};
        // The |= keeps a true result, because each call empties the queue and the next call would
        // return false.
        Screens.waitFor(() -> opened[0] |= consentFormStarted(first));
        assertTrue(opened[0]);

        // Clears requests and the static ad so that the wait below sees the second start only.
        ConsentManager.getInstance(first).setStatus(1);
        StubServer.requests.clear();
        MainActivity.ad = null;
        MainActivity again = Screens.startMain();
        Screens.waitFor(() -> MainActivity.ad != null && MainActivity.ad.canShow());
        assertTrue(MainActivity.ad.canShow());
        // With a choice stored, the vendor list is never fetched.
        assertNull(find("GET /getconfig/pubvendors"));
        assertFalse(consentFormStarted(again));
    }

    @Test
    public void moPubServesOnlyWhenNoOtherNetworkHasAnAdapter() throws Exception {
        // The unknown network has no adapter, so only the mopub unit may be offered.
        cached(config("{\"id\":\"4\",\"key\":\"\",\"name\":\"mopub\",\"units\":[" + unit("401", "mopub-1") + "]}",
                "{\"id\":\"9\",\"key\":\"\",\"name\":\"unknown\",\"units\":[" + unit("901", "x") + "]}"));
        assertEquals(new HashSet<>(Arrays.asList("401")), offered());
    }

    @Test
    public void whenNoUnitLoadsTheNextUnitOfEachNetworkIsTried() throws Exception {
        // The first unit has an empty unit id, so only its successor should reach the select
        // request.
        cached(config(String.format(ADMOB, unit("101", "") + "," + unit("102", "ca-app-pub-1/2"))));
        assertEquals(new HashSet<>(Arrays.asList("102")), offered());
    }

    /** The holder as it comes back from an intent extra or a stream. */
    static ConfigHolder serialized(ConfigHolder config) throws Exception {
        // Round-trips through Java serialization, so everything the holder keeps must be
        // Serializable or writeObject throws.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(config);
        }
        return (ConfigHolder) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void aNewConfigIsUsedForTheUnitsOfItsNetworks() throws Exception {
        AdController ad = new MediationAdFactory().createAd(config(String.format(ADMOB, unit("101", "ca-app-pub-1/1"))));
        // The loaded config replaces the first one, so unit 101 must not be offered.
        ad.load(serialized(config("{\"id\":\"7\",\"key\":\"42\",\"name\":\"smaato\",\"units\":[" + unit("701", "77") + "]}")));
        ad.cache(activity);
        assertEquals(new HashSet<>(Arrays.asList("701")), offered());
    }

    @Test
    public void withNoAdapterCachingFailsAndCanBeAskedAgain() throws Exception {
        // The listener adds to this list while the waiting loop reads it.
        final List<Throwable> failures = new CopyOnWriteArrayList<>();
        AdController ad = new MediationAdFactory().createAd(
                config("{\"id\":\"9\",\"key\":\"\",\"name\":\"unknown\",\"units\":[" + unit("901", "x") + "]}"));
        ad.setListener(new AdController.AdListener2() {
            public void onNoAdNetworks() {}
            public void onAdFailed(Throwable e) {
                failures.add(e);
            }
            public void onAdSelectionUpdated() {}
            public void onAdReady() {}
            public void onAdClicked() {}
            public void onAdClosed() {}
            public void onAdLoaded() {}
            public void onAdOpened() {}
        });
        ad.cache(activity);
        Screens.waitFor(() -> failures.size() == 1);
        // A second cache on the same controller must report a second failure, not stay silent.
        ad.cache(activity);
        Screens.waitFor(() -> failures.size() == 2);
        assertEquals(2, failures.size());
    }

    @Test
    public void consentIsAskedInTheEeaAndTheAnswerReachesTheNetworks() throws Exception {
        final List<String> heard = new CopyOnWriteArrayList<>();
        AdController.ConsentListener listener = new AdController.ConsentListener() {
            @Override
            public void onConsentFormOpened() {
                heard.add("opened");
            }

            @Override
            public void onError(String message) {
                heard.add("error");
            }
        };
        ConfigHolder inMobi = config("{\"id\":\"3\",\"key\":\"acc\",\"name\":\"inmobi\",\"units\":[" + unit("301", "15") + "]}");
        AdController ad = new MediationAdFactory().createAd(inMobi);
        // Outside the EEA the status becomes 1 with no form and no error.
        ad.gatherConsent(activity, false, listener);
        Screens.waitFor(() -> ConsentManager.getInstance(activity).getStatus() == 1);
        assertEquals(1, ConsentManager.getInstance(activity).getStatus());
        assertTrue(heard.isEmpty());

        StubServer.inEea = true;
        heard.clear();
        ad.gatherConsent(activity, false, listener);
        Screens.waitFor(() -> heard.contains("opened"));
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), form.getComponent().getClassName());
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class, form).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) consent.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        // Clicks the second-to-last button of the form's first row, so the status becomes 2. This
        // depends on the form's view layout.
        buttons.getChildAt(buttons.getChildCount() - 2).performClick();
        assertEquals(2, ConsentManager.getInstance(activity).getStatus());
        assertTrue(consent.isFinishing());

        cached(inMobi);
        // After status 2 the InMobi consent object carries gdpr_consent_available false.
        assertEquals(false, InMobiSdk.consent.getBoolean("gdpr_consent_available"));

        // With the server down, the consent lookup must end in exactly one error callback.
        StubServer.stop();
        heard.clear();
        ad.gatherConsent(activity, false, listener);
        Screens.waitFor(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("error"), heard);
        StubServer.start();
    }
}
