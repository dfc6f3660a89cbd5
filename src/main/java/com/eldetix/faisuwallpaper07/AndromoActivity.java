/*
 * Abstract screen base whose subclasses answer a fixed set of questions: the layout, the title,
 * whether ads show and whether a prompt shows. setupActivity combines those answers in a set order
 * while the screen is being created.
 */
package com.eldetix.faisuwallpaper07;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the layout and the action bar title, and loads the ad banner
 * where the screen enables it.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    public abstract String[] getActivityClasses();

    protected abstract String getScreenName();

    protected abstract String getActionBarTitle();

    protected abstract boolean shouldShowPrompt();

    protected abstract void setMainLayout();

    protected abstract boolean isAdEnabled();

    public void loadAd() {
    }

    /**
     * Called in onCreate, before the screen looks up its views.
     */
    protected void setupActivity() {
        // The layout goes first, so that views such as a banner container exist before loadAd may
        // need them.
        setMainLayout();
        setTitle(getActionBarTitle());

        if (isAdEnabled()) {
            loadAd();
        }
    }

    static class PromptHelper {

        /**
         * @param prompt The prompt the screen asks for; "none" asks for no prompt.
         */
        boolean shouldShow(Activity activity, String prompt) {
            // Any other value gives true, null included.
            return !"none".equals(prompt);
        }
    }
}
