/*
 * Hosts the courier's navigation drawer and swaps the main content fragment when a menu entry is
 * chosen. onCreate reads the "indicator" extra from the launching intent and turns it into the
 * menu entry to open. It starts the token registration service only when the Play Services check
 * passes. It then sets up the drawer with the app's menu list and simulates a click on the chosen
 * entry. onMenuItemClicked receives each menu transaction and puts its title and fragment on
 * screen.
 */
package com.velvatro.dotodo.application.courier.activity.common;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.navigation.Menus;
import com.velvatro.dotodo.application.courier.navigation.PushNavigator;
import com.velvatro.dotodo.application.courier.service.RegisterGCMTokenService;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.entity.menu.MenuTransaction;
import com.velvatro.dotodo.essentials.navigation.MenuNavigator;
import com.velvatro.dotodo.essentials.view.text.FontView;

public class MainCourierActivity extends BaseActivity implements
        MenuNavigator.MenuClickCallbacks {

    /**
     * Holds the menu entry to open first; the start value 0 is overwritten in onCreate by the
     * result derived from the push indicator.
     */
    int menuToNavigate = 0;
    MenuNavigator menuNavigator;
    Toolbar toolbar;
    FontView titleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.i("indicator_kapva: ",">" + getIntent().getStringExtra("indicator") +"<");
        // The extra is absent when the activity is launched without one, so the derived value then
        // depends on how navigateFromPushIndicator treats null.
        menuToNavigate = PushNavigator.navigateFromPushIndicator(getIntent().getStringExtra("indicator"));

        // When the check fails, the service is not started and the rest of the setup still runs.
        if (checkPlayServices()){
            Intent registerGCMservice = new Intent(this, RegisterGCMTokenService.class);
            startService(registerGCMservice);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);

        initToolbar(toolbar);
        menuNavigator = (MenuNavigator)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Set up the drawer.
        menuNavigator.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout),
                toolbar, Menus.getAllApplicationMenu(this));

        // Runs after setUp, so the drawer already holds the menu list when the chosen entry is
        // clicked.
        menuNavigator.simulateMenuClick(menuToNavigate);
    }

    @Override
    public void onMenuItemClicked(MenuTransaction menuTransaction) {
        // update the main content by replacing fragments
        titleTv.setText(menuTransaction.menuTitle);
        // replace removes whatever fragment the container held before, so only one content
        // fragment is shown at a time.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, menuTransaction.fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }
}
