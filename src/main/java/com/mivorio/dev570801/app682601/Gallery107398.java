/*
 * Shows a grid, or a list, of photos bundled as assets. A tap opens a photo's detail screen, and a
 * long press offers to share the photo or set it as wallpaper. onCreate sizes square thumbnails
 * from the display width and gives them to PhotoAdapter. Its view holders report taps back through
 * PhotoClickListener and build the context menu, whose group and item ids onContextItemSelected
 * reads as action and position. Setting a wallpaper first gets storage permission, copies the
 * asset into the public Pictures folder, finds or adds its MediaStore entry and asks another app
 * to apply it, falling back to WallpaperManager. pendingItemPosition and wallpaperPending carry
 * state across the permission callback and the wallpaper-changed broadcast.
 */
package com.mivorio.dev570801.app682601;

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
import android.provider.MediaStore.MediaColumns;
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

import com.mivorio.dev570801.app682601.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery107398 extends MivorioActivity implements PhotoClickListener
{
    /**
     * Fixed when the class loads; it gates the wallpaper menu entry and every wallpaper path, and
     * the nested view holder also reads it.
     */
    private static boolean isWallpaperEnabled = !WallpaperSupport.isUnavailable();
    /**
     * Read by PhotoViewHolder to decide whether the share entry and the context menu exist at all.
     */
    private static boolean isShareEnabled = true;
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoAdapter adapter;
    /**
     * -1 means not yet resolved; onCreate asks DisplayModeResolver only in that case.
     */
    int displayMode = -1;
    /**
     * Request code used by the rationale dialog's positive button; onContextItemSelected sets it
     * to 2 so it matches the case in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int selectedIndex = -1;
    /**
     * Set true just before WallpaperManager.setStream so WallpaperReceiver reports only that
     * change; reset on failure or once reported.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Photo position held while a permission request is open, so onRequestPermissionsResult knows
     * which photo to use.
     */
    private int pendingItemPosition;
    /**
     * Both stay zero until onCreate derives them from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; any other value gives a single-column list.
     */
    private int layoutType = 1;

    protected boolean isParentReachable()
    {
        return parentChecker.check(this, "material");
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery107398_activity_title);
    }

    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Registered for the activity's whole life; onDestroy unregisters it, and the two calls
        // must stay paired because unregistering a receiver that was never registered throws.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (displayMode == -1) {
            displayMode = DisplayModeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery107398_activity_title);

        this.recyclerView = findViewById(R.id.recycler);

        if (this.recyclerView != null) {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // A third of the shorter display side is the first guess. For a 1080 by 1920 display:
            // min(360, 640) = 360, 1080 / 360 = 3 columns, no remainder, final size 360.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = (display.getWidth() / this.thumbnailSize);
            // add a column when the width does not divide evenly into thumbnails
            if (this.columnCount < (double) display.getWidth() / (double) this.thumbnailSize) {
                this.columnCount += 1;
            }

            // Recomputed so the columns fill the width exactly. A 1000 by 1800 display gives
            // min(333, 600) = 333, 1000 / 333 = 3, and 3 < 3.003 adds a fourth column, so the size
            // becomes 1000 / 4 = 250.
            this.thumbnailSize = (display.getWidth() / this.columnCount);
            this.recyclerView.setHasFixedSize(true);

            switch (this.layoutType) {
            case 1:
                this.layoutManager = new GridLayoutManager(this, this.columnCount);
                break;
            case 0:
            default:
                this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);

            // The activity is the click listener, so taps come back to openPhotoContent.
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);

            if (this.layoutType == 1) {
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.adapter);
        }



        // Also called again from onDelayedAdLoad into the same container.
        BannerAdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onStop();
    }

    public void onPause()
    {
        super.onPause();
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        BannerAdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * Reads items built by PhotoViewHolder.onCreateContextMenu: the group id picks the action (1
     * wallpaper, 3 share) and the item id is the pressed photo's adapter position. Groups 1, 2 and
     * 3 return true even when their flag is off, so they never reach the superclass.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = true;
        int itemPosition = item.getItemId();

        // -1 is RecyclerView.NO_POSITION, which the holder reports when it has no position; such
        // items go to the superclass.
        if (itemPosition == -1) {
            handled = super.onContextItemSelected(item);
        }
        else {
            switch (item.getGroupId()) {
                case 0:
                    handled = super.onContextItemSelected(item);
                    break;
                case 1:
                    if (isWallpaperEnabled)
                    {
                        this.permissionRequestCode = 2;
                        // Stored before any permission check so both the immediate path and the
                        // permission callback use the same photo.
                        this.pendingItemPosition = itemPosition;

                        // Writing the photo into the public Pictures folder needs this permission
                        // before the wallpaper flow can run.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // True after the user has declined once; a dialog then explains the
                            // request before the system prompt appears.
                            boolean isRationaleRequired = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            if (isRationaleRequired) {
                                String permissionRationale = getString(R.string.file_save_permission_request);



                                DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener()
                                {
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            // Any other button dismisses the dialog without
                                            // requesting the permission.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery107398.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery107398.this.permissionRequestCode);
                                                return;
                                        }

                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(permissionRationale)
                                        .setPositiveButton(android.R.string.ok, buttonClickListener)
                                        .setNegativeButton(android.R.string.cancel, buttonClickListener)
                                        .create()
                                        .show();
                            }
                            else
                            {
                                // The literal 2 equals permissionRequestCode, so the result lands
                                // in the same case of onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        }
                        else
                        {
                            // Permission is already held, so the wallpaper flow runs at once.
                            setAsWallpaper(this.pendingItemPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (isShareEnabled) {
                        // Stays null, and nothing starts, when the photo's file entry is empty.
                        Intent selectorIntent = null;

                        if (isShareEnabled) {
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetsPath = getPhotoPath(itemPosition);
                            if (assetsPath != "") {
                                // A content URI whose authority names the package's
                                // FileAssetProvider, with the asset path such as
                                // Gallery107398/gallery_0/name appended.
                                intent.putExtra(android.content.Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev570801.app682601.provider.FileAssetProvider/" + assetsPath));

                                selectorIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }

                        if (selectorIntent != null) {
                            startActivity(selectorIntent);
                        }
                    }

                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }

        return(handled);
    }

    /**
     * Handles only request code 2 from the wallpaper flow; any other code goes to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array means the request was interrupted. The wallpaper is
                // set only when the first result is granted.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    setAsWallpaper(this.pendingItemPosition);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return(super.onCreateOptionsMenu(menu));
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a position to an asset path under Gallery107398/gallery_0 from the photo_files array;
     * an entry "a.jpg" gives "Gallery107398/gallery_0/a.jpg", and an empty entry gives an empty
     * path, which callers treat as no photo. Positions come from the adapter, which counts
     * photo_index_files, so both arrays are indexed together; an index past the array's end
     * throws.
     */
    private String getPhotoPath(int index)
    {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery107398_photo_files);

        if (!"".equals(photoFiles[index])) {
            path = "Gallery107398" + "/" + "gallery_0" + "/" + photoFiles[index];
        }

        return path;
    }

    /**
     * On Gingerbread and later, or when WallpaperFallback reports it is needed, the export and
     * chooser path runs. Otherwise the asset is streamed straight into WallpaperManager and
     * WallpaperReceiver later confirms success.
     */
    private void setAsWallpaper(int index)
    {
        if (isWallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperFallback.isNeeded()))
            {
                applyPhotoAsWallpaper(index);
            } else {
                String assetsPath = getPhotoPath(index);
                if (assetsPath != "") {
                    // try-with-resources closes the asset stream whether setStream succeeds or
                    // throws.
                    try (InputStream ims = getResources().getAssets().open(assetsPath)) {
                        // Set before setStream so the wallpaper-changed broadcast finds the flag
                        // already true.
                        this.wallpaperPending = true;

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(ims);
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo into Pictures, resolves its MediaStore URI and offers it through an
     * ACTION_ATTACH_DATA chooser. If no app can take the intent, WallpaperFallback is tried, then
     * a direct WallpaperManager.setStream.
     */
    private void applyPhotoAsWallpaper(int index)
    {
        if (isWallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                Uri attachmentUri = exportPhotoToPictures(index, isWallpaperEnabled);
                Uri contentUri = findMediaUri(this, new File(attachmentUri.getPath()));

                // With no MediaStore entry the method ends without any action or message.
                if (contentUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(contentUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The receiving app may read and write the photo.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                        return;
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // When WallpaperFallback can handle the request it takes over and the
                        // direct path is skipped.
                        if (WallpaperFallback.canHandle()) {
                            WallpaperFallback.launch(this);
                            return;
                        }
                        // A NullPointerException raised in this fallback ends the method without a
                        // message.
                        try
                        {
                            if (photoPath != "") {
                                try (InputStream ims = getResources().getAssets().open(photoPath)) {
                                    this.wallpaperPending = true;

                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(ims);
                                    getActivityTitleForAnalytics();
                                }
                                catch (IOException e2)
                                {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException npe) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a MediaStore content URI for a file. It finds the row by path, inserts one when the
     * file exists but has no row, and returns null when the file is absent.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Matches the row whose DATA column equals the absolute path and reads only its _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaColumns._ID }, MediaColumns.DATA + "=? ", new String[] { filePath }, null);

        if ((cursor != null) && (cursor.moveToFirst())) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaColumns._ID));

            cursor.close();
            // An id of 42, for example, gives the external images content URI with "/42" appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        // An unindexed but existing file gets a new row holding just its path; insert returns that
        // row's URI.
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaColumns.DATA, filePath);

            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private Uri exportPhotoToPictures(int index, boolean forWallpaper)
    {
        String photoFullPath = getPhotoPath(index);
        if (photoFullPath != "") {
            Uri assetUri = Uri.parse(photoFullPath);

            if (assetUri != null) {
                String assetName = assetUri.getLastPathSegment();
                String imageType = ".jpg";
                String imageName = "image";

                // An asset name without a dot makes lastIndexOf return -1, and substring then
                // throws.
                String assetExtension = assetName.substring(assetName.lastIndexOf("."));

                // For wallpaper the base name is "wallpaper" with the asset's extension, so
                // "p3.png" is saved as "wallpaper.png", or "wallpaper1.png" if that exists.
                if (forWallpaper) {
                    imageName = "wallpaper";

                    if ((assetName != null) && (!"".equals(assetName))) {
                        assetExtension = assetName.substring(assetName.lastIndexOf("."));
                        imageType = assetExtension;
                    }
                } else if ((assetName != null) && (!"".equals(assetName))) {
                    imageName = assetName;
                    imageType = assetExtension;
                }

                // Froyo and later use the platform's public Pictures directory; older builds form
                // the same path from the external storage root.
                File saveDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nelson Mandela Quotes");
                }
                else {
                    String picturesDirectory = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nelson Mandela Quotes";
                    saveDir = new File(picturesDirectory);
                }

                if (!saveDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    saveDir.mkdirs();
                }

                String dirPath = saveDir.getAbsolutePath();
                String fileUri = null;

                if (dirPath != null) {
                    fileUri = buildUniqueFilePath(dirPath, imageName, imageType);
                }

                File destFile = null;
                Uri contentUri = null;
                if (fileUri != null) {
                    contentUri = Uri.parse(fileUri);
                    if (contentUri != null) {
                        destFile = new File(contentUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        Resources resources = getResources();
                        // openFd works only on assets stored uncompressed in the package; a
                        // compressed one throws an IOException, which shows the failure message.
                        AssetFileDescriptor assetFD = resources.getAssets().openFd(photoFullPath);

                        copyStream(assetFD, destFile);

                        // The scan request lets MediaStore and gallery apps index the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // Returned whenever a destination was chosen, even if the copy failed.
                return contentUri;
            }
        }
        return null;
    }

    private static String buildUniqueFilePath(String folder, String name, String ext)
    {
        String targetName = name + ext;
        File f = new File(folder, targetName);

        for (int i = 1; f.exists(); i++) {
            targetName = name + i + ext;
            f = new File(folder, targetName);
        }

        return "file://" + folder + File.separator + targetName;
    }

    /**
     * Copies the asset to destFile in 8192-byte chunks, creating or overwriting it.
     */
    private static void copyStream(AssetFileDescriptor assetFD, File destFile)
            throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            int nread = 0;
            byte[] buffer = new byte[8192];

            is = new BufferedInputStream(assetFD.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));

            while ((nread = is.read(buffer)) != -1)
                os.write(buffer, 0, nread);
        }
        catch (IOException e)
        {
            // The exception is rethrown so exportPhotoToPictures shows its failure message.
            e.printStackTrace(); throw e;
        }
        finally {
            // Input is closed before output on both success and failure.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace(); throw e;
            }
        }
    }

    /**
     * Called by PhotoViewHolder.onClick with the tapped position, which is passed on under the
     * extra key index_position.
     */
    @Override
    public final void openPhotoContent(int index)
    {
        try {
            Intent intent = new Intent(this, Class.forName("com.mivorio.dev570801.app682601.Gallery107398_Content"));
            // An existing content activity in the task is reused, and activities above it are
            // removed. If the class cannot be found, the tap does nothing.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {
        }
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    protected boolean isDetailActivity()
    {
        return false;
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    /**
     * Binds the thumbnail list to square image cells, loading each image through PhotoSettings.
     * Every holder shares the same size and click listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        /**
         * Its length sets the item count, and its positions line up with the photo_files array
         * used by getPhotoPath.
         */
        int photoIndexFilesResId = R.array.Gallery107398_photo_index_files;
        private PhotoClickListener listener = null;
        private int thumbnailSize;
        private PhotoSettings imageLoader = null;


        /**
         * Builds the asset path for the cell, tags the ImageView with it and asks the loader for a
         * drawable. A drawable returned at once is shown and the tag cleared; otherwise the
         * ThumbnailCallback gets the view and path.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder viewHolder = (PhotoViewHolder)holder;

            if ((viewHolder != null) && (viewHolder.thumbnail != null))
            {
                String assetUri = "Gallery107398" + "/" + "gallery_0" + "/" + this.photoFiles[position];

                ThumbnailCallback loadCallback = new ThumbnailCallback(viewHolder.thumbnail, assetUri);

                viewHolder.thumbnail.setTag(assetUri);

                BitmapDrawable drawable = this.imageLoader.load(assetUri, loadCallback);

                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        public PhotoAdapter(Context context, int imageSize, PhotoClickListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = PhotoSettings.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoIndexFilesResId);
            this.thumbnailSize = imageSize;
            this.listener = clickListener;
        }

        public final int getItemCount()
        {
            return this.photoFiles.length;
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Each holder gets the same thumbnail size and listener, so every cell is the same
            // square.
            return new PhotoViewHolder(itemView, this.thumbnailSize, this.listener);
        }
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener listener = null;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener)
            {
                super(itemView);

                this.listener = clickListener;

                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if ((Gallery107398.isWallpaperEnabled) || (Gallery107398.isShareEnabled)) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);

                if (this.thumbnail != null) {
                    // Equal width and height make every cell the square computed in onCreate.
                    LinearLayout.LayoutParams squareLayoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    this.thumbnail.setLayoutParams(squareLayoutParams);
                }
            }

            public final void onClick(View view)
            {
                if (this.listener != null) {
                    // While the adapter is changing this can be -1, which is passed on unchanged.
                    int position = getAdapterPosition();
                    this.listener.openPhotoContent(position);
                }
            }

            /**
             * Group 1 means wallpaper and group 3 means share; the item id carries the position,
             * which onContextItemSelected reads back.
             */
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery107398.isWallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery107398.isShareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Listens for the system wallpaper-changed broadcast registered in onCreate.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        private WallpaperReceiver()
        {
        }

        public final void onReceive(Context context, Intent intent)
        {
            // Only a change started by the direct setStream path is reported; clearing the flag
            // keeps later changes from other apps silent.
            if (Gallery107398.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery107398.this.wallpaperPending = false;
            }
        }
    }
}
