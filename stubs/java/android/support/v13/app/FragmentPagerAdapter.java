/*
 * Stand-in for support-v13's FragmentPagerAdapter (not served at any version): pages are
 * android.app.Fragments, kept in the FragmentManager under a tag of the pager's id and the
 * position, detached when off screen and attached again when back.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction pending;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment page = fragmentManager.findFragmentByTag(tag);
        if (page != null) {
            transaction().attach(page);
        } else {
            page = getItem(position);
            transaction().add(container.getId(), page, tag);
        }
        if (page != primary) {
            setShown(page, false);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != primary) {
            if (primary != null) {
                setShown(primary, false);
            }
            primary = (Fragment) object;
            setShown(primary, true);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (pending != null) {
            // The pager may lay out after the state was saved, so losing this state is allowed.
            pending.commitAllowingStateLoss();
            pending = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction transaction() {
        if (pending == null) {
            pending = fragmentManager.beginTransaction();
        }
        return pending;
    }

    private static void setShown(Fragment page, boolean shown) {
        page.setMenuVisibility(shown);
        page.setUserVisibleHint(shown);
    }
}
