package com.mivorio.dev570801.app682601;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: the toolbar as action bar, the Up arrow to the first parent class that
 * exists, and the detail style for detail screens.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int titleResId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleResId);
        }
    }

    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parentClass = findParentClass();

        if (item.getItemId() == android.R.id.home && parentClass != null) {
            Intent intent = new Intent(this, parentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first class named in getParentClassNamesArray that loads, or null.
     */
    private Class<?> findParentClass() {
        for (String className : getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    /**
     * Answers once per activity class, then from its cache, whether the app uses the given
     * navigation style and a parent class exists.
     */
    public static class ParentChecker {

        private Boolean reachable;

        public boolean check(MivorioActivity activity, String style) {
            if (reachable == null) {
                reachable = style.equals(activity.getString(R.string.navigation_style))
                        && activity.findParentClass() != null;
            }
            return reachable;
        }
    }
}
