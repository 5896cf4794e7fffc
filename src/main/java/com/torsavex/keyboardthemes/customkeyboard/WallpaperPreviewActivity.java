/*
 * Shows a full-size wallpaper downloaded from the URL passed in the intent and applies it as the
 * device wallpaper on request. Each onResume logs analytics and starts a Picasso download into a
 * Target, which keeps the bitmap in a field and displays it; onPause recycles that bitmap. The set
 * button runs WallpaperManager.setBitmap in an AsyncTask while a progress dialog that ignores back
 * presses is shown. Success, failure or a download error each show a toast and finish the
 * activity. The dialog's visibility serves as the busy flag checked by back handling, disposal and
 * the set action.
 */
package com.torsavex.keyboardthemes.customkeyboard;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;

public class WallpaperPreviewActivity extends AppCompatActivity
{
    /**
     * Intent extra key holding the URL of the full-size image to load.
     */
    public static final String FULL_SIZE_WALLPAPER_URL = "WallpaperPreviewActivity.FullSizeWallpaperUrl";

    private ImageView wallpaper;
    private Bitmap wallpaperBitmap;
    private ProgressDialog settingWallpaperProgressDialog;
    /**
     * Kept in a field because Picasso holds targets weakly, so a target referenced only locally
     * could be collected before the image arrives.
     */
    private Target picassoTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_preview);
        wallpaper = initWallpaperImage();
        picassoTarget = initPicassoTarget();
        settingWallpaperProgressDialog = initSettingWallpaperProgressDialog();

        initSetWallpaperButton();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        TemplateApplication app = ((TemplateApplication)getApplication());
        app.trackScreen(R.string.analytics_category_wallpaper_preview);
        app.trackEvent(R.string.analytics_category_wallpaper_preview,
                R.string.analytics_action_screen_shown);

        // The image is fetched again on every resume, because onPause frees the bitmap.
        downloadWallpaper();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        disposeWallpaper();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the wallpaper is being applied.
        if (!settingWallpaperProgressDialog.isShowing())
            super.onBackPressed();
    }

    private void onSetWallpaper()
    {
        // Does nothing while an earlier apply is still running or before the bitmap has loaded.
        if (!settingWallpaperProgressDialog.isShowing() && wallpaperBitmap != null)
        {
            final WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    settingWallpaperProgressDialog.show();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // setBitmap runs on the AsyncTask's background thread, leaving the UI
                        // thread free to animate the spinner.
                        manager.setBitmap(wallpaperBitmap);
                    } catch (IOException e) {
                        // Both result handlers post to the UI thread and finish the activity; the
                        // dialog itself is dismissed in onPostExecute.
                        onSetWallpaperFailed();
                        return null;
                    }
                    onSetWallpaperSucceeded();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    settingWallpaperProgressDialog.dismiss();
                }
            }.execute();
        }
    }

    private ProgressDialog initSettingWallpaperProgressDialog()
    {
        // Back presses on the dialog are swallowed, so it cannot be cancelled while setBitmap
        // runs.
        ProgressDialog progressDialog = new ProgressDialog(this) {
            @Override
            public void onBackPressed() {
                // do nothing
            }
        };
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.applying_wallpaper));

        return progressDialog;
    }

    private void onSetWallpaperFailed()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = getResources().getString(R.string.wallpaper_apply_failure);
                Toast toast = Toast.makeText(WallpaperPreviewActivity.this, text, Toast.LENGTH_SHORT);
                toast.show();

                finish();
            }
        });
    }

    private void onSetWallpaperSucceeded()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = getResources().getString(R.string.wallpaper_apply_success);
                Toast toast = Toast.makeText(WallpaperPreviewActivity.this, text, Toast.LENGTH_SHORT);
                toast.show();

                finish();
            }
        });
    }

    private void onWallpaperDownloadFailed()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TemplateApplication)getApplication()).trackEvent(R.string.analytics_category_wallpaper_preview,
                        R.string.analytics_action_download_failed);

                String text = getResources().getString(R.string.wallpaper_download_failed);
                Toast toast = Toast.makeText(WallpaperPreviewActivity.this, text, Toast.LENGTH_SHORT);
                toast.show();

                finish();
            }
        });
    }

    private ImageView initWallpaperImage()
    {
        return (ImageView) findViewById(R.id.wallpaper_preview);
    }

    private void downloadWallpaper()
    {
        String url = getIntent().getStringExtra(FULL_SIZE_WALLPAPER_URL);
        // NO_CACHE and NO_STORE skip Picasso's memory cache, so the bitmap held here is not shared
        // with the cache. That matters because disposeWallpaper recycles it.
        Picasso.with(this).load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(picassoTarget);
    }

    private void disposeWallpaper()
    {
        // Returns early when there is nothing to free, so calling this twice is harmless, and while
        // the bitmap is being applied, which still reads it.
        if (wallpaperBitmap == null || wallpaperBitmap.isRecycled() || settingWallpaperProgressDialog.isShowing())
            return;

        // The view drops its reference first, so it never draws a recycled bitmap.
        wallpaper.setImageBitmap(null);
        wallpaperBitmap.recycle();
        wallpaperBitmap = null;
    }

    private Target initPicassoTarget()
    {
        return new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Stored so that onSetWallpaper and disposeWallpaper can reach it; Picasso
                // delivers this callback on the main thread.
                wallpaperBitmap = bitmap;
                wallpaper.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed download ends the activity after an analytics event and a toast.
                onWallpaperDownloadFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                wallpaper.setImageDrawable(placeHolderDrawable);
            }
        };
    }

    private void initSetWallpaperButton()
    {
        Button setWallpaper = (Button)findViewById(R.id.set_wallpaper_button);
        setWallpaper.setTypeface(FontCache.get(this, R.string.normal_font_path));
        setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TemplateApplication)getApplication()).trackEvent(R.string.analytics_category_wallpaper_preview,
                        R.string.analytics_action_set_wallpaper_clicked);

                onSetWallpaper();
            }
        });
    }
}
