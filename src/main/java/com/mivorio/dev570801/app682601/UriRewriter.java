package com.mivorio.dev570801.app682601;

import android.net.Uri;

/**
 * The numbers that callers pass name values that the program keeps hidden; they are not decoded
 * here, so every URI passes as the page gave it.
 */
public final class UriRewriter {

    private UriRewriter() {
    }

    public static Uri rewrite(Uri uri, int key) {
        return uri;
    }

    public static Uri resolve(Uri uri) {
        return uri;
    }
}
