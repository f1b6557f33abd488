/*
 * Checks that the launcher shows its title and two buttons, that each button starts its screen,
 * and that Up on the custom page starts MainActivity with CLEAR_TOP while finishing the page. Each
 * test builds its activity with setup, so it is created, started and resumed before any assertion
 * runs.
 */
package com.mivorio.dev570801.app682601;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTitleAndOpensEachScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        Button customPage = activity.findViewById(R.id.custom_page_button);
        Button gallery = activity.findViewById(R.id.gallery_button);
        assertEquals(activity.getString(R.string.Custompage733491_activity_title), customPage.getText());
        assertEquals(activity.getString(R.string.Gallery107398_activity_title), gallery.getText());

        customPage.performClick();
        // getNextStartedActivity consumes the intent, so the check after the gallery click sees
        // only the gallery start.
        assertEquals(Custompage733491.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        gallery.performClick();
        assertEquals(Gallery107398.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upStartsTheParentScreen() {
        Custompage733491 activity = Robolectric.buildActivity(Custompage733491.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(activity.getString(R.string.Custompage733491_activity_title), bar.getTitle());

        // android.R.id.home is the Up button's id; the handler must report it as consumed.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings an existing MainActivity to the front and clears the activities above
        // it, rather than stacking a new one.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
