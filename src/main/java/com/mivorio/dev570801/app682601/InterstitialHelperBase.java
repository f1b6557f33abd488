/*
 * Base for interstitial ad helpers: subclasses report load state and timing through the abstract
 * methods, and showAdOrRun decides when the caller's action runs relative to the ad. The action is
 * kept as pendingAction and runs at most once, either at once, after the ad check, or later from
 * onAdDismissed or onAdFailed, depending on the ActionTiming value from getAdState. Every point
 * that runs the action also refreshes the banner ads. Static fields hold audio state shared with
 * AudioServiceReceiver.
 */
package com.mivorio.dev570801.app682601;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    private Runnable pendingAction;
    boolean adEnabled = true;

    /**
     * Returns canShowAd's answer and does not call showAd itself. With BEFORE_SHOW timing the
     * action runs first; if canShowAd is false, or the timing is AFTER_SHOW, it runs here. The
     * dismiss timings leave it pending, so ON_DISMISS with canShowAd true returns true and runs
     * nothing yet.
     */
    public final boolean showAdOrRun(Runnable action) {
        
        // Replaces any action still pending from an earlier call.
        pendingAction = action;  
        boolean adVisible = false;

        if (getAdState() == ActionTiming.BEFORE_SHOW) {
            runPendingAction();
            BannerAdLoader.refresh();
        }                
        if (canShowAd()) {
            adVisible = true;
        }     
        if (!adVisible || getAdState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            BannerAdLoader.refresh();
        }
        return adVisible;
    }
    
    private void runPendingAction() {
        
        // Cleared after running so that later callbacks cannot repeat it.
        if (pendingAction != null) {
            pendingAction.run(); 
            pendingAction = null;
        }
    }

    public String getPlacementId() {
        return "developer_forgot_about_this_one";
    }
    
    protected abstract boolean isAdLoaded();
    protected abstract boolean isAdReady();
    
    protected abstract boolean canShowAd();
    
    protected abstract boolean showAd(Activity context);
    
    protected abstract int getAdState();
    
    protected abstract void loadAd();
    
    protected final void onAdDismissed() {
        
        // Only the two dismiss timings run the action here; the banners refresh either way.
        if ((getAdState() == ActionTiming.ON_DISMISS) || (getAdState() == ActionTiming.ON_DISMISS_OR_FAILURE)) {
            runPendingAction();
        }
        BannerAdLoader.refresh();
    }
    
    protected final void onAdFailed() {         
        
        // A failure runs the action only for ON_DISMISS_OR_FAILURE; with plain ON_DISMISS it stays
        // pending until a dismissal or the next showAdOrRun call replaces it.
        if (getAdState() == ActionTiming.ON_DISMISS_OR_FAILURE) {
            runPendingAction();
        }
        BannerAdLoader.refresh();
    }
    
    protected void onAdResumed() {
    }
    
    protected void onAdAttached(Activity activity) {        
    }
    
    protected void onAdDetached(Activity activity) {        
    }
    
    /**
     * Shared by all helper instances and by the receiver below.
     */
    static Context appContext = null;
    static android.support.v4.content.LocalBroadcastManager localBroadcaster = null;
    static AudioServiceReceiver audioServiceReceiver = null;
    static AudioItem currentAudio = null;
    static boolean awaitingPlaybackEnd = false;
      

    /**
     * Only the Paused state changes anything: while awaitingPlaybackEnd is set, it stores the
     * intent's audio item in currentAudio and clears the flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                if ("".equals(intent.getAction())) {

                    String state = intent.getStringExtra("");
                    
                    switch (AudioPlayer.PlaybackState.valueOf(state)) {
                        case Playing: {
                            break;
                        }
                        case Paused: {
                            if (awaitingPlaybackEnd) {
                                currentAudio = intent.getParcelableExtra("");
                                awaitingPlaybackEnd = false;
                            }
                            break;
                        }
                        case Stopped: {
                            break;
                        }
                        case Preparing: {
                            break;
                        }
                    }                               
                }
            }
        }                        
    }
}
