/*
 * Manages store user positions. Every show reloads the list through IUserController on a
 * background task, replacing the adapter's contents. Adding and editing open
 * UserPositionSettingDialog. On save, an add appends the returned object, while an edit only
 * refreshes, so it shows whatever state the edited item object holds. Deleting asks for
 * confirmation, runs the controller call in the background, and removes the item locally only when
 * it succeeds.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IUserController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.UserPositionListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.dialog.setting.UserPositionSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位管理
 */
public class UserPositionListDialog extends TitleDialog {

    /**
     * Filled through the Autowired annotation rather than the constructor, and called only inside
     * background tasks here.
     */
    @Autowired
    private IUserController mUserController;

    @ViewId(R.id.mListView)
    private ListView mListView;

    private UserPositionListAdapter mAdapter;

    public UserPositionListDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    private void setupView() {
        // The title bar's OK button is relabelled and used as the add-position action.
        mOkButton.setText(R.string.add_position);
        setViewClick(mBackButton, mOkButton);
        mAdapter = new UserPositionListAdapter(mActivity, new ArrayList<StoreUserPosition>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View child, int position, int action) {
                // The adapter reports which child control was tapped through the action value.
                StoreUserPosition item = mAdapter.getItem(position);
                // action 0: edit, 1: delete
                if (action == 0) {
                    doEditClick(item);
                } else if (action == 1) {
                    doDeleteClick(item);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Reloads on every show, so positions changed elsewhere appear when the dialog reopens.
        startQueryData();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doAddClick();
        }
    }

    private void doAddClick() {
        UserPositionSettingDialog dialog = new UserPositionSettingDialog(mActivity);
        dialog.setTitle(R.string.add_position);
        dialog.setOnSettingListener(new OnSettingListener<StoreUserPosition>() {
            @Override
            public void onSetting(StoreUserPosition object) {
                // Appends the saved position without reloading from the controller.
                mAdapter.add(object);
            }
        });
        dialog.show();
    }

    private void doEditClick(StoreUserPosition data) {
        UserPositionSettingDialog dialog = new UserPositionSettingDialog(mActivity);
        dialog.setTitle(R.string.add_position);
        dialog.setData(data);
        dialog.setOnSettingListener(new OnSettingListener<StoreUserPosition>() {
            @Override
            public void onSetting(StoreUserPosition object) {
                // Only redraws the list; no item is replaced, so the edited object itself must
                // hold the new values.
                mAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void doDeleteClick(final StoreUserPosition data) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_this_position);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion starts only from the confirm dialog's right button; cancel does
                // nothing.
                startDelete(data);
            }
        }).show();
    }

    private void startDelete(final StoreUserPosition data) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // Success and MException both become a Result, so onPostExecute handles them
                    // in one place.
                    mUserController.deleteUserPosition(data.id);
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
                // The local list changes only after the controller call succeeds, with no full
                // reload.
                mAdapter.remove(data);
            }
        });
    }

    private void startQueryData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<StoreUserPosition>>() {
            @Override
            public List<StoreUserPosition> doInBackground() {
                // On MException the error is only printed and null is returned, so a failed load
                // shows an empty list with no message.
                List<StoreUserPosition> list = null;
                try {
                    list = mUserController.getUserPositionList();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            public void onPostExecute(List<StoreUserPosition> result) {
                // Clearing first makes each load replace the old rows; unlike delete, no loading
                // indicator is shown.
                mAdapter.clear();
                if (!CheckUtils.isEmpty(result)) {
                    mAdapter.addAll(result);
                }
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_user_position_list;
    }
}
