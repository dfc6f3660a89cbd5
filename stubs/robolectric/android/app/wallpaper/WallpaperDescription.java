package android.app.wallpaper;

/**
 * Stand-in for the host, on the test class path only: Robolectric 4.18.1's WallpaperManager shadow
 * names this Android 16 class in its methods, and the SDK 35 android-all jar lacks it, so without it
 * WallpaperManager fails to load. On SDK 35 nothing calls it, so it has no members.
 */
public final class WallpaperDescription {
}
