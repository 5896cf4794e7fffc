/*
 * Adapts a Google Mobile Ads InterstitialAd to AbstractInterstitial: onLoad sends a default ad
 * request and onShow displays the ad. An AdListener relays the opened, failed, loaded and closed
 * events to the base class, and treats leaving the application as a click. Shows and clicks are
 * recorded in the application's analytics with the AdMob label, and the click uses the category
 * stored by the most recent show.
 */
package com.torsavex.keyboardthemes.customkeyboard.ads;

import com.torsavex.keyboardthemes.customkeyboard.R;
import com.torsavex.keyboardthemes.customkeyboard.TemplateApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial extends AbstractInterstitial {    
    private class AdMobInterstitialListener extends AdListener {
        @Override
        public void onAdOpened() {
            AdMobInterstitial.this.onDisplayed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            AdMobInterstitial.this.onLoadError();
        }

        @Override
        public void onAdLoaded() {
            AdMobInterstitial.this.onLoaded();
        }

        @Override
        public void onAdClosed() {
            // Always passes false, so after closing, the base returns to EMPTY and the ad must be
            // loaded again.
            AdMobInterstitial.this.onDismissed(false);
        }

        @Override
        public void onAdLeftApplication() {
            AdMobInterstitial.this.onClicked();
            app.trackLabeledEvent(
                categoryResId,
                R.string.analytics_action_interstitial_click,
                R.string.analytics_interstitial_admob_label);
        }
    }

    private final TemplateApplication app;
    private final InterstitialAd admobInterstitial;
    /**
     * Set only in onShow and 0 until then; later click events read it.
     */
    private int categoryResId;

    public AdMobInterstitial(TemplateApplication app, String admobBlockId) {
        this.app = app;
        this.admobInterstitial = new InterstitialAd(app);
        admobInterstitial.setAdUnitId(admobBlockId);
        admobInterstitial.setAdListener(new AdMobInterstitialListener());
    }

    @Override
    protected void onLoad() {
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onShow(int analyticsCategory) {
        admobInterstitial.show();
        // Stored before any click can arrive for this display, since clicks are reported only
        // after the ad is shown.
        categoryResId = analyticsCategory;
        app.trackLabeledEvent(
            analyticsCategory,
            R.string.analytics_action_interstitial_show,
            R.string.analytics_interstitial_admob_label);
    }
}
