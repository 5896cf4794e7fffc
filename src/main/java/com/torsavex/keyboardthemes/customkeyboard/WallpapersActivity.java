/*
 * Shows a horizontal pager of wallpaper thumbnails built from the application's shared list of
 * wallpaper responses, together with a native ad and a message that appears when no wallpapers are
 * present. onResume registers a runnable with the application, and both that runnable and each
 * window focus change call populateWallpaperViewPager, which rebuilds the pages only when the
 * application hands back a different list object. Each page fragment looks up its response by
 * index in the activity's responses field, so that field must be set before the adapter creates
 * pages. Tapping a thumbnail records an event and passes the opening of the full-size preview to
 * the application's maybeShowInterstitial.
 */
package com.torsavex.keyboardthemes.customkeyboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavex.keyboardthemes.customkeyboard.ads.NativeAdvert;
import com.torsavex.keyboardthemes.customkeyboard.net.WallpaperResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WallpapersActivity extends FacebookNativeAdActivity {
    /**
     * The fragment's arguments hold only an index into the activity's responses list; the response
     * is looked up when the view is created.
     */
    public static class WallpaperFragment extends Fragment {
        public static final String RESPONSE_INDEX_KEY = "ResponseIndex";
        private WallpaperResponse response;
        private ImageView thumbnail;
    
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
    
            thumbnail = (ImageView) view.findViewById(R.id.wallpaper_thumbnail);
    
            Bundle args = getArguments();
            // getActivity returns null while the fragment is detached; the page is then returned
            // with an empty thumbnail.
            final WallpapersActivity activity = (WallpapersActivity) getActivity();
            if (activity != null) {
                int responseIndex = args.getInt(RESPONSE_INDEX_KEY);
                // With a null or empty list the thumbnail stays blank and gets no click listener;
                // otherwise the index is in range because the list was stored before these
                // fragments were handed to the adapter.
                if ((activity.responses != null) && !activity.responses.isEmpty()) {
                    response = activity.responses.get(responseIndex);
    
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.onWallpaperThumbnailClicked(response);
                        }
                    });
    
                    // Picasso fetches the thumbnail URL asynchronously and sets it on the
                    // ImageView when it arrives.
                    Picasso.with(getActivity().getApplicationContext()).
                            load(response.tmbUrl).
                            into(thumbnail);
                }
            }
    
            return view;
        }
    }
    
    /**
     * Inner rather than static so that getPageWidth can read the activity's resources.
     */
    private class WallpaperPageAdapter extends FragmentPagerAdapter {
        private List<WallpaperFragment> fragments;
    
        public WallpaperPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
    
        /**
         * Replaces the whole page list at once; passing null leaves the pager with zero pages.
         */
        public void setWallpaperFragments(List<WallpaperFragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }
    
        @Override
        public Fragment getItem(int position) {
            // The null branch is not reached through the pager, because getCount reports 0 pages
            // for a null list.
            return (fragments == null) ? null : fragments.get(position);
        }
    
        @Override
        public int getCount() {
            return (fragments == null) ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages shown from an earlier list are all replaced when a new list is set.
            return POSITION_NONE;
        }
    
        /**
         * The width is a fraction of the pager's width read as a float from a dimension resource;
         * a value of 0.5, for example, would fit two pages on screen at once.
         */
        @Override
        public float getPageWidth(int position) {
            TypedValue typedValue = new TypedValue();
            getResources().getValue(R.dimen.wallpaper_page_width, typedValue, true);
            return typedValue.getFloat();
        }
    }
    
    /**
     * Last list received from the application; populateWallpaperViewPager compares against it by
     * reference, and the fragments read from it.
     */
    private List<WallpaperResponse> responses;
    private ViewPager wallpapersViewPager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        initLayout(R.layout.activity_wallpapers);
        // The pager and its adapter must exist before any call to populateWallpaperViewPager,
        // which casts the adapter without a null check.
        wallpapersViewPager = initWallpapersViewPager();
    
        initTitle();
        initInternetConnectionMessage();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        TemplateApplication app = (TemplateApplication) getApplication();
        app.trackScreen(R.string.analytics_category_wallpapers_list);
        app.trackEvent(
            R.string.analytics_category_wallpapers_list,
            R.string.analytics_action_screen_shown);
        // The runnable runs the same page and message refresh that a focus change does.
        app.registerWallpaperResponsesListener(new Runnable() {
            @Override
            public void run() {
                populateWallpaperViewPager();
                refreshInternetConnectionMessage();
            }
        });
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A focus change also refreshes the native ad, in addition to the pages and the message.
        refreshNativeAd();
        populateWallpaperViewPager();
        refreshInternetConnectionMessage();
    }
    
    private void initInternetConnectionMessage() {
        TextView internetConnectionView = (TextView) findViewById(R.id.no_internet_connection);
        internetConnectionView.setTypeface(
            FontCache.get(
                getApplicationContext(),
                R.string.bold_font_path));
    }
    
    private void refreshInternetConnectionMessage() {
        // Null and empty lists both count as absent; INVISIBLE hides the message but keeps its
        // space in the layout.
        final boolean wallpaperAbsent = ((responses == null) || responses.isEmpty());
        View internetConnectionView = findViewById(R.id.no_internet_connection);
        internetConnectionView.setVisibility(wallpaperAbsent ? View.VISIBLE : View.INVISIBLE);
    }
    
    private void refreshNativeAd() {
        TemplateApplication app = (TemplateApplication) getApplication();
        final NativeAdvert nativeAd = app.getWallpaperActivityNativeAd();
        showNativeFacebookAd(
            nativeAd,
            R.string.analytics_category_wallpapers_list,
            R.string.analytics_action_native_ad_shown,
            R.string.analytics_action_native_ad_clicked);
    }
    
    private void populateWallpaperViewPager() {
        TemplateApplication app = (TemplateApplication) getApplication();
        List<WallpaperResponse> responses = app.getWallpaperResponses();
        // Only a different list object triggers a rebuild; changes made inside the same list
        // object are not picked up here.
        if (responses != this.responses) {
            // Stored before the adapter is updated so that fragments created for the new list read
            // the new responses.
            this.responses = responses;
            WallpaperPageAdapter adapter = (WallpaperPageAdapter) wallpapersViewPager.getAdapter();
            if (responses == null) {
                adapter.setWallpaperFragments(null);
            }
            else {
                List<WallpaperFragment> fragments = new ArrayList<WallpaperFragment>();
                // One fragment per response, each given its position i as the index key; for
                // example, three responses give fragments with indices 0, 1 and 2.
                for (int i = 0; i < responses.size(); ++ i) {
                    WallpaperFragment fragment = new WallpaperFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(WallpaperFragment.RESPONSE_INDEX_KEY, i);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
                adapter.setWallpaperFragments(fragments);
                // The scroll animation runs only when a non-null list is set, even if that list is
                // empty.
                playScrollAnimation();
            }
        }
    }
    
    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.wallpapers_title);
        title.setTypeface(FontCache.get(this, R.string.bold_font_path));
    }
    
    private ViewPager initWallpapersViewPager() {
        WallpaperPageAdapter adapter = new WallpaperPageAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.wallpaper_view_pager);
        pager.setAdapter(adapter);
        return pager;
    }
    
    /**
     * Private, yet reachable from the nested fragment because nested classes share access to the
     * outer class's private members.
     */
    private void onWallpaperThumbnailClicked(final WallpaperResponse response) {
        TemplateApplication app = (TemplateApplication) getApplication();
        app.trackEvent(
            R.string.analytics_category_wallpapers_list,
            R.string.analytics_action_wallpapers_list_wallpaper_clicked);
        app.maybeShowInterstitial(
            new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WallpapersActivity.this, WallpaperPreviewActivity.class);
                    // The preview receives the full-size imgUrl, while the pages show tmbUrl.
                    intent.putExtra(WallpaperPreviewActivity.FULL_SIZE_WALLPAPER_URL, response.imgUrl);
                    startActivity(intent);
                }
            },
            R.string.analytics_category_wallpaper_preview_interstitial);
    }
    
    /**
     * Jumps without animation to a start page, then after a delay scrolls smoothly back to page 0,
     * so the user sees the pages slide by.
     */
    private void playScrollAnimation() {
        final int delay = getResources().getInteger(R.integer.wallaper_view_pager_scroll_animation_delay);
        final int firstPage = getResources().getInteger(R.integer.wallpaper_view_pager_scroll_start_page);
    
        final int pageCount = wallpapersViewPager.getAdapter().getCount();
        Runnable animation = new Runnable() {
            @Override
            public void run() {
                wallpapersViewPager.setCurrentItem(0, true);
            }
        };
    
        // The start page is capped at the page count; for example, 3 pages and a start-page
        // resource of 5 request item 3.
        wallpapersViewPager.setCurrentItem(Math.min(pageCount, firstPage), false);
        // The Handler is bound to the looper of the thread that calls this method.
        new Handler().postDelayed(animation, delay);
    }
}
