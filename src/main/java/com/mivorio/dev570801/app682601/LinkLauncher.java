package com.mivorio.dev570801.app682601;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LinkLauncher {

    private LinkLauncher() {
    }

    /**
     * Throws ActivityNotFoundException when no app views the URL.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The intent that writes a message to an sms: or smsto: link.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, uri.getSchemeSpecificPart(), null));
    }

    /**
     * Starts the screen of this app named by an app link, mivorio://ScreenName. Returns false when
     * the app has no such screen.
     */
    public static boolean open(Activity activity, Uri uri) {
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + uri.getHost());

        if (intent.resolveActivityInfo(activity.getPackageManager(), 0) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
