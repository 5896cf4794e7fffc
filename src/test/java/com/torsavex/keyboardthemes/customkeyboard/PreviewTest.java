/*
 * Exercises the wallpaper list and the preview screen against a ThemeServer that serves the sample
 * folder on the CDN port. Each test builds its screen and then waits with Harness.waitFor, which
 * idles the main looper and sleeps so network and image threads can answer. Interstitial timing is
 * set by how far the looper runs: idle() covers a full show and dismissal, and runOneTask() covers
 * a single step.
 */
package com.torsavex.keyboardthemes.customkeyboard;

import static com.torsavex.keyboardthemes.customkeyboard.Harness.hits;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.launch;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.loadedThumbnails;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.torsavex.keyboardthemes.customkeyboard.net.NetService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import themeserver.ThemeServer;

/** Opening a wallpaper, its preview, and setting it, with the sample on the theme-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PreviewTest {
    /**
     * Started before and stopped after each test, so every test gets a fresh server on the same
     * port.
     */
    private ThemeServer cdn;

    @Before
    public void startServer() throws Exception {
        // The port comes from the CDN host's system property, so the app's CDN requests reach this
        // server.
        cdn = ServerJobsTest.serve(ServerJobsTest.SAMPLE, NetService.CDN_URL_SETTING);
    }

    @After
    public void stopServer() {
        cdn.stop();
    }

    /**
     * Returns the controller rather than the activity, so a test can move the screen through its
     * lifecycle, as pause() does below.
     */
    private ActivityController<WallpaperPreviewActivity> preview(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperPreviewActivity.class)
                .putExtra(WallpaperPreviewActivity.FULL_SIZE_WALLPAPER_URL, url);
        return Robolectric.buildActivity(WallpaperPreviewActivity.class, intent).setup();
    }

    /** The full-size URL of the preview that the activity started last, checking that it started one. */
    private static String openedUrl(WallpapersActivity activity) {
        // Each call takes the next recorded start off the queue, so successive calls see
        // successive starts, and a missing start fails here.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra(WallpaperPreviewActivity.FULL_SIZE_WALLPAPER_URL);
    }

    @Test
    public void thumbnailTapOpensPreviewAfterInterstitialOrAtOnce() throws Exception {
        WallpapersActivity activity = launch();
        // The sample serves three wallpapers.
        assertTrue(waitFor(() -> loadedThumbnails(activity) == 3));
        ImageView first = null;
        // The page is found by its response index, not by its place in the fragment list, so index
        // 0 is picked whatever order the manager keeps.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt(WallpapersActivity.WallpaperFragment.RESPONSE_INDEX_KEY) == 0) {
                first = (ImageView) fragment.getView();
            }
        }
        // Response 0 of the sample is blue.png, so tapping its page opens that image.
        String url = cdn.url() + "/images/blue.png";

        // a loaded interstitial shows first; the preview opens once it is dismissed
        first.performClick();
        // Nothing opens on the click itself while the interstitial is showing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, openedUrl(activity));
        // the second one shows; once it is dismissed none is loaded until the reload lands
        first.performClick();
        // One task is enough for this show and dismissal and leaves the reload queued, so the next
        // click finds nothing loaded and opens the preview at once.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(url, openedUrl(activity));
        first.performClick();
        assertEquals(url, openedUrl(activity));
        assertTrue(hits().contains("screen=null {type=event, category=Wallpapers list, action=Wallpaper clicked}"));
    }

    @Test
    public void previewShowsTheFullSizeImage() throws Exception {
        WallpaperPreviewActivity activity = preview(cdn.url() + "/images/red.png").get();
        ImageView wallpaper = activity.findViewById(R.id.wallpaper_preview);

        assertTrue(waitFor(() -> wallpaper.getDrawable() != null));
        // 160 pixels is the height the test expects of the served image; the set-wallpaper tests
        // check the same height on the applied bitmap.
        assertEquals(160, ((BitmapDrawable) wallpaper.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void failedDownloadIsTrackedToastedAndFinishes() throws Exception {
        // The server has no missing.png, so this download fails.
        WallpaperPreviewActivity activity = preview(cdn.url() + "/images/missing.png").get();

        // On failure the screen shows the toast, sends the hit and finishes.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(activity.getString(R.string.wallpaper_download_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(hits().contains("screen=null {type=event, category=Wallpaper preview, action=Download failed}"));
    }

    @Test
    public void setWallpaperAppliesTheDownloadedImage() throws Exception {
        WallpaperPreviewActivity activity = preview(cdn.url() + "/images/green.png").get();
        ImageView wallpaper = activity.findViewById(R.id.wallpaper_preview);
        WallpaperManager manager = WallpaperManager.getInstance(activity);

        // a tap before the image has arrived does nothing
        activity.findViewById(R.id.set_wallpaper_button).performClick();
        // No dialog appeared, so the early tap was ignored.
        assertNull(ShadowDialog.getLatestDialog());

        assertTrue(waitFor(() -> wallpaper.getDrawable() != null));
        activity.findViewById(R.id.set_wallpaper_button).performClick();
        // With the image in place, the tap opens a dialog that stays up while the wallpaper is
        // applied.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // back is ignored while it applies
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The apply ends by finishing the screen with a success toast, and the system wallpaper
        // then holds a bitmap 160 pixels high.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(activity.getString(R.string.wallpaper_apply_success), ShadowToast.getTextOfLatestToast());
        assertEquals(160, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());
    }

    @Test
    public void leavingTheScreenWhileItAppliesStillSetsTheImage() throws Exception {
        // AsyncTask work is collected here instead of run, so the test decides when the apply
        // happens.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<WallpaperPreviewActivity> controller = preview(cdn.url() + "/images/green.png");
        WallpaperPreviewActivity activity = controller.get();
        ImageView wallpaper = activity.findViewById(R.id.wallpaper_preview);
        assertTrue(waitFor(() -> wallpaper.getDrawable() != null));

        activity.findViewById(R.id.set_wallpaper_button).performClick();
        // The screen is paused before the collected apply runs, and the apply must still set the
        // wallpaper and finish.
        controller.pause();
        // The apply is expected to be the first task submitted.
        background.get(0).run();
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(activity.getString(R.string.wallpaper_apply_success), ShadowToast.getTextOfLatestToast());
        assertEquals(160, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());
    }
}
