/*
 * One page of a tabbed list: a pull-to-refresh layout around a package list, plus a hint label
 * shown when there is nothing to list. The page holds no data source. A swipe-down is reported to
 * the owner with the page's position, and the owner later pushes results back through insertData,
 * which rebuilds the adapter. Callbacks must be registered before the view is created, because
 * onViewCreated reports readiness only to a listener that is already set. setOnItemClickListener
 * and insertData need the views made in onCreateView.
 */
package com.velvatro.dotodo.essentials.fragment.container;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.adapter.PackageAdapter;
import com.velvatro.dotodo.essentials.entity.base.BaseEntity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;

import java.util.List;

public class SwipeableFragment<T extends BaseEntity> extends Fragment implements SwipeRefreshLayout.OnRefreshListener, PackageAdapter.PackageInteractionCallback {

    /**
     * Index of this page within its owner, sent back with each swipe-down so the owner knows which
     * list to reload.
     */
    private int position;
    private SwipeableFragmentCallbacks swipeableFragmentCallbacks;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced with a new instance on every insertData call with a non-null list.
     */
    PackageAdapter packageAdapter;
    PackageInteractionCallback2 packageInteractionCallback2;
    private SwipeableFragmentViewInitCallbacks swipeableFragmentViewInitCallbacks;

    private TextView pullDownLabelTv;
    private ListView listView;

    public void addPackageInteractionCallback2(PackageInteractionCallback2 packageInteractionCallback2) {
        this.packageInteractionCallback2 = packageInteractionCallback2;
    }

    public void addSwipeViewInitCallbacks(SwipeableFragmentViewInitCallbacks swipeableFragmentViewInitCallbacks) {
        this.swipeableFragmentViewInitCallbacks = swipeableFragmentViewInitCallbacks;
    }

    public void addSwipeCallbacks(SwipeableFragmentCallbacks swipeableFragmentCallbacks, int position) {
        this.position = position;
        this.swipeableFragmentCallbacks = swipeableFragmentCallbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_swipeable, container, false);
        this.swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.green_dark));

        this.pullDownLabelTv = (TextView) rootView.findViewById(R.id.pull_down_label_tv);
        this.listView = (ListView) rootView.findViewById(R.id.swipe_list_view);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the listener can attach click handlers to the list at this
        // point.
        if (swipeableFragmentViewInitCallbacks != null) {
            swipeableFragmentViewInitCallbacks.handleSwipeableFragmentInited(this);
        }
    }

    /**
     * listView is set only in onCreateView; calling this earlier throws NullPointerException.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onRefresh() {
        Log.i("folyamat", toString() + "onRefreshBeingCalled: swipeRefreshLayout: " + swipeRefreshLayout);

        // Nothing here clears the refresh indicator; only insertData turns it off.
        if(swipeableFragmentCallbacks != null) {
            swipeableFragmentCallbacks.handleSwipeDown(position);
        }
    }

    public void insertData(List<T> data, PackageStatus packageStatus) {
        Log.i("folyamat", "insertData to swipeFragment, swipeRefreshlayout.");
        // Cleared whether or not data arrived, so an empty or null result does not leave the
        // indicator spinning.
        swipeRefreshLayout.setRefreshing(false);

        // A null list keeps the current adapter and items and only shows the hint label. An empty
        // list installs an empty adapter and also shows the label.
        if (data != null) {
            if (data.size() != 0) {
                this.pullDownLabelTv.setVisibility(View.GONE);
            } else {
                pullDownLabelTv.setVisibility(View.VISIBLE);
            }
            this.packageAdapter = new PackageAdapter(getActivity(), packageStatus);
            this.packageAdapter.addPackageInteractionCallback(this);

            // The adapter takes Pack items, so the list is cast unchecked to List<Pack>.
            packageAdapter.addAll((List<Pack>) data);

            listView.setAdapter(packageAdapter);
        } else {
            this.pullDownLabelTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes a row interaction from the adapter on to the owner's second callback, if one is set.
     */
    @Override
    public void handlePackageInteraction(Pack pack) {
        if (packageInteractionCallback2 != null) {
            packageInteractionCallback2.handlePackageInteraction2(pack);
        }
    }

    /**
     * Implemented by the owner to reload the page at the given position.
     */
    public interface SwipeableFragmentCallbacks {
        void handleSwipeDown(int position);
    }

    /**
     * Called on each onViewCreated, so the owner can wire up the list once its views exist.
     */
    public interface SwipeableFragmentViewInitCallbacks {
        void handleSwipeableFragmentInited(SwipeableFragment swipeableFragment);
    }

    public interface PackageInteractionCallback2 {
        void handlePackageInteraction2(Pack pack);
    }
}
