/*
 * Runs the app once and reports what the wallpaper screen shows. The server takes port 0, so the
 * system picks a free port, and both host properties are set to its URL before launch() creates
 * the lazily loaded application. The run waits until every listed wallpaper has its thumbnail,
 * stops the server, and then prints from the screen and the application.
 */
package com.torsavex.keyboardthemes.customkeyboard;

import static com.torsavex.keyboardthemes.customkeyboard.Harness.launch;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.loadedThumbnails;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.text;
import static com.torsavex.keyboardthemes.customkeyboard.Harness.waitFor;

import android.view.View;

import com.torsavex.keyboardthemes.customkeyboard.net.ButtonResponse;
import com.torsavex.keyboardthemes.customkeyboard.net.NetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import themeserver.ThemeServer;

/**
 * The README's start command, not part of the test run: serves the sample folder, starts the app
 * from its manifest with both hosts pointed at that server, and prints the wallpaper screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    @Test
    public void start() throws Exception {
        ThemeServer server = new ThemeServer(new File("stubs/themeserver/sample"), 0);
        System.setProperty(NetService.CDN_URL_SETTING, server.url());
        System.setProperty(NetService.DIRECT_URL_SETTING, server.url());

        final WallpapersActivity activity = launch();
        final TemplateApplication app = (TemplateApplication) activity.getApplication();
        // The wait's result is not checked, so after about five seconds the screen is printed
        // however far it got.
        waitFor(() -> app.getWallpaperResponses() != null
                && loadedThumbnails(activity) == app.getWallpaperResponses().size());
        // The server can stop here, because everything printed below is read from the app's state
        // or its views.
        server.stop();

        ButtonResponse button = app.getDynamicThemeButtonResponse();
        System.out.println("Wallpaper screen, served from " + server.url());
        System.out.println("  title: " + text(activity, R.id.wallpapers_title));
        System.out.println("  pages: " + ((android.support.v4.view.ViewPager) activity.findViewById(R.id.wallpaper_view_pager)).getAdapter().getCount()
                + ", thumbnails holding an image: " + loadedThumbnails(activity));
        System.out.println("  no-connection message visible: "
                + (activity.findViewById(R.id.no_internet_connection).getVisibility() == View.VISIBLE));
        System.out.println("  native panel: " + text(activity, R.id.native_ad_title) + " | "
                + text(activity, R.id.native_ad_subtitle) + " | " + text(activity, R.id.native_ad_call_to_action));
        // Prints none when the app kept no button.
        System.out.println("  dynamic theme button: " + (button == null ? "none" : button.label + " -> " + button.url));
    }
}
