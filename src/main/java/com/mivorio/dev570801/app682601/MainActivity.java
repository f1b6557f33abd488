/*
 * Launcher screen with two buttons, one for the gallery and one for the custom page. Its overrides
 * keep the toolbar, show no Up arrow and list no parents. The base onCreate calls setContentView()
 * before it looks up the toolbar.
 */
package com.mivorio.dev570801.app682601;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: one button per screen.
 */
public class MainActivity extends MivorioActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.custom_page_button).setOnClickListener(this);
        findViewById(R.id.gallery_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any id other than the gallery button opens the custom page.
        Class<?> screen = view.getId() == R.id.gallery_button ? Gallery107398.class : Custompage733491.class;
        startActivity(new Intent(this, screen));
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // With no parent, the base class turns off the Up arrow on the action bar.
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // An empty array makes findParentClass return null, so Home falls through to the
        // superclass.
        return new String[0];
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Main";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        // The base onCreate calls this after super.onCreate and before it reads R.id.toolbar, so
        // this layout must contain that view.
        setContentView(R.layout.activity_main);
    }
}
