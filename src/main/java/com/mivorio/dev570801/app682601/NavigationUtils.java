package com.mivorio.dev570801.app682601;

import android.app.Activity;

public final class NavigationUtils {

    private NavigationUtils() {
    }

    /**
     * The navigation id passed in the activity's intent, or -1 when there is none.
     */
    public static int getNavigationId(Activity activity) {
        return activity.getIntent().getIntExtra("com.mivorio.dev570801.app682601.NAVIGATION_ID", -1);
    }
}
