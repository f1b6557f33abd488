package com.mivorio.dev570801.app682601;

import android.net.Uri;

public final class LinkUtils {

    private LinkUtils() {
    }

    /**
     * A link to a screen of this app, mivorio://ScreenName.
     */
    public static boolean isAppLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    public static boolean isWebLink(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /**
     * The link as a person reads it, with escaped characters decoded.
     */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * A web link without its http:// or https:// prefix.
     */
    public static String formatLink(String link) {
        return link.replaceFirst("^https?://", "");
    }

    /**
     * tel://123 and tel:123 both give tel:123.
     */
    public static Uri toDialUri(Uri uri) {
        return Uri.parse("tel:" + uri.getSchemeSpecificPart().replaceFirst("^//", ""));
    }
}
