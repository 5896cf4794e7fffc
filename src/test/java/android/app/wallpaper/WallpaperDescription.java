// Stand-in for an Android 16 (SDK 36) class. Robolectric 4.18.1's ShadowWallpaperManager names it in
// methods that only SDK 36 calls; without it WallpaperManager can't be initialised on SDK 35.
package android.app.wallpaper;

/**
 * Left empty, since the methods that name it never run below SDK 36.
 */
public final class WallpaperDescription {
}
