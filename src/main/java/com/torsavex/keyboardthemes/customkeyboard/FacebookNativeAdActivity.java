package com.torsavex.keyboardthemes.customkeyboard;

import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavex.keyboardthemes.customkeyboard.ads.NativeAdvert;

/**
 * Base of the screens that show a native ad panel in their layout.
 */
public class FacebookNativeAdActivity extends AppCompatActivity
{
    /**
     * Must run before showNativeFacebookAd, whose lookups expect this layout to hold every
     * native_ad_ view and throw on a null view otherwise.
     */
    protected void initLayout(int layoutResId)
    {
        setContentView(layoutResId);
    }

    /**
     * Fills the panel from the advert (its fallback content until the ad has loaded), registers the
     * panel for clicks and tracks the show and each click under the given category.
     */
    protected void showNativeFacebookAd(NativeAdvert nativeAd, final int categoryRes, int shownActionRes, final int clickedActionRes)
    {
        // Held in a final local so the click listener can reach the application when a click comes
        // later.
        final TemplateApplication app = (TemplateApplication) getApplication();

        ((TextView) findViewById(R.id.native_ad_title)).setText(nativeAd.getTitle());
        ((TextView) findViewById(R.id.native_ad_subtitle)).setText(nativeAd.getSubtitle());
        ((TextView) findViewById(R.id.native_ad_call_to_action)).setText(nativeAd.getCallToAction());
        ((ImageView) findViewById(R.id.native_ad_icon)).setImageDrawable(nativeAd.getIcon());
        ((ImageView) findViewById(R.id.native_ad_media)).setImageDrawable(nativeAd.getMedia());

        nativeAd.registerView(findViewById(R.id.native_ad_panel));
        nativeAd.setOnClickListener(new Runnable() {
            @Override
            public void run() {
                app.trackEvent(categoryRes, clickedActionRes);
            }
        });
        // Sent on every call, whether the advert's own content or its fallback fills the panel.
        app.trackEvent(categoryRes, shownActionRes);
    }
}
