/*
 * Background half of ImageLoader's loading. A worker thread decodes the asset and puts it in the
 * shared cache, and the main thread then shows it only if the view's tag still equals the asset
 * path. Each task serves one view and one path, and as an AsyncTask it can be executed only once.
 */
package com.eldetix.faisuwallpaper07;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image in the background, caches it in the ImageLoader and shows it in the view
 * if the view still waits for it: its tag is still the asset path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Resources resources = view.getResources();
        try (InputStream in = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Null comes back when BitmapFactory cannot decode the data as an image; nothing is
            // cached then, and the view keeps whatever it showed.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable image = new BitmapDrawable(resources, bitmap);
            ImageLoader.getInstance(view.getContext()).cache.put(assetPath, image);
            return image;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable image) {
        if (image != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(image);
        }
    }
}
