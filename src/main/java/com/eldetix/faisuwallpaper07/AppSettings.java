/*
 * Reads the int stored under "source_id" in the private "settings" preferences file, and gives 0
 * when nothing was stored.
 */
package com.eldetix.faisuwallpaper07;

import android.content.Context;

/**
 * The app's settings, kept in its shared preferences.
 */
public final class AppSettings {

    private AppSettings() {
    }

    public static int getSourceId(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getInt("source_id", 0);
    }
}
