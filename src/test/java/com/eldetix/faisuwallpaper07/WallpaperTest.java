/*
 * Robolectric tests of the gallery's set-as-wallpaper action in each of its outcomes. With storage
 * permission, it copies the photo into public Pictures, registers the copy with the media scanner
 * and MediaStore, and offers an ATTACH_DATA chooser. Without permission, it asks with code 2,
 * after a rationale dialog when one is due. With no chooser target, it uses the system cropper, or
 * WallpaperManager below KitKat.
 */
package com.eldetix.faisuwallpaper07;

import static com.eldetix.faisuwallpaper07.GalleryTest.FOLDER;
import static com.eldetix.faisuwallpaper07.GalleryTest.longPress;
import static com.eldetix.faisuwallpaper07.GalleryTest.pick;
import static com.eldetix.faisuwallpaper07.GalleryTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * JUnit creates a new test object for each test method, so every test starts from a freshly
     * set-up gallery.
     */
    private final Gallery217345 activity = Robolectric.setupActivity(Gallery217345.class);

    @Test
    public void setAsWallpaperCopiesThePhotoAndStartsTheSetAsChooser() throws Exception {
        // Granted up front, so the pick goes straight to copying without a request.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Target folder: a subfolder of public Pictures named after the app's title.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Faisu Wallpaper 07 HD");
        byte[] photo = read(activity.getAssets().open(FOLDER + "blue.jpg"));

        // Runs two identical picks: the first writes wallpaper.jpg, and the second, finding that
        // name taken, writes wallpaper1.jpg. Each round checks only the newest broadcast and the
        // newest insert.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            // Cell 2 is blue.jpg, and item 0 is "Set as wallpaper".
            pick(longPress(activity, 2), 0);

            File copy = new File(folder, name);
            assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));
            List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
            assertEquals(copy.getAbsolutePath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());
            List<InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
            // The MediaStore row records the copy's absolute path in the DATA column.
            assertEquals(copy.getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues()
                    .getAsString(MediaStore.Images.Media.DATA));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // The row goes into the external images table, and the chooser's ATTACH_DATA intent
            // points at a content URI under that table.
            assertEquals(inserts.get(inserts.size() - 1).getUri(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        }
    }

    @Test
    public void storagePermissionIsAskedForWithCode2AndItsGrantSetsTheWallpaper() {
        // With no permission granted yet, the pick requests storage only, with request code 2.
        pick(longPress(activity, 0), 0);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);

        // with a rationale, the dialog comes first and only its OK asks
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        pick(longPress(activity, 0), 0);
        // When a rationale is due, the pick makes no new request: the last request is still the
        // earlier object, and a dialog appears instead.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button makes a fresh request, again with code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        // Drains every recorded start; none may be a chooser while the permission is still
        // unanswered.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }

        // A denial starts nothing, while a grant under the same code resumes the action and starts
        // the chooser.
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAChooserTheCropperElseTheStreamSetsTheWallpaperAndOneToastConfirms() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents that
        // no registered activity resolves. The only activity added handles SET_WALLPAPER in the
        // DEFAULT category, which implicit starts need, so the pick ends on the cropper.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName cropper = new ComponentName("system", "system.Cropper");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cropper, setWallpaper);

        pick(longPress(activity, 1), 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        // The cropper path leaves the setting to that activity, so WallpaperManager holds no
        // bitmap yet.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        int sdk = Build.VERSION.SDK_INT;
        // SDK 18, below KitKat, makes isCropperAvailable false, so the WallpaperManager stream
        // path runs. The finally block restores SDK_INT because the field is static and later
        // tests share it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            pick(longPress(activity, 1), 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Sends two change broadcasts yet expects exactly one toast: the confirmation appears once
        // for the one wallpaper set, not once per broadcast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
