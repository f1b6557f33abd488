/*
 * Robolectric tests of the custom web page screen. They drive its WebView client, download
 * listener and chrome client directly, as the WebView would. The tests cover the start URL and its
 * restore, the refresh spinner, back through history and after renderer loss, app links and
 * external schemes, main-page errors and retry, downloads, geolocation and storage quota.
 */
package com.mivorio.dev570801.app682601;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Custompage733491Test {

    /**
     * A page under this screen's asset folder, used as the current or last loaded URL.
     */
    private static final String PAGE = "file:///android_asset/Custompage733491/b.html";

    /**
     * A null intent gives the default launch, which loads the page named in the string resources.
     */
    private static Custompage733491 start(Intent intent) {
        return Robolectric.buildActivity(Custompage733491.class, intent).setup().get();
    }

    private static WebView web(Custompage733491 a) {
        return (WebView) a.findViewById(R.id.webView1);
    }

    /**
     * The client the screen installed; calling its methods stands in for WebView callbacks.
     */
    private static WebViewClient client(Custompage733491 a) {
        return shadowOf(web(a)).getWebViewClient();
    }

    @Test
    public void opensConfiguredOrExtraPageShowsTitleAndRestoresState() {
        ActivityController<Custompage733491> c = Robolectric.buildActivity(Custompage733491.class).setup();
        Custompage733491 a = c.get();
        assertEquals(a.getString(R.string.Custompage733491_webview_content), shadowOf(web(a)).getLastLoadedUrl());
        assertEquals(a.getString(R.string.Custompage733491_activity_title),
                ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());

        // Pushing an entry gives the WebView state to save, so after recreate the screen loads the
        // restored page instead of the configured one.
        shadowOf(web(a)).pushEntryToHistory(PAGE);
        c.recreate();
        assertEquals(PAGE, shadowOf(web(c.get())).getLastLoadedUrl());

        Intent i = new Intent(RuntimeEnvironment.getApplication(), Custompage733491.class)
                .putExtra("com.mivorio.dev570801.app682601.NAVIGATION_PAGE", "/x.html");
        assertEquals("file:///android_asset/Custompage733491/x.html", shadowOf(web(start(i))).getLastLoadedUrl());
    }

    @Test
    public void refreshSpinnerAndBackHistory() {
        Custompage733491 a = start(null);
        WebView w = web(a);
        MenuItem refresh = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
        // Between page loads the refresh item has no action view; a page start adds one, and the
        // page finishing removes it.
        assertNull(MenuItemCompat.getActionView(refresh));

        client(a).onPageStarted(w, PAGE, null);
        assertNotNull(MenuItemCompat.getActionView(refresh));
        client(a).onPageFinished(w, PAGE);
        assertNull(MenuItemCompat.getActionView(refresh));

        w.loadUrl("about:blank");
        shadowOf(a).clickMenuItem(R.id.refresh);
        // Refresh loaded PAGE again, not the about:blank loaded directly, so it reloads the page
        // the client last reported.
        assertEquals(PAGE, shadowOf(w).getLastLoadedUrl());

        shadowOf(w).pushEntryToHistory("file:///a.html");
        shadowOf(w).pushEntryToHistory(PAGE);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertEquals("file:///a.html", w.getUrl());

        // onRenderProcessGone reports true, and after it back no longer calls goBack, so the
        // invocation count stays at one.
        assertTrue(client(a).onRenderProcessGone(w, null));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(w).getGoBackInvocations());
    }

    @Test
    public void appLinksAndWebLinks() {
        Custompage733491 a = start(null);
        WebViewClient c = client(a);

        assertTrue(c.shouldOverrideUrlLoading(web(a), "mivorio://Gallery107398"));
        assertEquals(Gallery107398.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        assertTrue(c.shouldOverrideUrlLoading(web(a), "mivorio://Nothing"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // An app link whose host names no screen is still consumed, but it starts nothing and
        // shows a toast with the link.
        assertEquals(a.getString(R.string.failed_to_open_url, "mivorio://Nothing"), ShadowToast.getTextOfLatestToast());

        // Web links return false, leaving the WebView to load them itself.
        assertFalse(c.shouldOverrideUrlLoading(web(a), "http://example.com/"));
        assertFalse(c.shouldOverrideUrlLoading(web(a), "https://example.com/"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void externalSchemesStartTheirAppOrToast() {
        Custompage733491 a = start(null);
        WebViewClient c = client(a);
        Object[][] cases = {
                {"tel://5550100", Intent.ACTION_DIAL, "tel:5550100", R.string.dialer_not_available},
                {"mailto:a@b.c", Intent.ACTION_VIEW, "mailto:a@b.c", R.string.no_email_clients_configured},
                {"geo:1,2", Intent.ACTION_VIEW, "geo:1,2", R.string.no_app_found_to_open_map_location},
                {"market://details?id=x", Intent.ACTION_VIEW, "market://details?id=x", R.string.no_app_found_to_open_market_link},
                {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc", R.string.no_app_found_to_open_url},
                {"foo:bar", Intent.ACTION_VIEW, "foo:bar", R.string.no_app_found_to_open_url},
        };
        for (Object[] k : cases) {
            assertTrue((String) k[0], c.shouldOverrideUrlLoading(web(a), (String) k[0]));
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(k[1], started.getAction());
            assertEquals(k[2], started.getDataString());
        }

        // From here an unresolvable startActivity throws ActivityNotFoundException instead of
        // being recorded, which sends every case down its toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Object[] k : cases) {
            // Cleared each time so the toast read belongs to this case.
            ShadowToast.reset();
            assertTrue((String) k[0], c.shouldOverrideUrlLoading(web(a), (String) k[0]));
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals((String) k[0], a.getString((Integer) k[3]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void mainPageErrorBlanksAndRetriesSubresourceErrorIgnored() {
        Custompage733491 a = start(null);
        WebView w = web(a);
        // The page start and load set PAGE as the main page, so the error checks below can tell a
        // main-page error from a subresource error.
        client(a).onPageStarted(w, PAGE, null);
        w.loadUrl(PAGE);

        client(a).onReceivedError(w, -2, "fail", "http://example.com/img.png");
        assertEquals(PAGE, shadowOf(w).getLastLoadedUrl());
        // An error for another URL, here an image, leaves the page and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        client(a).onReceivedError(w, -2, "fail", PAGE);
        // An error for the main page blanks the WebView and shows a dialog whose positive button
        // loads PAGE again once the looper runs.
        assertEquals("about:blank", shadowOf(w).getLastLoadedUrl());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void downloadsGeolocationAndQuota() {
        Custompage733491 a = start(null);
        String url = "http://example.com/f.pdf";
        shadowOf(web(a)).getDownloadListener().onDownloadStart(url, "ua", "cd", "application/pdf", 10);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
        // With activity checks off, the start is recorded with both the URL and the MIME type.
        assertEquals("application/pdf", started.getType());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName viewer = new ComponentName("viewer", "viewer.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("http");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(viewer);
        // The only viewer handles ACTION_VIEW for http with no MIME type, so the typed intent
        // cannot resolve.
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(viewer, f);
        shadowOf(web(a)).getDownloadListener().onDownloadStart(url, "ua", "cd", "application/pdf", 10);
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
        // The intent that did start has no type, so after the typed intent found no app the
        // download was retried with the URL alone.
        assertNull(started.getType());

        final Object[] geo = new Object[3];
        shadowOf(web(a)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://o",
                new GeolocationPermissions.Callback() {
                    public void invoke(String origin, boolean allow, boolean retain) {
                        geo[0] = origin;
                        geo[1] = allow;
                        geo[2] = retain;
                    }
                });
        assertEquals("http://o", geo[0]);
        assertEquals(false, geo[1]);
        // The prompt is answered for the same origin, with both allow and retain false.
        assertEquals(false, geo[2]);

        // -1 stays only if updateQuota is never called, which would fail the check.
        final long[] quota = {-1};
        shadowOf(web(a)).getWebChromeClient().onExceededDatabaseQuota("u", "db", 1, 5, 1,
                new WebStorage.QuotaUpdater() {
                    public void updateQuota(long q) {
                        quota[0] = q;
                    }
                });
        // For an estimated database size of 5, the screen asks for a quota of 10.
        assertEquals(10, quota[0]);
    }
}
