/*
 * Exercises the gallery grid screen: thumbnail layout and loading, a tap that passes through an
 * interstitial ad before opening the detail screen, storage permission handling before a wallpaper
 * export, the export itself and the direct wallpaper set, and sharing an asset through the app's
 * provider. JUnit creates a new instance for each test, so the field initializer gives every test
 * a fresh activity. Context actions go through select, where the group picks the action and the id
 * picks the grid position. tearDown clears static state in Glide, the PhotoSettings singleton and
 * ActivityLauncher.interstitial, which would otherwise carry between tests.
 */
package com.mivorio.dev570801.app682601;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.GlideReset;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class Gallery107398Test {
    static final String W = "android.permission.WRITE_EXTERNAL_STORAGE";
    Application app = RuntimeEnvironment.getApplication();
    Gallery107398 a = Robolectric.buildActivity(Gallery107398.class).setup().get();

    @After
    public void tearDown() throws Exception {
        GlideReset.reset();
        Field instance = PhotoSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Static, so it is cleared to let the next test's first tap start from an empty
        // interstitial.
        ActivityLauncher.interstitial = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Copies the stream in 4 KiB chunks until read stops returning a positive count, then closes
     * the stream.
     */
    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        in.close();
        return o.toByteArray();
    }

    byte[] asset(String p) throws IOException {
        return bytes(app.getAssets().open("Gallery107398/gallery_0/" + p));
    }

    /**
     * Group 1 is wallpaper and group 3 is share; the item id becomes the adapter position.
     */
    void select(int group, int pos) {
        RoboMenuItem m = new RoboMenuItem(pos);
        m.setGroupId(group);
        a.onContextItemSelected(m);
    }

    /**
     * Returns null for a position that is not laid out.
     */
    RecyclerView.ViewHolder holder(int pos) {
        return ((RecyclerView) a.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(pos);
    }

    /**
     * The public Pictures directory inside the Robolectric sandbox, where wallpaper exports are
     * expected to land.
     */
    static File pictures() {
        return Environment.getExternalStoragePublicDirectory("Pictures");
    }

    @Test
    public void gridShowsOneAssetThumbnailPerEntryInScreenSizedColumns() throws Exception {
        RecyclerView rv = a.findViewById(R.id.recycler);
        // Expects every index entry laid out at once as a child on the test display.
        assertEquals(app.getResources().getStringArray(R.array.Gallery107398_photo_index_files).length,
                rv.getChildCount());
        Display d = a.getWindowManager().getDefaultDisplay();
        // s is a third of the shorter side and cols is w divided by s, rounded up. For a 480 by
        // 800 display, s = 160 and cols = (480 + 159) / 160 = 3, so each thumbnail is 160 wide.
        int w = d.getWidth(), s = Math.min(w, d.getHeight()) / 3, cols = (w + s - 1) / s;
        assertEquals(cols, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertTrue(rv.getItemDecorationAt(0) instanceof SpacingItemDecoration);

        ImageView thumb = holder(0).itemView.findViewById(R.id.thumbnail);
        assertEquals(w / cols, thumb.getLayoutParams().width);
        // Polls Glide's background load for up to about 5 s, idling the main looper in between.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        Bitmap bm = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bm.getConfig());
        byte[] t = asset("thumb_1.jpg");
        int want = BitmapFactory.decodeByteArray(t, 0, t.length).getPixel(0, 0), got = bm.getPixel(0, 0);
        // Shifts 0, 8 and 16 compare blue, green and red within 8, which allows for JPEG decoding
        // differences; alpha is not compared.
        for (int sh = 0; sh < 24; sh += 8)
            assertEquals(want >> sh & 255, got >> sh & 255, 8);
    }

    @Test
    public void tapOpensContentAfterInterstitialIsDismissed() {
        // The tap first shows the interstitial, and nothing is started while it is open.
        holder(1).itemView.performClick();
        ShadowActivity sa = shadowOf(a);
        assertNull(sa.getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        // Idling after dismissal lets the detail screen start with index_position 1.
        idle();
        Intent i = sa.getNextStartedActivity();
        assertEquals(Gallery107398_Content.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("index_position", -1));
    }

    @Test
    public void wallpaperAsksForStoragePermissionAndDoesNothingUntilGranted() {
        ShadowActivity sa = shadowOf(a);
        select(1, 0);
        ShadowActivity.PermissionsRequest r = sa.getLastRequestedPermission();
        assertArrayEquals(new String[] {W}, r.requestedPermissions);
        assertEquals(2, r.requestCode);
        // Clears older starts so the null check below covers only the permission results.
        sa.clearNextStartedActivities();
        // An empty result, as from a cancelled request, and a denial of -1 must both start nothing
        // and write nothing.
        a.onRequestPermissionsResult(2, new String[0], new int[0]);
        a.onRequestPermissionsResult(2, new String[] {W}, new int[] {-1});
        assertNull(sa.getNextStartedActivity());
        String[] l = pictures().list();
        // list returns null when Pictures does not exist yet.
        assertTrue(l == null || l.length == 0);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(W, true);
        select(1, 0);
        android.support.v7.app.AlertDialog dlg = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertSame(r, sa.getLastRequestedPermission());
        assertEquals(a.getString(R.string.file_save_permission_request),
                ((TextView) dlg.findViewById(android.R.id.message)).getText().toString());
        // The negative button must not issue a new request; the positive button on a fresh dialog
        // must issue one with code 2.
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertSame(r, sa.getLastRequestedPermission());
        select(1, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The old r is evaluated before it is reassigned.
        assertNotSame(r, r = sa.getLastRequestedPermission());
        assertArrayEquals(new String[] {W}, r.requestedPermissions);
        assertEquals(2, r.requestCode);
    }

    @Test
    public void grantedWallpaperExportsPhotoOffersSetAsAndToastsOnlyForOwnSet() throws Exception {
        shadowOf(app).grantPermissions(W);
        // Position 1 exports photo_2 into a single subdirectory of Pictures.
        select(1, 1);
        Intent ch = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
        Intent at = ch.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, at.getAction());
        File[] d = pictures().listFiles();
        assertEquals(1, d.length);
        File[] f = d[0].listFiles();
        assertEquals(1, f.length);
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(f[0].toPath()));
        // registered with MediaStore under the exported file's path, and that row is offered
        ShadowContentResolver.InsertStatement row = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(f[0].getAbsolutePath(), row.getContentValues().getAsString("_data"));
        // The offered data URI must sit under the URI of the inserted row.
        assertTrue(at.getDataString().startsWith(row.getUri() + "/"));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertNull(ShadowToast.getLatestToast());

        // With unresolvable starts failing, the set is expected to happen directly; only that set
        // earns one toast, and a later broadcast earns none.
        shadowOf(app).checkActivities(true);
        select(1, 1);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(a.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // Clears the toast record so the next null check sees only the later broadcast.
        ShadowToast.reset();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void shareOffersAssetThroughOwnProvider() throws Exception {
        // Sharing position 2 must offer photo_3 by its asset path, typed image/jpeg and with
        // identical bytes.
        select(3, 2);
        Intent ch = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
        Intent send = ch.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev570801.app682601.provider.FileAssetProvider/Gallery107398/gallery_0/photo_3.jpg",
                u.toString());
        ContentResolver cr = app.getContentResolver();
        assertEquals("image/jpeg", cr.getType(u));
        assertArrayEquals(asset("photo_3.jpg"), bytes(cr.openInputStream(u)));
    }
}
