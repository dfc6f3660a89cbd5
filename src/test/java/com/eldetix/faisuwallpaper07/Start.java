/*
 * Drives the real screens the way a user would and prints the outcome, reusing GalleryTest's image
 * wait to report which asset each view shows. Everything runs on Robolectric's paused main looper,
 * so after each click the posted work is run by idling before results are read. Started activities
 * are only recorded, and open then builds them.
 */
package com.eldetix.faisuwallpaper07;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * The app's start in Robolectric, its host here; not part of the plain test run. It starts the
 * activity of the manifest's launcher entry as the launcher would and prints the screen's title and
 * its photo cells. With -Dstart.do="tap N", "menu N", "wallpaper N" or "share N" it then taps or
 * long-presses cell N, picks that menu item, and prints what follows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher activity, and open builds it from
        // that intent's component class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            System.out.println("cell " + i + ": " + shown(recycler.getChildAt(i).findViewById(R.id.thumbnail)));
        }

        // "tap 2" splits into ["tap", "2"]; the empty default splits into one empty word, so with
        // no action the run ends after the listing.
        String[] action = System.getProperty("start.do", "").split(" ");
        if (action.length < 2) {
            return;
        }
        // N indexes the laid-out children; for an N outside them, getChildAt gives null and the
        // next call throws.
        View cell = recycler.getChildAt(Integer.parseInt(action[1]));
        if (action[0].equals("tap")) {
            cell.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            System.out.println("> tap starts " + intent.getComponent().getClassName()
                    + " with index_position " + intent.getIntExtra("index_position", -1));
            System.out.println("photo: " + shown(open(intent).findViewById(R.id.photo)));
            return;
        }
        cell.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        System.out.println("> long-press menu: " + shadowOf(menu).getTitle());
        for (int i = 0; i < items.getCount(); i++) {
            System.out.println("  " + items.getItemAtPosition(i));
            // Picks every item whose lowercased title contains the action word: "wallpaper"
            // matches "Set as wallpaper", "share" matches "Share", and "menu" matches nothing, so
            // that run only lists the items.
            if (items.getItemAtPosition(i).toString().toLowerCase().contains(action[0])) {
                items.performItemClick(items, i, i);
            }
        }
        idle();
        if (action[0].equals("wallpaper")) {
            // Robolectric records the permission request without answering it. The grant is
            // therefore made on the shadow application, and the result is delivered by hand with
            // code 2, the code WallpaperTest shows the screen asks with.
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            System.out.println("> asks for " + shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]
                    + "; the user allows it");
            shadowOf(app).grantPermissions(permission);
            activity.onRequestPermissionsResult(2, new String[] {permission},
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Null when the pick started nothing, as with "menu".
        if (chooser == null) {
            System.out.println("> nothing started");
            return;
        }
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("> starts a chooser \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\" for " + target);
        // Set-as passes the photo as the intent's data and share passes it as EXTRA_STREAM, so
        // whichever one is present gets printed.
        Uri uri = target.getData() != null ? target.getData() : (Uri) target.getParcelableExtra(Intent.EXTRA_STREAM);
        System.out.println("  uri: " + uri);
        if (action[0].equals("wallpaper")) {
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                // The copy made for the wallpaper is announced by a media-scanner broadcast whose
                // data is the file's URI; that path gives the file and its size.
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) {
                    System.out.println("  the photo was copied to " + broadcast.getData().getPath() + ", "
                            + new File(broadcast.getData().getPath()).length() + " bytes");
                }
            }
        }
        if (action[0].equals("share")) {
            // Reads the URI the way a receiving app would, through the content resolver and so
            // through FileAssetProvider.
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                System.out.println("  the receiving app reads " + in.readAllBytes().length + " bytes, "
                        + app.getContentResolver().getType(uri));
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // setup takes the activity through its start-up lifecycle to resumed, so its views and
        // title exist on return.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        System.out.println(activity.getClass().getSimpleName() + ": \"" + activity.getTitle() + "\"");
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The asset that the image loader put in the view. */
    private static String shown(ImageView view) throws InterruptedException {
        GalleryTest.awaitImage(view);
        Drawable image = view.getDrawable();
        // Looks for the cache entry that holds this very drawable. snapshot returns a copy, so
        // iterating it does not depend on loads still running. With no match, for example when
        // nothing was shown within the wait, the result is "no image".
        for (Map.Entry<String, ?> entry : ImageLoader.getInstance(view.getContext()).cache.snapshot().entrySet()) {
            if (entry.getValue() == image) {
                return entry.getKey() + " (" + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + ")";
            }
        }
        return "no image";
    }
}
