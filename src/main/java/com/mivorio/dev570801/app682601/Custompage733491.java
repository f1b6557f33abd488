/*
 * Shows a web page in a WebView under a toolbar, with a refresh menu item and a content banner ad.
 * onCreate configures the WebView and picks what to load: a bundled asset named by an intent
 * extra, then saved back-forward state, then a URL from a string resource. CustomWebViewClient
 * records currentUrl and the loading flag that drives the refresh item's spinner, shows a retry
 * dialog when the current page fails, and routes links by scheme to the dialer, mail, map, store
 * or other apps instead of loading them. CustomWebChromeClient answers geolocation prompts,
 * parking the WebView callback in pendingGeoCallback and pendingGeoOrigin until
 * onRequestPermissionsResult with request code 1 resolves it. Lifecycle methods forward pause and
 * resume to the WebView and to cookie syncing.
 */
package com.mivorio.dev570801.app682601;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev570801.app682601.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage733491 extends MivorioActivity {
    /**
     * Static, so every instance of this activity shares the one checker that isParentReachable
     * uses.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    WebView webView;
    /**
     * -1 means not yet looked up; onCreate fills it from NavigationUtils only while it still holds
     * -1.
     */
    int navigationId = -1;
    private int selectedPosition = -1;
    /**
     * URL of the last page passed to onPageStarted other than about:blank. Refresh reloads it, and
     * handleLoadError compares failing URLs against it.
     */
    private String currentUrl;

    /**
     * Assigned in onCreateOptionsMenu and null before then, so each spinner update checks it
     * first.
     */
    MenuItem refreshItem;

    /**
     * While true, every scheme not matched earlier in handleUrlScheme goes to the external-app
     * branch, and the sms/smsto branch is skipped.
     */
    private boolean externalSchemeHandling = true;
    /**
     * Set true in onPageStarted and false in onPageFinished, so onCreateOptionsMenu can show the
     * spinner when the menu is built mid-load.
     */
    private boolean loading = false;

    /**
     * True between onResume and onPause; handleLoadError shows its dialog only while this is true.
     */
    private boolean resumed;

    /**
     * While false, onCreate leaves WebView geolocation off and the prompt handler denies every
     * origin at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives four settings in onCreate: built-in zoom, zoom support, overview mode and wide
     * viewport.
     */
    private boolean zoomEnabled = true;

    /**
     * Holds the WebView's geolocation callback while a rationale dialog or runtime permission
     * request is outstanding; onRequestPermissionsResult invokes it and clears both fields.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.check(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage733491_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        // The layout must contain webView1 and contentAdLayout, which onCreate and onDelayedAdLoad
        // look up.
        setContentView(R.layout.webview_main);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (navigationId == -1) {
            navigationId = NavigationUtils.getNavigationId(this);
        }

        setToolbarTitle(R.string.Custompage733491_activity_title);

        // Creates the sync manager that onPause, onResume and onPageFinished later reach through
        // getInstance.
        CookieSyncManager.createInstance(this);
		webView = findViewById(R.id.webView1);

        // Set before the geolocation setting so the prompt handler is in place for any page that
        // asks.
        webView.setWebChromeClient(new CustomWebChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new CustomWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Builds a path under the app's private data folder, e.g. "/data/data/" + package name +
        // "/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // Mixed content modes and the third-party cookie switch exist only from Lollipop (API 21)
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom stays available through the built-in controls while the on-screen zoom
        // buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads are passed to another app as ACTION_VIEW with the server's MIME type; if no
        // app claims that type, LinkLauncher opens the bare URL instead.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    LinkLauncher.openUrl(webView.getContext(), url);
                }
            }
        });

        String assetFileName = "";
        final Intent intent = getIntent();
        if (intent != null) {
            assetFileName = intent.getStringExtra("com.mivorio.dev570801.app682601.NAVIGATION_PAGE");
        }
        // A null or empty extra counts as absent and falls through to the next source.
        if (assetFileName != null && !assetFileName.equals("")) {
            String url = "file:///android_asset/Custompage733491" + assetFileName;
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            // On recreation without an asset extra this brings back the WebView history instead of
            // reloading the default page.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Custompage733491_webview_content));
        }

        // Create the content ad view and add it to the activity
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The same banner load is repeated in onDelayedAdLoad into this layout.
        BannerAdLoader.loadBanner(this, contentAdLayout, AdPlacement.CONTENT);
	}

    /**
     * This is the state that restoreState reads in onCreate. No page state is saved after the
     * renderer has died.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    /**
     * Fine and coarse are always requested together with request code 1, the code handled in
     * onRequestPermissionsResult.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Access is granted only when every result is PERMISSION_GRANTED; an empty array, as
            // for an interrupted request, counts as denied. For example [GRANTED, DENIED] gives
            // false. With no pending callback the case falls through to the superclass.
            case 1:
                if (pendingGeoCallback != null && pendingGeoOrigin != null) {
                    boolean granted = true;
                    if (grantResults.length > 0) {
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                        }
                    } else {
                        granted = false;
                    }
                    // Passing false for retain means the WebView asks again on the next prompt for
                    // this origin.
                    pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                    break;
                }
                // no break
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected final void showLoadingIndicator() {
        if (refreshItem != null) {
            // Swaps the refresh icon for the refresh_progress layout; onPageFinished restores the
            // icon by clearing the action view.
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history; the activity handles it only when there is
        // none or the WebView was destroyed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

		return super.onKeyDown(keyCode, event);
	}
	
    @Override
	public void onStart() {
		super.onStart();
	}

    @Override
	public void onStop()  {
		super.onStop();
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        refreshItem = menu.findItem(R.id.refresh);

        // onPageStarted may run before the menu exists, so the spinner is shown here when a load
        // is already in progress.
        if (loading) {
            showLoadingIndicator();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.refresh:
                if (webView != null) {
                    // After a load error the WebView shows about:blank, which reload would repeat;
                    // loading currentUrl returns to the page that failed.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
	public void onPause() {
        super.onPause();
        // Invoked through reflection by method name; a missing method or a failed invocation is
        // swallowed and the lifecycle carries on.
        callWebViewMethod("onPause");
        // Cookie syncing stops while paused and restarts in onResume.
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
	}

    @Override
	public void onDestroy() {
        super.onDestroy();
	}

    @Override
	public void onResume() {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
	}

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Create the content ad view and add it to the activity
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Repeats the banner load from onCreate into the same layout.
        BannerAdLoader.loadBanner(this, contentAdLayout, AdPlacement.CONTENT);
    }

    private void callWebViewMethod(String name) {
        if (webView != null) {
            try {
                // Looks up a public no-argument WebView method, so name must match one exactly.
                Method method = WebView.class.getMethod(name);
                method.invoke(webView);
            } catch (NoSuchMethodException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    final class CustomWebViewClient extends WebViewClient {

        /**
         * Last URL the client let load or sent to another app; when about:blank is requested it is
         * routed again.
         */
        String lastUrl = "";

        /**
         * Returning true keeps the app process alive after the renderer dies. webView is nulled so
         * the null checks in refresh, Back, onSaveInstanceState and callWebViewMethod skip the
         * dead view.
         */
        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true; // The app continues executing.
        }

        private void handleLoadError(final WebView view, String failingUrl) {
            // Only failures of the page being shown count; subresource errors carry other URLs and
            // are ignored. about:blank hides the error page, and onPageStarted does not record it,
            // so currentUrl still names the failed page for Retry and refresh.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                // Outside the foreground or while finishing no dialog appears and the blank page
                // stays until refresh.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Custompage733491.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                // Retry reloads the failed page into the same view that reported
                                // the error.
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload also reports subresource errors; handleLoadError filters them out by
            // URL.
            handleLoadError(view, request.getUrl().toString());
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String url) {
            // Older callback, carrying only the failing URL string.
            handleLoadError(view, url);
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is left out so currentUrl keeps pointing at the real page.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            showLoadingIndicator();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, (View) null);
            }
            // Writes the page's cookies out to storage after each load.
            CookieSyncManager.getInstance().sync();
            // After an error the history is dropped, so Back leaves the screen instead of stepping
            // onto the blank or failed page.
            if (url.equals("about:blank")) {
                // Force history to be cleared
                view.clearHistory();
            }
        }

        /**
         * This method allows us to get involved when a link is clicked on in the webView.
         * We then send the link to an activity which can handle Intents with this type of data.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed, so nothing loads, and lastUrl still takes its
            // value.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            }

            final Uri uri = Uri.parse(url);
            return handleUrlScheme(view, uri);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This overload has no null or empty check and passes the request URI straight to
            // scheme routing.
            return handleUrlScheme(view, request.getUrl());
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * lastUrl is recorded before the launch. Any exception, e.g. no matching app, shows the
         * toast when errorMessageId is non-zero and returns false; callers here ignore the result.
         */
        private boolean launchIntent(final String action, final Uri uri, final int errorMessageId) {
            boolean result = true;
            this.lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
            } catch (Exception e) {
                if (errorMessageId != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }
                result = false;
            }
            return result;
        }

        /**
         * Like launchIntent, but LinkLauncher builds the intent from the scheme, and a failure
         * shows the generic no-app toast.
         */
        private boolean launchIntentForUri(Uri uri, String scheme) {
            boolean result = true;
            this.lastUrl = uri.toString();
            try {
                Intent intent = LinkLauncher.createIntent(uri, scheme);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                result = false;
            }
            return result;
        }

        /**
         * Returns true when the link was dealt with here so the WebView must not load it, and
         * false to let the WebView load it. App links go first, then the fixed schemes; while
         * externalSchemeHandling is true the external branch takes every remaining URI, so the
         * later branches run only when it is false.
         */
        private boolean handleUrlScheme(WebView view, Uri uri) {
            final String scheme = uri.getScheme();
            final String url = uri.toString();

            if (LinkUtils.isAppLink(uri)) {
                // Failure is reported with a toast, but the link is consumed either way.
                if (!LinkLauncher.open(Custompage733491.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            }
            else if ("tel".equals(scheme)) {
                // The tel URI is turned into a dial URI and rewritten before ACTION_DIAL, which
                // opens the dialer without placing the call.
                final Uri telUri = UriRewriter.rewrite(LinkUtils.toDialUri(uri), 5432);

                launchIntent(Intent.ACTION_DIAL, telUri, R.string.dialer_not_available);
                return true;
            }
            else if (!externalSchemeHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                final Uri smsUri = UriRewriter.rewrite(uri, 5432);

                launchIntentForUri(smsUri, scheme);
                return true;
            }
            else if ("mailto".equals(scheme)) {
                final Uri emailUri = UriRewriter.rewrite(uri, 5418);

                launchIntent(Intent.ACTION_VIEW, emailUri, R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme)) {
                final Uri geoUri = UriRewriter.rewrite(uri, 5418);

                launchIntent(Intent.ACTION_VIEW, geoUri, R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme)) {
                final Uri marketUri = UriRewriter.rewrite(uri, 5432);

                launchIntent(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                final Uri youTubeUri = UriRewriter.rewrite(uri, 5383);

                launchIntent(Intent.ACTION_VIEW, youTubeUri, R.string.no_app_found_to_open_url);
                return true;
            }
            else if (externalSchemeHandling) {
                Uri resolvedUri = null;
                try {
                    if (LinkUtils.isWebLink(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    resolvedUri = UriRewriter.resolve(uri);
                    final String resolvedUrl = resolvedUri.toString();

                    // A missing app only shows a toast; finally records the resolved URL whether
                    // or not the launch worked.
                    try {
                        LinkLauncher.openUrl(view.getContext(), resolvedUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    } finally {
                        this.lastUrl = resolvedUrl;
                    }
                    return true;
                } catch (Exception e) {
                    // no-op
                }
                // Reached only when resolution or launching threw. The toast names the original
                // URI for a web link, the resolved one if resolution succeeded, and otherwise the
                // original.
                if (LinkUtils.isWebLink(uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.formatLink(LinkUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    this.lastUrl = url;
                }
                else {
                    if (resolvedUri != null){
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.getDisplayUrl(resolvedUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = resolvedUri.toString();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = url;
                    }
                }
                return true;
            }
            else if ("file:///android_asset/webkit/".equals(url)) {
                // Handle refreshing the WebView
                return false;
            }
            else if ("about:blank".equalsIgnoreCase(url)) {
                // Sends the last routed URL through again: a scheme from this list goes back into
                // handleUrlScheme, e.g. a "tel:" lastUrl reopens the dialer, and anything else is
                // loaded into the view.
                final Uri lastUri = Uri.parse(this.lastUrl);
                final String lastScheme = lastUri != null ? lastUri.getScheme() : null;
                final boolean handle = ("mivorio".equals(lastScheme) ||
                        "tel".equals(lastScheme) ||
                        "mailto".equals(lastScheme) ||
                        "geo".equals(lastScheme) ||
                        "market".equals(lastScheme) ||
                        "vnd.youtube".equals(lastScheme) ||
                        "sms".equals(lastScheme) ||
                        "smsto".equals(lastScheme));
                if (handle) {
                    handleUrlScheme(view, lastUri);
                } else {
                    view.loadUrl(this.lastUrl);
                }
                return true;
            }
            else {
                // Any other URL is recorded and loaded by the WebView itself.
                this.lastUrl = url;
                return false;
            }
        }
    }

    final class CustomWebChromeClient extends WebChromeClient {

        CustomWebChromeClient() {
            super();
        }

        @Override
        public final void onExceededDatabaseQuota(
                String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the page asked for; an estimate of 1,000,000 bytes yields a
            // 2,000,000-byte quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With geolocation off, the origin is denied without asking the user.
            if (geolocationEnabled) {
                // Both fine and coarse location must already be granted for an immediate allow;
                // otherwise the callback is parked and permission is sought.
                if (ContextCompat.checkSelfPermission(Custompage733491.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Custompage733491.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // True when the user has denied one of the permissions before without blocking
                    // further requests, so an explanation is shown first.
                    final boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(Custompage733491.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Custompage733491.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (showRationale) {
                        final String message = getString(R.string.location_permission_request);

                        final DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // OK starts the system request whose result
                                        // onRequestPermissionsResult handles under code 1.
                                        ActivityCompat.requestPermissions(Custompage733491.this, locationPermissions, 1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancel denies the origin without asking the system.
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                            public final void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog by Back or by tapping outside also counts
                                // as a denial.
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        final AlertDialog.Builder builder = new AlertDialog.Builder(Custompage733491.this);

                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.ok, buttonClickListener);
                        builder.setNegativeButton(android.R.string.cancel, buttonClickListener);

                        builder.setOnCancelListener(onCancelListener);

                        builder.create().show();
                    } else {
                        // When no explanation is needed the system request starts at once.
                        ActivityCompat.requestPermissions(Custompage733491.this, locationPermissions, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

}
