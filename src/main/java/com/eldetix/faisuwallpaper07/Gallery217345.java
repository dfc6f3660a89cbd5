/*
 * Shows the gallery's bundled asset photos as a grid of square thumbnails. A tap opens a
 * separately named photo view activity at that position, and a long press offers a context menu
 * with set-as-wallpaper (group 1) and share (group 3) entries. Setting a wallpaper may wait on a
 * storage permission request, so the chosen position is kept in pendingPosition and picked up
 * again in onRequestPermissionsResult. The photo is then copied to the public Pictures directory,
 * found in or added to MediaStore, and handed to a chooser, with a cropper or a direct stream as
 * fallbacks. A receiver registered in onCreate and unregistered in onDestroy reads the shared
 * wallpaperPending flag to confirm changes made through the direct stream.
 */
package com.eldetix.faisuwallpaper07;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity that shows an index of the gallery's photos.
 */
public class Gallery217345 extends AndromoActivity implements ItemClickListener {

    /**
     * Computed once when the class loads, as the inverse of FeatureFlags.isPremium(); it controls
     * both the wallpaper context menu entry and whether setAsWallpaper does anything.
     */
    private static final boolean wallpaperEnabled = !FeatureFlags.isPremium();
    private static final boolean shareEnabled = true;
    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static final AndromoActivity.PromptHelper promptHelper = new AndromoActivity.PromptHelper();
    PhotoAdapter adapter;
    /**
     * -1 means not yet loaded; onCreate fills it from AppSettings only while it still holds that
     * value.
     */
    int sourceId = -1;
    /**
     * Set to 2 before any permission request so that onRequestPermissionsResult can tell its own
     * answer apart from others passed to the superclass.
     */
    int requestCode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Photo index held across the asynchronous permission request, because the request callback
     * carries no position of its own.
     */
    private int pendingPosition;
    private int lastPosition = -1;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast, or until that call fails; the chooser path never sets it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Thumbnail edge length and column count, both worked out from the display size in onCreate.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * Fixed at VERTICAL, which makes onCreate pick the grid layout and add spacing.
     */
    private int layoutType = RecyclerView.VERTICAL;

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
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
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean isAdEnabled() {
        return false;
    }

    @Override
    public final void loadAd() {
        super.loadAd();

        // Puts the banner into the contentAdLayout container after the base class has run its own
        // ad loading.
        AdManager.loadBanner(Gallery217345.this,
                findViewById(R.id.contentAdLayout));
    }

    /**
     * Copies the file defined by index photoIndex, from the assets directory to the shared picture
     * directory in external storage. This will make the file accessible to all apps.
     *
     * @param photoIndex Index of the file in the object's data model.
     * @return URI of the file after it has been copied.
     */
    private Uri copyToPictures(int photoIndex, boolean isWallpaper) {
        // Empty string means the photo array entry is blank; nothing is copied and the caller gets
        // null.
        String path = getPhotoPath(photoIndex);

        if (path == "") {
            return null;
        }

        // get asset path and determine filename and extension
        Uri src = Uri.parse(path);

        File dstFile = null;
        Uri dstUri = null;

        if (null != src) {

            String filename = src.getLastPathSegment();
            // The extension keeps its leading dot, so "beach.jpg" gives ".jpg"; the asset name is
            // expected to contain a dot.
            String extension = filename.substring(filename.lastIndexOf("."));

            // Wallpaper copies always take the base name "wallpaper" with the asset's extension,
            // so repeated saves become wallpaper.jpg, wallpaper1.jpg and so on, numbered by
            // uniqueFileUri.
            if (isWallpaper) {
                // retrieve filename & extension to feed to external file saving mechanism
                if (null != filename && !"".equals(filename)) {

                    extension = filename.substring(filename.lastIndexOf("."));
                    filename = "wallpaper";
                } else {
                    filename = "wallpaper";
                    extension = ".jpg";
                }
            } else {
                if (null == filename || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }
            }

            // determine target path based on platform version
            File targetDir;
            // Newer platforms provide the public Pictures directory directly; on older ones the
            // same layout is built by hand under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                //noinspection deprecation
                targetDir = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Faisu Wallpaper 07 HD");
            } else {
                //noinspection deprecation
                targetDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Pictures"
                + File.separator + "Faisu Wallpaper 07 HD");
            }

