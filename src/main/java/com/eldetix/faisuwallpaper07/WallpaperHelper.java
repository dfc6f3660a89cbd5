/*
 * Holds the version checks that the wallpaper code branches on, plus a way to open the platform's
 * set-wallpaper screen.
 */
package com.eldetix.faisuwallpaper07;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform offers for setting the wallpaper.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * WallpaperManager, with setStream, came with Eclair (API 5).
     */
    public static boolean isStreamSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * The platform crops and sets wallpapers itself from KitKat (API 19) on.
     */
    public static boolean isCropperAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void launchCropper(Activity activity) {
        // Opens whichever activity handles ACTION_SET_WALLPAPER; with none installed,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
