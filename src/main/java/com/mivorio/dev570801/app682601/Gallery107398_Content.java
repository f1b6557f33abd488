/*
 * Shows the bundled photo assets as a swipeable gallery, with one PhotoViewerFragment per entry of
 * the photo_files string array, and lets the user toggle captions, share the current photo or set
 * it as wallpaper. The pager's listener callbacks and the options menu push one shared
 * captionsVisible flag into the fragments, which PhotoPagerAdapter tracks through weak references
 * keyed by page index. Sharing copies the asset into app-private storage and hands it out through
 * a FileProvider URI. Setting wallpaper first asks for external storage write permission, then
 * either streams the asset into WallpaperManager or exports it to the public Pictures folder and
 * offers it through an ACTION_ATTACH_DATA chooser. A broadcast receiver shows a success message
 * when a wallpaper change that this activity started takes effect.
 */
package com.mivorio.dev570801.app682601;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev570801.app682601.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the pager's page change listener in onCreate, so caption visibility follows
 * the user's swipes.
 */
public class Gallery107398_Content extends com.mivorio.dev570801.app682601.MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    ViewPager pager;
    int selectedIndex = -1;
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.check(this, "material");
    }

    /**
     * When true, onCreate opens the page given by the "index_position" intent extra.
     */
    private boolean useIntentPosition = true;
    /**
     * Fixed when the activity is built; when false, the wallpaper menu and context entries are
     * left out and applyWallpaper and launchSetAsWallpaper do nothing.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();	
    /**
     * Gates the share action bar item, the share context entry and both share intent builders.
     */
    private boolean shareEnabled = true;
    /**
     * Gates the captions menu item and supplies the caption state for a fresh launch.
     */
    private boolean captionsEnabled = true;
    
    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps either unpinned detail style from the base class for its pinned counterpart and
        // keeps the with-image or no-image choice; any other style is returned unchanged.
        int resultId = super.getDetailOverridesResId();

        if (resultId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            resultId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (resultId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            resultId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resultId;
    }	

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the life
     * of this activity instance.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or on
     * the next wallpaper-changed broadcast, so only changes made from here produce the success
     * message.
     */
    private boolean wallpaperPending = false;
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery107398_activity_title);
    }

    @Override
    protected void setContentView() {
        
        setContentView(R.layout.photo_main);
    }

    /**
     * Caption state shared by every page; onCreate and onRestoreInstanceState overwrite it, and it
     * is saved under "CaptionState".
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Filled in onCreate and passed to every fragment the adapter creates in getItem.
     */
    private PhotoSettings photoSettings = null;
    /**
     * Request code used by the rationale dialog's permission request; setWallpaper sets it to 2,
     * the code that onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery107398_activity_title);
        
        // A recreated activity keeps the user's toggle and shows captions if the key is missing; a
        // fresh launch starts from captionsEnabled.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
            
        }
        else {        
            
            captionsVisible = captionsEnabled;
        }
            
        // Fetched before the adapter is attached below, because getItem reads it when the first
        // pages are created.
        photoSettings = PhotoSettings.getInstance(this);
        
        // Register for wallpaper changes.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        
        pager = findViewById(R.id.pager);        
        
        // this is how you want to have padding between the fragments of your viewpager        
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // 16 dp becomes density-scaled pixels truncated to an int, for example 32 px on a screen
        // with density 2.0.
        pager.setPageMargin(margin);
        
        pager.setAdapter(pagerAdapter);     
        // Set before the jump below, so a start page taken from the intent also gets caption
        // updates through onPageSelected.
        pager.setOnPageChangeListener(this);
        
        if (useIntentPosition) {            
            // If a start page has been passed in select that page.           
            Bundle extras = getIntent().getExtras();                       
            // -1 means no start page; with no extras, or no "index_position" key, the pager stays
            // on page 0.
            int indexPos = -1;
            
            if (extras != null) {
                indexPos = extras.getInt("index_position",-1);
            }
            
            if (indexPos != -1) {
                // false jumps without a scroll animation; ViewPager clamps an index past the end
                // to the last page.
                pager.setCurrentItem(indexPos, false);
            }
        }                
        // onDelayedAdLoad repeats this same banner load into contentAdLayout.
        BannerAdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }    
    
    @Override
    protected boolean isDetailActivity() {
        return true;
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(wallpaperChangeReceiver);
    }
    
    @Override
    public void onDelayedAdLoad() {        
        super.onDelayedAdLoad();
        BannerAdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);        
    }
    
    /**
     * Builds an ACTION_SEND for the photo at index by copying its asset into getFilesDir() under a
     * millisecond timestamp name that keeps the asset's extension, then granting read access to a
     * FileProvider URI for that copy. Returns null when sharing is disabled, the index has no
     * asset path, or any step of the copy or URI lookup throws.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        
        if (shareEnabled) {      
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
                    
            String fileToSend = getPhotoAssetPath(index);
            
            if (fileToSend != "") {
                // Takes the text from the last dot onward, so "Gallery107398/gallery_0/photo.png"
                // gives ".png" with the dot included.
                String fileExt = fileToSend.substring(fileToSend.lastIndexOf("."));
                // Because the name is a timestamp, each share normally writes a new file rather
                // than overwriting the previous copy.
                String fileName = (System.currentTimeMillis() + fileExt);
                
                // Copy the asset to the files directory.
                File file = new File(getFilesDir(), fileName);
                
                try {                
                    
                    AssetManager am = getAssets();
                    
                    try (InputStream is = am.open(fileToSend);
                         FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte [1024];
                        int read = 0;
                        // Copies in 1 KB chunks until read returns a count of zero or less;
                        // try-with-resources closes both streams even when a write fails.
                        while ( (read = is.read(buffer, 0, buffer.length)) > 0 ) {
                            fos.write(buffer, 0, read);
                        }
                    }
                    
                    // The authority is the package name plus ".provider" and has to match a
                    // FileProvider declared in the manifest whose paths include the files
                    // directory.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), (getPackageName() + ".provider"), file);
                    
                    // Without this grant the receiving app could not open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                }
                catch (Exception e) {
                    // Failure - clear the intent and return null below as fallback.
                    intent = null;
                }                                
            }
            else {
                intent = null;
            }
        }
        return intent;
    }
    
    /**
     * Wraps the share intent in a system chooser titled share_using; returns null whenever
     * createShareIntent does, so callers must check the result before startActivity.
     */
    private Intent createShareChooser(int index) { 
        Intent result = null;
        
        if (shareEnabled) {
            Intent intent = createShareIntent(index);
            
            if (intent != null) {
                result = Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }
        return result;
    }
    
    /**
     * Maps a page index to its asset path, so with a '/' separator index 2 with the entry "c.jpg"
     * gives "Gallery107398/gallery_0/c.jpg". An index outside the array or a blank entry gives an
     * empty string, which the callers check for before they use the path.
     */
    private String getPhotoAssetPath(int index) {   
        String fullFileName = "";        
        String[] fileNames = getResources().getStringArray(R.array.Gallery107398_photo_files);
        
        if ((index >= 0) && (index < fileNames.length) && (!"".equals(fileNames[index]))) {
            fullFileName = "Gallery107398" + File.separator + "gallery_0" + File.separator + fileNames[index];
        }
        return fullFileName;
    }
    
    /**
     * Ignores indexes outside the adapter's range, which matters because onPageScrolled also
     * passes position + 1 while the last page is showing. instantiateItem returns the live
     * fragment for that page or creates one, and it also refreshes the page's entry in
     * fragmentRefs.
     */
    private void setFragmentCaptions(int index, boolean visible, boolean animate) {
        if ((index >= 0) && (index < pagerAdapter.getCount())) {

            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);            
            
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }            
    }

    // ---------------------------------------------------------------------------------------------
    // START Methods implementing OnPageChangeListener.
    // ---------------------------------------------------------------------------------------------

    @Override
    public final void onPageScrollStateChanged(int state) {
        // NO_OP
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {        
        // During a drag both the current page and the page coming in from the right are visible,
        // so both are kept in step, without animation.
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) { 
        // Reapplies the shared state to the page that settled, which covers pages created since
        // the last toggle.
        setFragmentCaptions(position, captionsVisible, false);
    }

    // ---------------------------------------------------------------------------------------------
    // END Methods implementing OnPageChangeListener.
    // ---------------------------------------------------------------------------------------------
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Entries for disabled features are removed after inflation, so the menu resource can
        // always declare them.
        if (menu != null) {
            
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
                    
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }        
        }
        MenuItem item = null;
        
        // Share is added in code rather than in the menu resource and is always shown on the
        // action bar with a share icon.
        if (shareEnabled) {
            item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }            
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // Items handled here report true; any other item goes to the base class.
        boolean result = true;
        
        switch (item.getItemId()) {     
            case R.id.set_as_wallpaper:
                setWallpaper();
                break;
            case R.id.share:
                // Shares the page currently shown; if no chooser can be built, nothing happens.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                break;
            case R.id.captions: 
                // The flag is flipped first so that pages created later by getItem pick up the new
                // state.
                captionsVisible = !captionsVisible;                
                int selectedItem = pager.getCurrentItem();
                
                // Only the visible page animates; the other live pages below switch instantly.
                setFragmentCaptions(selectedItem, captionsVisible, true);
                
                // Update the fragments that are still alive.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Entries may be missing or cleared for pages the adapter destroyed; those are
                    // skipped, and such pages read captionsVisible again when they are recreated.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (ref != null) ? (PhotoViewerFragment) ref.get() : null;

                    if ((i != selectedItem) && (fragment != null)) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }  
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    /**
     * Needs WRITE_EXTERNAL_STORAGE because launchSetAsWallpaper writes to public external storage.
     * If permission is already granted it applies the current page at once. Otherwise it asks for
     * it, first showing a rationale dialog when Android reports that one is due, and
     * onRequestPermissionsResult finishes the job under request code 2.
     */
    private void setWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {            
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The same listener serves both dialog buttons, so only OK requests the
                        // permission and Cancel just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery107398_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } 
            else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);                
            }
        } 
        else {
            
            applyWallpaper(pager.getCurrentItem());
        }        
    }
    
    /**
     * Both buttons share okListener, which has to check the button code to tell them apart.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, okListener)
            .setNegativeButton(android.R.string.cancel, okListener)
            .create()
            .show();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2 is the only request code this activity issues; on a grant it applies whichever page is
        // showing when the result arrives, and on a denial it does nothing.
        switch (requestCode) {
            case 2:
                // An empty grantResults array, which Android sends when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The group id encodes the action (1 for wallpaper, 3 for share) and onContextItemSelected
     * switches on it; every item id is 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
             
        super.onCreateContextMenu(menu, v, menuInfo);
        
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }        
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = false;
        int index = pager.getCurrentItem();

        if (index != -1) {
        
            switch (item.getGroupId()) {

                case 1: // Wallpaper
                    
                    if (wallpaperEnabled) {                        
                        setWallpaper();                    
                    }                
                    result = true;
                    break;
                    
                case 2:
                    result = true;
                    break;
                    
                case 3: // Share
                    if (shareEnabled) {
                        Intent intent = createShareChooser(index);
                         
                        if (intent != null) {
                            startActivity(intent);
                        }  
                    }     
                    result = true;
                    break;
                    
                default:
                    result = super.onContextItemSelected(item);
            }
        }
        else {
            result = super.onContextItemSelected(item);
        }
        return result;        
    }  

    /**
     * Picks one of two paths. Below Gingerbread, unless WallpaperFallback.isNeeded() is true, it
     * streams the asset straight into WallpaperManager and the receiver shows the success message.
     * On newer releases, or when the fallback is needed, launchSetAsWallpaper hands the photo to
     * another app.
     */
    private void applyWallpaper(int index) {
        
        if (wallpaperEnabled) {
            
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isNeeded()) {
                String assetPath = getPhotoAssetPath(index);
                              
                if (assetPath != "") {

                    try (InputStream is = getResources().getAssets().open(assetPath)) {
                        // Set before setStream so that the wallpaper-changed broadcast it causes
                        // finds the flag and shows the success message.
                        wallpaperPending = true;                        
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);  
                        
                        getActivityTitleForAnalytics();
                    } 
                    catch (IOException e) {
                        // A failed open or set leaves no change pending and tells the user.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {              
                launchSetAsWallpaper(index);
            }
        }
    }              
    
    /**
     * Exports the photo to shared Pictures storage, finds or creates its MediaStore entry, and
     * offers an ACTION_ATTACH_DATA chooser so another app can set it. If no activity can take the
     * chooser, it uses WallpaperFallback when that can handle it, and otherwise falls back to the
     * same direct WallpaperManager stream that applyWallpaper uses.
     */
    private void launchSetAsWallpaper(int index) {

        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(index);

            if (assetPath != "") {
                
                // Passing wallpaperEnabled as overwrite names the export "wallpaper" plus the
                // asset's extension, so the first export is wallpaper.jpg and the next is
                // wallpaper1.jpg once that file exists.
                Uri photoUri = exportPhotoToGallery(index, wallpaperEnabled);
                              
                // Open the chooser if able.
                Uri mediaStoreUri = getMediaStoreUri(this, new File(photoUri.getPath()));
                
                // A null MediaStore URI, for example when the exported file does not exist, ends
                // the attempt without any message.
                if (mediaStoreUri != null) {
                                    
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");                
                    intent.putExtra("mimeType", "image/*");
                    
                    // These grants let whichever app handles the intent open the MediaStore URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    
                    Intent chooseIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    getActivityTitleForAnalytics();
                    
                    // And launch the chooser.
                    try {
                        startActivity(chooseIntent);
                    } 
                    catch (ActivityNotFoundException ex) {
                                                
                        // Reached only when no activity can handle the chooser.
                        if (WallpaperFallback.canHandle()) {                            
                            WallpaperFallback.launch(this);
                        }
                        else {
                            try {
                                if (assetPath != "") {
                                    try (InputStream is = getResources().getAssets().open(assetPath)) {
                                        wallpaperPending = true;                        
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(is);  
                                        
                                        getActivityTitleForAnalytics();
                                    } 
                                    catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }  
                            }
                            catch (NullPointerException ex2) {                                
                                // No fallback.
                            }                             
                        }
                    }
                }                 
            }           
        }
    }

    private static Uri getMediaStoreUri(Context context, File file) {
        
        Uri result = null;
        String fileName = file.getAbsolutePath();
        
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaColumns._ID}, MediaColumns.DATA + "=? ", new String[] {fileName}, null);
        
        if (cursor != null && cursor.moveToFirst()) {
            // The id is read as an int and appended as its decimal text.
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaColumns._ID));
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        }        
        else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaColumns.DATA, fileName);
            result = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }    

    private Uri exportPhotoToGallery(int index, boolean overwrite) {
        Uri result = null;

        String assetPath = getPhotoAssetPath(index);

        if (assetPath != "") {
            // The relative asset path is parsed as a URI only to pull out its last segment, such
            // as "photo.jpg".
            Uri assetUri = Uri.parse(assetPath);
            File destFile = null;

            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String ext = fileName.substring(fileName.lastIndexOf("."));
                File saveDir = null;
                String saveFile = null;

                if (overwrite) {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                    else {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }

                // Froyo and later use the platform's public Pictures folder; older releases build
                // the same Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nelson Mandela Quotes");
                }
                else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nelson Mandela Quotes");
                }

                if (!saveDir.exists()) {
                    // mkdirs also creates missing parents; if the folder still cannot be made, the
                    // copy below fails with an IOException and the failure message is shown.
                    saveDir.mkdirs();
                }

                String savePath = saveDir.getAbsolutePath();

                if (savePath != null) {
                    saveFile = buildUniqueFilePath(savePath, fileName, ext);
                }

                if (saveFile != null) {
                    result = Uri.parse(saveFile);
                    if (result != null) {
                        destFile = new File(result.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK; a
                        // compressed asset throws an IOException here and ends in the failure
                        // message.
                        AssetFileDescriptor sourceFd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(sourceFd, destFile);
                        // The scan runs asynchronously, so getMediaStoreUri may still find no row
                        // for the file and insert one itself.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(scanFileIntent);
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // The URI is returned even when the copy above fails; the failure toast has then been
        // shown, and getMediaStoreUri turns a missing file into null.
        return result;
    }

    private static String buildUniqueFilePath(String path, String fileName, String extension) {
        File saveFile;
        int count = 0;

        String attemptName = fileName + extension;
        saveFile = new File(path, attemptName);

        while (saveFile.exists()) {
            count++;
            attemptName = fileName + count + extension;
            saveFile = new File(path, attemptName);
        }

        return ("file://" + path + File.separator + attemptName);
    }

    /**
     * Streams the descriptor's bytes into destFile, creating or truncating it, through buffered
     * streams with an 8 KB chunk buffer. Errors are printed and rethrown to the caller. The
     * finally block closes input before output, and closing the output flushes the last buffered
     * bytes to the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcFd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
       
        try {          

            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
           
            byte[] buffer = new byte[8192];
            int read = -1;
           
            // read returns -1 only at end of stream; a zero-length read just loops again.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            
           
        } 
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } 
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }    
    
    /**
     * An inner class so it can read and clear the activity's wallpaperPending flag; wallpaper
     * changes from elsewhere while nothing is pending produce no message.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }   
    
    /**
     * FragmentStatePagerAdapter creates pages through getItem and saves the state of pages that go
     * off screen. This subclass adds a map from page index to weak fragment references, so the
     * activity can reach live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    
        /**
         * An entry can be absent or cleared, so readers must check both the reference and what it
         * points to.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }        
        
        @Override
        public final int getCount() {
            // The page count is the length of the photo_files array, read again from resources on
            // each call.
            return getResources().getStringArray(R.array.Gallery107398_photo_files).length;
        }
    
        @Override
        public final Fragment getItem(int position) {             
            
            PhotoViewerFragment fragment = null;
            
            Resources res = getResources();
            
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery107398_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery107398_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery107398_photo_captions);

                if ((files!= null) && (titles != null) && (captions != null)) {               
                    // Each page takes its asset path, title and caption from the same index of
                    // three parallel arrays, so titles and captions need at least as many entries
                    // as photo_files; the current captionsVisible is passed so that new pages
                    // match the toggle.
                    fragment = PhotoViewerFragment.newInstance("Gallery107398" + File.separator + "gallery_0" + File.separator + files[position], titles[position], captions[position], captionsVisible, photoSettings);
                }
            }
            return fragment;
        }
    
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry is cleared rather than removed; instantiateItem replaces it if the page
            // comes back.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            
            if (ref != null) {
                ref.clear();
            }
        }
        
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already attached at this position when there is
            // one, so this method also runs for live pages, for example when setFragmentCaptions
            // calls it.
            Object obj = super.instantiateItem(container, position);
            
            if (obj != null) {                
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                
                if (ref != null) {
                    ref.clear();
                }
                // Any older reference is cleared and replaced, so the map points at the fragment
                // most recently returned for each position.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));                
            }
            return obj;
        }
    }    
    
    /**
     * Saves the toggle under "CaptionState", the key that onCreate and onRestoreInstanceState read
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {       
        super.onSaveInstanceState(savedInstanceState);
        
        if (savedInstanceState != null) {            
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }        
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
       
        // Uses the same key and the same default (captions shown) as onCreate.
        if (savedInstanceState != null) {           
            // Restore value of members from saved state
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();        
    }

    @Override
    public void onStop() {
        super.onStop();        
    }

    @Override
    public void onPause() {       
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();        
    }

    @Override
    public void onBackPressed() {
        
        super.onBackPressed();
    }
}
