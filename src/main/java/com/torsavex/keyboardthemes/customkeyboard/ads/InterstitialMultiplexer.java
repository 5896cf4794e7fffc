/*
 * Presents several interstitials as one, ranked in the order given to the constructor. Loading
 * starts every child that is empty; the multiplexer becomes loaded when the first child reports
 * loaded, and fails only once no child is loaded or still loading. Showing tries the children in
 * order and stops at the first that accepts. After a dismissal the multiplexer stays LOADED if
 * some other child still holds a loaded ad. A single listener, registered on every child, carries
 * all child events back to the multiplexer.
 */
package com.torsavex.keyboardthemes.customkeyboard.ads;

import java.util.ArrayList;
import java.util.List;

public class InterstitialMultiplexer extends AbstractInterstitial {
    private class InterstitialMultiplexerListener implements InterstitialListenerInterface {
        @Override
        public void loaded() {
            // Only the first child to finish loading counts; later loads arrive when the
            // multiplexer is already LOADED and are ignored, and the ads stay held in those
            // children.
            if (InterstitialMultiplexer.this.isLoading()) {
                InterstitialMultiplexer.this.onLoaded();
            }
        }

        @Override
        public void error() {
            // The failing child is already EMPTY when this runs; for example, if child A fails
            // while child B is still loading, this returns, and B's later failure finds neither
            // loaded nor loading and reports the error.
            for (AbstractInterstitial interstitial : interstitials) {
                if (interstitial.isLoaded() || interstitial.isLoading()) {
                    return;
                }
            }
            InterstitialMultiplexer.this.onLoadError();
        }

        @Override
        public void displayed() {
            InterstitialMultiplexer.this.onDisplayed();
        }

        @Override
        public void dismissed(boolean shouldPopulate) {
            // The dismissed child has already gone back to EMPTY, so only another child that is
            // still loaded can serve the next show.
            boolean hasFallback = false;
            for (AbstractInterstitial interstitial : interstitials) {
                if (interstitial.isLoaded()) {
                    hasFallback = true;
                    break;
                }
            }
            InterstitialMultiplexer.this.onDismissed(hasFallback);
        }

        @Override
        public void clicked() {
            InterstitialMultiplexer.this.onClicked();
        }
    };

    private final List<AbstractInterstitial> interstitials = new ArrayList<AbstractInterstitial>();

    public InterstitialMultiplexer(AbstractInterstitial... interstitials) {
        InterstitialListenerInterface interstitialMultiplexerListener = new InterstitialMultiplexerListener();
        // Children keep their constructor order, and that order decides which child is shown
        // first.
        for (AbstractInterstitial interstitial : interstitials) {
            this.interstitials.add(interstitial);
            interstitial.addListener(interstitialMultiplexerListener);
        }
    }

    @Override
    protected void onLoad() {
        for (AbstractInterstitial interstitial : interstitials) {
            // Children that are not EMPTY return false here and keep their current state, so an ad
            // that is already loaded is not requested again.
            interstitial.load();
        }
    }

    @Override
    protected void onShow(int analyticsCategory) {
        for (AbstractInterstitial interstitial : interstitials) {
            // The first child whose state is LOADED takes the show; when none is LOADED, nothing
            // is shown.
            if (interstitial.show(analyticsCategory)) {
                return;
            }
        }
    }
}
