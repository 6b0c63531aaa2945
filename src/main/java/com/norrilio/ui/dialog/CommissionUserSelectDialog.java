/*
 * Right-pop dialog that lists staff grouped by position for commission selection. setData records
 * a caller's users keyed by UserID as defaults. show loads the full user list on a background task
 * and copies isSelect and specifySwitch from matching defaults. The users are then sorted by
 * positionId, grouped by positionName and shown as one inflated view per group placed directly
 * into mCommissionContainer. getSelectedUserList walks those groups to collect selected users; the
 * OK button is hidden, so back is the only close action.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.CommissionUserSelectGroupAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.entity.CommissionUserSelectGroupItem;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Name：提成计算员工选择
 */
public class CommissionUserSelectDialog extends BaseSettingDialog<UserVo> {

    @ViewId(R.id.mCommissionContainer) private LinearLayout mCommissionContainer;

    private CommissionUserSelectGroupAdapter mAdapter;

    /**
     * Must be set through setData before show, because onPostExecute reads it without a null check
     * whenever the query returns users.
     */
    private Map<String, UserVo> mDefaultUserMap;

    @Autowired
    private IUserController mUserController;

    public CommissionUserSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());

        setupView();
    }

    private void setupView() {
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton);

        // The adapter is never attached to a list view; it holds the groups and serves as a view
        // factory in notifyAdapter.
        mAdapter = new CommissionUserSelectGroupAdapter(mActivity, new ArrayList<CommissionUserSelectGroupItem>());
    }

    public void setData(List<UserVo> userList) {
        mDefaultUserMap = ParseUtils.parseToStringMap(userList, "UserID");
    }

    @Override
    public void show() {
        super.show();
        // Each show starts a new query and rebuilds all groups.
        startQueryData(); // 启动查询数据
    }

    @Override
    protected void onViewClick(View v) {

        if (v == mBackButton) {
            dismiss();
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_commission_user_select;
    }

    /**
     * 获取选择的员工
     */
    public List<UserVo> getSelectedUserList() {
        // Groups with a null or empty userList are skipped; the result follows group order, then
        // user order within each group.
        List<UserVo> selectedUserList = new ArrayList<>();
        List<CommissionUserSelectGroupItem> groupList = mAdapter.getList();
        for (CommissionUserSelectGroupItem groupDto : groupList) {
            if (CheckUtils.isEmpty(groupDto.userList)) {
                continue;
            }
            for (UserVo userDto : groupDto.userList) {
                if (userDto.isSelect) {
                    selectedUserList.add(userDto);
                }
            }
        }
        return selectedUserList;
    }

    private void notifyAdapter(List<UserVo> userList) {
        mAdapter.clear();
        mCommissionContainer.removeAllViews();

        if (!CheckUtils.isEmpty(userList)) {

            Collections.sort(userList, new Comparator<UserVo>() {
                @Override
                public int compare(UserVo o1, UserVo o2) {
                    // Orders by ascending positionId using comparisons rather than subtraction, so
                    // large long values cannot overflow; 3 against 7 gives -1.
                    long sortId_01 = o1.positionId;
                    long sortId_02 = o2.positionId;
                    return sortId_01 < sortId_02 ? -1 : (sortId_01 == sortId_02 ? 0 : 1);
                }
            });

            List<CommissionUserSelectGroupItem> groupList = new ArrayList<>();
            CommissionUserSelectGroupItem groupDto;
            // Groups are created in the key-iteration order of the returned map.
            Map<String, List<UserVo>> map = ParseUtils.parseToStringListMap(userList, "positionName");
            Set<String> keys = map.keySet();
            for (String name : keys) {
                List<UserVo> subUserList = map.get(name);
                groupDto = new CommissionUserSelectGroupItem();
                groupDto.title = name;
                groupDto.userList = subUserList;
                groupList.add(groupDto);
            }

            mAdapter.addAll(groupList);

            // Passing null as convertView inflates a fresh view for each group, and each view is
            // appended to the plain LinearLayout.
            for (int i = 0; i < groupList.size(); i++) {
                View itemView = mAdapter.getView(i, null, mCommissionContainer);
                mCommissionContainer.addView(itemView);
            }
        }
    }

    private void startQueryData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<UserVo>>() {
            @Override
            public List<UserVo> doInBackground() {
                // A failed query is logged and yields null, and onPostExecute then leaves the
                // container empty.
                try {
                    return mUserController.queryUserList();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<UserVo> result) {

                if (!CheckUtils.isEmpty(result)) {
                    for (UserVo userDto : result) {
                        // Only users found in the defaults take their isSelect and specifySwitch;
                        // all others keep the queried values.
                        UserVo defaultUser = mDefaultUserMap.get(userDto.UserID);
                        if (defaultUser != null) {
                            userDto.isSelect = defaultUser.isSelect;
                            userDto.specifySwitch = defaultUser.specifySwitch;
                        }
                    }
                }

                notifyAdapter(result);
            }
        });
    }

}
