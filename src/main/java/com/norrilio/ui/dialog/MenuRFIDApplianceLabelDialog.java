/*
 * Binds RFID tags to one appliance record. While the dialog is shown the shared RFID manager runs
 * in inventory mode, and each batch of read uids is merged into the read list, skipping uids
 * already read or already written. The write button sends a snapshot of the read list, with the id
 * of the appliance given to setData, to the appliance controller on a background task. On success
 * those uids move from the read list to the written list. Dismissing disconnects the reader and
 * clears the read listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IMenuRFIDApplianceController;
import com.norrilio.controller.entity.menuRFID.ApplianceLabelBatchAddVo;
import com.norrilio.controller.entity.menuRFID.MenuRFIDApplianceVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.thirdpart.SDLRFIDManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuRFIDApplianceLabelWriteListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuRFIDApplianceLabelDialog extends CustomDialog {

    //<editor-fold desc="construct">
    public MenuRFIDApplianceLabelDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.0F);
        setupView();
    }
    //</editor-fold>

    //<editor-fold desc="view">
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mWriteButton)
    private View mWriteButton;

    @ViewId(R.id.mReadListView)
    private ListView mReadListView;

    @ViewId(R.id.mWriteListView)
    private ListView mWriteListView;

    @ViewId(R.id.mReadNumberText)
    private TextView mReadNumberText;

    @ViewId(R.id.mWriteNumberText)
    private TextView mWriteNumberText;

    private MenuRFIDApplianceLabelWriteListAdapter mReadAdapter;

    private MenuRFIDApplianceLabelWriteListAdapter mWriteAdapter;

    @Override
    protected int getContentView() {
        return R.layout.dialog_menu_rfid_appliance_label;
    }

    private void setupView() {
        setViewClick(mWriteButton, mCloseButton);

        // Read items show a delete button. Removing a uid here lets a later inventory pass add it
        // again, because onReadRFID only skips uids still in one of the two lists.
        mReadAdapter = new MenuRFIDApplianceLabelWriteListAdapter(mActivity, new ArrayList<>());
        mReadAdapter.setIsShowDeleteButton(true);
        mReadListView.setAdapter(mReadAdapter);
        mReadAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int viewId) {
                mReadAdapter.remove(position);
            }
        });

        // The written list has no delete button. Its uids stay excluded from every later read
        // batch.
        mWriteAdapter = new MenuRFIDApplianceLabelWriteListAdapter(mActivity, new ArrayList<>());
        mWriteListView.setAdapter(mWriteAdapter);

        // The listener is set on the singleton manager and cleared in dismissFinish, so batches
        // reach this dialog only while it is open.
        SDLRFIDManager.getInstance().setOnInventoryReadListener(new SDLRFIDManager.OnInventoryReadListener() {
            @Override
            public void onRead(List<String> uidList) {
                onReadRFID(uidList);
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="data">
    private MenuRFIDApplianceVo mApplianceVo;

    public void setData(MenuRFIDApplianceVo applianceVo) {
        mApplianceVo = applianceVo;
    }

    /**
     * Notifications are held off during the loop so the list refreshes once per batch. Each uid is
     * checked against the list as it grows, so repeats inside one batch are added once. For
     * example, with read [A] and written [B], the batch [A, B, C, C] adds only C, and the count
     * shows 2.
     */
    private void onReadRFID(List<String> uidList) {
        mReadAdapter.setNotifyOnChange(false);
        for (String uid : uidList) {
            if (!mReadAdapter.getList().contains(uid) && !mWriteAdapter.getList().contains(uid)) {
                mReadAdapter.add(uid);
            }
        }
        mReadAdapter.notifyDataSetChanged();

        mReadNumberText.setText(String.valueOf(mReadAdapter.getCount()));
    }

    @Override
    public void show() {
        super.show();
        // Inventory starts on every show. Reads then arrive through the listener set in setupView.
        SDLRFIDManager.getInstance().startInventoryModeAsync();
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        // The reader is disconnected and the listener cleared after the base dismiss finishes.
        // Show must run again to restart inventory.
        SDLRFIDManager.getInstance().disconnectAsync();
        SDLRFIDManager.getInstance().clearInventoryReadListener();
    }

    //</editor-fold>

    //<editor-fold desc="event">
    @Override
    protected void onViewClick(View view) {
        if (view == mWriteButton) {
            doWriteClick();
        } else if  (view == mCloseButton) {
            doCloseClick();
        }
    }

    @Autowired
    private IMenuRFIDApplianceController mApplianceController;

    private void doWriteClick() {
        // An empty read list sends nothing and shows no loading.
        if (mReadAdapter.isEmpty()) {
            return;
        }

        // The uids sent are a copy of the read list at click time. On success those uids move to
        // the written list, so onReadRFID ignores later reads of those tags.
        List<String> uidList = new ArrayList<>(mReadAdapter.getList());

        // The loading shown here is dismissed in onPostExecute on both success and failure.
        mActivity.showLoading(false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {

                ApplianceLabelBatchAddVo vo = new ApplianceLabelBatchAddVo();
                // The id comes from the appliance passed to setData, so setData has to be called
                // before a write.
                vo.id = mApplianceVo.id;
                vo.uidList = uidList;
                // An MException becomes a failed Result that carries its message, and
                // onPostExecute shows that message as a toast. On failure the read list stays as
                // it is.
                try {
                    mApplianceController.batchAddApplianceLabel(vo);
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
                //更新ui
                mWriteAdapter.addAll(uidList);
                mWriteNumberText.setText(String.valueOf(mWriteAdapter.getCount()));

                // Only the sent uids leave the read list. Tags read during the request stay to be
                // written later.
                mReadAdapter.getList().removeAll(uidList);
                mReadAdapter.notifyDataSetChanged();
                mReadNumberText.setText(String.valueOf(mReadAdapter.getCount()));
            }
        });
    }

    /**
     * Close only notifies the close listener. The dialog does not dismiss itself here.
     */
    private void doCloseClick() {
        if (mCloseClickListener != null) {
            mCloseClickListener.onClick(mCloseButton);
        }
    }
    //</editor-fold>
}
