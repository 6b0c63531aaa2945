/*
 * Edits a single goods color name and saves it through the goods color controller in the
 * background, either as a new color or as a rename of the color passed to setData. Back dismisses;
 * OK saves and, when adding, closes; the add button saves and keeps the dialog open for another
 * name. On success the setting listener receives the saved color.
 */
package com.norrilio.ui.dialog.clothing;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IGoodsColorController;
import com.norrilio.controller.entity.GoodsColorVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.ui.dialog.base.HDialog.ShowType;

public class ClothingColorSettingDialog extends BaseSettingDialog<GoodsColorVo>{

	@ViewId(R.id.mNameEdit)
	private EditText mNameEdit;
	@ViewId(R.id.mAddButton)
	private View mAddButton;
	
	/**
	 * Chooses update over add in doOkButtonClick; it must be set before OK is pressed.
	 */
	private boolean mIsEdit;
	@Autowired
	private IGoodsColorController mGoodsColorController;
	

	public ClothingColorSettingDialog(BaseActivity activity) {
		super(activity, ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
		setupView();
	}
	
	public void setIsEdit(boolean isEdit){
		mIsEdit = isEdit;
	}

	private void setupView() {
		setViewClick(mBackButton,mOkButton,mAddButton);
	}
	
	@Override
	public void setData(GoodsColorVo goodsColor) {
		super.setData(goodsColor);
		// goodsColor must be non-null here; an empty name shows as a blank field.
		mNameEdit.setText(CheckUtils.isEmpty(goodsColor.name)?"":goodsColor.name);
	}

	@Override
	protected void onViewClick(View v) {
		if(v == mBackButton){
			dismiss();
		}else if(v == mOkButton){
			doOkButtonClick(false);
		}else if(v == mAddButton){
			doOkButtonClick(true);
		}
	}
	
	private void doOkButtonClick(boolean isAddContinue) {
		String name = mNameEdit.getText().toString();
		// The emptiness check runs on the raw text and the trim comes after, so the saved name has
		// no surrounding whitespace.
		if(CheckUtils.isEmpty(name)){
			ToastUtils.show(R.string.name_null);
			return;
		}else{
			name = name.trim();
		}
		if(!mIsEdit){
			startGoodsColorAdd(name, isAddContinue);
		}else{
			startGoodsColorUpdate(name);
		}
		
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_setting_color;
	}
	
	// =========================================================================
	// 添加颜色
	// =========================================================================
	
	private void startGoodsColorAdd(final String name, final boolean isAddContinue){
		// Loading stays up until onPostExecute dismisses it, whatever the outcome.
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, ResultData<GoodsColorVo>>() {
			@Override
			protected ResultData<GoodsColorVo> doInBackground(Void... params) {
				GoodsColorVo goodsColor = null;
				try {
					goodsColor = mGoodsColorController.addGoodsColor(name);
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
				return ResultHelper.successResultData(goodsColor);
			}

			@Override
			protected void onPostExecute(ResultData<GoodsColorVo> result) {
				mActivity.dismissLoading();
				if(ResultHelper.isFailed(result)){
					ToastUtils.show(result.message);
					return;
				}
				ToastUtils.show(R.string.add_success);
				// Continuing clears the field but keeps the dialog open, so the listener runs once
				// per added color; e.g. three adds with the add button give three callbacks.
				if(isAddContinue){
					mNameEdit.setText("");
				}else{
					dismiss();
				}
				if(mSettingListener != null){
					mSettingListener.onSetting(result.data);
				}
			}
		}.execute();
	}
	
	// =========================================================================
	// 修改
	// =========================================================================
		
	private void startGoodsColorUpdate(final String name){
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				try {
					// Requires setData to have been called first; mData supplies the id of the
					// color being renamed.
					mGoodsColorController.updateGoodsColor(mData.id, name);
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
				return ResultHelper.success();
			}

			@Override
			protected void onPostExecute(Result result) {
				mActivity.dismissLoading();
				if(ResultHelper.isFailed(result)){
					ToastUtils.show(result.message);
					return;
				}
				// The local object is renamed only after the update succeeds, so the listener sees
				// the new name without a reload.
				mData.name = name;
				ToastUtils.show(R.string.add_success);
				dismiss();
				
				
				if(mSettingListener != null){
					mSettingListener.onSetting(mData);
				}
			}
		}.execute();
	}
	

}
