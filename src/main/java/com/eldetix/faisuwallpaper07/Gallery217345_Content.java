/*
 * Photo screen opened from the gallery: it reads an index from its intent, turns it into an asset
 * path and has ImageLoader show that photo. The view's tag is set to the path before loading, and
 * that tag is how the background task knows the view still waits. When the image is already
 * cached, it is shown at once instead and the tag is cleared.
 */
package com.eldetix.faisuwallpaper07;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Activity that shows one of the gallery's photos, the one at the extra "index_position".
 */
public class Gallery217345_Content extends AndromoActivity {

    private static final AndromoActivity.PromptHelper promptHelper = new AndromoActivity.PromptHelper();

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo View";
    }

    @Override
    protected final String getActionBarTitle() {
        return getString(R.string.Gallery217345_activity_title);
    }

    @Override
    protected final boolean shouldShowPrompt() {
        return promptHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setMainLayout() {
        setContentView(R.layout.photo_view_main);
    }

    @Override
    protected final boolean isAdEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();

        String[] photoFiles = getResources().getStringArray(R.array.Gallery217345_photo_files);
        // A missing extra gives 0, the first photo, and the index must lie within the array. For
        // example, index 2 picks the third entry, which is blue.jpg in the tests.
        String path = "Gallery217345/gallery_1032400_893159_217345/"
                + photoFiles[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = findViewById(R.id.photo);
        photo.setTag(path);
        BitmapDrawable image = ImageLoader.getInstance(this).load(path, new ImageLoadTask(photo, path));
        if (null != image) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
    }
}
