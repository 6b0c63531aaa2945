/*
 * Reuses the table setting form to edit one table in a batch list, with the add button hidden.
 * Confirm checks the code, name and seat count, then writes them directly into mData without any
 * controller call. It dismisses the dialog and then notifies the listener. mData must be set
 * through setData before confirming, because it is written without a null check.
 */
package com.norrilio.ui.dialog.setting;

import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

/**
 * 桌台批量添加编辑设置对话框
 */
public class TableBatchAddEditSettingDialog extends TableSettingDialog {

    public TableBatchAddEditSettingDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void setupView() {
        super.setupView();
        mAddButton.setVisibility(View.GONE);
    }

    /**
     * 确认按钮点击处理
     */
    @Override
    protected void doOkButtonClick(boolean addContinue) {
        String tableId = mIdEdit.getText().toString();
        if (CheckUtils.isEmpty(tableId)) {
            ToastUtils.show(R.string.table_code_null);
            return;
        }
        String name = mNameEdit.getText().toString();
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        int peopleCount = ParseUtils.parseInt(mPeopleCountEdit.getText().toString());
        // Rejects zero and negative counts, as well as input that parses to 0.
        if (peopleCount <= 0) {
            ToastUtils.show(R.string.people_count_low_0);
            return;
        }
        // Changes the caller's object in place, so the batch list sees the new values even without
        // the listener.
        mData.TableID = tableId;
        mData.TableName = name;
        mData.seatsNum = peopleCount;
        dismiss();
        if (mSettingListener != null)
            mSettingListener.onSetting(mData);
    }
}
