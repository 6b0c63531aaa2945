/*
 * Shows the employee list in the settings screen and lets the user add, edit and delete employees.
 * Each time the fragment resumes, the list is reloaded in the background through the user
 * controller and the adapter is refilled. Tapping a row opens the edit dialog, and a long press
 * asks to confirm a delete. If the logged-in user edits or deletes their own record, the app logs
 * them out and returns to the login screen.
 */
package com.norrilio.ui.fragment.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.setting.UserSettingDeleteVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.adapter.EmployeeSettingListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.setting.EmployeeSettingDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工信息设置
 */
public class MainSettingEmployeeFragment extends BaseFragment {
    
    @ViewId(R.id.mListView)
    private ListView    mListView;
    @ViewId(R.id.mAddButton)
    private View        mAddButton;
    
    @Autowired
    private IUserController mUserController;
    
    /**
     * Shared by every callback in this class, so it must be set in setupView before any query
     * result, click or dialog callback reaches it.
     */
    EmployeeSettingListAdapter mAdapter;
    
    @Override
    public void setupView(View rootView) {
        setViewClick(mAddButton);
        
        // The adapter starts empty; rows appear only after startQueryData finishes.
        ArrayList<UserVo> list = Lists.newArrayList();
        mAdapter = new EmployeeSettingListAdapter(mActivity, list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserVo user = mAdapter.getItem(position);
                doItemEditButtonClick(user);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UserVo user = mAdapter.getItem(position);
                doItemDeleteButtonClick(user);
                // Returning true consumes the long press, so the plain click listener does not
                // also open the edit dialog for the same row.
                return true;
            }
        });
    }
    
    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_employee;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than once in setupView refreshes the list every time the fragment
        // comes back to the foreground.
        startQueryData();
    }
    
    @Override
    protected void onViewClick(View v) {
        if (v == mAddButton) {
            doAddButtonClick();
        }
    }
    
    final void startQueryData() {
        new AsyncTask<Void, Void, ResultData<List<UserVo>>>() {
            @Override
            protected ResultData<List<UserVo>> doInBackground(Void... voids) {
                try {
                    List<UserVo> userList = mUserController.queryUserList();
                    return ResultHelper.successResultData(userList);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }
            
            @Override
            protected void onPostExecute(ResultData<List<UserVo>> result) {
                // On failure the old rows stay on screen and only the message is shown.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // Clearing before adding replaces the list; a null or empty result leaves the list
                // empty.
                mAdapter.clear();
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
            }
        }.execute();
    }
    
    final void startUserDelete(final UserVo user) {
        // Every path through onPostExecute dismisses this loading indicator, including the failure
        // path.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                UserSettingDeleteVo vo = new UserSettingDeleteVo();
                vo.UserID = user.UserID;
                // The request carries the logged-in user as the operator, alongside the ID of the
                // employee being deleted.
                vo.operateUserID = LoginManager.getInstance().getUserID();
                try {
                    mUserController.deleteUser(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }
            
            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // Removes the same object that was tapped, so the row is dropped locally without a
                // reload.
                mAdapter.remove(user);
                ToastUtils.show(R.string.delete_success);
                // This runs only after a successful delete, so a failed delete never logs the user
                // out.
                checkLoginEmployeeDelete(user);
            }
        }.execute();
    }
    
    /**
     * 如果是员工修改了自己，那么需要退出系统，让其重新登陆
     */
    final void checkLoginEmployeeEdit(UserVo user) {
        if (!CheckUtils.isEquals(LoginManager.getInstance().getUserID(), user.UserID)) {
            return;
        }
        // The dialog cannot be cancelled and has one button, so its only way out is the logout.
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.employee_info_has_change);
        dialog.setUseSingleLeftButton();
        dialog.setCancelable(false);
        dialog.setLeftButton(R.string.i_know);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogout();
            }
        }).show();
    }
    
    /**
     * 如果删除的是当前登录的员工，那么需要退出系统
     */
    private void checkLoginEmployeeDelete(UserVo user) {
        if (!CheckUtils.isEquals(LoginManager.getInstance().getUserID(), user.UserID)) {
            return;
        }
        startLogout();
    }
    
    private void startLogout() {
        try {
            // A failed server logout is only logged; the local logout and the move to the login
            // screen still happen.
            mUserController.logout(LoginManager.getInstance().getUserID());
        } catch (MException e) {
            e.printStackTrace();
        }
        // The user ID is read for the server call before this local logout runs.
        LoginManager.getInstance().logout();
        startActivity(LoginActivity.class);
        // Finishing the host activity stops the user from going back to the settings screen after
        // logout.
        finish();
    }
    
    /*****************************************************************
     * 业务操作 *
     *****************************************************************/
    @LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
    private void doAddButtonClick() {
        EmployeeSettingDialog dialog = new EmployeeSettingDialog(mActivity);
        dialog.setTitle(R.string.add_employee);
        dialog.show();
        // The listener is set after show(); a new employee is appended to the adapter directly,
        // without a reload.
        dialog.setOnSettingListener(new OnSettingListener<UserVo>() {
            @Override
            public void onSetting(UserVo data) {
                mAdapter.add(data);
            }
        });
    }
    
    @LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
    private void doItemEditButtonClick(final UserVo user) {
        EmployeeSettingDialog dialog = new EmployeeSettingDialog(mActivity);
        dialog.setTitle(R.string.update_employee);
        dialog.setIsEdit(true);
        // The dialog is filled from the tapped row, and the edit flag makes it update that
        // employee instead of adding one.
        dialog.setData(user);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<UserVo>() {
            @Override
            public void onSetting(UserVo data) {
                // The self-edit check uses the ID of the row as it was before editing, and the
                // whole list is then reloaded from the server.
                checkLoginEmployeeEdit(user);
                startQueryData();
            }
        });
    }
    
    @LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
    private void doItemDeleteButtonClick(final UserVo user) {
        // 店主账号不可删除
        if (CheckUtils.isEquals(user.UserID, "10000")) {
            ToastUtils.show(R.string.can_not_delete_shop_owner);
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_employee);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        // Only the right-hand button starts the delete; the left one only closes the dialog.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUserDelete(user);
            }
        }).show();
    }
    
}
