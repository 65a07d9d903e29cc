/*
 * Builds the app's side-menu entries, each pairing a newly made fragment with a title string and
 * an icon drawable. Private factory methods create each fragment and attach an argument Bundle.
 * Fragments with tabs receive their tab titles as a string array under the key "tab_titles", read
 * from the Context's resources. getAllApplicationMenu is the only public entry point and fixes the
 * menu order, so every call returns new fragment instances rather than reusing earlier ones.
 */
package com.velvatro.dotodo.application.courier.navigation;

import android.content.Context;
import android.os.Bundle;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentAbout;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentCompleted;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentInProgress;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentPackageMarket;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentPending;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentPickUp;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentSettings;
import com.velvatro.dotodo.essentials.entity.menu.MenuPair;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class Menus {

    /**
     * Tab titles come from the package_market_tabs array resource and are stored under
     * "tab_titles", the key that every tabbed menu fragment here shares.
     */
    private static BaseFragment fragmentPackageMarketNewInstance(Context ctx) {
        FragmentPackageMarket fragmentMain = new FragmentPackageMarket();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab_titles", ctx.getResources().getStringArray(R.array.package_market_tabs));
        fragmentMain.setArguments(bundle);
        return fragmentMain;
    }

    private static BaseFragment fragmentPendingNewInstance(Context ctx) {
        FragmentPending fragmentPending = new FragmentPending();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab_titles", ctx.getResources().getStringArray(R.array.pending_tabs));
        fragmentPending.setArguments(bundle);
        return fragmentPending;
    }

    private static BaseFragment fragmentPickUpNewInstance(Context ctx) {
        FragmentPickUp fragmentPickup = new FragmentPickUp();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab_titles", ctx.getResources().getStringArray(R.array.pick_up_tabs));
        fragmentPickup.setArguments(bundle);
        return fragmentPickup;
    }

    /**
     * Tab titles for this fragment come from the pick_up_in_progress array resource.
     */
    private static BaseFragment fragmentInProgressNewInstance(Context ctx) {
        FragmentInProgress fragmentInProgress = new FragmentInProgress();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab_titles", ctx.getResources().getStringArray(R.array.pick_up_in_progress));
        fragmentInProgress.setArguments(bundle);
        return fragmentInProgress;
    }

    /**
     * Settings and about carry an empty argument Bundle, so no "tab_titles" key is present for
     * them.
     */
    private static BaseFragment fragmentSettingsNewInstance(Context ctx) {
        FragmentSettings fragment = new FragmentSettings();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static BaseFragment fragmentAboutNewInstance(Context ctx) {
        FragmentAbout fragment = new FragmentAbout();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static BaseFragment fragmentCompletedNewInstance(Context ctx) {
        FragmentCompleted fragment = new FragmentCompleted();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab_titles", ctx.getResources().getStringArray(R.array.completed_tabs));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters: market is 0, pending 1, pick up 2, in progress 3, completed 4, settings 5 and
     * about 6. PushNavigator's values 0, 1, 3 and 4 line up with market, pending, in progress and
     * completed at these positions, so keep the two in step if either changes.
     */
    public static List<MenuPair> getAllApplicationMenu(Context ctx) {
        List<MenuPair> menuPairsList = new ArrayList<>();
        // Titles are resolved through ctx.getString at build time, so they follow that Context's
        // current resources and locale.
        menuPairsList.add(new MenuPair(fragmentPackageMarketNewInstance(ctx), ctx.getString(R.string.menu_package_market), R.drawable.menu_package_market));
        menuPairsList.add(new MenuPair(fragmentPendingNewInstance(ctx), ctx.getString(R.string.menu_pending), R.drawable.menu_pending));
        menuPairsList.add(new MenuPair(fragmentPickUpNewInstance(ctx), ctx.getString(R.string.menu_pick_up), R.drawable.menu_pick_up));
        menuPairsList.add(new MenuPair(fragmentInProgressNewInstance(ctx), ctx.getString(R.string.menu_in_progress), R.drawable.menu_in_progress));
        menuPairsList.add(new MenuPair(fragmentCompletedNewInstance(ctx), ctx.getString(R.string.menu_completed), R.drawable.menu_completed));
        menuPairsList.add(new MenuPair(fragmentSettingsNewInstance(ctx), ctx.getString(R.string.menu_settings), R.drawable.menu_settings));
        menuPairsList.add(new MenuPair(fragmentAboutNewInstance(ctx), ctx.getString(R.string.menu_about), R.drawable.menu_about));
        return menuPairsList;
    }
}
