package com.velvatro.dotodo.essentials.fragment.base;

import android.app.Fragment;
import android.widget.Toast;

import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class as every fragment shall inherit from this in order to provide some cross fragment functionality.
 */
public class BaseFragment extends Fragment {

    /**
     * Tasks registered here have their listeners detached in onDestroy.
     */
    protected List<BaseNetworkTask> baseNetworkTasks = new ArrayList<>();

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * This method adds tasks to a list which callback to clear at onDestroy()
     */
    protected void addTaskForCallbackClearing(BaseNetworkTask baseAsyncTask) {
        this.baseNetworkTasks.add(baseAsyncTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches listeners so requests finishing later do not call back into a destroyed
        // fragment.
        for (BaseNetworkTask baseAsyncTask : baseNetworkTasks) {
            baseAsyncTask.removeNetworkListener();
        }
    }

    /**
     * Any object is shown through toString(), so null text throws.
     */
    protected void toast(Object text) {
        Toast.makeText(getActivity(), text.toString(), Toast.LENGTH_LONG).show();
    }
}
