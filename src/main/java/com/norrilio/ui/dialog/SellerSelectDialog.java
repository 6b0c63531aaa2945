/*
 * Right-side pop-up that lists users from the injected user controller in a grid and lets the user
 * pick at most one. Every show reloads the list. Tapping the selected cell again clears the
 * selection. OK reads the adapter's selected item, closes the dialog and passes that item to the
 * settings listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.SellerSelectListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售员选择弹窗
 *
 */

public class SellerSelectDialog extends BaseSettingDialog<UserVo> {

    @Autowired
    private IUserController mUserController;

    @ViewId(R.id.mGridView)
    private GridView mGridView;

    private SellerSelectListAdapter mSellerSelectListAdapter;

    public SellerSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());

        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton);

        mSellerSelectListAdapter = new SellerSelectListAdapter(mActivity, new ArrayList<UserVo>());
        // -1 means no cell is selected, which is the starting state.
        mSellerSelectListAdapter.setSelectPosition(-1);
        mGridView.setAdapter(mSellerSelectListAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected cell toggles it off. Example: select 2, tap 2 again and the
                // position becomes -1; tapping 4 then moves it to 4.
                if(position == mSellerSelectListAdapter.getSelectPosition()) {
                    position = -1;
                }
                mSellerSelectListAdapter.setSelectPosition(position);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButtonClick();
        }
    }

    /**
     * 确定按钮点击事件
     */
    private void doOkButtonClick() {
        // The selection is read first, then the dialog closes, then the listener is notified.
        UserVo selectedItem = mSellerSelectListAdapter.getSelectItem();

        dismiss();

        if (mSettingListener != null) {
            mSettingListener.onSetting(selectedItem);
        }
    }

    @Override
    public void show() {
        super.show();

        startQueryData();
    }

    /**
     * 请求数据
     */
    private void startQueryData() {
        // The controller is called directly inside show, on the calling thread.
        try {
            List<UserVo> menuList = mUserController.queryUserList();
            // A null or empty result keeps the earlier entries, and a controller failure is only
            // logged. The selection position is not reset here, so after a reload it still points
            // at the same index.
            if (!CheckUtils.isEmpty(menuList)) {
                mSellerSelectListAdapter.clear();
                mSellerSelectListAdapter.addAll(menuList);
            }
        } catch (MException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_common_grid;
    }
}
