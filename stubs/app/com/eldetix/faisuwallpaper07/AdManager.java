package com.eldetix.faisuwallpaper07;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it serves no ad and leaves the banner
 * layout empty, so that the screens run without an ad network.
 */
public final class AdManager {

    private AdManager() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout) {
    }
}
