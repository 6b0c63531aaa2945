/*
 * Shows one bill item in the commission editor, together with the staff who earn commission on it.
 * mData and mMember must be assigned before the add button or a delete is used, because both
 * handlers read them. Users are added through either a multi-select dialog or a single-user search
 * dialog, chosen by a config switch. Each path skips users already in billItemCommissionList and
 * creates new entries through CommissionManager. notifyAdapter rebuilds the nested row views from
 * the list, so every change to the list is followed by a call to it.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.manager.CommissionManager;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.ui.adapter.BillItemCommissionUserListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.CommissionUserSelectDialog;
import com.norrilio.ui.dialog.UserQueryDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提成人列表项
 */
public class BillItemCommissionItemHolder extends BaseHolder {
    //数据
    public BillItemVo mData;
    /**
     * Passed to CommissionManager with the item and the user each time a new commission entry is
     * created.
     */
    public StoreMember mMember;

    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mMenuNumberText)
    public TextView mMenuNumberText;
    @ViewId(R.id.mMenuPriceText)
    public TextView mMenuPriceText;
    @ViewId(R.id.mMenuAmountText)
    public TextView mMenuAmountText;

    @ViewId(R.id.mDeductCostIndex)
    public View mDeductCostIndex;
    @ViewId(R.id.mTypeAmountIndex)
    public View mTypeAmountIndex;
    @ViewId(R.id.mTotalCommissionIndex)
    public View mTotalCommissionIndex;

    @ViewId(R.id.mUserListView)
    public LinearLayout mUserListView;
    @ViewId(R.id.mUserAddButton)
    public View mUserAddButton;

    @ViewId(R.id.mUserTabLayout)
    public View mUserTabLayout;
    @ViewId(R.id.mUserTabLine)
    public View mUserTabLine;

    /**
     * Used only to build child views. The rows themselves are plain children of mUserListView, a
     * LinearLayout, not an AdapterView.
     */
    public BillItemCommissionUserListAdapter mAdapter;

    public BillItemCommissionItemHolder(View view) {
        super(view);
        /**<控制字段显示隐藏*/
        mDeductCostIndex.setVisibility(View.GONE);
        mTypeAmountIndex.setVisibility(View.GONE);
        mTotalCommissionIndex.setVisibility(View.GONE);
        if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_ORDER_EDIT)
                || LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.COMMISSION_ORDER_LOOK)) {
            mDeductCostIndex.setVisibility(View.VISIBLE);
            mTypeAmountIndex.setVisibility(View.VISIBLE);
            mTotalCommissionIndex.setVisibility(View.VISIBLE);
        }
        /**<适配器*/
        mAdapter = new BillItemCommissionUserListAdapter(mContext, new ArrayList<StoreBillItemCommission>());
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                // The clicked position is the list index, because notifyAdapter adds the entries
                // in list order; the entry is removed and the rows are rebuilt.
                mData.billItemCommissionList.remove(position);
                notifyAdapter(mData.billItemCommissionList);
            }
        });
        /**<添加提成人员*/
        mUserAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch on, several users can be chosen at once; with it off, the search
                // dialog adds one user per confirmation.
                if (CommonConfigCache.commissionDefaultSwitch()) {
                    showCommissionUserSelectDialog();
                } else {
                    showUserQueryDialog();
                }
            }
        });
    }

    /**
     * 选择提成人员
     */
    private void showCommissionUserSelectDialog() {
        // Turns each existing entry into a selected UserVo that carries its specify flag, so the
        // dialog opens with the current staff already chosen.
        List<UserVo> newUserList = new ArrayList<>();
        if (!CheckUtils.isEmpty(mData.billItemCommissionList)) {
            for (StoreBillItemCommission billItemCommission : mData.billItemCommissionList) {
                UserVo userVo = new UserVo();
                userVo.UserID = billItemCommission.userId;
                userVo.UserName = billItemCommission.userName;
                userVo.isSelect = true;
                userVo.specifySwitch = BooleanEnum.toBoolean(billItemCommission.specifySwitch);
                newUserList.add(userVo);
            }
        }
        final CommissionUserSelectDialog dialog = new CommissionUserSelectDialog(mActivity);
        dialog.setTitle(R.string.select_user);
        dialog.setData(newUserList);
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only additions are applied. An empty selection changes nothing, and users
                // cleared in the dialog stay in the list.
                List<UserVo> selectedUserList = dialog.getSelectedUserList();
                if (CheckUtils.isEmpty(selectedUserList)) {
                    return;
                }
                if (mData.billItemCommissionList == null) {
                    mData.billItemCommissionList = new ArrayList<>();
                }
                // Matches by userId. For example, if the list holds A and B and the dialog returns
                // A, B and C, only C is added.
                for (UserVo user : selectedUserList) {
                    boolean isRepeat = false;
                    for (StoreBillItemCommission billItemCommission : mData.billItemCommissionList) {
                        if (CheckUtils.isEquals(billItemCommission.userId, user.UserID)) {
                            isRepeat = true;
                            break;
                        }
                    }
                    if (isRepeat) {
                        continue;
                    }
                    mData.billItemCommissionList.add(CommissionManager.getInstance().createBillItemCommission(mData, user, mMember));
                }
                notifyAdapter(mData.billItemCommissionList);
            }
        }).show();
    }

    /**
     * 添加提成人员
     */
    private void showUserQueryDialog() {
        final UserQueryDialog dialog = new UserQueryDialog(mActivity);
        dialog.setTitle(R.string.select_user);
        dialog.setOnSettingListener(new OnSettingListener<UserVo>() {
            @Override
            public void onSetting(UserVo data) {
                // The list can be null on a fresh item, so it is created before the first entry is
                // added.
                if (mData.billItemCommissionList == null) {
                    mData.billItemCommissionList = new ArrayList<>();
                }
                // A user who is already listed is ignored, and the rows are not rebuilt.
                for (StoreBillItemCommission billItemCommission : mData.billItemCommissionList) {
                    if (CheckUtils.isEquals(billItemCommission.userId, data.UserID)) {
                        return;
                    }
                }
                mData.billItemCommissionList.add(CommissionManager.getInstance().createBillItemCommission(mData, data, mMember));
                notifyAdapter(mData.billItemCommissionList);
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the user rows from scratch. The header, divider and list are shown only when the
     * list is non-empty, the old adapter data and child views are removed, and then one view is
     * created per entry. For example, three entries give three child views, while a null or empty
     * list leaves everything hidden and cleared.
     */
    public void notifyAdapter(List<StoreBillItemCommission> list) {
        if (CheckUtils.isEmpty(list)) {
            mUserTabLayout.setVisibility(View.GONE);
            mUserTabLine.setVisibility(View.GONE);
            mUserListView.setVisibility(View.GONE);
        } else {
            mUserTabLayout.setVisibility(View.VISIBLE);
            mUserTabLine.setVisibility(View.VISIBLE);
            mUserListView.setVisibility(View.VISIBLE);
        }
        // Clearing happens before the early return, so rows vanish when the last entry is deleted.
        mAdapter.clear();
        mUserListView.removeAllViews();
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        mAdapter.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            // Passes a null convertView, so every row gets a new view and none is reused.
            View child = mAdapter.getView(i, null, mUserListView);
            mUserListView.addView(child);
        }
    }
}
