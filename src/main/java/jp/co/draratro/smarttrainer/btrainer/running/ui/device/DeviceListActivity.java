/*
 * The screen starts discovery from the bound callback, and DeviceListHandler passes each found
 * report and the end of the search back to the screen. The trainers and their labels are kept in
 * two lists in the same order, so a tapped row's position picks the trainer to connect to. Tapping
 * asks the controller to connect, sets RESULT_OK with no data, and finishes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;

/**
 * デバイス一覧画面
 * <p>
 * Searches for trainers once the device service is bound and lists those found. Choosing one asks
 * the service to connect to it and closes the list with RESULT_OK; the pairing page then follows
 * the connection.
 * </p>
 */
public class DeviceListActivity extends JogBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Same order as mAdapter's rows, so a list position indexes this list directly.
     */
    final List<DeviceInfo> mDevices = new ArrayList<DeviceInfo>();
    ArrayAdapter<String> mAdapter;
    ProgressBar mProgressBar;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_device_list;
    }

    @Override
    protected View getDrawerView() {
        // Returns null so this screen has no drawer menu.
        return null;
    }

    @Override
    protected void setupActionBar() {
        setupBlackActionBar();
        setActionBarTitle(getString(R.string.id_txt_dev_list_ttl));
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        ListView listView = (ListView) findViewById(R.id.listViewDevice);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected JogDeviceHandler<?> createJogDeviceHandler() {
        return new DeviceListHandler(this);
    }

    @Override
    protected void onDeviceServiceBound() {
        // Results return as MESSAGE_DEVICE_FOUND and MESSAGE_DEVICE_DISCOVERY_FINISHED through
        // DeviceListHandler.
        getDeviceController().requestDeviceDiscovery();
    }

    /**
     * Each report holds every trainer found so far.
     */
    final void onDevicesFound(DeviceInfo[] devices) {
        // Both lists are cleared and refilled together, so they stay in step; a trainer listed
        // twice in one report shows twice.
        mDevices.clear();
        mAdapter.clear();
        for (DeviceInfo device : devices) {
            mDevices.add(device);
            // Each row reads as the name, a line break, then the address.
            mAdapter.add(device.getName() + "\n" + device.getDeviceAddress());
        }
    }

    final void onDiscoveryFinished() {
        // Only the progress bar goes; the rows found stay and can still be tapped.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The connection is requested before finishing; its outcome is not awaited here.
        getDeviceController().requestConnection(mDevices.get(position));
        setResult(RESULT_OK);
        finish();
    }

    static class DeviceListHandler extends JogDeviceHandler<DeviceListActivity> {

        DeviceListHandler(DeviceListActivity activity) {
            super(activity);
        }

        @Override
        protected void processMessage(Message msg) {
            super.processMessage(msg);
            DeviceListActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (msg.what == RunningDeviceController.MESSAGE_DEVICE_FOUND) {
                // msg.obj is taken to be the platform's DeviceInfo array, not the running app's
                // DeviceInfo.
                activity.onDevicesFound((DeviceInfo[]) msg.obj);
            } else if (msg.what == RunningDeviceController.MESSAGE_DEVICE_DISCOVERY_FINISHED) {
                activity.onDiscoveryFinished();
            }
        }
    }
}
