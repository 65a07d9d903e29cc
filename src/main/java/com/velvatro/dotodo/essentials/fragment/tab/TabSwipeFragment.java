/*
 * Abstract host for a tab bar over a pager of pull-to-refresh package lists, one page per title in
 * the arguments. The inner adapter creates all pages up front and registers this fragment for
 * swipe, item-click and package callbacks. Once every page reports its view ready, the selected
 * tab, or else the first, triggers startDownload. Tab selection and swipe-down both call
 * startDownload with the page index. Subclasses supply the package status, perform the downloads
 * and hand results to refreshUI, which fills the matching page or shows an error dialog.
 */
package com.velvatro.dotodo.essentials.fragment.tab;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.base.BaseEntity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;
import com.velvatro.dotodo.essentials.fragment.container.SwipeableFragment;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.List;

/**
 * @param <T> e.g.: Pack
 */
public abstract class TabSwipeFragment<T extends BaseEntity> extends BaseFragment implements TabLayout.OnTabSelectedListener, SwipeableFragment.SwipeableFragmentCallbacks,
        AdapterView.OnItemClickListener, SwipeableFragment.PackageInteractionCallback2 {

    /**
     * Arguments key for the String array of tab titles. It must be set before the view is created,
     * because onViewCreated reads it without a null check.
     */
    public static final String TAB_TITLES_KEY = "tab_titles";
    private FragmentSwiperAdapter fragmentSwiperAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabTitles;
    private PackageStatus packageStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_swipe_fragment, container, false);
    }

    /**
     * Empty by default; subclasses override it to react to a package interaction on any page.
     */
    @Override
    public void handlePackageInteraction2(Pack pack) {

    }

    /**
     * Init and get the package status that is handed to the list adapters.
     */
    public abstract PackageStatus initAndGetPackageStatus();

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Read before any page exists, so the status is set by the time refreshUI passes it to a
        // page.
        packageStatus = initAndGetPackageStatus();
        tabTitles = getArguments().getStringArray(TAB_TITLES_KEY);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        // Keeps every page alive off screen, so all pages get created and report readiness, which
        // the adapter's count waits for. For example, with 3 titles the limit is 3 and all three
        // pages are built.
        viewPager.setOffscreenPageLimit(tabTitles.length);

        for (int i = 0; i < tabTitles.length; i++) {
            Log.i("tabTitles: ", tabTitles[i]);
        }

        fragmentSwiperAdapter = new FragmentSwiperAdapter(getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(fragmentSwiperAdapter);

        tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.tab_layout_color));
        tabLayout.setupWithViewPager(viewPager);

        this.tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Decides which tab to start the inital download on after all view components has set up.
     */
    public void allViewsInited() {
        // getSelectedTabPosition returns -1 when no tab is selected, and the first tab is used
        // instead; with no selection the download starts at position 0.
        this.onTabSelected(tabLayout.getTabAt((tabLayout.getSelectedTabPosition() == -1 ? 0 : tabLayout.getSelectedTabPosition())));
    }

    /**
     * Download data for the given position.
     */
    public abstract void startDownload(int position);

    /**
     * Pull-to-refresh on a page reloads only that page's data.
     */
    @Override
    public void handleSwipeDown(int position) {
        Log.i("folyamat", "handleSwipeDown: " + position);
        startDownload(position);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager itself, so a tab tap both switches the page and starts its download.
        viewPager.setCurrentItem(tab.getPosition());

        Log.i("folyamat", "tab selected: " + tab.getPosition());
        startDownload(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public class FragmentSwiperAdapter extends FragmentPagerAdapter implements SwipeableFragment.SwipeableFragmentViewInitCallbacks {

        /**
         * Counts readiness reports from pages; when it equals the title count, the first download
         * starts. It is never reset, so views recreated later push it past the count and do not
         * trigger again.
         */
        private int numberOfInitedSwipeableFragments;
        private String[] tabTitles;
        /**
         * Pages are built once in the constructor, and getItem returns the same instance for an
         * index instead of creating a new one.
         */
        private Fragment[] fragments;

        public FragmentSwiperAdapter(FragmentManager fm, String[] tabTitles) {
            super(fm);

            this.tabTitles = tabTitles;
            this.fragments = new Fragment[tabTitles.length];

            for (int i = 0; i < tabTitles.length; i++) {
                SwipeableFragment swipeableFragment = new SwipeableFragment();
                swipeableFragment.addSwipeCallbacks(TabSwipeFragment.this, i);
                swipeableFragment.addPackageInteractionCallback2(TabSwipeFragment.this);
                swipeableFragment.addSwipeViewInitCallbacks(this);
                fragments[i] = swipeableFragment;
            }
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return this.tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public void handleSwipeableFragmentInited(SwipeableFragment swipeableFragment) {
            // Item clicks on every page go to this fragment's onItemClick, which subclasses must
            // provide because this abstract class does not implement it.
            swipeableFragment.setOnItemClickListener(TabSwipeFragment.this);
            numberOfInitedSwipeableFragments++;

            if (numberOfInitedSwipeableFragments == this.tabTitles.length) {
                TabSwipeFragment.this.allViewsInited();
            }
        }
    }

    /**
     * Entry point for download results from subclasses. A null errorBundle means success, and the
     * data goes to the page at position. Otherwise an error dialog shows the message and
     * insertData is not called, so that page's refresh indicator is not cleared here.
     */
    public void refreshUI(int position, List<T> data, ErrorBundle errorBundle) {
        Log.i("folyamat", "refreshUI");

        if (errorBundle == null) {
            refreshFragment(position, data, packageStatus);
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }

    /**
     * Reaches the page through the adapter's array, so position must be between 0 and the title
     * count minus one.
     */
    private void refreshFragment(int position, List<T> data, PackageStatus packageStatus) {
        Log.i("folyamat", "refreshFragment, inserting data to swipeFragment");
        ((SwipeableFragment) fragmentSwiperAdapter.getItem(position)).insertData(data, packageStatus);
    }
}