            // The result of mkdirs is ignored; if the directory cannot be made, opening the output
            // file fails with an IOException that the copy block below catches.
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }

            // determine unique file path (add trailing number if file with same name exists)
            String filepath = targetDir.getAbsolutePath();

            if (null != filepath) {
                filepath = uniqueFileUri(filepath, filename, extension);
            }

            if (null != filepath) {
                dstUri = Uri.parse(filepath);

                if (dstUri != null) {
                    dstFile = new File(dstUri.getPath());
                }
            }

            // now copy the file from the asset to the target location
            if (null != dstFile) {

                try {
                    // AssetManager.openFd only works for assets stored uncompressed in the
                    // package; otherwise it throws an IOException, which lands in the catch below.
                    AssetFileDescriptor srcDescriptor = getResources().getAssets().openFd(path);
                    // The media scanner is told only after a complete copy. On IOException the
                    // scan is skipped and the partial file is deleted.
                    copyStream(srcDescriptor, dstFile);

                    // announce the existence of the new file to the media scanner service
                    Intent scanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                    // Asks the media scanner to index the new file; the scan runs on its own, so
                    // the file may not yet be in MediaStore when setAsWallpaper looks for it.
                    sendBroadcast(scanIntent);

                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the partly written file. dstUri is still returned, so the caller has
                    // to check that the file exists before using it.
                    dstFile.delete();
                }
            }
        }

        // Null only when the photo path is empty or cannot be parsed; otherwise it is the intended
        // target, whether or not the copy succeeded.
        return dstUri;
    }

    /**
     * Take the input filepath and increment a number in a filename in order to create a unique
     * target for saving the file to.
     *
     * @param directory Base path of the directory where the file should be saved.
     * @return Unique URI/path to save the file to.
     */
    private static String uniqueFileUri(String directory, String filename, String extension) {

        // concatenate to make actual filename to test path against
        String candidate = filename + extension;

        // check if target file exists, increase number and try again until unique path found
        File file = new File(directory, candidate);
        // Tries the plain name first, then adds 1, 2, 3 and so on: if wallpaper.jpg and
        // wallpaper1.jpg exist, the loop stops at wallpaper2.jpg.
        int index = 0;
        while (file.exists()) {

            index++;
            candidate = filename + index + extension;

            file = new File(directory, candidate);
        }

        // compile URI of unique path/filename
        return "file://" + directory + File.separator + candidate;
    }

    /**
     * Copies a file by transferring the contents of an AssetFileDescriptor to another location.
     *
     * @param src Source descriptor for the original asset.
     * @param dst Destination where the copy should be stored.
     * @throws IOException
     */
    private static void copyStream(AssetFileDescriptor src, File dst) throws IOException {

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {

            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            // Copies in 8 KB chunks so a large photo never has to fit in memory at once.
            byte[] buffer = new byte[8192];

            int size = 0;
            // read returns -1 at end of stream; each write passes only the bytes actually read,
            // because the last chunk is usually shorter than the buffer.
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }

        } catch (IOException e) {
            e.printStackTrace();

            // Rethrown after logging so that copyToPictures sees the failure, deletes the partial
            // file and skips the media scan.
            throw e;
        } finally {
            // Closing the buffered output stream also flushes its last bytes to disk, and a
            // failure there is rethrown as well, so a truncated file counts as a failed copy.
            try {
            if (null != in) {
                in.close();
            }

            if (null != out) {
                out.close();
            }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final Intent intent;

        // The menu item id carries the adapter position that onCreateContextMenu stored, and the
        // group id picks the action: 1 for wallpaper, 3 for share.
        int position = item.getItemId();
        // NO_POSITION (-1) appears when the row lost its binding before the menu was built; such
        // items are left to the superclass.
        if (position == RecyclerView.NO_POSITION) {
         return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {

                    // Both values must be stored before any path below runs, because the
                    // permission answer comes back later through onRequestPermissionsResult.
                    requestCode = 2;
                    pendingPosition = position;

                    // test for required permissions
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user asynchronously -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.

                            String explanation = getString(R.string.file_save_permission_request);

                            // create a click listener to pass to an alert dialog
                            DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int id) {

                                            switch (id) {

                                                // Only the OK button starts the real request; Cancel
                                                // is the negative button, which no case matches, so
                                                // choosing it does nothing.
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(
                                                            Gallery217345.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            requestCode);

                                                    break;

                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    break;
                                            }
                                        }
                                    };

                            // create and show the alert dialog
                            AlertDialog permissionAlertDialog = new AlertDialog.Builder(this)
                                    .setMessage(explanation)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create();
                            // The dialog returns at once, and the request starts only from the
                            // listener, so no permission is asked for until the user answers.
                            permissionAlertDialog.show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    requestCode);
                        }
                    } else {
                        // Permission has already been granted
                        setAsWallpaper(pendingPosition);
                    }

                }
                // The item counts as handled even when wallpaper support is off, so the superclass
                // never sees group 1.
                return true;

            // The context menu shown here never adds group 2; such an item is still consumed.
            case 2:
                return true;

            case 3:
                if (shareEnabled) {
                    // Null when the photo entry is blank, in which case nothing starts.
                    intent = getPhotoShareIntent(position);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for every wallpaper change on the device; the registration must stay paired with
        // the unregisterReceiver call in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (sourceId == -1) {
            sourceId = AppSettings.getSourceId(Gallery217345.this);
        }

        setupActivity();

        // initialize recycler view
        recyclerView = findViewById(R.id.recycler);
        if (null != recyclerView) {

            // scale item size evenly according to display size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // The candidate size is a third of the shorter side. On a 1080x1920 display: min(360,
            // 640) = 360, and 1080 / 360 = 3 columns.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;

            // Rounds the column count up when the width does not divide evenly. At 1000x1600: 333
            // px gives 1000 / 333 = 3, but 3 < 3.003, so 4 columns.
            if (spanCount < (double) display.getWidth() / itemSize) {
                spanCount++;
            }

            // Re-fits the tiles to the rounded column count so they span the full width: the 4
            // columns above give 250 px tiles, and a landscape 1920x1080 screen gets 6 columns of
            // 320 px.
            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            // layoutType holds RecyclerView.VERTICAL, the same constant value as
            // GridLayoutManager.VERTICAL, so the grid branch is the one taken.
            switch (layoutType) {
                case GridLayoutManager.VERTICAL:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case GridLayoutManager.HORIZONTAL:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity passes itself as the click listener, so a tap on a thumbnail comes back
            // to onItemClick.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == GridLayoutManager.VERTICAL) {
                // Spacing is added only in grid mode, where tiles touch on all four sides.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        AdManager.loadBanner(Gallery217345.this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here matches the registration in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void onItemClick(int position) {

        Class<?> activityClass = null;

        try {
            // The photo view activity is looked up by name at run time; if that class does not
            // exist, the tap does nothing.
            activityClass = Class.forName(
                    "com.eldetix.faisuwallpaper07.Gallery217345_Content");
        } catch (ClassNotFoundException e) {
            // photo view activity not available, nothing to launch
            return;
        }

        // launch photo view activity and jump to clicked item
        Intent intent = new Intent(this, activityClass);
        // CLEAR_TOP makes an instance of the target already in the back stack come to the front,
        // with activities above it closed, instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The viewer receives the tapped position under the key "index_position".
        intent.putExtra("index_position", position);
        IntentHelper.launch(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)  {
        switch (requestCode) {
            // Matches the requestCode of 2 set in onContextItemSelected; a denied permission ends
            // the flow quietly.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, do the save file action
                    setAsWallpaper(pendingPosition);

                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the specified photo as the image for the home screen.
     *
     * @param photoIndex Index of the file in the object's data model.
     */
    private void setAsWallpaper(int photoIndex) {

        if (!wallpaperEnabled) {
            return;
        }
        // The direct stream is used first only on pre-Gingerbread devices where WallpaperHelper
        // reports no stream support; every other device goes through the copy and chooser route
        // below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !WallpaperHelper.isStreamSupported()) {
            // set the wallpaper stream directly
            String path = getPhotoPath(photoIndex);

            if (path == "") {
                return;
            }

            try {

                // Set before setStream so that the wallpaper-changed broadcast caused by this call
                // leads to the success toast.
                wallpaperPending = true;
                InputStream stream = getResources().getAssets().open(path);
                try {
                    WallpaperManager.getInstance(Gallery217345.this).setStream(stream);
                } finally {
                    // Closed in finally so the asset stream is released even when setStream
                    // throws.
                    stream.close();
                }

                return;
            } catch (IOException e) {
                // Cleared on failure so that a later change made outside this flow does not bring
                // up a false success toast.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
            }

            return;
        }

        if (!wallpaperEnabled) {
            return;
        }

        String path = getPhotoPath(photoIndex);

        if (path == "") {
            return;
        }

        // copy image to external storage
        Uri imageUri = copyToPictures(photoIndex, wallpaperEnabled);

        // get full path of destination file
        File imageFile = new File(imageUri.getPath());
        String absoluteFilePath = imageFile.getAbsolutePath();

        // default media store uri
        Uri imageMediaUri = null;

        // attempt to find existing media store entry
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String []{MediaStore.MediaColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{ absoluteFilePath }, null);

        // The first matching row's _ID is appended to the images collection URI to form a content
        // URI.
        if (cursor != null && cursor.moveToFirst()){

            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            imageMediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));

        } else if (imageFile.exists()) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
            imageMediaUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        if (cursor != null) {
            cursor.close();
        }

        if (imageMediaUri == null) {
            return;
        }

        // invoke the default chooser for setting the home screen wallpaper
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // ACTION_ATTACH_DATA with an image type offers apps that can use the picture, such as for
        // the wallpaper; the "mimeType" extra repeats the type for receivers that read it there.
        intent.setDataAndType(imageMediaUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // The grant flags let the chosen app open the MediaStore content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent launchIntent = Intent.createChooser(intent,
                getString(R.string.set_as_chooser_title));
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // start chooser activity for setting the wallpaper
        try {
            // Starting the chooser does not set wallpaperPending, so a change made through it
            // shows no toast from this activity.
            startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {

            // no chooser available: use the cropper if there is one,
            // otherwise set the wallpaper stream directly
            if (WallpaperHelper.isCropperAvailable()) {
                // Without a chooser, the cropper supplied by WallpaperHelper is preferred over
                // setting the raw stream.
                WallpaperHelper.launchCropper(this);
            } else {
                try {

                    if (path == "") {
                        return;
                    }

                    // Same direct stream route as the early branch above: the flag goes up before
                    // setStream and comes down again on failure.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(path);
                    try {
                        WallpaperManager.getInstance(Gallery217345.this).setStream(stream);
                    } finally {
                        stream.close();
                    }

                    return;
                } catch (IOException io) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                } catch (NullPointerException np) {
                    return;
                }

                return;
            }
        }
    }

    private String getPhotoPath(int photoIndex) {

        String[] photoFiles =
                getResources().getStringArray(R.array.Gallery217345_photo_files);

        // A blank entry yields "" and any other entry is prefixed with the gallery's asset folder;
        // photoIndex must be within the array, because thumbnail positions index it directly, so
        // the thumbnail and photo arrays must list the same photos in the same order.
        return (!"".equals(photoFiles[photoIndex])
                ? "Gallery217345/gallery_1032400_893159_217345/" + photoFiles[photoIndex]
                : "");
    }

    /**
     * Get an intent for sharing a specific photo.
     *
     * @param photoIndex Index of the file in the object's data model.
     * @return Intent
     */
    private Intent getPhotoShareIntent(int photoIndex) {

        if (!shareEnabled) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is image/jpeg whatever the file's extension.
        intent.setType("image/jpeg");

        String path = getPhotoPath(photoIndex);

        String providerAuthority = "com.eldetix.faisuwallpaper07.provider.FileAssetProvider";

        if (path == "") {
            return null;
        }

        intent.putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://" + providerAuthority + "/" + path));
        // The send intent is wrapped in a chooser, so the caller starts the chooser rather than
        // sending directly.
        intent = Intent.createChooser(intent, getString(R.string.share_using));

        return intent;
    }

    /**
     * Shows a confirmation once a requested wallpaper change has taken place.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            // Every wallpaper change on the device reaches this receiver, but only one that
            // follows a direct setStream call gives a toast; clearing the flag keeps it to one
            // toast per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public static final class PhotoAdapter
            extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        /**
         * Thumbnails come from the photo_index_files array, while full photos come from the
         * photo_files array read by getPhotoPath.
         */
        int photoFilesResId = R.array.Gallery217345_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ImageLoader imageLoader = null;
        private int thumbSize;
        private ItemClickListener listener;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {

            inflater = LayoutInflater.from(context);

            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            // The list is read once here; getItemCount and onBindViewHolder both use this array.
            photoFiles = resources.getStringArray(photoFilesResId);

            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                           int position) {

            // The cast holds because onCreateViewHolder only ever creates ThumbnailHolder
            // instances.
            ThumbnailHolder imageHolder = (ThumbnailHolder) holder;
            if (null == imageHolder || null == imageHolder.thumbnail) {
                return;
            }

            String path = "Gallery217345/gallery_1032400_893159_217345/" + photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(imageHolder.thumbnail, path);
            // The tag records which path this view is waiting for; when the loader returns an
            // image at once, it is applied straight away and the tag is cleared.
            imageHolder.thumbnail.setTag(path);
            BitmapDrawable image = imageLoader.load(path, task);
            if (null != image) {
                    /*
                     * image has been provided by the image loader, use it
                     */
                imageHolder.thumbnail.setImageDrawable(image);
                imageHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square edge length worked out in onCreate and the activity as
            // its click listener.
            return new ThumbnailHolder(view, thumbSize, listener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int size, ItemClickListener listener) {
                super(view);

                clickListener = listener;

                view.setOnClickListener(this);
                // shareEnabled is true, so every row gets a context menu, even when wallpaper
                // support is off.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes each thumbnail a size-by-size square, so the grid's columns fill the
                    // display width exactly.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) during layout changes; the value
                    // goes to onItemClick unchanged.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {

                // The position is stored as each item's id, and the group ids 1 and 3 are the ones
                // onContextItemSelected switches on.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
