/*
 * Reports whether the device runs below API level 5.
 */
package com.mivorio.dev570801.app682601;

import android.os.Build;

public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * WallpaperManager came with API level 5.
     */
    public static boolean isUnavailable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
