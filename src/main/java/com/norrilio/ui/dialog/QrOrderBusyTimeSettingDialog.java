/*
 * Edits the list of busy time ranges for QR ordering in a side dialog. The caller fills the list
 * through setData. Adding, editing and deleting only change the adapter's items, with each range
 * picked in a DateTimeDialog and stored as hour-minute strings. Nothing is saved until the save
 * button writes the whole list as JSON into the cached order config, saves it through the config
 * controller and notifies the OK listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.entity.QrOrderBusyTime;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.QrOrderBusyTimeSettingListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 繁忙时段设置弹框
 */
public class QrOrderBusyTimeSettingDialog extends TitleDialog {

    @Autowired
    private IConfigController mConfigController;

    @ViewId(R.id.mAddButton)
    private View mAddButton;
    @ViewId(R.id.mListView)
    private ListView mListView;

    private QrOrderBusyTimeSettingListAdapter mAdapter;

    public QrOrderBusyTimeSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    private void setupView() {
        mOkButton.setText(R.string.save);
        setViewClick(mAddButton, mBackButton, mOkButton);

        // Starts empty; setData appends to this list.
        mAdapter = new QrOrderBusyTimeSettingListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int action) {
                QrOrderBusyTime item = mAdapter.getItem(position);
                // 0, 1: update time, 2: delete
                if (action == 0 || action == 1) {
                    doUpdateItemClick(item);
                } else if (action == 2) {
                    doDeleteItemClick(item);
                }
            }
        });
    }

    /**
     * Appends the given ranges; a null or empty list adds nothing.
     */
    public void setData(List<QrOrderBusyTime> list) {
        if (!CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);
        }
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doSaveClick();
        } else if (view == mAddButton) {
            doAddClick();
        }
    }

    /**
     * The limit check uses a strict greater-than: with 10 entries a new one can still be added,
     * and the check blocks only at 11 or more.
     */
    private void doAddClick() {
        if (mAdapter.getCount() > 10) {
            ToastUtils.show(R.string.qr_order_busy_time_max_limit);
            return;
        }
        final QrOrderBusyTime item = new QrOrderBusyTime();
        // A new range defaults to the whole day until the user changes it in the time dialog.
        item.start = "00:00";
        item.end = "23:59";

        long todayLong = TimeUtils.nowDateLong(); // 今天0点时间
        // 计时点时间
        long timeStart = TimeUtils.get(item.start, TimeUtils.SimpleDateFormatEnum.HOUR_MINUTE);
        long timeEnd = TimeUtils.get(item.end, TimeUtils.SimpleDateFormatEnum.HOUR_MINUTE);

        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(101);
        // Both times are today's midnight plus the parsed hour-minute offset plus eight hours in
        // milliseconds (8 * 60 * 60 * 1000 = 28,800,000).
        dialog.setTime(todayLong + timeStart + 8 * 60 * 60 * 1000,
                todayLong + timeEnd + 8 * 60 * 60 * 1000);
        dialog.setTitle(R.string.select_time);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // The dialog stays open on OK so an invalid range can be corrected, and it is dismissed
        // manually once the check passes.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long start = dialog.getStartTime();
                long end = dialog.getEndTime();
                // Only a start later than the end is rejected; equal start and end is accepted.
                if (start > end) {
                    ToastUtils.show(R.string.time_select_error);
                    return;
                }
                dialog.dismiss();
                item.start = TimeUtils.getHourMinute(start);
                item.end = TimeUtils.getHourMinute(end);
                // The item is added to the adapter only after a valid pick, so cancelling the time
                // dialog adds nothing.
                mAdapter.add(item);
            }
        }).show();
    }

    /**
     * Serialises every range in the adapter, overwrites busyTimeArray on the cached config object
     * and saves it. On MException the dialog stays open with the error toast, and the OK listener
     * is not called.
     */
    private void doSaveClick() {
        // 繁忙时段
        String busyTimeJson = JsonUtils.to(mAdapter.getList());
        try {
            StoreQrDishesOrderConfig orderConfig = QrOrderConfigCache.getQrOrderConfig();
            orderConfig.busyTimeArray = busyTimeJson;
            mConfigController.saveQrOrderConfig(orderConfig);
            ToastUtils.show(R.string.operate_success);
            dismiss();
            if (mOkClickListener != null) {
                // The listener receives a null view, so it must not read its argument.
                mOkClickListener.onClick(null);
            }
        } catch (MException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    private void doDeleteItemClick(QrOrderBusyTime item) {
        // Removal affects only the adapter until the list is saved.
        mAdapter.remove(item);
    }

    /**
     * Edits an existing range in place using the same time dialog and validation as doAddClick.
     * The item's strings change only after a valid OK, and notifyDataSetChanged redraws the row.
     */
    private void doUpdateItemClick(final QrOrderBusyTime item) {
        long todayLong = TimeUtils.nowDateLong(); // 今天0点时间
        // 计时点时间
        long timeStart = TimeUtils.get(item.start, TimeUtils.SimpleDateFormatEnum.HOUR_MINUTE);
        long timeEnd = TimeUtils.get(item.end, TimeUtils.SimpleDateFormatEnum.HOUR_MINUTE);

        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(101);
        dialog.setTime(todayLong + timeStart + 8 * 60 * 60 * 1000,
                todayLong + timeEnd + 8 * 60 * 60 * 1000);
        dialog.setTitle(R.string.select_time);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long start = dialog.getStartTime();
                long end = dialog.getEndTime();
                if (start > end) {
                    ToastUtils.show(R.string.time_select_error);
                    return;
                }
                dialog.dismiss();
                item.start = TimeUtils.getHourMinute(start);
                item.end = TimeUtils.getHourMinute(end);
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_qr_order_busy_time_setting;
    }

}
