package adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network's SDK, which is a service that is not rebuilt here. A banner is a
 * solid block with the word "Ad"; an interstitial loads at once and shows as a plain dialog.
 */
public final class AdNetwork {

    private AdNetwork() {
    }

    public static View createBanner(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.rgb(255, 213, 79));
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }

    public static final class Interstitial {

        private boolean loaded;

        public void load() {
            loaded = true;
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Shows the ad and reports its dismissal to the listener. Returns false, showing nothing,
         * when no ad is loaded or the activity is finishing.
         */
        public boolean show(Activity activity, DialogInterface.OnDismissListener onDismiss) {
            if (!loaded || activity.isFinishing()) {
                return false;
            }
            loaded = false;
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("Ad")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.setOnDismissListener(onDismiss);
            dialog.show();
            return true;
        }
    }
}
