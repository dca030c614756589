/*
 * Base for ad controllers that keeps an int lifecycle state and one registered listener. It hands
 * out Runnables that each forward one event to that listener, and some of them also change the
 * state. Subclasses post these Runnables to an executor. The state is written both by setState and
 * inside the Runnables, so whichever write runs last wins. handleMessage declines every message.
 */
package com.tellerix.mediation;

import android.os.Handler;
import android.os.Message;

import com.tellerix.api.AdController;
import com.tellerix.api.AdController.AdListener2;
import com.tellerix.log.Logger;

abstract class BaseAd implements AdController, Handler.Callback {

    protected ExecutorProvider executors;
    private AdListener2 listener;
    private int state;
    private Logger log = Logger.forClass(getClass());

    {
        executors = new ExecutorProvider();
        state = States.IDLE;
    }

    /**
     * notifyReady sets READY, notifyLoaded sets LOADED and notifyFailed sets IDLE. CACHING and
     * SHOWING are only ever set through setState.
     */
    interface States {

        int IDLE = 0;
        int READY = 1;
        int CACHING = 2;
        int LOADED = 3;
        int SHOWING = 4;
    }

    int getState() {
        return state;
    }

    /**
     * The state changes when the Runnable runs, not when it is created, so isLoaded stays false
     * until the posted task has run.
     */
    protected Runnable notifyLoaded() {
        return new Runnable() {
            @Override
            public void run() {
                state = States.LOADED;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        };
    }

    boolean isLoaded() {
        return state == States.LOADED;
    }

    boolean isReady() {
        return state == States.READY;
    }

    /**
     * Replaces any earlier listener. Each notify Runnable reads the field at run time, so a
     * listener set after posting but before the task runs still gets the event.
     */
    void registerListener(AdListener2 listener) {
        this.listener = listener;
    }

    protected Runnable notifyClicked() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        };
    }

    protected Runnable notifyClosed() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        };
    }

    void setState(int newState) {
        log.print("setting state " + newState);
        state = newState;
    }

    protected Runnable notifyNoAdNetworks() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAdNetworks();
                }
            }
        };
    }

    /**
     * Resets the state to IDLE before calling the listener, so a later cache() call starts a fresh
     * attempt instead of returning early.
     */
    protected Runnable notifyFailed(final Throwable e) {
        return new Runnable() {
            @Override
            public void run() {
                state = States.IDLE;
                log.print("IDLE");
                log.logError(51, "idle");
                if (listener != null) {
                    listener.onAdFailed(e);
                }
            }
        };
    }

    protected Runnable notifyReady() {
        return new Runnable() {
            @Override
            public void run() {
                state = States.READY;
                log.logError(52, "ready");
                if (listener != null) {
                    listener.onAdReady();
                }
            }
        };
    }

    protected Runnable notifyOpened() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        };
    }

    protected Runnable notifySelectionUpdated() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdSelectionUpdated();
                }
            }
        };
    }

    /**
     * Returning false for every message makes a Handler that uses this callback fall back to its
     * own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
