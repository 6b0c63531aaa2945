/*
 * Shows a right-side popup where a maintainer edits the list of barcodes attached to one goods
 * item, or to a bare barcode list. Codes can arrive from three places: typed text through the
 * external input view on mDefaultEdit, a keyboard dialog, or a server request that generates one.
 * All three go through addBarCode, which drops duplicates and inserts before a blank entry that
 * setData always leaves last. The OK button passes only the non-blank entries to the listener, and
 * dismissFinish stops the external input view.
 */
package com.norrilio.ui.dialog.retail;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodeAutoCreateRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.retail.RetailMoreCodeListAdapter;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RetailMoreCodeSettingDialog extends TitleDialog {

 
	@ViewId(R.id.mListView)
	private ListView mListView;
	@ViewId(R.id.mDefaultEdit)
	private EditText mDefaultEdit;
	@ViewId(R.id.mNameText)
	private TextView mNameText;

	/**
	 * Started in the constructor and destroyed in dismissFinish; each input it reports goes
	 * straight to addBarCode.
	 */
	private ExternalInputView mExternalInputView;
	
	private RetailMoreCodeListAdapter mAdapter;
	
	/**
	 * Stays null if only the list form of setData has been called, so new entries then get a null
	 * menuId.
	 */
	private MenuVo mGoods;

	/**
	 * Optional; it is consulted twice, once as an extra duplicate check when adding and once to
	 * receive the result on OK.
	 */
	private OnMoreCodeSettingListener mMoreCodeSettingListener;

	public RetailMoreCodeSettingDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
		setupView();
	}

	@Override
	public void show() {
		super.show();
	}

	private void setupView() {
		setViewClick(mBackButton, mOkButton);
		setupListView();
		setupExternalInputView();
	}

	private void setupExternalInputView() {
		mExternalInputView = new ExternalInputView(mActivity, mDefaultEdit, false);
		mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
			
			@Override
			public void onInput(String content) {
				addBarCode(content);
			}
		});
		mExternalInputView.start();
	}

	private void setupListView() {
		mListView.setFocusable(false);
		mAdapter = new RetailMoreCodeListAdapter(mActivity, new ArrayList<StoreMenuBarCode>());
		mListView.setAdapter(mAdapter);
		// The adapter reports which child was clicked by id: 0 deletes that row's entry, 1 opens
		// manual entry, and 2 asks the server for a generated code.
		mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
			
			@Override
			public void onChildClick(View view, int position, int id) {
				if(id == 0) {
					deleteBarCode(mAdapter.getItem(position));
				} else if(id == 1) {
					showHandInputDialog();
				} else if(id == 2) {
					startAutoCreateBarcode();
				}
			}
		});
	}
	
	@Override
	public void dismissFinish() {
		super.dismissFinish();
		mExternalInputView.destroy();

	}

	/**
	 * Loading stays shown until either callback runs. A failed result shows its message, while an
	 * empty data list or a blank first code adds nothing and shows nothing.
	 */
	private void startAutoCreateBarcode() {
		mActivity.showLoading(false);
		Api.barcodeAutoCreate(StoreCache.getStoreId(), 1, new OnApiCallback<BarcodeAutoCreateRsp>() {
			@Override
			public void onSuccess(BarcodeAutoCreateRsp rsp) {
				mActivity.dismissLoading();
				if(ResultHelper.isFailed(rsp)) {
					ToastUtils.show(rsp.message);
					return;
				}
				// Only the first returned code is used, matching the count of 1 requested above.
				String barcode = CheckUtils.isEmpty(rsp.data) ? null : rsp.data.get(0);
				if(CheckUtils.isEmpty(barcode)) {
					return;
				}
				addBarCode(barcode);
			}
			
			@Override
			public void onFailed(MException exception) {
				mActivity.dismissLoading();
				ToastUtils.show(exception.getMessage());
			}
		});
	}
	
	private void showHandInputDialog() {
		final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
		dialog.setTitleText(R.string.hand_input_bar_code);
		dialog.setMaxLength(18);
		dialog.setIsNumberInput(false);
		dialog.setOnOkListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String barcode = dialog.getNumber();
							if(CheckUtils.isEmpty(barcode)) {
								ToastUtils.show(R.string.barcode_null);
								return;
							}
							addBarCode(barcode);
						}
					}).setOnDismissListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					}).show();
	}
	
	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
		if(v == mBackButton) {
			dismiss();
		} else if(v == mOkButton) {
			doOkButtonClick();
		}
	}
	
	/**
	 * The dialog is not dismissed here, and with no listener set the click does nothing.
	 */
	private void doOkButtonClick() {
		List<StoreMenuBarCode> barCodeList = getList();
		if(mMoreCodeSettingListener != null) {
			mMoreCodeSettingListener.onMoreCodeSetting(barCodeList);
		}
	}
	
	/**
	 * The local list is checked first, and isExist shows a toast; a code the listener reports as
	 * existing is dropped without any message here.
	 */
	private void addBarCode(String barCode) {

		if(isExist(barCode)) {
			return;
		}
		if(mMoreCodeSettingListener != null) {
			if(mMoreCodeSettingListener.isBarCodeExist(barCode)) {
				return;
			}
		}
		StoreMenuBarCode barCodeObj = new StoreMenuBarCode();
		barCodeObj.barCode = barCode;
		barCodeObj.menuId = mGoods == null ? null : mGoods.MenuID;
		// insert before the trailing empty entry
		int position = mAdapter.getList().size() - 1;
		mAdapter.add(position, barCodeObj);
	}

	private boolean isExist(String barCode) {
		List<StoreMenuBarCode> datas = mAdapter.getList();
		for (StoreMenuBarCode storeMenuBarCode : datas) {
			if(CheckUtils.isEquals(barCode, storeMenuBarCode.barCode)) {
				ToastUtils.show(ResUtils.getString(R.string.barcode_exist_format, barCode));
				return true;
			}
		}
		return false;
	}

	/**
	 * The entry is removed as an object, so the row passed in must be one taken from the adapter.
	 */
	private void deleteBarCode(StoreMenuBarCode barCode) {
		mAdapter.remove(barCode);
	}
	
	/**
	 * goods must be non-null, since its name and barcode list are read directly; any rows already
	 * in the adapter are replaced.
	 */
	public void setData(MenuVo goods) {
		this.mGoods = goods;
		mNameText.setText(ResUtils.getString(R.string.goods_name_index) + goods.MenuName);
		mAdapter.clear();
		if(!CheckUtils.isEmpty(goods.barCodeList))
			mAdapter.addAll(goods.barCodeList);
		mAdapter.add(newDefault());
	}
	
	/**
	 * The name row is hidden, and mGoods is left as it was, so new codes keep the menuId from an
	 * earlier goods call, or null.
	 */
	public void setData(List<StoreMenuBarCode> barCodeList) {
		mNameText.setVisibility(View.GONE);
		mAdapter.clear();
		if(!CheckUtils.isEmpty(barCodeList))
			mAdapter.addAll(barCodeList);
		mAdapter.add(newDefault());
	}
	
	private StoreMenuBarCode newDefault() {
		StoreMenuBarCode object = new StoreMenuBarCode();
		return object;
	}
	
	/**
	 * Returns a new list each time, leaving out the blank trailing entry and any other entry whose
	 * code is empty.
	 */
	public List<StoreMenuBarCode> getList() {
		List<StoreMenuBarCode> list = new ArrayList<>();
		List<StoreMenuBarCode> allList = mAdapter.getList();
		for (StoreMenuBarCode item : allList) {
			if(CheckUtils.isEmpty(item.barCode)) {
				continue;
			}
			list.add(item);
		}
		return list;
	}

	public void setOnMoreCodeSettingListener(OnMoreCodeSettingListener moreCodeSettingListener) {
		this.mMoreCodeSettingListener = moreCodeSettingListener;
	}

	public interface OnMoreCodeSettingListener {
		void onMoreCodeSetting(List<StoreMenuBarCode> barCodeList);
		/**
		 * Returning true makes addBarCode drop the code.
		 */
		boolean isBarCodeExist(String barCode);
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_retail_more_code_setting;
	}

}
