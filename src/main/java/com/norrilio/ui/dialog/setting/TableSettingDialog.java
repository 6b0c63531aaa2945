/*
 * A form for adding one table to an area or editing an existing one. setData fills the fields from
 * a TableVo and must come after setIsEdit, because it locks or unlocks the ID field using mIsEdit
 * at that moment. setData is also needed before adding, since the add request takes its area from
 * mData. Both buttons validate the same fields. The add button then keeps the dialog open for
 * another entry, while OK closes it. Each success is reported to the setting listener as a
 * TableVo.
 */
package com.norrilio.ui.dialog.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.ITableSettingController;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.controller.entity.setting.TableSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

public class TableSettingDialog extends BaseSettingDialog<TableVo> {

	@Autowired
	private ITableSettingController mTableSettingController;
	
	@ViewId(R.id.mIdEdit)
	protected EditText mIdEdit;
	@ViewId(R.id.mNameEdit)
	protected EditText mNameEdit;
	@ViewId(R.id.mPeopleCountEdit)
	protected EditText mPeopleCountEdit;
	
	@ViewId(R.id.mAddButton)
	protected View mAddButton;
	
	/**
	 * True means update the table held in mData; false means create a new table with the typed ID.
	 */
	private boolean mIsEdit;
	
	public TableSettingDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getTableLeftRate());
		setupView();
	}
	
	protected void setupView() {
		setViewClick(mBackButton, mOkButton, mAddButton);
	}
	
	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_setting_table;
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
	
	public void setIsEdit(boolean isEdit) {
		mIsEdit = isEdit;
	}
	
	@Override
	public void setData(TableVo data) {
		super.setData(data);
		
		mIdEdit.setText(ParseUtils.parseDefault(data.TableID, ""));
		// The ID is editable only when adding; an update sends mData.TableID and ignores this
		// field's text.
		mIdEdit.setEnabled(mIsEdit ? false : true);
		mNameEdit.setText(CheckUtils.isEmpty(data.TableName) ? "" : data.TableName);
		// A seat count of 0 is shown as an empty field rather than "0".
		mPeopleCountEdit.setText(data.seatsNum == 0 ? "" : String.valueOf(data.seatsNum));
	}
	
	/**
	 * Validates ID, name, then seats above 0, stopping with a toast at the first failure. In edit
	 * mode the ID field is still required, though its text is not used.
	 */
	protected void doOkButtonClick(final boolean isAddContinue) {
		final String id = mIdEdit.getText().toString();
		if (CheckUtils.isEmpty(id)) {
			ToastUtils.show(R.string.table_code_null);
			return ;
		}
		final String name = mNameEdit.getText().toString();
		if (CheckUtils.isEmpty(name)) {
			ToastUtils.show(R.string.name_null);
			return ;
		}
		final int peopleCount = ParseUtils.parseInt(mPeopleCountEdit.getText().toString());
		if (peopleCount <= 0) {
			ToastUtils.show(R.string.people_count_low_0);
			return ;
		}
		
		// In edit mode isAddContinue is dropped, so either button closes the dialog after a
		// successful update.
		if (mIsEdit == false) {
			startAddTable(id, name, peopleCount, isAddContinue);
		} else {
			startEditTable(name, peopleCount);
		}
	}

	private void startAddTable(final String id, final String name, final int peopleCount, final boolean isAddContinue) {
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				TableSettingVo vo = new TableSettingVo();
				vo.tableAreaID = mData.TableAreaID;
				vo.tableID = id;
				vo.tableName = name;
				vo.seatsNum = peopleCount;
				vo.userId = LoginManager.getInstance().getUserID();
				try {
					mTableSettingController.addTable(vo);
					return ResultHelper.success();
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}

			@Override
			protected void onPostExecute(Result result) {
				mActivity.dismissLoading(false);
				if (ResultHelper.isSuccess(result) == false) {
					ToastUtils.show(result.message);
					return ;
				}
				ToastUtils.show(R.string.add_success);
				// The request returns no table, so the listener gets a TableVo rebuilt from the
				// typed values and mData's area.
				TableVo vo = new TableVo();
				vo.TableAreaID = mData.TableAreaID;
				vo.TableAreaName = mData.TableAreaName;
				vo.TableID = id;
				vo.TableName = name;
				vo.seatsNum = peopleCount;
				if (mSettingListener != null) {
					mSettingListener.onSetting(vo);
				}
				// mData is kept, so the next entry goes into the same area.
				if (isAddContinue) {
					mIdEdit.setText("");
					mIdEdit.requestFocus();
					mNameEdit.setText("");
					mPeopleCountEdit.setText("");
				} else {
					dismiss();
				}
			}
		}.execute();
	}
	
	private void startEditTable(final String name, final int peopleCount) {
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				TableSettingVo vo = new TableSettingVo();
				vo.tableAreaID = mData.TableAreaID;
				vo.tableID = mData.TableID;
				vo.tableName = name;
				vo.seatsNum = peopleCount;
				vo.userId = LoginManager.getInstance().getUserID();
				try {
					mTableSettingController.updateTable(vo);
					return ResultHelper.success();
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}
			
			@Override
			protected void onPostExecute(Result result) {
				mActivity.dismissLoading(false);
				if (ResultHelper.isSuccess(result) == false) {
					ToastUtils.show(result.message);
					return;
				}
				ToastUtils.show(R.string.update_success);
				// This changes mData itself, so the caller's object already holds the new name and
				// seats when the listener runs.
				TableVo vo = mData;
				vo.TableName = name;
				vo.seatsNum = peopleCount;
				if (mSettingListener != null) {
					mSettingListener.onSetting(vo);
				}
				dismiss();
			}
		}.execute();
	}
}
