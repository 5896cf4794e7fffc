package com.torsavex.keyboardthemes.customkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as the host does and reads what its screens show. */
final class Harness {
    /** The launcher activity, resolved from the MAIN/LAUNCHER intent, resumed and focused. */
    static WallpapersActivity launch() throws Exception {
        TemplateApplication app = (TemplateApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taken from the manifest so the test follows whichever launcher is declared; asSubclass
        // throws if it is not a WallpapersActivity.
        Class<? extends WallpapersActivity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(WallpapersActivity.class);
        return Robolectric.buildActivity(type, launch).setup().windowFocusChanged(true).get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The hits that the analytics stand-in logged, in the order they were sent. */
    static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            hits.add(item.msg);
        }
        return hits;
    }

    /** How many of the pager's thumbnails hold an image. */
    static int loadedThumbnails(Activity activity) {
        ViewGroup pager = activity.findViewById(R.id.wallpaper_view_pager);
        int loaded = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every pager child is expected to be an ImageView; any other child would fail this
            // cast.
            if (((ImageView) pager.getChildAt(i)).getDrawable() != null) {
                loaded++;
            }
        }
        return loaded;
    }

    /** Runs the main looper, and lets network and Picasso threads work, for some rounds. */
    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // 50 ms of looper time lets delayed posts fire, and the real 10 ms sleep gives the
            // background threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Idles until done holds, for at most about five seconds; tells whether it holds. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of at least 10 ms sleep each come to about five seconds of real time, and 25
        // s of looper time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(1);
        }
        // Checked once more so a condition met during the last round still counts.
        return done.getAsBoolean();
    }
}
