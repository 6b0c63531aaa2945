/*
 * Shows bill items in a side pop-out and lets the user attach commission staff to them. The OK
 * button has two uses, chosen by the same config switch that is read both when the label is set
 * and on each click. With the switch on, it opens a picker that edits the default-user list.
 * Otherwise it opens a user query dialog and adds the chosen user to every listed item. setData
 * fills the adapter, sets the member and supplies the default list; until it runs, the batch path
 * returns early on the empty adapter.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.manager.CommissionManager;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BillItemCommissionListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单项分成弹框
 *
 */
public class BillItemCommissionDialog extends TitleDialog {

    @ViewId(R.id.mListView)
    private ListView mListView;

    /**
     * Holds the BillItemVo rows; the batch add walks this list and changes its items in place.
     */
    private BillItemCommissionListAdapter mAdapter;
    /**
     * Holds the caller's list reference as given, so the picker's result written into it is
     * visible to the caller. It stays null until setData, and while null any selection is
     * discarded.
     */
    private List<UserVo> mDefaultUserList;

    public BillItemCommissionDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    private void setupView() {
        // The label follows the switch, but the click handler reads the switch again, so label and
        // action agree only while the switch stays unchanged.
        mOkButton.setText(CommonConfigCache.commissionDefaultSwitch() ? R.string.commission_add_default_user : R.string.batch_add_user);
        setViewClick(mBackButton, mOkButton);

        // Starts with an empty list so the ListView has an adapter before setData supplies rows.
        mAdapter = new BillItemCommissionListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            if (CommonConfigCache.commissionDefaultSwitch()) {// 分成默认人员开关开
                doSetDefaultUserClick();
            } else {
                doBatchAddUserClick();
            }
        }
    }

    private void doSetDefaultUserClick() {
        final CommissionUserSelectDialog dialog = new CommissionUserSelectDialog(mActivity);
        dialog.setTitle(R.string.commission_add_default_user);
        // Seeds the picker with the current defaults, which may still be null.
        dialog.setData(mDefaultUserList);
        dialog.show();
        // On dismiss, the default list's contents are replaced in place; clear then addAll keeps
        // the caller's reference pointing at the updated list.
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDefaultUserList != null) {
                    mDefaultUserList.clear();
                    mDefaultUserList.addAll(dialog.getSelectedUserList());
                }
            }
        });
    }

    private void doBatchAddUserClick() {
        UserQueryDialog dialog = new UserQueryDialog(mActivity);
        dialog.setTitle(R.string.select_user);
        dialog.setOnSettingListener(new OnSettingListener<UserVo>() {
            @Override
            public void onSetting(UserVo userVo) {
                // With no bill items loaded there is nothing to add the user to.
                if (mAdapter.isEmpty()) {
                    return;
                }
                for (BillItemVo billItemVo : mAdapter.getList()) {
                    // Creates the commission list when missing, so items without commissions can
                    // still receive the user.
                    if (billItemVo.billItemCommissionList == null) {
                        billItemVo.billItemCommissionList = new ArrayList<>();
                    }
                    // For example, if item A already has user 7 and item B has no commissions,
                    // picking user 7 adds an entry only to B.
                    boolean exist = false;
                    for (StoreBillItemCommission itemCommission : billItemVo.billItemCommissionList) {// 过滤已存在人员
                        if (CheckUtils.isEquals(itemCommission.userId, userVo.UserID)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {// 不存在提成列表，则添加提成
                        // Each new commission is built from the item, the picked user and the
                        // member given to setData.
                        billItemVo.billItemCommissionList.add(CommissionManager.getInstance().createBillItemCommission(billItemVo, userVo, mAdapter.getMember()));
                    }
                }
                // Refreshes the rows once, after every item has been updated.
                mAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * The member is set before the rows are added. A null or empty item list leaves the dialog
     * with no rows.
     */
    public void setData(List<BillItemVo> billItemVoList, StoreMember member, List<UserVo> defaultUserList) {
        mDefaultUserList = defaultUserList;
        mAdapter.setMember(member);
        mAdapter.clear();
        if (!CheckUtils.isEmpty(billItemVoList)) {
            mAdapter.addAll(billItemVoList);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_bill_item_commission;
    }
}
