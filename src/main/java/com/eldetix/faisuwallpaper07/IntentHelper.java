/*
 * Starts the given intent from the activity; when no activity matches, the platform throws
 * ActivityNotFoundException.
 */
package com.eldetix.faisuwallpaper07;

import android.app.Activity;
import android.content.Intent;

public final class IntentHelper {

    private IntentHelper() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
