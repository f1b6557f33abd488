/*
 * Opens a screen behind an interstitial. The action that starts the intent goes to the shared
 * helper, and the ad is shown only when the helper says one is due.
 */
package com.mivorio.dev570801.app682601;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the app's interstitial.
 */
public final class ActivityLauncher {

    static InterstitialHelper interstitial;

    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        if (interstitial == null) {
            // Built once, with the first caller's activity, and kept for every later launch; its
            // timing holds the start until the ad closes or fails.
            interstitial = new InterstitialHelper(activity, ActionTiming.ON_DISMISS_OR_FAILURE);
        }
        if (interstitial.showAdOrRun(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        })) {
            // showAdOrRun returned true, so the start is still pending and showing the ad is what
            // releases it.
            interstitial.showAd(activity);
        }
    }
}
