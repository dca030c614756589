/*
 * Base class for the network interstitial adapters. attach stores a weak activity reference and,
 * on that activity's UI thread, records the ad unit, then runs initSdk with the network key and
 * loadUnit with the unit id. Subclasses report SDK events through the notify methods, which pass
 * the current ad unit to the Listener given at construction. Loaded, opened and failed events are
 * also logged. getContext and getActivity read the weak reference, so they are only meaningful
 * after attach.
 */
package com.tellerix.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tellerix.api2.AdUnit;
import com.tellerix.api2.NetworkInfo2;
import com.tellerix.log.Logger;

import java.lang.ref.WeakReference;

/**
 * Interstitial Adapter对象 提供给不同平台的管理层使用 <br>
 * 为统一的广告接口
 * <hr>
 * 提供给SDK内部使用
 */
public abstract class InterstitialAdapter {
    /**
     * Set inside attach's UI-thread task, so any notification that fires before then carries null.
     */
    protected AdUnit adData;
    private final Listener listener;
    private final NetworkInfo2 config;
    /**
     * Held weakly so the adapter does not keep the activity alive; getActivity returns null once
     * the activity is collected.
     */
    private WeakReference<Activity> activityRef;

    InterstitialAdapter(NetworkInfo2 config, Listener listener) {
        this.listener = listener;
        this.config = config;
    }

    final void notifyClicked() {
        if (listener != null)
            listener.onClicked(adData);
    }

    final void notifyClosed() {
        if (listener != null)
            listener.onClosed(adData);
    }

    final void notifyLoaded() {
        if (listener != null)
            listener.onLoaded(adData);
        logger.logError(38, "ad loaded");
    }

    final void notifyOpened() {
        if (listener != null)
            listener.onOpened(adData, "1");
        logger.logError(39, "ad opened");
    }

    /**
     * 获取 Activity
     */
    final Activity getActivity() {
        return activityRef.get();
    }

    /**
     * 获取 context
     */
    final Context getContext() {
        if (activityRef != null) {
            // Returns the application context rather than the activity; adapters that need the
            // activity itself use getActivity.
            return activityRef.get().getApplicationContext();
        } else {
            return null;
        }

    }

    /**
     * 获取配置
     */
    public NetworkInfo2 getConfig() {
        return config;
    }

    /**
     * For interstitials, notifyOpened passes "1" as the isReward argument of onOpened.
     */
    public interface Listener {

        /**
         * 广告加载
         */
        void onLoaded(AdUnit adUnit);

        /**
         * 广告打开
         */
        void onOpened(AdUnit adUnit, String isReward);


        /**
         * 广告点击
         */
        void onClicked(AdUnit adUnit);

        /**
         * 广告关闭
         */
        void onClosed(AdUnit adUnit);

        /**
         * 广告失败
         */
        void onFailed(AdUnit adUnit);
    }

    /**
     * The default does nothing; subclasses override it when their SDK must be set up before a
     * load, and attach calls it just before loadUnit.
     */
    protected void initSdk(String appId) {
        //TODO 做为某些第三方SDK须要在load之前初始化的预留方法
    }

    /**
     * this.getClass() resolves to the concrete subclass, so log entries name the actual adapter.
     */
    private Logger logger = Logger.forClass(this.getClass());

    public final void attach(final WeakReference<Activity> activityRef, final AdUnit adUnit) {
        this.activityRef = activityRef;
        // The work is posted to the UI thread, so attach returns before the ad unit is set or
        // loading starts.
        this.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //TODO 设置需要加载的广告单元
                    InterstitialAdapter.this.adData = adUnit;
                    InterstitialAdapter.this.initSdk(config.key);
                    InterstitialAdapter.this.loadUnit(adUnit.unitId);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailed(0);
                }
            }
        });
    }

    final void notifyFailed(int errorCode) {
        // Unlike the other notify methods, this one does not check for a null listener. The error
        // code is ignored.
        listener.onFailed(adData);
        logger.logError(41, this.getClass().getName() + " ad failed");
    }

    /**
     * 加载广告
     */
    protected abstract void loadUnit(String unitId);

    /**
     * 显示广告
     */
    public abstract void show();

    /**
     * 清除广告
     */
    public abstract void clear();

}
