/*
 * Drives the photo detail screen under Robolectric and checks paging, caption toggling across
 * recreation, sharing a copy through a content provider, and the set-as-wallpaper flow with its
 * storage permission request. Each test builds a fresh activity with start, then inspects pager
 * pages, started intents, dialogs, toasts and shadow state. The chooser helper drains the
 * started-activity queue, so each call sees only intents started since the previous drain.
 * tearDown resets Glide and nulls the PhotoSettings singleton through reflection, so loaded images
 * and settings do not carry from one test into the next.
 */
package com.mivorio.dev570801.app682601;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.*;
import com.bumptech.glide.GlideReset;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class Gallery107398ContentTest {
    static final String WES = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept alongside the activity so a test can recreate it through the same controller.
     */
    ActivityController<Gallery107398_Content> ctl;
    Gallery107398_Content a;

    /**
     * setup runs create, start and resume, so the pager and its pages exist on return; the index
     * extra chooses the first page shown.
     */
    void start(int index) {
        ctl = Robolectric.buildActivity(Gallery107398_Content.class,
                new Intent(app, Gallery107398_Content.class).putExtra("index_position", index)).setup();
        a = ctl.get();
    }

    @After
    public void tearDown() throws Exception {
        GlideReset.reset();
        // Reflection on the private static field named instance; if that field is renamed,
        // teardown throws NoSuchFieldException and every test fails.
        Field f = PhotoSettings.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * instantiateItem returns the fragment for page i, and its root view is searched for id; this
     * throws if that fragment has no view yet.
     */
    View page(int i, int id) {
        return ((Fragment) a.pagerAdapter.instantiateItem(a.pager, i)).getView().findViewById(id);
    }

    /**
     * Covers pages 0 to 2, the three photos that the title and caption loops also walk through.
     */
    void assertCaptions(int vis) {
        for (int i = 0; i < 3; i++) assertEquals(vis, page(i, R.id.photo_captions).getVisibility());
    }

    /**
     * Returns the channel that beats both others by more than 60 at the centre pixel. For example,
     * (200, 40, 30) gives 0 because 200 > 100 and 200 > 90, while a grey (128, 128, 128) gives -1.
     */
    static int colour(Bitmap b) { // 0, 1, 2: red, green, blue
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        int[] c = {Color.red(p), Color.green(p), Color.blue(p)};
        for (int k = 0; k < 3; k++) if (c[k] > c[(k + 1) % 3] + 60 && c[k] > c[(k + 2) % 3] + 60) return k;
        return -1;
    }

    /**
     * The group picks the context action: 1 is wallpaper and 3 is share in these tests.
     */
    static RoboMenuItem item(int id, int group) {
        RoboMenuItem m = new RoboMenuItem(id);
        m.setGroupId(group);
        return m;
    }

    /**
     * Asset names count from 1 while pager pages count from 0, so start(2) pairs with asset(3).
     */
    byte[] asset(int n) throws Exception {
        return app.getAssets().open("Gallery107398/gallery_0/photo_" + n + ".jpg").readAllBytes();
    }

    /**
     * Consumes every queued started intent and returns the last chooser among them, or null if
     * none was started.
     */
    Intent chooser() {
        Intent i, c = null;
        while ((i = shadowOf(a).getNextStartedActivity()) != null)
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) c = i;
        return c;
    }

    @Test
    public void pagesFromStartIndexInPinnedStyle() throws Exception {
        start(1);
        assertEquals(1, a.pager.getCurrentItem());
        String[] t = a.getResources().getStringArray(R.array.Gallery107398_photo_titles);
        String[] c = a.getResources().getStringArray(R.array.Gallery107398_photo_captions);
        for (int i = 0; i < 3; i++) {
            assertEquals(t[i], ((TextView) page(i, R.id.photo_title)).getText().toString());
            assertEquals(c[i], ((TextView) page(i, R.id.photo_caption)).getText().toString());
            ImageView photo = (ImageView) page(i, R.id.photo);
            // Glide decodes off the main thread, so this polls up to 100 times at 50 ms each,
            // about 5 s, idling the main looper each round so the result reaches the ImageView.
            for (int k = 0; k < 100 && photo.getDrawable() == null; k++) {
                Thread.sleep(50);
                idle();
            }
            // Page i is expected to show colour i: red, then green, then blue.
            assertEquals(i, colour(((BitmapDrawable) photo.getDrawable()).getBitmap()));
        }
        assertCaptions(View.VISIBLE);
        // With resolveRefs true, data holds the final colour, which must be the pinned detail
        // colour from the theme applied to this screen.
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.colorPrimary, v, true);
        assertEquals(a.getResources().getColor(R.color.detail_pinned), v.data);
    }

    @Test
    public void captionsToggleAndSurviveRecreation() {
        start(1);
        // Captions start visible, and each tap flips them.
        for (int vis : new int[] {View.GONE, View.VISIBLE, View.GONE}) {
            a.onOptionsItemSelected(item(R.id.captions, 0));
            assertCaptions(vis);
        }
        // Recreation goes through state save and restore, so the hidden state must survive it.
        a = ctl.recreate().get();
        assertCaptions(View.GONE);
        a.onOptionsItemSelected(item(R.id.captions, 0)); // the kept "hidden" flips to shown
        assertCaptions(View.VISIBLE);
    }

    @Test
    public void shareSendsCopyThroughFileProvider() throws Exception {
        start(2);
        byte[] photo = asset(3);
        for (int k = 0; k < 2; k++) {
            List<String> before = Arrays.asList(a.getFilesDir().list());
            Thread.sleep(5); // named by the ms
            // The first pass shares from the options menu and the second from the context menu;
            // each pass must add exactly one file.
            if (k == 0) a.onOptionsItemSelected(item(R.id.share, 0)); else a.onContextItemSelected(item(0, 3));
            // Only names missing from the snapshot count as new, so copies left by the first pass
            // are ignored.
            File[] added = a.getFilesDir().listFiles(f -> !before.contains(f.getName()));
            assertEquals(1, added.length);
            assertArrayEquals(photo, Files.readAllBytes(added[0].toPath()));
            Intent send = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(a.getPackageName() + ".provider", uri.getAuthority());
            // Reading back through the ContentResolver shows that the provider serves the copied
            // bytes.
            try (var in = a.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(photo, in.readAllBytes());
            }
        }

        File dir = a.getFilesDir(); // a file in its place: the copy fails
        for (File f : dir.listFiles()) f.delete();
        // The directory can only be deleted once it is empty; the && runs createNewFile only after
        // that deletion succeeds.
        assertTrue(dir.delete() && dir.createNewFile());
        a.onOptionsItemSelected(item(R.id.share, 0));
        assertNull(chooser());
    }

    /**
     * Runs tasks posted to the main looper, such as broadcast receivers and dialog click handlers.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void changed() {
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
    }

    /**
     * Expects a chooser wrapping ATTACH_DATA for a MediaStore URI.
     */
    void attachChooser() {
        Intent t = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, t.getAction());
        assertEquals(MediaStore.AUTHORITY, t.getData().getAuthority());
    }

    @Test
    public void wallpaperAsksPermissionThenOffersChooser() {
        start(0);
        a.onOptionsItemSelected(item(R.id.set_as_wallpaper, 0));
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(2, r.requestCode);
        assertArrayEquals(new String[] {WES}, r.requestedPermissions);
        assertNull(chooser());

        // With the rationale flag on, the next attempt shows the explanation dialog instead of
        // requesting again, which assertSame confirms.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WES, true);
        a.onContextItemSelected(item(0, 1));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.file_save_permission_request),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertSame(r, shadowOf(a).getLastRequestedPermission());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The old r is evaluated before it is reassigned, so this compares the previous request
        // with the new one.
        assertNotSame(r, r = shadowOf(a).getLastRequestedPermission());
        assertEquals(2, r.requestCode);

        shadowOf(app).grantPermissions(WES);
        // A 0 result means granted, and the chooser must follow.
        a.onRequestPermissionsResult(2, new String[] {WES}, new int[] {0});
        attachChooser();
    }

    @Test
    public void wallpaperExportsOrSetsDirectlyAndToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(WES);
        start(1);
        a.onOptionsItemSelected(item(R.id.set_as_wallpaper, 0));
        attachChooser();
        // A recursive walk of Pictures must find exactly one regular file, holding photo_2 for
        // page 1.
        var out = Files.walk(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toPath()).filter(Files::isRegularFile).toList();
        assertEquals(1, out.size());
        assertArrayEquals(asset(2), Files.readAllBytes(out.get(0)));
        assertEquals(out.get(0).toString(), shadowOf(a.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        changed(); // not started here: no toast
        assertEquals(0, ShadowToast.shownToastCount());

        // With checkActivities on, startActivity fails when no activity resolves the intent; the
        // test then expects the wallpaper to be set directly, in green for page 1.
        shadowOf(app).checkActivities(true);
        a.onContextItemSelected(item(0, 1));
        assertEquals(1, colour(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        // Two broadcasts must still produce a single toast.
        changed();
        changed();
        assertEquals(a.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
