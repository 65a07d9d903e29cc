/*
 * Lists delivered packages for a date range chosen in the statistic view, together with the
 * courier's statistics for the same range, and lets the courier rate a package. startDownload is
 * the single refresh path: it reads the from and to dates and starts a statistics task and a
 * package task side by side, whose callbacks fill the statistic view and the list.
 * Pull-to-refresh, a valid new date interval and a successful rating all lead back to
 * startDownload. Tapping a row opens the rating screen, and its result sends the rating through
 * SendRatingTask.
 */
package com.velvatro.dotodo.application.courier.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.entity.Statistic;
import com.velvatro.dotodo.application.courier.network.common.GetCourierStatisticTask;
import com.velvatro.dotodo.application.courier.view.form.StatisticView;
import com.velvatro.dotodo.essentials.activity.rate.RateActivity;
import com.velvatro.dotodo.essentials.adapter.PackageAdapter;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.network.common.SendRatingTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.List;

public class FragmentCompleted extends BaseFragment implements SendRatingTask.RatingCallback, SwipeRefreshLayout.OnRefreshListener, GetPackagesTask.PackageCallbacks, AdapterView.OnItemClickListener, GetCourierStatisticTask.CourierStatInterface, StatisticView.DateIntervalSetCallback {

    ListView completedListView;
    PackageAdapter packageAdapter;
    GetPackagesTask getPackagesTask;

    GetCourierStatisticTask getCourierStatisticTask;
    SendRatingTask sendRatingTask;
    /**
     * Row picked in onItemClick, held in memory so onActivityResult can send the rating for that
     * package.
     */
    Pack pack;

    ViewGroup rootView;
    SwipeRefreshLayout swipeRefreshLayout;
    StatisticView statisticView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_completed_new, container, false);
        // Kept invisible until the posted runnable below clears the statistic fields and shows it.
        rootView.setVisibility(View.INVISIBLE);
        statisticView = (StatisticView) rootView.findViewById(R.id.statistic_view);
        statisticView.addDateIntervalSetCallback(this);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_completed);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.green_dark));

        completedListView = (ListView) rootView.findViewById(R.id.swipe_list_view_completed);
        completedListView.setOnItemClickListener(this);

        // The runnable runs on a later pass of the main thread's message loop, after onCreateView
        // has returned the view, so the first clear and download happen once the view exists.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                statisticView.clearFields();
                rootView.setVisibility(View.VISIBLE);
                startDownload();
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pack = (Pack) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), RateActivity.class);
        intent.putExtra("pack", pack);
        // Request code 702 is the one onActivityResult matches to send a rating.
        startActivityForResult(intent, 702);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, or one without the "rating" extra, is ignored whatever the result code,
        // and nothing is sent.
        if (requestCode == 702 && data != null && data.hasExtra("rating")) {
            sendRatingTask = new SendRatingTask(getActivity(), this, pack, data.getStringExtra("rating"));
            addTaskForCallbackClearing(sendRatingTask);
            sendRatingTask.execute();
        }
    }

    @Override
    public void onRefresh() {
        startDownload();
    }

    public void startDownload() {
        // Only handleCourierStat turns the spinner off; the package callback never touches it, so
        // it follows the statistics task alone.
        swipeRefreshLayout.setRefreshing(true);
        String dateFrom = statisticView.getFromDate();
        String dateTo = statisticView.getToDate();

        getCourierStatisticTask = new GetCourierStatisticTask(getActivity(), this, dateFrom, dateTo);
        addTaskForCallbackClearing(getCourierStatisticTask);
        getCourierStatisticTask.execute();

        // The 0 is the position argument the task returns; handlePackagesDownloaded here does not
        // read it.
        getPackagesTask = new GetPackagesTask(getActivity(), this, 0, PackageStatus.delivered, dateFrom, dateTo);
        addTaskForCallbackClearing(getPackagesTask);
        getPackagesTask.execute();
    }

    @Override
    public void handleCourierStat(ErrorBundle errorBundle, Statistic statistic) {
        swipeRefreshLayout.setRefreshing(false);
        if (errorBundle == null) {
            statisticView.fillStatistic(statistic);
            // Reattaches packageAdapter, which handlePackagesDownloaded replaces on each
            // successful load, so the list ends up on the latest adapter whichever callback
            // arrives last.
            completedListView.setAdapter(packageAdapter);
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handlePackagesDownloaded(List<Pack> packageList, ErrorBundle errorBundle, int position) {
        if (errorBundle == null) {
            // A new adapter per load, so rows from an earlier date range are not kept.
            packageAdapter = new PackageAdapter(getActivity(), PackageStatus.delivered);
            packageAdapter.addAll(packageList);
            completedListView.setAdapter(packageAdapter);
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handleRating(ErrorBundle errorBundle) {
        if (errorBundle != null) {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        } else {
            // Reloads both the list and the statistics for the current dates, then shows the
            // success dialog.
            startDownload();
            DialogHelper.showRatingSuccessfullDialog(getActivity());
        }
    }

    @Override
    public void handleDateIntervalSet(boolean intervalIsValid) {
        if (intervalIsValid) {
            startDownload();
        } else {
            // An invalid interval starts no download, so the previous list and statistics stay on
            // screen.
            DialogHelper.showErrorDialog(getActivity(), getActivity().getString(R.string.invalid_date_interval));
        }
    }
}
