/*
 * An add/edit form for a staff position with a name and a sort value. Whether mData is set chooses
 * the mode: null means add, and data passed to setData means edit and hides the add-and-continue
 * button. Each request runs through AsyncTaskUtils with a loading indicator. On failure it shows
 * the server message and keeps the dialog open. On success the position goes to the setting
 * listener.
 */
package com.norrilio.ui.dialog.setting;

import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.user.UserPositionAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

public class UserPositionSettingDialog extends BaseSettingDialog<StoreUserPosition> {

	@Autowired
	private IUserController mUserController;
	
	@ViewId(R.id.mNameEdit)
	private EditText mNameEdit;
	@ViewId(R.id.mSortEdit)
	private EditText mSortEdit;
	@ViewId(R.id.mAddButton)
	private View mAddButton;
	
	public UserPositionSettingDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
		setupView();
	}

	private void setupView() {
		setViewClick(mBackButton, mOkButton, mAddButton);
	}

	@Override
	protected void onViewClick(View v) {
		if (v == mBackButton) {
			dismiss();
		} else if (v == mOkButton) {
			doOkButtonClick(false);
		} else if (v == mAddButton) {
			doOkButtonClick(true);
		}
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_setting_user_position;
	}

	@Override
	public void setData(StoreUserPosition data) {
		super.setData(data);
		mNameEdit.setText(data.name);
		// sort is shown as text, and it is sent back as the typed string without any numeric
		// check.
		mSortEdit.setText(String.valueOf(data.sort));
		mAddButton.setVisibility(View.GONE);
	}

	/**
	 * Only the name is required; an empty sort is passed on as is.
	 */
	private void doOkButtonClick(boolean isAddContinue) {
		String name = mNameEdit.getText().toString();
		String sort = mSortEdit.getText().toString();
		if (CheckUtils.isEmpty(name)) {
			ToastUtils.show(R.string.name_null);
			return ;
		}
		if (mData == null) {
			startAdd(name, sort, isAddContinue);
		} else {
			startEdit(name, sort);
		}
	}

	/**
	 * Sends mData.id with the new name and sort. On success, mData takes the name and sort from
	 * the position the controller returns, not the typed text. mData is then reported and the
	 * dialog closes.
	 */
	private void startEdit(final String name, final String sort) {
		mActivity.showLoading(false);
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreUserPosition>>() {
			@Override
			public ResultData<StoreUserPosition> doInBackground() {
				UserPositionAddVo vo = new UserPositionAddVo();
				vo.id = mData.id;
				vo.name = name;
				vo.sort = sort;
    			try {
					StoreUserPosition result = mUserController.updateUserPosition(vo);
					return ResultHelper.successResultData(result);
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
			}
			
			@Override
			public void onPostExecute(ResultData<StoreUserPosition> result) {
				mActivity.dismissLoading();
    			if (ResultHelper.isFailed(result)) {
					ToastUtils.show(result.message);
					return ;
				}
    			mData.name = result.data.name;
    			mData.sort = result.data.sort;
				ToastUtils.show(R.string.update_success);
				if (mSettingListener != null) {
					mSettingListener.onSetting(mData);
				}
				dismiss();
			}
		});
	}

	/**
	 * No id is sent. The listener receives the position returned by the controller rather than one
	 * built from the inputs.
	 */
	private void startAdd(final String name, final String sort, final boolean isAddContinue) {
		mActivity.showLoading(false);
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreUserPosition>>() {
			@Override
			public ResultData<StoreUserPosition> doInBackground() {
				UserPositionAddVo vo = new UserPositionAddVo();
				vo.name = name;
				vo.sort = sort;
    			try {
					StoreUserPosition result = mUserController.addUserPosition(vo);
					return ResultHelper.successResultData(result);
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
			}
			
			@Override
			public void onPostExecute(ResultData<StoreUserPosition> result) {
				mActivity.dismissLoading();
    			if (ResultHelper.isFailed(result)) {
					ToastUtils.show(result.message);
					return ;
				}
				ToastUtils.show(R.string.add_success);
				if (mSettingListener != null) {
					mSettingListener.onSetting(result.data);
				}
				// mData stays null, so the cleared form stays in add mode for the next entry.
				if (isAddContinue) {
					mNameEdit.setText("");
					mSortEdit.setText("");
				} else {
					dismiss();
				}
			}
		});
	}
}
