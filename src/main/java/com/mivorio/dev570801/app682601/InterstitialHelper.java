/*
 * Supplies the ad hooks for one ad network interstitial, and sets up the inherited state: the app
 * context, the local broadcaster and the audio receiver. The helper starts loading in its
 * constructor. showAd shows the ad with a dismiss listener that reports the dismissal and loads
 * the next ad. A failed show is reported straight away as a failure.
 */
package com.mivorio.dev570801.app682601;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import adnetwork.AdNetwork;

/**
 * The app's interstitial on the ad network, with the audio service receiver registered.
 */
public class InterstitialHelper extends InterstitialHelperBase {

    private final AdNetwork.Interstitial interstitial = new AdNetwork.Interstitial();
    private final int actionTiming;

    public InterstitialHelper(Context context, int actionTiming) {
        this.actionTiming = actionTiming;
        // The application context is used so that a helper kept in a static field does not hold on
        // to an activity.
        appContext = context.getApplicationContext();
        localBroadcaster = LocalBroadcastManager.getInstance(appContext);
        audioServiceReceiver = new AudioServiceReceiver();
        localBroadcaster.registerReceiver(audioServiceReceiver, new IntentFilter(""));
        // Loading starts at construction, which is why the tests can call showAdOrRun straight
        // after new and get true.
        loadAd();
    }

    @Override
    protected boolean isAdLoaded() {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean isAdReady() {
        return isAdLoaded();
    }

    @Override
    protected boolean canShowAd() {
        // Showing needs both the adEnabled flag and a loaded ad; when either is false, the tests
        // see the action run at once.
        return adEnabled && isAdLoaded();
    }

    @Override
    protected boolean showAd(Activity context) {
        boolean shown = interstitial.show(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onAdDismissed();
                // The next ad loads only after the current one closes.
                loadAd();
            }
        });
        if (shown) {
            // Set only after a successful show, so the receiver waits for playback to end only
            // when an ad actually appeared.
            awaitingPlaybackEnd = true;
        } else {
            onAdFailed();
        }
        return shown;
    }

    @Override
    protected int getAdState() {
        // The ad state reported is the timing code given at construction.
        return actionTiming;
    }

    @Override
    protected void loadAd() {
        interstitial.load();
    }
}
