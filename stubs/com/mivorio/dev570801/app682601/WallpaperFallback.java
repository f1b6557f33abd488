package com.mivorio.dev570801.app682601;

import android.app.Activity;

/**
 * Stand-in for a device maker's own set-wallpaper route, which no device here has: it reports
 * none, so the callers take the standard route.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    public static boolean isNeeded() {
        return false;
    }

    public static boolean canHandle() {
        return false;
    }

    public static void launch(Activity activity) {
    }
}
