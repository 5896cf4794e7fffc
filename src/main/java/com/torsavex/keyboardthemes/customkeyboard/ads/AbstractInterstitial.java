/*
 * Holds the state machine that every interstitial wrapper shares. load moves the state from EMPTY
 * to LOADING and calls the subclass's onLoad, and show moves it from LOADED to BEFORE_DISPLAYING
 * and calls onShow. Subclasses report SDK events through the protected on* methods, which advance
 * the state and then notify each registered listener. The expected cycle is LOADING, LOADED,
 * BEFORE_DISPLAYING, DISPLAYING, and on dismissal back to LOADED or EMPTY, while a load error
 * takes LOADING back to EMPTY. A report that arrives in any other state throws
 * IllegalStateException.
 */
package com.torsavex.keyboardthemes.customkeyboard.ads;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInterstitial {
    public static interface InterstitialListenerInterface {
        void loaded();
        void error();
        void displayed();
        void dismissed(boolean shouldPopulate);
        void clicked();
    };

    /**
     * Empty defaults let a listener override only the events it needs.
     */
    public static abstract class AbstractInterstitialListener implements InterstitialListenerInterface {
        @Override
        public void loaded() {
        }

        @Override
        public void error() {
        }

        @Override
        public void displayed() {
        }

        @Override
        public void clicked() {
        }

        @Override
        public void dismissed(boolean shouldPopulate) {
        }
    };

    private static enum State {
        EMPTY,
        LOADING,
        LOADED,
        BEFORE_DISPLAYING,
        DISPLAYING
    };

    private final List<InterstitialListenerInterface> listeners = new ArrayList<InterstitialListenerInterface>();

    private State state =State.EMPTY;

    protected abstract void onLoad();

    protected abstract void onShow(int analyticsCategory);

    public void addListener(InterstitialListenerInterface listener) {
        listeners.add(listener);
    }

    /**
     * Only EMPTY starts a load; while loading, loaded or displaying this returns false, and onLoad
     * runs while the lock is held.
     */
    public synchronized boolean load() {
        boolean result;
        if (state ==State.EMPTY) {
            state = State.LOADING;
            onLoad();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public synchronized boolean isLoaded() {
        return state == State.LOADED;
    }

    public synchronized boolean isLoading() {
        return state == State.LOADING;
    }

    /**
     * True means only that onShow was called; the state stays BEFORE_DISPLAYING until the subclass
     * reports onDisplayed.
     */
    public synchronized boolean show(int analyticsCategory) {
        boolean result;
        if (state != State.LOADED) {
            result = false;
        }
        else {
            state = State.BEFORE_DISPLAYING;
            onShow(analyticsCategory);
            result = true;
        }
        return result;
    }

    protected void onDismissed(boolean shouldPopulate) {
        // True returns the ad to LOADED, ready to show again; false empties it, so a new load is
        // needed.
        State nextState = shouldPopulate ? State.LOADED : State.EMPTY;
        checkThrowAndSetState(State.DISPLAYING, nextState);
        // Listeners run after the state has changed, so they already see the new state through
        // isLoaded and isLoading.
        for (InterstitialListenerInterface listener : listeners) {
            listener.dismissed(shouldPopulate);
        }
    }

    protected void onLoadError() {
        checkThrowAndSetState(State.LOADING, State.EMPTY);
        for (InterstitialListenerInterface listener : listeners) {
            listener.error();
        }
    }

    protected void onClicked() {
        // Clicks change no state and are accepted in any state.
        for (InterstitialListenerInterface listener : listeners) {
            listener.clicked();
        }
    }

    protected void onDisplayed() {
        checkThrowAndSetState(State.BEFORE_DISPLAYING, State.DISPLAYING);
        for (InterstitialListenerInterface listener : listeners) {
            listener.displayed();
        }
    }

    protected void onLoaded() {
        checkThrowAndSetState(State.LOADING, State.LOADED);
        for (InterstitialListenerInterface listener : listeners) {
            listener.loaded();
        }
    }

    /**
     * Checks the current state and sets the next one under the same lock, so a concurrent
     * transition cannot slip in between the two steps.
     */
    private synchronized void checkThrowAndSetState(State expectedCurrentState, State nextState) {
        if (state != expectedCurrentState) {
            throw new IllegalStateException();
        }
        state = nextState;
    }
};
