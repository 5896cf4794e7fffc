/*
 * Checks the wallpaper list screen just after launch, with no ThemeServer started: the empty pager
 * and the visible no-connection message, the native panel filled with its fallback texts, the hits
 * sent on opening, and a tap on the panel.
 */
package com.torsavex.keyboardthemes.customkeyboard;

import static com.torsavex.keyboardthemes.customkeyboard.Harness.hits;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.launch;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpapersScreenTest {
    @Test
    public void startShowsEmptyScreenWithFallbackAd() throws Exception {
        WallpapersActivity activity = launch();

        assertEquals("Wallpapers", text(activity, R.id.wallpapers_title));
        // No list has arrived, so the pager has no pages and the no-connection message shows.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.wallpaper_view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet_connection).getVisibility());
        // The advert has not loaded, so the panel holds the placeholder strings.
        assertEquals(activity.getString(R.string.native_placeholder_title), text(activity, R.id.native_ad_title));
        assertEquals(activity.getString(R.string.native_placeholder_subtitle), text(activity, R.id.native_ad_subtitle));
        assertEquals(activity.getString(R.string.native_placeholder_action), text(activity, R.id.native_ad_call_to_action));
    }

    @Test
    public void openingTheScreenSendsScreenAndEventHits() throws Exception {
        launch();

        List<String> hits = hits();
        // The full list of hits serves as the failure message, so a miss shows what was actually
        // sent.
        assertTrue(hits.toString(), hits.contains("screen=Wallpapers list {type=screenview}"));
        assertTrue(hits.contains("screen=null {type=event, category=Wallpapers list, action=Screen shown}"));
        assertTrue(hits.contains("screen=null {type=event, category=Wallpapers list, action=Native ad shown}"));
    }

    @Test
    public void fallbackPanelClickOpensPlaceholderUrlAndIsTracked() throws Exception {
        WallpapersActivity activity = launch();

        activity.findViewById(R.id.native_ad_panel).performClick();

        // The view intent is looked for on the application, which is where the test expects the
        // panel's click to start it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.native_placeholder_url)), opened.getData());
        // The click also sends the clicked event under the list's category.
        assertTrue(hits().contains("screen=null {type=event, category=Wallpapers list, action=Native ad clicked}"));
    }
}
