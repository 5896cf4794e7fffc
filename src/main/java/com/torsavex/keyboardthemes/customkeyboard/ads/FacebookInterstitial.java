/*
 * Adapts an Audience Network InterstitialAd to AbstractInterstitial in the same way as the AdMob
 * wrapper: onLoad requests the ad, and the listener maps the displayed, dismissed, error, loaded
 * and clicked events onto the base class callbacks. The show event and the remembered category for
 * later clicks are recorded only when the SDK's show call reports success. Analytics events carry
 * the Facebook label.
 */
package com.torsavex.keyboardthemes.customkeyboard.ads;

import com.torsavex.keyboardthemes.customkeyboard.R;
import com.torsavex.keyboardthemes.customkeyboard.TemplateApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitial extends AbstractInterstitial {
    private class FacebookInterstitialListener implements InterstitialAdListener {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            FacebookInterstitial.this.onDisplayed();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Dismissal always empties the base state, so the next show needs a fresh load.
            FacebookInterstitial.this.onDismissed(false);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Every SDK error is treated as a load failure, which the base accepts only in the
            // LOADING state.
            FacebookInterstitial.this.onLoadError();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            FacebookInterstitial.this.onLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            FacebookInterstitial.this.onClicked();
            app.trackLabeledEvent(
                categoryResId,
                R.string.analytics_action_interstitial_click,
                R.string.analytics_interstitial_facebook_label);
        }
    }

    private final TemplateApplication app;
    private final InterstitialAd fbInterstitialAd;
    /**
     * Holds the category of the last successful show and stays 0 before that.
     */
    private int categoryResId;

    public FacebookInterstitial(TemplateApplication app, String fbPlacementId) {
        this.app = app;
        this.fbInterstitialAd = new InterstitialAd(app, fbPlacementId);
        fbInterstitialAd.setAdListener(new FacebookInterstitialListener());
    }

    @Override
    protected void onLoad() {
        fbInterstitialAd.loadAd();
    }

    @Override
    public void onShow(int analyticsCategory) {
        // When show returns false, no event is recorded, the category is left unchanged and the
        // base state remains BEFORE_DISPLAYING.
        if (fbInterstitialAd.show()) {
            categoryResId = analyticsCategory;
            app.trackLabeledEvent(
                analyticsCategory,
                R.string.analytics_action_interstitial_show,
                R.string.analytics_interstitial_facebook_label);
        }
    }
}
