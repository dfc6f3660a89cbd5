package com.eldetix.faisuwallpaper07;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Runs the image loader's background tasks and their results on the main thread. */
    static void awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void photoIndexShowsTitleAndOneThumbnailCellPerPhoto() throws Exception {
        Gallery217345 activity = Robolectric.setupActivity(Gallery217345.class);

        assertEquals("Faisu Wallpaper 07 HD", activity.getSupportActionBar().getTitle().toString());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertEquals(4, recycler.getChildCount());
        ImageView thumbnail = recycler.getChildAt(1).findViewById(R.id.thumbnail);
        awaitImage(thumbnail);
        assertNotNull(thumbnail.getDrawable());
        assertSame(ImageLoader.getInstance(activity).cache.get(
                "Gallery217345/gallery_1032400_893159_217345/green.jpg"), thumbnail.getDrawable());
    }
}
