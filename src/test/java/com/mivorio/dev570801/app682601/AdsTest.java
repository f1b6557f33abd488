/*
 * Robolectric tests of the interstitial and banner code. They cover when the action runs for each
 * timing, with and without a failed show. They check that the action runs at once when there is no
 * ad, that the audio receiver reacts only to the first pause after an ad, and that each screen
 * shows one banner. The static fields are reset after every test because helpers and flags outlive
 * single tests.
 */
package com.mivorio.dev570801.app682601;

import static com.mivorio.dev570801.app682601.ActionTiming.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void resetStatics() throws Exception {
        // These statics are shared by every helper, so one test's leftover state would change what
        // the next test sees.
        InterstitialHelperBase.awaitingPlaybackEnd = false;
        InterstitialHelperBase.currentAudio = null;
        ActivityLauncher.interstitial = null;
        com.bumptech.glide.GlideReset.reset();
    }

    private static void idle() {
        // Runs queued main-looper work, such as local broadcasts and dialog dismiss listeners,
        // which are delivered only through the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dismissAd() {
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    /**
     * Sends the state string on the same action the helper's receiver registered for, then idles
     * so the broadcast is delivered.
     */
    private void send(String state) {
        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("").putExtra("", state));
        idle();
    }

    @Test
    public void eachScreenShowsBannerAndRefreshReplacesIt() {
        for (Class<? extends Activity> c : java.util.List.of(
                Custompage733491.class, Gallery107398.class, Gallery107398_Content.class)) {
            // Building each screen loads its banner, which makes this layout the one that
            // BannerAdLoader.refresh acts on.
            LinearLayout layout = Robolectric.buildActivity(c).setup().get()
                    .findViewById(R.id.contentAdLayout);
            String at = c.getSimpleName();
            assertEquals(at, 1, layout.getChildCount());
            View banner = layout.getChildAt(0);
            assertEquals(at, "Ad", ((TextView) banner).getText().toString());
            BannerAdLoader.refresh();
            assertEquals(at, 1, layout.getChildCount());
            // The count stays at one but the child is a new view, so refresh replaced the banner
            // rather than adding to it.
            assertNotSame(at, banner, layout.getChildAt(0));
        }
    }

    /** Success path, and a failed showAd (finishing activity) before a successful one. */
    @Test
    public void actionRunsOncePerTimingOnShowDismissOrFailure() {
        // A finished activity is what makes the ad network's show return false, giving the failure
        // path.
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        // Runs each of the four timings twice, first with a plain success and then with one failed
        // show before the successful one.
        for (boolean fail : new boolean[] {false, true}) {
            for (int t = BEFORE_SHOW; t <= ON_DISMISS_OR_FAILURE; t++) {
                String at = "timing " + t + (fail ? " after failure" : "");
                InterstitialHelper h = new InterstitialHelper(act, t);
                int[] runs = {0};
                boolean early = t == BEFORE_SHOW || t == AFTER_SHOW;
                assertTrue(at, h.showAdOrRun(() -> runs[0]++));
                // BEFORE_SHOW and AFTER_SHOW have already run once by the time showAdOrRun
                // returns; the dismissal timings are still waiting.
                assertEquals(at, early ? 1 : 0, runs[0]);
                if (fail) {
                    assertFalse(at, h.showAd(finishing));
                    // ON_DISMISS stays pending; ON_DISMISS_OR_FAILURE runs on the failure.
                    assertEquals(at, t == ON_DISMISS ? 0 : 1, runs[0]);
                }
                assertTrue(at, h.showAd(act));
                // Trace for ON_DISMISS_OR_FAILURE after a failure: the count became 1 at the
                // failure and stays 1 through the show.
                assertEquals(at, early || fail && t == ON_DISMISS_OR_FAILURE ? 1 : 0, runs[0]);
                dismissAd();
                // The dismissal adds no second run for any timing; every case ends at exactly one.
                assertEquals(at, 1, runs[0]);
            }
        }
    }

    /** No ad to show (shown and not yet reloaded, or ads disabled): the action runs at once. */
    @Test
    public void withoutAdActionRunsAtOnceAndShowAdOrRunReturnsFalse() {
        for (int t = BEFORE_SHOW; t <= ON_DISMISS_OR_FAILURE; t++) {
            String at = "timing " + t;
            InterstitialHelper h = new InterstitialHelper(act, t);
            assertTrue(at, h.showAdOrRun(() -> { }));
            // This show uses up the loaded ad, so the next showAdOrRun finds none.
            assertTrue(at, h.showAd(act));
            int[] runs = {0};
            assertFalse(at, h.showAdOrRun(() -> runs[0]++));
            // With no ad, the action ran at once and showAdOrRun returned false, the signal for
            // callers such as ActivityLauncher not to call showAd.
            assertEquals(at, 1, runs[0]);
            dismissAd();
            // Dismissing the earlier ad must not run the immediate action a second time.
            assertEquals(at, 1, runs[0]);

            // After the dismissal the helper reloads, so disabling ads is what makes canShowAd
            // false here.
            h.adEnabled = false;
            assertFalse(at, h.showAdOrRun(() -> runs[0]++));
            assertEquals(at, 2, runs[0]);
        }
    }

    @Test
    public void firstPausedAfterAdCapturesAudioItemOnlyOnce() {
        InterstitialHelper h = new InterstitialHelper(act, AFTER_SHOW);
        InterstitialHelperBase.currentAudio = new AudioItem();
        assertTrue(h.showAdOrRun(() -> { }));
        assertTrue(h.showAd(act));
        // Only a successful show sets the flag that makes the receiver wait for playback to stop.
        assertTrue(InterstitialHelperBase.awaitingPlaybackEnd);

        send("Playing");
        // Playing is not an end state, so the flag and the audio item are left as they were.
        assertTrue(InterstitialHelperBase.awaitingPlaybackEnd);
        assertNotNull(InterstitialHelperBase.currentAudio);

        send("Paused");
        assertFalse(InterstitialHelperBase.awaitingPlaybackEnd);
        // The parcelable extra under the same key is the String state, so it reads null.
        assertNull(InterstitialHelperBase.currentAudio);

        AudioItem item = new AudioItem();
        InterstitialHelperBase.currentAudio = item;
        send("Paused");
        // The flag was cleared by the first pause, so a second Paused leaves currentAudio alone.
        assertSame(item, InterstitialHelperBase.currentAudio);
    }
}
