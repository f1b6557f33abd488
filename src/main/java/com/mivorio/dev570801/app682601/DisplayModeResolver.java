/*
 * Returns the orientation from the activity's current Configuration, such as ORIENTATION_PORTRAIT
 * or ORIENTATION_LANDSCAPE.
 */
package com.mivorio.dev570801.app682601;

import android.app.Activity;

public final class DisplayModeResolver {

    private DisplayModeResolver() {
    }

    /**
     * The orientation of the activity's configuration.
     */
    public static int resolve(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
