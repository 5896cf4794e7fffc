/*
 * Application-wide holder that, at process start, sets up an interstitial ad that reloads on a
 * timer, an analytics tracker and a connectivity receiver, then starts downloading wallpaper
 * entries, a dynamic theme button and native ads. Download callbacks store their results in
 * SynchronizedObject holders, which activities read through the getters; the wallpaper callback
 * also runs a single registered Runnable. The connectivity receiver restarts whichever downloads
 * have not yet produced data. The analytics helpers resolve string resources and forward them to
 * the shared Tracker. maybeShowInterstitial passes a caller's continuation through the
 * interstitial's dismiss listener, and buildSettingsRequest describes the device once and reuses
 * that request.
 */
package com.torsavex.keyboardthemes.customkeyboard;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torsavex.keyboardthemes.customkeyboard.ads.AbstractInterstitial;
import com.torsavex.keyboardthemes.customkeyboard.ads.AdMobInterstitial;
import com.torsavex.keyboardthemes.customkeyboard.ads.FacebookInterstitial;
import com.torsavex.keyboardthemes.customkeyboard.ads.InterstitialMultiplexer;
import com.torsavex.keyboardthemes.customkeyboard.ads.NativeAdvert;
import com.torsavex.keyboardthemes.customkeyboard.net.Api;
import com.torsavex.keyboardthemes.customkeyboard.net.ApiHelper;
import com.torsavex.keyboardthemes.customkeyboard.net.ButtonResponse;
import com.torsavex.keyboardthemes.customkeyboard.net.NetService;
import com.torsavex.keyboardthemes.customkeyboard.net.ServerRequest;
import com.torsavex.keyboardthemes.customkeyboard.net.WallpaperResponse;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TemplateApplication extends Application
{
    /**
     * Written from network callbacks and read by activities, so access goes through the holder's
     * synchronized get and set; it stays null until a download succeeds with at least one usable
     * entry.
     */
    private SynchronizedObject<List<WallpaperResponse>> wallpaperResponses = new SynchronizedObject<>();
    /**
     * Null until a response with both label and url arrives; the connectivity receiver uses that
     * null to decide whether to download again.
     */
    private SynchronizedObject<ButtonResponse> dynamicThemeButtonResponse = new SynchronizedObject<>();
    /**
     * Filled by the first buildSettingsRequest call and returned unchanged by every later call.
     */
    private ServerRequest serverRequest;
    /**
     * Only one listener is kept; registering again replaces the previous one.
     */
    private Runnable wallpaperResponseListener;
    private NetworkStateReceiver networkStateReceiver;
    private NativeAdvert mainActivityNativeAd;
    private NativeAdvert wallpaperActivitynativeAd;
    private Tracker tracker;
    private AbstractInterstitial interstitial;
    private Handler interstitialLoadHandler;
    private Runnable interstitialRunnable;
    /**
     * Continuation stored by maybeShowInterstitial and run by the dismiss listener added in
     * initInterstitial.
     */
    private Runnable onInterstitialDismissed;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The receiver is registered before the downloads start, so later connectivity changes can
        // retry any of them that fail.
        interstitial = initInterstitial();
        tracker = initAnalyticsTracker();
        networkStateReceiver = initNetworkStateReceiver();

        startWallpaperResponsesDownload();
        startDynamicThemeButtonDownload();
        startLoadingNativeAds();      
    }

    /**
     * Returns null until startDynamicThemeButtonDownload has stored a valid response.
     */
    public ButtonResponse getDynamicThemeButtonResponse()
    {
        return dynamicThemeButtonResponse.get();
    }

    /**
     * Returns null before the first successful download; a stored list is never empty, because
     * empty results are not saved.
     */
    public List<WallpaperResponse> getWallpaperResponses()
    {
        return wallpaperResponses.get();
    }

    /**
     * The runnable is only invoked when a download later stores a non-empty list, so a list stored
     * before registration does not trigger it.
     */
    public void registerWallpaperResponsesListener(Runnable runnable)
    {
        this.wallpaperResponseListener = runnable;
    }

    public NativeAdvert getMainActivityNativeAd()
    {
        return mainActivityNativeAd;
    }

    public NativeAdvert getWallpaperActivityNativeAd()
    {
        return wallpaperActivitynativeAd;
    }

    public synchronized Tracker getTracker()
    {
        return tracker;
    }

    public synchronized AbstractInterstitial getInterstitial() {
        return interstitial;
    }

    /**
     * If an ad is ready, the continuation is kept and runs when the ad is dismissed; otherwise it
     * runs at once. When no ad is loaded, a null continuation means nothing happens.
     */
    public synchronized void maybeShowInterstitial(Runnable onInterstitialDismissed, int placementId) {
        if (getInterstitial().isLoaded()) {
            this.onInterstitialDismissed = onInterstitialDismissed;
            getInterstitial().show(placementId);
        } else if (onInterstitialDismissed != null) {
            onInterstitialDismissed.run();
        }
    }

    public synchronized void trackEvent(String category, String actionName)
    {
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(actionName)
                .build());
    }

    public synchronized void trackLabeledEvent(String category, String actionName, String label)
    {
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(actionName)
                .setLabel(label)
                .build());
    }

    public void trackLabeledEvent(int resIdCategory, int resIdActionName, int resIdLabel)
    {
        trackLabeledEvent(getResources().getString(resIdCategory),
                getResources().getString(resIdActionName),
                getResources().getString(resIdLabel));
    }

    /**
     * The screen name is set only for this one hit and then cleared, because fields set on a
     * Tracker persist and would otherwise tag later event hits.
     */
    public synchronized void trackScreen(String activityName)
    {
        getTracker().setScreenName(activityName);
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        getTracker().setScreenName(null);
    }

    public void trackScreen(int resId)
    {
        trackScreen(getResources().getString(resId));
    }

    public void trackEvent(int resIdCategory, int resIdAction)
    {
        trackEvent(getResources().getString(resIdCategory), getResources().getString(resIdAction));
    }

    /**
     * Screen size is width then height in pixels, so 1080 by 1920 gives "1080x1920". Carrier and
     * country come from TelephonyManager. A missing manager or any exception leaves the carrier
     * empty and takes the country from the default locale.
     */
    public ServerRequest buildSettingsRequest()
    {
        if (serverRequest != null)
            return serverRequest;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        String screenResolution = metrics.widthPixels + "x" + metrics.heightPixels;

        String carrier;
        String countryCode;
        try {
            TelephonyManager manager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            if (manager != null) {
                carrier = manager.getNetworkOperatorName();
                countryCode = manager.getSimCountryIso();
            }
            else {
                carrier = "";
                countryCode = Locale.getDefault().getCountry();
            }
        } catch (Exception exc) {
            carrier = "";
            countryCode = Locale.getDefault().getCountry();
        }

        // getSimCountryIso yields an empty string when no SIM country is known, and in that case
        // the default locale's country is used instead.
        if (countryCode.equals(""))
            countryCode = Locale.getDefault().getCountry();

        String language = Locale.getDefault().getLanguage();

        // Cached in the field, so later calls reuse these values even if the locale or network
        // changes afterwards.
        serverRequest = new ServerRequest(2, 7075, language, countryCode, carrier, 11085, screenResolution, metrics.density, "googleplay");
        return serverRequest;
    }

    private AbstractInterstitial initInterstitial()
    {
        // The multiplexer wraps a Facebook interstitial and an AdMob interstitial behind one
        // AbstractInterstitial, which is the only object callers see.
        final AbstractInterstitial interstitial = new InterstitialMultiplexer(
                new FacebookInterstitial(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID"),
                new AdMobInterstitial(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID")
        );
        // After every dismissal a new ad is requested and the continuation stored by
        // maybeShowInterstitial runs.
        interstitial.addListener(new AbstractInterstitial.AbstractInterstitialListener() {
            @Override
            public void dismissed(boolean shouldPopulate) {
                interstitial.load();
                if (onInterstitialDismissed != null) {
                    onInterstitialDismissed.run();
                }
            }
        });
        interstitial.load();

        // Retry loading the interstitial every 5 seconds
        interstitialLoadHandler = new Handler();
        // Each run reposts itself, so after the first post the load repeats indefinitely. The
        // Handler is bound to the looper of the thread running onCreate, which is the main thread
        // for an Application.
        interstitialRunnable = new Runnable() {
            @Override
            public void run() {
                interstitial.load();
                interstitialLoadHandler.postDelayed(interstitialRunnable, 5000);
            }
        };
        interstitialLoadHandler.postDelayed(interstitialRunnable, 5000);

        return interstitial;
    }

    /**
     * Registered on the application itself, so it stays active for the life of the process.
     */
    private NetworkStateReceiver initNetworkStateReceiver()
    {
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);

        return receiver;
    }

    private Tracker initAnalyticsTracker()
    {
        GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
        return ga.newTracker("YOUR_GA_TRACKING_ID");
    }

    private void startWallpaperResponsesDownload()
    {
        // Both downloads call buildSettingsRequest and therefore send the same cached request.
        Api api = NetService.getRestApi(NetService.ApiType.CDN, getApplicationContext());
        ServerRequest request = buildSettingsRequest();
        ApiHelper.getWallpapers(api, request, new Callback<List<WallpaperResponse>>() {
            @Override
            public void success(List<WallpaperResponse> userWallpaperResponses, Response response) {

                // Null entries and entries lacking a thumbnail or image URL are dropped, and a
                // null list yields an empty result. For example, three entries where one has no
                // tmbUrl leave two to store.
                List<WallpaperResponse> newResponses = new ArrayList<>();
                for (int i = 0; userWallpaperResponses != null && i < userWallpaperResponses.size(); i++) {
                    WallpaperResponse wallpaperResponse = userWallpaperResponses.get(i);
                    if (wallpaperResponse != null && wallpaperResponse.tmbUrl != null && wallpaperResponse.imgUrl != null) {
                        newResponses.add(wallpaperResponse);
                    }
                }

                // An empty filtered result neither overwrites an earlier list nor notifies the
                // listener; if nothing was stored before, the receiver still finds null and
                // retries on the next connectivity change.
                if (!newResponses.isEmpty()) {
                    wallpaperResponses.set(newResponses);

                    if (wallpaperResponseListener != null) {
                        wallpaperResponseListener.run();
                    }
                }
            }

            // Nothing is stored on failure, so the connectivity receiver's null check triggers the
            // retry.
            @Override
            public void failure(RetrofitError error) {
                // do nothing
            }
        });
    }

    private void startDynamicThemeButtonDownload()
    {
        Api api = NetService.getRestApi(NetService.ApiType.CDN, getApplicationContext());
        ServerRequest request = buildSettingsRequest();
        ApiHelper.getDynamicButton(api, request, new Callback<ButtonResponse>() {
            @Override
            public void success(ButtonResponse buttonResponse, Response response) {
                // Anything without both label and url leaves the field as it was, so a still-null
                // value is fetched again on the next connectivity change.
                if (buttonResponse != null && buttonResponse.label != null && buttonResponse.url != null)
                    dynamicThemeButtonResponse.set(buttonResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                // do nothing
            }
        });
    }

    /**
     * Both native ads share one fallback content object built from resources; only the main
     * activity ad is loaded here.
     */
    private void startLoadingNativeAds()
    {
        NativeAdvert.FallbackContent content = new NativeAdvert.FallbackContent();
        content.title = getResources().getString(R.string.native_placeholder_title);
        content.subtitle = getResources().getString(R.string.native_placeholder_subtitle);
        content.url = getResources().getString(R.string.native_placeholder_url);
        content.media = getResources().getDrawable(R.drawable.theme_native_ad_media);
        content.callToAction = getResources().getString(R.string.native_placeholder_action);

        // Each call replaces both NativeAdvert fields with new objects, including when the
        // receiver calls it again.
        mainActivityNativeAd = new NativeAdvert(content,
                this,
                "YOUR_FACEBOOK_MAIN_NATIVE_PLACEMENT_ID");
        mainActivityNativeAd.load();

        wallpaperActivitynativeAd = new NativeAdvert(content,
                this,
                "YOUR_FACEBOOK_WALLPAPER_NATIVE_PLACEMENT_ID");
    }

    /**
     * Minimal holder whose get and set lock on the holder itself, giving callback threads and UI
     * readers a consistent view of the reference.
     */
    private static class SynchronizedObject<T> {

        private T value;

        public synchronized T get() {
            return value;
        }

        public synchronized void set(T value) {
            this.value = value;
        }
    }

    /**
     * Reacts to connectivity broadcasts by restarting only the work that has not yet produced
     * data.
     */
    private class NetworkStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                List<WallpaperResponse> responses = getWallpaperResponses();
                // Missing or empty wallpaper data triggers a new download; a stored list is not
                // fetched again.
                if (responses == null || responses.isEmpty())
                    startWallpaperResponsesDownload();

                ButtonResponse button = getDynamicThemeButtonResponse();
                if (button == null)
                    startDynamicThemeButtonDownload();

                // If either native ad is not loaded, both are recreated and the main one is loaded
                // again.
                if (!mainActivityNativeAd.isLoaded() || !wallpaperActivitynativeAd.isLoaded()) {
                    startLoadingNativeAds();
                }
            }
        }
    }
}
