/*
 * Drives the ad classes under Robolectric without a real ad provider. The app's own interstitial
 * loads, shows and is dismissed as the main looper idles, while the multiplexer is stepped by hand
 * through Child, whose callbacks the test fires one at a time. Order matters within each test,
 * because every assert reads the state left by the calls above it.
 */
package com.torsavex.keyboardthemes.customkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torsavex.keyboardthemes.customkeyboard.ads.AbstractInterstitial;
import com.torsavex.keyboardthemes.customkeyboard.ads.InterstitialMultiplexer;
import com.torsavex.keyboardthemes.customkeyboard.ads.NativeAdvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** A child whose provider callbacks the test fires by hand. */
    static class Child extends AbstractInterstitial {
        /**
         * Starts nothing, so a child stays loading until the test calls loaded() or failed().
         */
        @Override
        protected void onLoad() {
        }

        /**
         * Reports display at once, so show() can succeed, while dismissal still waits for
         * dismissed().
         */
        @Override
        protected void onShow(int analyticsCategory) {
            onDisplayed();
        }

        void loaded() {
            onLoaded();
        }

        void failed() {
            onLoadError();
        }

        void dismissed() {
            onDismissed(false);
        }
    }

    @Test
    public void callbackRunsAtOnceWhenNoneLoadedElseAfterDismissal() {
        TemplateApplication app = (TemplateApplication) RuntimeEnvironment.getApplication();
        AtomicInteger runs = new AtomicInteger();
        int category = R.string.analytics_category_wallpaper_preview_interstitial;

        assertFalse(app.getInterstitial().isLoaded());
        // With nothing loaded, the callback runs inside the call, so the count is 1 before any
        // looper work.
        app.maybeShowInterstitial(runs::incrementAndGet, category);
        assertEquals(1, runs.get());

        // Idling lets the app's interstitial finish its load.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getInterstitial().isLoaded());
        app.maybeShowInterstitial(runs::incrementAndGet, category);
        // Now that one is loaded, the callback is held: the count stays 1 until the show and
        // dismissal run on the looper, and then it reaches 2.
        assertEquals(1, runs.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, runs.get());
        assertTrue(Harness.hits().contains(
                "screen=null {type=event, category=Wallpaper preview interstitial, action=Interstitial shown, label=Facebook}"));
    }

    @Test
    public void multiplexerRules() {
        Child first = new Child();
        Child second = new Child();
        InterstitialMultiplexer multiplexer = new InterstitialMultiplexer(first, second);

        // an error only after every child failed
        multiplexer.load();
        first.failed();
        // One child of two has failed and the other has not answered, so the whole is still
        // loading.
        assertTrue(multiplexer.isLoading());
        second.failed();
        assertFalse(multiplexer.isLoading());

        // the first child to load makes it LOADED; children are shown in order
        assertTrue(multiplexer.load());
        second.loaded();
        assertTrue(multiplexer.isLoaded());
        first.loaded();
        // show(0) takes the first child even though the second loaded earlier, since the first no
        // longer counts as loaded afterwards.
        assertTrue(multiplexer.show(0));
        assertFalse(first.isLoaded());

        // LOADED again on dismiss while another child is loaded, EMPTY after the last one
        first.dismissed();
        assertTrue(multiplexer.isLoaded());
        assertTrue(multiplexer.show(0));
        second.dismissed();
        assertFalse(multiplexer.isLoaded());
        assertTrue(multiplexer.load());
    }

    @Test(expected = IllegalStateException.class)
    public void callbackOutOfOrderThrows() {
        // A fresh child was never shown, so dismissing it is out of order and throws.
        new Child().dismissed();
    }

    @Test
    public void failedNativeAdCanLoadAgain() {
        NativeAdvert advert = new NativeAdvert(new NativeAdvert.FallbackContent(), RuntimeEnvironment.getApplication(), "id");
        advert.load();
        assertTrue(advert.isLoading());

        shadowOf(Looper.getMainLooper()).idle();
        // Idling ends the pending load, and the second load() must then start a new one rather
        // than being refused.
        assertFalse(advert.isLoading());
        advert.load();
        assertTrue(advert.isLoading());
    }
}
