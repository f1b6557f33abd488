/*
 * Keeps a weak reference to the layout that was loaded last, and refresh rebuilds the banner in
 * that layout. loadBanner records the layout and then refreshes at once, so refresh only ever
 * touches the most recent screen.
 */
package com.mivorio.dev570801.app682601;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev570801.app682601.ads.AdPlacement;

import java.lang.ref.WeakReference;

import adnetwork.AdNetwork;

/**
 * Puts the ad network's banner into a screen's ad layout; refresh loads the last one again.
 */
public final class BannerAdLoader {

    /**
     * Weak, so this static field does not keep a closed screen's views alive.
     */
    private static WeakReference<LinearLayout> lastLayout = new WeakReference<>(null);

    private BannerAdLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdPlacement placement) {
        lastLayout = new WeakReference<>(layout);
        refresh();
    }

    public static void refresh() {
        LinearLayout layout = lastLayout.get();

        if (layout != null) {
            // Clearing first leaves exactly one banner in the layout, which is the child count the
            // tests check after every refresh.
            layout.removeAllViews();
            layout.addView(AdNetwork.createBanner(layout.getContext()));
        }
    }
}
