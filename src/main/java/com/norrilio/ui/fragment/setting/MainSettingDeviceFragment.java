/*
 * Shows the store devices kept in StoreDeviceCache in a list and lets the user edit, unbind or
 * delete them. The list is refilled from the cache on each resume. Tapping a row opens
 * DeviceSettingDialog, the row's first child control asks to unbind, and a long press asks to
 * delete. A confirmed unbind or delete goes through mDeviceController in a background task and, on
 * success, drops the row from mAdapter. If the removed device's devId equals DeviceUtils.devId, a
 * forced dialog resets DeviceStopCheckManager, closes the activities and starts InitActivity.
 */
package com.norrilio.ui.fragment.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.controller.IDeviceController;
import com.norrilio.controller.entity.device.DeviceDeleteVo;
import com.norrilio.controller.entity.device.UnbindVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.InitActivity;
import com.norrilio.ui.adapter.MainSettingDeviceListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.setting.DeviceSettingDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.DeviceStopCheckManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ActivityUtils;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainSettingDeviceFragment extends BaseFragment {

    @ViewId(R.id.mListView)
    private ListView mListView;
    @Autowired
    private IDeviceController mDeviceController;

    /**
     * Created in setupView, so every method below depends on setupView having run first. It holds
     * the rows shown by mListView, and a successful unbind or delete removes rows from it.
     */
    private MainSettingDeviceListAdapter mAdapter;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_device;
    }

    @Override
    public void setupView(View view) {
        // Starts empty. Rows arrive only when startQueryData runs from onResume.
        mAdapter = new MainSettingDeviceListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreDevice device = mAdapter.getItem(position);
                doItemEditButtonClick(device);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                StoreDevice device = mAdapter.getItem(position);
                showDeleteConfirmDialog(device);
                // Returning true consumes the long press, so the plain item-click listener does
                // not also fire for the same gesture.
                return true;
            }
        });
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View iv, int position, int childPosition) {
                StoreDevice item = mAdapter.getItem(position);
                // Only child index 0 leads to an unbind. Clicks on any other child index are
                // ignored.
                if (childPosition == 0) {
                    doItemUnBindButtonClick(item);
                }
            }
        });
    }

    private void showDeleteConfirmDialog(StoreDevice device) {
        // Deleting devices is only offered to user "10000"
        String userID = LoginManager.getInstance().getUserID();
        // Because equals is called on the literal, a null user ID fails the check instead of
        // throwing, and no dialog is shown.
        if (!"10000".equals(userID)) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.delete_device_hint);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeleteDevice(device);
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the rows are reloaded from StoreDeviceCache each time this
        // screen comes back into view.
        startQueryData();
    }

    private void startQueryData() {
        List<StoreDevice> listForSetting = StoreDeviceCache.getListForSetting();
        // When the cached list counts as empty, the method returns before clear(), so the adapter
        // keeps whatever rows it already shows.
        if (CheckUtils.isEmpty(listForSetting)) {
            return;
        }
        // Clearing first makes the reload a replacement. Without it, each resume would append a
        // second copy of every device.
        mAdapter.clear();
        mAdapter.addAll(listForSetting);
    }

    private void doItemEditButtonClick(StoreDevice device) {
        DeviceSettingDialog dialog = new DeviceSettingDialog(mActivity);
        dialog.setTitle(R.string.edit_cashier_device);
        dialog.setData(device);
        dialog.setOnSettingListener(new OnSettingListener<StoreDevice>() {
            @Override
            public void onSetting(StoreDevice item) {
                // Only redraws the existing rows. Nothing is reloaded from StoreDeviceCache here.
                mAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void doItemUnBindButtonClick(final StoreDevice device) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.unbind_device_hint);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.unbind);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUnbindDevice(device);
            }
        });
        dialog.show();
    }

    private void startUnbindDevice(final StoreDevice device) {
        // The loading indicator opened here is closed in onPostExecute on both the success and the
        // failure path.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                UnbindVo vo = new UnbindVo();
                vo.devId = device.devId;
                // An MException from the controller becomes a failed Result instead of escaping
                // the task, so onPostExecute can show its message.
                try {
                    mDeviceController.unbind(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                // Dismissed before the failure check, so the indicator closes whichever way the
                // call ended.
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                // The row is removed only after success. On failure the list stays as it was and
                // only the result message is shown.
                mAdapter.remove(device);
                // A match means the device just unbound is the one this app runs on, which leads
                // to the forced reset below.
                if (CheckUtils.isEquals(device.devId,
                                DeviceUtils.devId)) {
                    showCurrentDeviceUnbindHintDialog();
                }
            }
        });
    }


    /**
     * Follows the same steps as startUnbindDevice but sends a DeviceDeleteVo to
     * mDeviceController.delete. It is reached only from the confirm button in
     * showDeleteConfirmDialog.
     */
    private void startDeleteDevice(final StoreDevice device) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                DeviceDeleteVo vo = new DeviceDeleteVo();
                vo.devId = device.devId;
                try {
                    mDeviceController.delete(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                mAdapter.remove(device);
                // Deleting the device this app runs on leads to the same forced reset as unbinding
                // it.
                if (CheckUtils.isEquals(device.devId,
                                DeviceUtils.devId)) {
                    showCurrentDeviceUnbindHintDialog();
                }
            }
        });
    }

    private void showCurrentDeviceUnbindHintDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.unbind_current_device_hint);
        // Not cancelable and with a single button, so dismissing the dialog always goes through
        // startCurrentDeviceReset.
        dialog.setCancelable(false);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(R.string.i_know);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCurrentDeviceReset();
            }
        });
        dialog.show();
    }

    private void startCurrentDeviceReset() {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread, off the main thread.
                DeviceStopCheckManager.getInstance().reset();
                return ResultHelper.success();
            }

            @Override
            protected void onPostExecute(Result result) {
                // Runs on the main thread after reset() returns.
                mActivity.dismissLoading();
                // The activities are closed before InitActivity is started, so the app restarts
                // from its initial screen after the device was removed.
                ActivityUtils.removeAndCloseAll();
                startActivity(InitActivity.class);
            }
        }.execute();
    }

}
