/*
 * Checks the settings requests the application makes against ThemeServer instances bound to the
 * ports that the hosts' system properties name. With LazyApplication on, the application and its
 * start requests come into being on the first getApplication(), so each test serves before calling
 * app() or launch() unless it wants those requests to fail. Tests serve either the sample folder
 * or one built by folder(), read what the server recorded in settingsQueries, and wait through
 * Harness for the answers.
 */
package com.torsavex.keyboardthemes.customkeyboard;

import static com.torsavex.keyboardthemes.customkeyboard.Harness.idle;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.launch;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.loadedThumbnails;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.torsavex.keyboardthemes.customkeyboard.net.ApiHelper;
import com.torsavex.keyboardthemes.customkeyboard.net.NetService;
import com.torsavex.keyboardthemes.customkeyboard.net.ServerResponse;
import com.torsavex.keyboardthemes.customkeyboard.net.WallpaperResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import themeserver.ThemeServer;

/** The jobs that talk to the theme-settings server, with its stand-in on the hosts' settings. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServerJobsTest {
    /**
     * A relative path, so the tests must run with the project folder as the working directory.
     */
    static final File SAMPLE = new File("stubs/themeserver/sample");
    /**
     * One button with both a label and a url, so the app has a button to keep.
     */
    static final String BUTTON = "[{\"label\": \"More\", \"url\": \"https://example.com\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Stays null when a test stops before serving, which stopServer allows for.
     */
    private ThemeServer cdn;

    /** Serves the folder on the port that the host's setting names. */
    static ThemeServer serve(File folder, String setting) throws Exception {
        // Only the port is taken from the setting's URL; its host and path play no part here.
        return new ThemeServer(folder, URI.create(System.getProperty(setting)).getPort());
    }

    @After
    public void stopServer() {
        if (cdn != null) {
            cdn.stop();
        }
    }

    /** A folder of the buttons file and the named files: the sample's, or where it has none, not an image. */
    private File folder(String buttons, String... files) throws Exception {
        // Files the sample has are copied, and any other name gets text bytes that fail to decode
        // as an image, which is how the tests make broken.png.
        for (String name : files) {
            File sample = new File(SAMPLE, name);
            File file = folder.newFile(name);
            if (sample.exists()) {
                Files.copy(sample.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.write(file.toPath(), "not an image".getBytes());
            }
        }
        // buttons.json is written last, at the folder's root, with the given JSON.
        Files.write(new File(folder.getRoot(), "buttons.json").toPath(), buttons.getBytes());
        return folder.getRoot();
    }

    private static TemplateApplication app() {
        // With lazy loading, the first call here creates the application and so starts its
        // requests.
        return (TemplateApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingsRequestCarriesTheDeviceAndItsAnswerIsParsed() throws Exception {
        // Served before app() so the start requests reach the server.
        cdn = serve(SAMPLE, NetService.CDN_URL_SETTING);
        TemplateApplication app = app();
        assertTrue(waitFor(() -> app.getWallpaperResponses() != null && app.getDynamicThemeButtonResponse() != null));

        Map<String, String> query = new HashMap<>();
        // Splits the first recorded query into names and values at the first '=' only, so a value
        // holding '=' stays whole; values are compared as sent, without decoding.
        for (String pair : cdn.settingsQueries.get(0).split("&")) {
            query.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        }
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // tv, t, e and s are expected as fixed values, and the rest must match what the device
        // reports: language, country, carrier name, screen size as width x height, and density.
        assertEquals("2", query.get("tv"));
        assertEquals("7075", query.get("t"));
        assertEquals(Locale.getDefault().getLanguage(), query.get("l"));
        assertEquals(Locale.getDefault().getCountry(), query.get("c"));
        assertEquals(((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName(), query.get("cr"));
        assertEquals("11085", query.get("e"));
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, query.get("ds"));
        assertEquals(String.valueOf(metrics.density), query.get("dst"));
        assertEquals("googleplay", query.get("s"));

        // each wallpaper also carries a "name", which the app does not know and skips
        List<WallpaperResponse> wallpapers = app.getWallpaperResponses();
        // The sample answers with three wallpapers, blue first, and a button labelled More themes.
        assertEquals(3, wallpapers.size());
        assertEquals(cdn.url() + "/images/blue.png", wallpapers.get(0).imgUrl);
        assertEquals(cdn.url() + "/thumbnails/blue.png", wallpapers.get(0).tmbUrl);
        assertEquals("More themes", app.getDynamicThemeButtonResponse().label);
    }

    @Test
    public void directAndCdnEachReachTheirOwnHost() throws Exception {
        // Two servers on two ports, one per host, each counting its own queries.
        cdn = serve(SAMPLE, NetService.CDN_URL_SETTING);
        ThemeServer direct = serve(SAMPLE, NetService.DIRECT_URL_SETTING);
        try {
            TemplateApplication app = app();
            final ServerResponse[] answer = new ServerResponse[1];
            // One settings request sent explicitly to the direct host.
            ApiHelper.getSettings(NetService.getRestApi(NetService.ApiType.DIRECT, app), app.buildSettingsRequest(),
                    new Callback<ServerResponse>() {
                        @Override
                        public void success(ServerResponse serverResponse, Response response) {
                            answer[0] = serverResponse;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
            // The CDN's two queries are the app's start requests, and the direct host must see
            // only the one sent here.
            assertTrue(waitFor(() -> answer[0] != null && cdn.settingsQueries.size() == 2));
            assertEquals(1, direct.settingsQueries.size());
        } finally {
            // The direct server is not held in the cdn field, so this test stops it itself.
            direct.stop();
        }
    }

    @Test
    public void wallpapersFillOnePageEachWithItsThumbnail() throws Exception {
        cdn = serve(SAMPLE, NetService.CDN_URL_SETTING);
        WallpapersActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.wallpaper_view_pager);

        // Right after the adapter fills, the pager shows page 2, the last of three.
        assertTrue(waitFor(() -> pager.getAdapter().getCount() == 3));
        assertEquals(2, pager.getCurrentItem());
        // then it scrolls back to the first page
        assertTrue(waitFor(() -> loadedThumbnails(activity) == 3 && pager.getCurrentItem() == 0));
        // The message becomes INVISIBLE, not GONE, once wallpapers are shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.no_internet_connection).getVisibility());
    }

    @Test
    public void entriesWithoutThumbnailAreDropped() throws Exception {
        // red.png decodes and broken.png does not, so one entry of the two survives.
        cdn = serve(folder(BUTTON, "red.png", "broken.png"), NetService.CDN_URL_SETTING);
        TemplateApplication app = app();
        assertTrue(waitFor(() -> app.getWallpaperResponses() != null));
        assertEquals(1, app.getWallpaperResponses().size());
        assertEquals(cdn.url() + "/images/red.png", app.getWallpaperResponses().get(0).imgUrl);
    }

    @Test
    public void answerWithNoUsableWallpaperLeavesTheScreenAsItWas() throws Exception {
        // Only an undecodable entry is served, so the answer holds no usable wallpaper.
        cdn = serve(folder(BUTTON, "broken.png"), NetService.CDN_URL_SETTING);
        WallpapersActivity activity = launch();
        TemplateApplication app = (TemplateApplication) activity.getApplication();
        // The button's arrival shows the request was answered, and the extra rounds leave time for
        // any change the wallpaper answer might still make.
        assertTrue(waitFor(() -> app.getDynamicThemeButtonResponse() != null));
        idle(10);

        // No list is kept, the pager stays empty and the no-connection message stays visible.
        assertNull(app.getWallpaperResponses());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.wallpaper_view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet_connection).getVisibility());
    }

    @Test
    public void buttonWithoutUrlOrNoButtonAtAllIsNotKept() throws Exception {
        // A button with a label but no url.
        File served = folder("[{\"label\": \"More\"}]", "red.png");
        cdn = serve(served, NetService.CDN_URL_SETTING);
        TemplateApplication app = app();
        assertTrue(waitFor(() -> app.getWallpaperResponses() != null));
        idle(10);
        // The wallpapers are in, so the request was answered, yet no button is kept.
        assertNull(app.getDynamicThemeButtonResponse());

        // the broadcast asks again for the missing button; an empty list of buttons gives none either
        Files.write(new File(served, "buttons.json").toPath(), "[]".getBytes());
        // Three queries are expected: the two made at start plus one retry for the button only,
        // since the wallpapers are already held.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(() -> cdn.settingsQueries.size() == 3));
        idle(10);
        assertNull(app.getDynamicThemeButtonResponse());
    }

    @Test
    public void connectivityBroadcastFetchesOnlyWhatIsMissing() throws Exception {
        TemplateApplication app = app();
        // the requests of the start fail on the closed port
        idle(20);
        // Twenty idle rounds let those failures finish before the server starts, so the start
        // requests cannot reach it.
        cdn = serve(SAMPLE, NetService.CDN_URL_SETTING);

        // Both items are missing, so the broadcast asks for both, which makes two queries.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(() -> app.getWallpaperResponses() != null && app.getDynamicThemeButtonResponse() != null));
        assertEquals(2, cdn.settingsQueries.size());

        // Nothing is missing now, so a second broadcast sends no query and the count stays at 2.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        assertEquals(2, cdn.settingsQueries.size());
    }

    @Test
    public void aListThatLandsAfterAnotherReplacesItsPages() throws Exception {
        // At first only broken.png is served, so no list is kept, but the button arrives.
        File served = folder(BUTTON, "broken.png");
        cdn = serve(served, NetService.CDN_URL_SETTING);
        WallpapersActivity activity = launch();
        TemplateApplication app = (TemplateApplication) activity.getApplication();
        assertTrue(waitFor(() -> app.getDynamicThemeButtonResponse() != null));
        idle(10);
        Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is called directly, twice, so that two retries run at once without going
        // through broadcast delivery.
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(broadcast).get(0);
        Looper main = Looper.getMainLooper();
        // The queue's size shows when an answer has been posted to the main looper.
        ShadowPausedMessageQueue queue = Shadow.extract(main.getQueue());

        // two retries are under way at once; the first answer lands, then the second, which has more
        Files.copy(new File(SAMPLE, "red.png").toPath(), new File(served, "red.png").toPath());
        receiver.onReceive(app, broadcast);
        // Waits up to about five seconds for the first retry's answer to be queued before
        // green.png is added, so that answer lists red.png alone.
        int queued = queue.internalGetSize();
        for (int i = 0; i < 500 && queue.internalGetSize() == queued; i++) {
            Thread.sleep(10);
        }
        Files.copy(new File(SAMPLE, "green.png").toPath(), new File(served, "green.png").toPath());
        receiver.onReceive(app, broadcast);
        // Runs queued tasks one at a time and stops as soon as a list lands, so the first answer,
        // with one entry, is seen before the second.
        for (int i = 0; i < 100 && app.getWallpaperResponses() == null; i++) {
            shadowOf(main).runOneTask();
        }
        assertEquals(1, app.getWallpaperResponses().size());
        // The second answer, with two entries, then replaces the pages, and both thumbnails load.
        assertTrue(waitFor(() -> app.getWallpaperResponses().size() == 2 && loadedThumbnails(activity) == 2));

        // Each page's thumbnail must come from the file its index names in the second answer,
        // green.png at 0 and red.png at 1, compared by the top-left pixel.
        for (Fragment page : activity.getFragmentManager().getFragments()) {
            Bitmap thumbnail = ((BitmapDrawable) ((ImageView) page.getView()).getDrawable()).getBitmap();
            int index = page.getArguments().getInt(WallpapersActivity.WallpaperFragment.RESPONSE_INDEX_KEY);
            File shown = new File(SAMPLE, index == 0 ? "green.png" : "red.png");
            assertEquals(BitmapFactory.decodeFile(shown.getPath()).getPixel(0, 0), thumbnail.getPixel(0, 0));
        }
    }
}
