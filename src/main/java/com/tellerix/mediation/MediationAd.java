/*
 * Mediates interstitial ads across several ad networks. applyConfig builds one adapter per
 * configured network, and cache() starts a SelectTask on the network executor. That task asks each
 * adapter to cache a unit and waits on a latch that adapter callbacks count down through
 * adapterListener. If nothing caches, it retries with the next unit index. Otherwise it asks the
 * ad service to choose among the cached units, stores the answer in selection and sets LOADED,
 * after which show() uses the first network id in it. Every AdListener2 event is posted to the
 * main executor.
 */
package com.tellerix.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tellerix.api.AdController.ConsentListener;
import com.tellerix.api.AdController.AdListener2;
import com.tellerix.api2.AdConfig;
import com.tellerix.api2.AdUnit;
import com.tellerix.api2.ApiResponse;
import com.tellerix.api2.ConfigHolder;
import com.tellerix.api2.EmptyResponse;
import com.tellerix.api2.ErrorReporter;
import com.tellerix.api2.NetworkIds;
import com.tellerix.api2.NetworkInfo2;
import com.tellerix.client.AdServiceClient;
import com.tellerix.client.EventReporter;
import com.tellerix.client.ResponseCallback;
import com.tellerix.client.request.ClickRequest;
import com.tellerix.client.request.SelectRequest;
import com.tellerix.client.request.ShownRequest;
import com.tellerix.interstitial.AdMobInterstitial;
import com.tellerix.interstitial.CaramelInterstitial;
import com.tellerix.interstitial.InMobiInterstitial2;
import com.tellerix.interstitial.InterstitialAdapter;
import com.tellerix.interstitial.MoPubInterstitial2;
import com.tellerix.interstitial.SmaatoInterstitial;
import com.tellerix.internal.consent.ConsentActivity;
import com.tellerix.internal.consent.ConsentManager;
import com.tellerix.log.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MediationAd extends BaseAd {

    Logger log = Logger.forClass(MediationAd.class);
    /**
     * The task currently collecting cache results. Adapter callbacks go to whatever task is stored
     * here, and each retry replaces it.
     */
    private SelectTask selectTask;
    /**
     * One listener shared by every adapter. It routes cache results to the current SelectTask,
     * reports clicks and impressions to the ad service, and forwards events to the AdListener2 on
     * the main executor.
     */
    private InterstitialAdapter.Listener adapterListener = new InterstitialAdapter.Listener() {

        @Override
        public synchronized void onLoaded(AdUnit adUnit) {
            selectTask.onUnitCached(adUnit);
        }

        @Override
        public void onClicked(AdUnit adUnit) {
            // The unit id is a string in the config but the request takes an int, so
            // Integer.valueOf throws NumberFormatException for a non-numeric id.
            int unitId = Integer.valueOf(adUnit.id);
            // The empty onSuccess ignores the reply, and the listener is notified without waiting
            // for the report to finish.
            AdServiceClient.reportClick(new ClickRequest(unitId)).enqueue(
                    new ResponseCallback<EmptyResponse>() {

                        @Override
                        protected void onSuccess(ApiResponse<EmptyResponse> response,
                                Response<ApiResponse<EmptyResponse>> raw) {}
                    });
            executors.getMainExecutor().execute(notifyClicked());
        }

        @Override
        public synchronized void onFailed(AdUnit adUnit) {
            selectTask.onUnitFailed(adUnit);
        }

        @Override
        public void onOpened(AdUnit adUnit, String version) {
            // Reports the impression with both the unit id and the version parsed as ints.
            AdServiceClient.reportShown(new ShownRequest(Integer.valueOf(adUnit.id),
                    Integer.valueOf(version))).enqueue(new ResponseCallback<EmptyResponse>() {

                @Override
                protected void onSuccess(ApiResponse<EmptyResponse> response,
                        Response<ApiResponse<EmptyResponse>> raw) {}
            });
            executors.getMainExecutor().execute(notifyOpened());
            // After an onSelect signal, the selection-updated event is held until an ad actually
            // opens and is then sent once.
            if (pendingSelect) {
                pendingSelect = false;
                executors.getMainExecutor().execute(notifySelectionUpdated());
                log.print("update after select");
            }
        }

        @Override
        public void onClosed(AdUnit adUnit) {
            ErrorReporter.report(1, "ad closed");
            log.print("close ad");
            executors.getMainExecutor().execute(notifyClosed());
        }
    };
    /**
     * The last answer from the select call; show() uses its first network id. It is set to null
     * when the call fails.
     */
    private NetworkIds selection;
    /**
     * Volatile, so the write in onSelect and the read in onOpened are seen across threads.
     */
    private volatile boolean pendingSelect;
    private AdConfig config;
    /**
     * Keyed by network id. It is concurrent because SelectTask iterates it on a network thread
     * while load() can clear and refill it.
     */
    private final ConcurrentHashMap<String, InterstitialAdapter> adapters;

    /**
     * Verbose event reporting is on when logLevel is 1. The event that applyConfig posts reads the
     * listener only when it runs, so a listener set on the main thread right after construction
     * still receives it.
     */
    MediationAd(ConfigHolder configHolder) {
        config = configHolder.getConfig();
        adapters = new ConcurrentHashMap<>();
        EventReporter.init(config.eventListenerName, config.logLevel == 1);
        applyConfig(config);
    }

    /**
     * Adds an adapter for each network that has at least one unit and whose name is one of three
     * names; every other name is skipped here. A later network with the same id replaces the
     * earlier one in the map.
     */
    private void addNetworkAdapters(List<NetworkInfo2> adNetworks) {
        for (NetworkInfo2 network : adNetworks) {
            if (network.units.size() > 0) {
                switch (network.name) {
                    case NetworkNames.INMOBI:
                        adapters.put(network.networkId,
                                new InMobiInterstitial2(network, adapterListener));
                        break;
                    case NetworkNames.ADMOB:
                        adapters.put(network.networkId,
                                new AdMobInterstitial(network, adapterListener));
                        break;
                    case NetworkNames.SMAATO:
                        adapters.put(network.networkId,
                                new SmaatoInterstitial(network, adapterListener));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    interface NetworkNames {

        String ADMOB = "admob";
        String MOPUB = "mopub";
        String SMAATO = "smaato";
        String INMOBI = "inmobi";
        String TELLERIX = "tellerix";
    }

    /**
     * Reads to the end of the stream in chunks of up to 1024 bytes, building each chunk's String
     * with the default charset. Returns null if a read throws.
     */
    private static String readStream(InputStream inputStream) {
        byte[] bytes = new byte[1024];
        StringBuilder sb = new StringBuilder();
        BufferedInputStream bifs = new BufferedInputStream(inputStream);
        int len;
        try {
            while ((len = bifs.read(bytes)) != -1) {
                sb.append(new String(bytes, 0, len));
            }
        } catch (IOException e) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Fallback group: adds adapters only for networks under one other name in NetworkNames.
     * applyConfig calls it only when the main group produced no adapter.
     */
    private void addMopubAdapters(List<NetworkInfo2> adNetworks) {
        for (NetworkInfo2 network : adNetworks) {
            if (network.units.size() > 0) {
                switch (network.name) {
                    case NetworkNames.MOPUB:
                        adapters.put(network.networkId,
                                new MoPubInterstitial2(network, adapterListener));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Does nothing unless the state is LOADED. If no adapter has the selected id, the state drops
     * to IDLE and an error is reported, so the next cache() starts over.
     */
    @Override
    public void show() {
        if (isLoaded()) {
            String networkId = selection.networkIds.get(0);
            if (adapters.containsKey(networkId)) {
                // SHOWING is set before the adapter call, so a cache() made during the show falls
                // to the default branch and starts a new selection.
                setState(States.SHOWING);
                log.print("showing");
                log.logError(55, "showing");
                adapters.get(networkId).show();
            } else {
                setState(States.IDLE);
                ErrorReporter.report(2, String.format("Bad %s network id", networkId));
            }
        }
    }

    /**
     * A null or non-Context argument is ignored without calling the listener. The pubId comes from
     * the network whose id is "1"; "1" is kept when none matches or the lookup throws. The region
     * check runs on the network executor, so listener callbacks arrive on that thread, not the
     * main thread.
     */
    private void checkConsent(Object contextObj, final ConsentListener listener,
            final boolean shouldOpenConsentForm) {
        if (contextObj == null) {
            return;
        }
        if (!(contextObj instanceof Context)) {
            return;
        }
        final Context context = (Context) contextObj;
        final ConsentManager consentManager = ConsentManager.getInstance(context);
        String pubId = "1";
        try {
            List<NetworkInfo2> networks = config.networks;
            for (int i = 0; i < networks.size(); i++) {
                if ("1".equals(networks.get(i).networkId)) {
                    pubId = networks.get(i).pubId;
                }
            }
        } catch (Exception ignored) {}
        final String publisher = pubId;
        executors.getNetworkExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // When a status is already stored and the form was requested, nothing further is
                // done.
                if (consentManager.getStatus() != 0 && shouldOpenConsentForm) {
                    return;
                }
                // Opens the consent form only when the request comes from the EEA or an unknown region
                try {
                    URL url = new URL(
                            "https://adservice.google.com/getconfig/pubvendors?pubs=" + publisher);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    int responseCode = urlConnection.getResponseCode();
                    // A non-200 reply stores status 1 without calling the listener.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        urlConnection.disconnect();
                        consentManager.setStatus(1);
                    } else {
                        String str = readStream(urlConnection.getInputStream());
                        urlConnection.disconnect();
                        JSONObject obj = new JSONObject(str);
                        // When the key is absent, nothing is stored and no callback fires.
                        if (obj.has("is_request_in_eea_or_unknown")) {
                            boolean requestInEea = obj.getBoolean("is_request_in_eea_or_unknown");
                            if (!requestInEea) {
                                consentManager.setStatus(1);
                            } else {
                                Intent consentIntent = new Intent(context, ConsentActivity.class);
                                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a
                                // context that is not an Activity, such as the application
                                // context.
                                consentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(consentIntent);
                                listener.onConsentFormOpened();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from connecting, reading or parsing goes to onError with its
                    // message, which may be null.
                    e.printStackTrace();
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    @Override
    public void gatherConsent(Object context, boolean shouldOpenConsentForm,
            ConsentListener listener) {
        checkConsent(context, listener, shouldOpenConsentForm);
    }

    @Override
    public void setListener(AdListener2 listener) {
        // Registers the listener and, when adapters already exist, posts READY again.
        registerListener(listener);
        if (adapters.size() > 0) {
            executors.getMainExecutor().execute(notifyReady());
        }
    }

    @Override
    public void load(ConfigHolder config) {
        // Each old adapter is cleared before the map is emptied and rebuilt from the new config.
        for (InterstitialAdapter adapter : adapters.values()) {
            adapter.clear();
        }
        adapters.clear();
        this.config = config.getConfig();
        applyConfig(this.config);
    }

    /**
     * Adds networks under one more name in NetworkNames. applyConfig calls this for every config,
     * after the other groups.
     */
    private void addCaramelAdapters(List<NetworkInfo2> adNetworks) {
        for (NetworkInfo2 network : adNetworks) {
            if (network.units.size() > 0) {
                switch (network.name) {
                    case NetworkNames.TELLERIX:
                        adapters.put(network.networkId,
                                new CaramelInterstitial(network, adapterListener));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Precedence runs as follows: the main group first, then the fallback group only if the main
     * group built nothing, then the last group regardless. For example, a config with one
     * fallback-named and one main-group network gets an adapter only for the main one, plus any
     * network from the last group. The method ends by posting READY if any adapter exists, or the
     * no-networks event otherwise.
     */
    private void applyConfig(AdConfig config) {
        addNetworkAdapters(config.networks);
        if (adapters.size() == 0) {
            addMopubAdapters(config.networks);
        }
        addCaramelAdapters(config.networks);
        executors.getMainExecutor().execute(adapters.size() > 0 ? notifyReady() : notifyNoAdNetworks());
    }

    @Override
    public void cache(Object listener) {
        // When already LOADED, the loaded event is re-posted; when CACHING, the call returns
        // quietly. Any other state goes on to start a selection.
        switch (getState()) {
            case States.LOADED:
                executors.getMainExecutor().execute(notifyLoaded());
                log.print("cached");
                log.logError(54, "cached");
                return;
            case States.CACHING:
                log.print("caching");
                log.logError(53, "caching");
                return;
            default:
                break;
        }
        // Only an Activity starts a selection. Any other argument leaves the state unchanged and
        // posts nothing.
        if (listener instanceof Activity) {
            setState(States.CACHING);
            try {
                // The SelectTask constructor throws when there are no adapters. The catch then
                // posts a failure, which resets the state to IDLE when it runs.
                selectTask = new SelectTask((Activity) listener, 0);
                executors.getNetworkExecutor().execute(selectTask);
            } catch (Throwable e) {
                log.print(e.getMessage());
                executors.getMainExecutor().execute(notifyFailed(e));
            }
        }
        log.print("Cache, state = " + getState());
    }

    /**
     * The logging above does not affect the result.
     */
    @Override
    public boolean canShow() {
        if (selection == null) {
            log.print("error = Selected == null");
        } else {
            if (selection.networkIds.size() == 0) {
                log.print("error = Selected networks size is 0");
            } else if (!isLoaded()) {
                log.print("error = not cached");
            } else
                log.print("ad is not loaded");
        }
        // True only when the state is LOADED and the selection has at least one network id.
        return isLoaded() && selection != null && selection.networkIds.size() > 0;
    }

    /**
     * One caching attempt for one unit index. It asks each adapter to cache the unit at index
     * attempt for its network and waits on a latch sized to the adapter count. It then either
     * retries with attempt + 1 or sends the cached unit ids to the service. Each instance has its
     * own thread pool and latch.
     */
    public class SelectTask implements Runnable {

        private ExecutorService executor;
        private int attempt;
        private CopyOnWriteArrayList<Integer> cachedUnits;
        private WeakReference<Activity> activity;
        /**
         * Counted down once per adapter: at once when the network has no unit at this index, and
         * otherwise by onUnitCached or onUnitFailed.
         */
        private CountDownLatch latch;

        @Override
        public void run() {
            // Every adapter tries to cache the unit for the current attempt; the latch waits for all of them
            for (final Map.Entry<String, InterstitialAdapter> entry : adapters.entrySet()) {
                final AdUnit unit = findUnit(entry.getKey());
                // A network with no unit at this index counts as done immediately, so the latch
                // can still reach zero.
                if (unit == null) {
                    log.print(entry.getKey() + " network failed");
                    latch.countDown();
                    continue;
                }
                log.print(entry.getKey() + " try to cache");
                // attach runs on this task's own pool, and its result comes back through
                // adapterListener.
                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        entry.getValue().attach(activity, unit);
                    }
                });
            }
            try {
                // Waits at most config.timeout seconds. On timeout or interrupt it carries on with
                // whatever units have cached so far.
                latch.await(config.timeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            log.print("select with " + cachedUnits.size() + " units");
            if (cachedUnits.isEmpty()) {
                try {
                    // Nothing cached: retry with the next unit of each network
                    if (attempt < config.maxUnitCount()) {
                        // Replacing selectTask points adapter callbacks at the new task's latch.
                        selectTask = new SelectTask(activity.get(), ++attempt);
                        executors.getNetworkExecutor().execute(selectTask);
                    } else {
                        ErrorReporter.report(8, "Failed no ads to show");
                        executors.getMainExecutor()
                                .execute(notifyFailed(new Throwable("Failed no ads to show")));
                    }
                } catch (Throwable e) {
                    log.print(e.getMessage());
                    executors.getMainExecutor().execute(notifyFailed(e));
                }
            } else {
                // Sends the id of every unit that cached; the service's reply decides which
                // network is shown.
                AdServiceClient.select(new SelectRequest(cachedUnits)).enqueue(
                        new ResponseCallback<NetworkIds>() {

                            @Override
                            protected void onSuccess(ApiResponse<NetworkIds> response,
                                    Response<ApiResponse<NetworkIds>> raw) {
                                // selection is assigned before LOADED is set, so show() and
                                // canShow() find a selection whenever the state is LOADED.
                                selection = response.data;
                                String networkId = selection.networkIds.get(0);
                                log.print("select handleSuccess networkId = " + networkId);
                                if (adapters.containsKey(networkId)) {
                                    InterstitialAdapter adapter = adapters.get(networkId);
                                    log.print(adapter.getClass().getSimpleName() + " will be shown");
                                } else {
                                    log.print("select successful, but no network ids");
                                }
                                // The state is set directly here, and notifyLoaded sets it again
                                // when it runs on the main thread.
                                setState(States.LOADED);
                                executors.getMainExecutor().execute(notifyLoaded());
                            }

                            @Override
                            public void onSelect() {
                                // Only raises the flag; onOpened sends the update after the next
                                // ad opens.
                                pendingSelect = true;
                            }

                            @Override
                            public void onFailure(Call<ApiResponse<NetworkIds>> call, Throwable t) {
                                selection = null;
                                executors.getMainExecutor().execute(notifyFailed(t));
                                log.print("select failed " + t.getMessage());
                            }

                            @Override
                            public void onConfigOutdated() {
                                // Tells the listener at once, unlike onSelect, which waits for an
                                // ad to open.
                                executors.getMainExecutor().execute(notifySelectionUpdated());
                            }
                        });
            }
        }

        @SneakyThrows
        private SelectTask(Activity activity, int attempt) {
            // A new cached thread pool for each attempt; its idle threads end after 60 seconds.
            executor = Executors.newCachedThreadPool();
            cachedUnits = new CopyOnWriteArrayList<>();
            this.attempt = attempt;
            this.activity = new WeakReference<>(activity);
            // With no adapters there is nothing to cache and the latch would have no count, so
            // construction fails and the caller posts a failure.
            if (adapters == null || adapters.isEmpty()) {
                throw new Throwable("Adapters is null");
            }
            latch = new CountDownLatch(adapters.size());
        }

        /**
         * cachedUnits is copy-on-write, so run() can read it on another thread while adapters add
         * to it.
         */
        public synchronized void onUnitCached(AdUnit adUnit) {
            log.print(adUnit.name + " unit cached");
            cachedUnits.add(Integer.valueOf(adUnit.id));
            latch.countDown();
            log.print("latch count " + latch.getCount());
        }

        public synchronized void onUnitFailed(AdUnit adUnit) {
            log.print(adUnit.name + " unit failed");
            latch.countDown();
            log.print("latch count " + latch.getCount());
        }

        /**
         * Returns the unit at index attempt, or null when the network has no unit list or too few
         * units. For example, with 2 units, attempts 0 and 1 find one and attempt 2 gets null.
         */
        private synchronized AdUnit findUnit(String networkId) {
            List<AdUnit> units = config.findUnits(networkId);
            return units != null && units.size() > attempt ? units.get(attempt) : null;
        }
    }
}
