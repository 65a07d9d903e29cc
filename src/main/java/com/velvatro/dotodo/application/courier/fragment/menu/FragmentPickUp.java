/*
 * Lists packages waiting for the courier to pick them up and, on a tap, switches to the on-my-way
 * screen with that package under the "package" key; loading and display go through
 * TabSwipeFragment's startDownload and refreshUI like the other tab fragments.
 */
package com.velvatro.dotodo.application.courier.fragment.menu;

import android.view.View;
import android.widget.AdapterView;

import com.velvatro.dotodo.application.courier.activity.common.OnMyWayActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.tab.TabSwipeFragment;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.List;

public class FragmentPickUp extends TabSwipeFragment implements GetPackagesTask.PackageCallbacks {

    GetPackagesTask getPackagesTask;

    @Override
    public void startDownload(int position) {
        // The tab position goes out with the task and returns to handlePackagesDownloaded, which
        // hands it straight to refreshUI.
        getPackagesTask = new GetPackagesTask(getActivity(), this, position, initAndGetPackageStatus());
        addTaskForCallbackClearing(getPackagesTask);
        getPackagesTask.execute();
    }

    @Override
    public PackageStatus initAndGetPackageStatus() {
        return PackageStatus.waiting_for_courier_to_pick_up;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Pack pack = (Pack)parent.getAdapter().getItem(position);
        getBaseActivity().switchActivity(OnMyWayActivity.class, "package", pack);
    }

    @Override
    public void handlePackagesDownloaded(List<Pack> packageList, ErrorBundle errorBundle, int position) {
        refreshUI(position, packageList, errorBundle);
    }
}
