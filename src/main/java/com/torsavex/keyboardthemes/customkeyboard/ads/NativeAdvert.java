/*
 * Wraps an Audience Network NativeAd together with fallback content. The getters return the ad's
 * title, subtitle, call to action and downloaded icon and cover bitmaps once loading has fully
 * finished, and the FallbackContent fields before that. load requests the ad, and when it arrives
 * both images are fetched with Picasso; the state becomes LOADED only after the ad and both
 * bitmaps are present. An ad error, or a failed image once the other image has finished, resets
 * everything to EMPTY so load can be called again, and recycle does the same after a successful
 * load. Views registered before loading finishes open the fallback URL when clicked.
 */
package com.torsavex.keyboardthemes.customkeyboard.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NativeAdvert {
    public static class FallbackContent {
        public String title;
        public String url;
        public String subtitle;
        public String callToAction;
        public Drawable icon;
        public Drawable media;
    }

    /**
     * Lets the single download method write into either the icon slot or the media slot.
     */
    private static class BitmapWrapper {
        public Bitmap bitmap;
    }

    private static enum State {
        EMPTY,
        LOADING,
        /**
         * Marks that one image failed while the other may still be downloading; the reset waits
         * for that second result.
         */
        BITMAP_DOWNLOAD_ERROR,
        LOADED
    }

    private NativeAd fbNativeAd;
    private final FallbackContent fallbackContent;
    private Context ctx;
    
    private Runnable fallbackClickListener;
    private State state = State.EMPTY;

    private String id;
    
    private final BitmapWrapper iconBitmap = new BitmapWrapper();
    private final BitmapWrapper mediaBitmap = new BitmapWrapper();

    public NativeAdvert(FallbackContent fallbackContent, Context ctx, String id) {
        this.fallbackContent = fallbackContent;
        this.ctx = ctx;
        this.id = id;
    }

    /**
     * Unlike the interstitials, which return false, a second load before a reset throws.
     */
    public synchronized void load() {
        if (state != State.EMPTY) {
            throw new UnsupportedOperationException();
        }
        state = State.LOADING;
        fbNativeAd = new NativeAd(ctx, id);
        fbNativeAd.setAdListener(
            new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    // An ad error resets to EMPTY, so a later load can start again.
                    resetOnError();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    // Both images download at the same time and can finish in either order; the
                    // state logic in downloadBitmap handles each order.
                    downloadBitmap(ctx, iconBitmap, fbNativeAd.getAdIcon().getUrl());
                    downloadBitmap(ctx, mediaBitmap, fbNativeAd.getAdCoverImage().getUrl());
                }
            });
        fbNativeAd.loadAd();
    }

    public synchronized boolean isLoading() {
        return state == State.LOADING;
    }

    public synchronized boolean isLoaded() {
        return state == State.LOADED;
    }

    /**
     * The choice between the two kinds of registration is made when this is called, so a view
     * registered before loading finishes keeps the fallback click behaviour.
     */
    public void registerView(View view) {
        if (isLoaded()) {
            fbNativeAd.registerViewForInteraction(view);
        }
        else {
            view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(fallbackContent.url));
                        ctx.startActivity(intent);
                        // The fallback runnable is read when the click happens, so it can be set
                        // before or after registerView.
                        if (fallbackClickListener != null) {
                            fallbackClickListener.run();
                        }
                    }
                });
        }
    }

    public void setOnClickListener(final Runnable clickListener) {
        if (isLoaded()) {
            // Replaces the listener installed by load, which is no longer needed once loading has
            // finished.
            fbNativeAd.setAdListener(
                new AbstractAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        clickListener.run();
                    }
                });
        }
        else {
            fallbackClickListener = clickListener;
        }
    }

    /**
     * Throws unless the state is LOADED, unlike the text getters, which fall back instead.
     */
    public synchronized NativeAd getFacebookNativeAd() {
        throwIfNotLoaded();
        return fbNativeAd;
    }

    public synchronized String getTitle() {
        return !isLoaded() ? fallbackContent.title : fbNativeAd.getAdTitle();
    }

    public synchronized String getCallToAction() {
        return !isLoaded() ? fallbackContent.callToAction : fbNativeAd.getAdCallToAction();
    }

    public synchronized String getSubtitle() {
        return !isLoaded() ? fallbackContent.subtitle : fbNativeAd.getAdSubtitle();
    }


    /**
     * Creates a new drawable around the shared bitmap on each call.
     */
    public synchronized Drawable getIcon() {
        return
            !isLoaded() ?
                fallbackContent.icon :
                new BitmapDrawable(iconBitmap.bitmap);
    }

    public synchronized Drawable getMedia() {
        return
            !isLoaded() ?
                fallbackContent.media :
                new BitmapDrawable(mediaBitmap.bitmap);
    }

    /**
     * Has no effect unless loaded; afterwards the getters return the fallback content and load can
     * be called again.
     */
    public synchronized void recycle() {
        if (isLoaded()) {
            iconBitmap.bitmap.recycle();
            mediaBitmap.bitmap.recycle();
            iconBitmap.bitmap = null;
            mediaBitmap.bitmap = null;
            fbNativeAd = null;
            state = State.EMPTY;
        }
    }

    /**
     * Accepts only the LOADING and BITMAP_DOWNLOAD_ERROR states, and recycles any bitmap that has
     * already arrived, so that a partial download does not keep its memory.
     */
    private synchronized void resetOnError() {
        if ((state != State.LOADING) && (state != State.BITMAP_DOWNLOAD_ERROR)) {
            throw new UnsupportedOperationException();
        }

        if ((iconBitmap.bitmap != null) && !iconBitmap.bitmap.isRecycled()) {
            iconBitmap.bitmap.recycle();
        }
        iconBitmap.bitmap = null;

        if ((mediaBitmap.bitmap != null) && !mediaBitmap.bitmap.isRecycled()) {
            mediaBitmap.bitmap.recycle();
        }
        mediaBitmap.bitmap = null;

        if (fbNativeAd != null) {
            fbNativeAd.setAdListener(null);
            fbNativeAd = null;
        }
        state = State.EMPTY;
    }

    private void throwIfNotLoaded() {
        if (state != State.LOADED) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Called after each successful download: the first one leaves the state LOADING, and the
     * second, with both bitmaps present, sets LOADED.
     */
    private synchronized void checkLoadingFinished() {
        if (state != State.LOADING) {
            throw new UnsupportedOperationException();
        }
        if ((fbNativeAd != null) && (iconBitmap.bitmap != null) && (mediaBitmap.bitmap != null)) {
            state = State.LOADED;
        }
    }

    private void downloadBitmap(Context ctx, final BitmapWrapper wrapper, String url) {
        Picasso.with(ctx).load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Downloads call back outside the other synchronized methods, so the state is
                // checked and changed here under the object's lock.
                synchronized (NativeAdvert.this) {
                    wrapper.bitmap = bitmap;
                    // For example: the icon fails, so the state becomes BITMAP_DOWNLOAD_ERROR; the
                    // media then arrives, is stored, and resetOnError recycles it and returns the
                    // state to EMPTY.
                    if (state == State.LOADING) {
                        checkLoadingFinished();
                    }
                    else if (state == State.BITMAP_DOWNLOAD_ERROR) {
                        resetOnError();
                    }
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                synchronized (NativeAdvert.this) {
                    if (state == State.LOADING) {
                        state = State.BITMAP_DOWNLOAD_ERROR;
                    }
                    else if (state == State.BITMAP_DOWNLOAD_ERROR) {
                        resetOnError();
                    }
                    else {
                        // A failure reported in the EMPTY or LOADED state throws.
                        throw new IllegalStateException();
                    }
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
               
            }
        });
    }
}
