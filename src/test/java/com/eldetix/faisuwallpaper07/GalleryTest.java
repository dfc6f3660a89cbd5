/*
 * Robolectric tests of the photo gallery. The index screen shows one thumbnail cell per photo, a
 * tap opens Gallery217345_Content on that index, and a long-press menu offers wallpaper and share,
 * where share passes a FileAssetProvider URI. The static helpers wait on ImageLoader and drive the
 * menu, and WallpaperTest and Start reuse them.
 */
package com.eldetix.faisuwallpaper07;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Asset folder of the photos, the same prefix that Gallery217345_Content builds, so FOLDER
     * plus a file name is an ImageLoader cache key.
     */
    static final String FOLDER = "Gallery217345/gallery_1032400_893159_217345/";

    /** Runs the image loader's background tasks and their results on the main thread. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Polls at most 500 times with 10ms sleeps, about 5s in all. The sleep lets the
        // thread-pool decode run, and the idle then runs its onPostExecute on the paused main
        // looper. On timeout it simply returns, so callers check the drawable afterwards.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Long-presses the cell at position and returns the context menu that opens. */
    static ListView longPress(Gallery217345 activity, int position) {
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
        // The long-press opens an AlertDialog whose list view holds the MenuItems, and the test
        // finds it as the latest dialog.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    static void pick(ListView menu, int item) {
        // Position and id are both the item index, and idling runs the work the click posted.
        menu.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] read(InputStream in) throws IOException {
        // Closes the stream even when the read fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void photoIndexShowsTitleAndOneThumbnailCellPerPhoto() throws Exception {
        Gallery217345 activity = Robolectric.setupActivity(Gallery217345.class);

        assertEquals("Faisu Wallpaper 07 HD", activity.getSupportActionBar().getTitle().toString());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Four photos give four adapter items, and all four are laid out as children.
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertEquals(4, recycler.getChildCount());
        ImageView thumbnail = recycler.getChildAt(1).findViewById(R.id.thumbnail);
        awaitImage(thumbnail);
        assertNotNull(thumbnail.getDrawable());
        // assertSame proves that cell 1 holds the cached green.jpg object itself, so the image
        // came through ImageLoader.
        assertSame(ImageLoader.getInstance(activity).cache.get(FOLDER + "green.jpg"), thumbnail.getDrawable());
    }

    @Test
    public void tapOpensThePhotoViewOnThatPhoto() throws Exception {
        Gallery217345 activity = Robolectric.setupActivity(Gallery217345.class);
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery217345_Content.class.getName(), intent.getComponent().getClassName());
        // With -1 as the default, a missing extra fails the check instead of passing as 0.
        assertEquals(2, intent.getIntExtra("index_position", -1));
        // The photo screen is built from the recorded intent, so index 2 has to reach it and bring
        // up blue.jpg.
        ImageView photo = Robolectric.buildActivity(Gallery217345_Content.class, intent).setup().get()
                .findViewById(R.id.photo);
        awaitImage(photo);
        assertNotNull(photo.getDrawable());
        assertSame(ImageLoader.getInstance(activity).cache.get(FOLDER + "blue.jpg"), photo.getDrawable());
    }

    @Test
    public void longPressMenuOffersWallpaperAndShareForThatCell() {
        Gallery217345 activity = Robolectric.setupActivity(Gallery217345.class);
        ListView menu = longPress(activity, 3);

        assertEquals("Photo", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertEquals(2, menu.getCount());
        MenuItem wallpaper = (MenuItem) menu.getItemAtPosition(0);
        MenuItem share = (MenuItem) menu.getItemAtPosition(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        // Both items carry the cell position, 3, as their item id, while the group id tells the
        // actions apart: 1 for wallpaper, 3 for share.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(3, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(3, share.getItemId());
    }

    @Test
    public void shareHandsOverAUriThatOpensToThePhoto() throws Exception {
        Gallery217345 activity = Robolectric.setupActivity(Gallery217345.class);
        // Long-presses cell 1 (green.jpg) and picks menu item 1, Share.
        pick(longPress(activity, 1), 1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        ContentResolver resolver = activity.getContentResolver();
        // Reading the same bytes through the content resolver as straight from the assets shows
        // that the URI reaches the photo through FileAssetProvider. The type comes from the .jpg
        // extension.
        assertArrayEquals(read(activity.getAssets().open(FOLDER + "green.jpg")), read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        // The authority is the provider's class name. A URI that names no asset has to surface as
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(
                Uri.parse("content://com.eldetix.faisuwallpaper07.provider.FileAssetProvider/" + FOLDER + "none.jpg")));
    }
}
