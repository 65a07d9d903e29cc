/*
 * Shared parent of the app's screens, giving them toolbar setup, screen changes, credential
 * saving, a Play services check, opening a web page and info logging. Screen changes build an
 * Intent from alternating key and value arguments; launchActivity then finishes the current
 * screen, while switchActivity leaves it on the back stack. Network tasks passed to
 * addTaskForCallbackClearing are kept in a list, and onDestroy detaches each one's listener.
 */
package com.velvatro.dotodo.essentials.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.velvatro.dotodo.essentials.userdna.UserCacher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: toolbar, screen changes, saved credentials and task callback clearing.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Tasks registered here have their listeners detached in onDestroy.
     */
    protected List<BaseNetworkTask> baseNetworkTasks = new ArrayList<>();

    /**
     * The toolbar becomes the action bar; its own FontView shows the title.
     */
    protected void initToolbar(Toolbar toolbar) {
        // setContentView must already have run, so the toolbar view exists; after
        // setSupportActionBar, getSupportActionBar returns this toolbar and is not null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Each key at an even index is cast to String and each value after it to Serializable, so a
     * non-String key or a non-Serializable value throws ClassCastException. An odd number of
     * arguments throws ArrayIndexOutOfBoundsException on the last key.
     */
    private Intent intentFor(Class<?> activityClass, Object... keyValues) {
        Intent intent = new Intent(this, activityClass);
        // The loop steps by two, so the arguments ("pack", pack, "id", id) become two extras.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra((String) keyValues[i], (Serializable) keyValues[i + 1]);
        }
        return intent;
    }

    /**
     * Starts the screen with the given extras and finishes this one.
     */
    public void launchActivity(Class<?> activityClass) {
        // This overload adds no extras; finish() takes the current screen off the stack, so Back
        // does not return to it.
        startActivity(intentFor(activityClass));
        finish();
    }

    public void launchActivity(Class<?> activityClass, String key, Object value) {
        startActivity(intentFor(activityClass, key, value));
        finish();
    }

    public void launchActivity(Class<?> activityClass, String key, Object value, String key2, Object value2) {
        startActivity(intentFor(activityClass, key, value, key2, value2));
        finish();
    }

    /**
     * Starts the screen with the given extra and keeps this one under it.
     */
    public void switchActivity(Class<?> activityClass) {
        // No finish() here, so Back on the new screen returns to this one.
        startActivity(intentFor(activityClass));
    }

    public void switchActivity(Class<?> activityClass, String key, Object value) {
        startActivity(intentFor(activityClass, key, value));
    }

    /**
     * The token and the courier are stored one after the other through their own cachers.
     */
    protected void saveUserCredentials(Token token, Courier courier) {
        TokenCacher.saveToken(this, token);
        UserCacher.saveUser(this, courier);
    }

    /**
     * Every result other than SUCCESS counts as unavailable, including services that are only out
     * of date or disabled.
     */
    protected boolean checkPlayServices() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    protected void openWebPage(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A task that finishes after the screen is destroyed would otherwise still call back into it;
     * onDestroy detaches the listener of each task added here.
     */
    protected void addTaskForCallbackClearing(BaseNetworkTask baseNetworkTask) {
        baseNetworkTasks.add(baseNetworkTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is never emptied, so a task added twice is detached twice.
        for (BaseNetworkTask baseNetworkTask : baseNetworkTasks) {
            baseNetworkTask.removeNetworkListener();
        }
    }

    protected void log(String message) {
        // The tag is the runtime subclass's simple name, such as "RateActivity", so every screen
        // logs under its own name.
        Log.i(getClass().getSimpleName(), message);
    }
}
