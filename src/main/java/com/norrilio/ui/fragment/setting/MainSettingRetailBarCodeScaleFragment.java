/*
 * Settings screen for a barcode scale: it shows and edits the scale fields of the store's cached
 * common config (device model, label template, weight unit, shop code), and it tests or syncs
 * weighed goods to a scale at a typed IP and port. setupView registers clicks and fills the labels
 * from CommonConfigCache, onSetupViewFinish restores the last IP and port, and onViewClick sends
 * each click to its handler. Each edit changes the cached config object in place and then saves it
 * through the config controller. The connection test and the sync run in AsyncTasks; in direct
 * mode they first replace Wi-Fi with a static Ethernet address on the scale's subnet and turn
 * Wi-Fi back on afterwards.
 */
package com.norrilio.ui.fragment.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.BarcodeScaleDeviceTypeEnum;
import com.norrilio.constant.res.BarcodeScaleModelTypeEnum;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.IRetailGoodsQueryController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.retail.RetailBarCodeSeqDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.RetailBarCodeScaleManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EthernetUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.WifiUtils;
import com.norrilio.util.socket.Socketer;

import java.util.List;

public class MainSettingRetailBarCodeScaleFragment extends BaseFragment {

	@ViewId(R.id.mTagTabButton)
	private TextView mTagTabButton;

	@ViewId(R.id.mTagTabThumbImage)
	private View mTagTabThumbImage;

	@ViewId(R.id.mSyncTabButton)
	private TextView mSyncTabButton;

	@ViewId(R.id.mSyncTabThumbImage)
	private View mSyncTabThumbImage;

	@ViewId(R.id.mSyncLayout)
	private View mSyncLayout;

	@ViewId(R.id.mTagLayout)
	private View mTagLayout;

	@ViewId(R.id.mConnectCashTypeButton)
	private View mConnectCashTypeButton;

	@ViewId(R.id.mConnectRouteTypeButton)
	private View mConnectRouteTypeButton;

	@ViewId(R.id.mIpEdit)
	private EditText mIpEdit;

	@ViewId(R.id.mPortEdit)
	private EditText mPortEdit;

	@ViewId(R.id.mLocalIpText)
	private TextView mLocalIpText;

	@ViewId(R.id.mChangeIpButton)
	private View mChangeIpButton;

	@ViewId(R.id.mConnectTestButton)
	private View mConnectTestButton;

	@ViewId(R.id.mSyncButton)
	private View mSyncButton;

	@ViewId(R.id.mChangeIpLayout)
	private View mChangeIpLayout;

	@ViewId(R.id.mChangeIpCloseButton)
	private View mChangeIpCloseButton;

	@ViewId(R.id.mConnectStateText)
	private TextView mConnectStateText;

	/**
	 * Used only by doSync, to fetch the weighed goods that are sent to the scale.
	 */
	@Autowired
	private IRetailGoodsQueryController mMenuQueryController;

	@ViewId(R.id.mModelTypeText)
	private TextView mModelTypeText;

	@ViewId(R.id.mModelImage)
	private ImageView mModelImage;

	@ViewId(R.id.mDownloadBarcodeSeqButton)
	private View mDownloadBarcodeSeqButton;

	@ViewId(R.id.mUnitTypeText)
	private TextView mUnitTypeText;

	@ViewId(R.id.mStoreCodeText)
	private TextView mStoreCodeText;

	/**
	 * Used only by startSaveCommonConfig.
	 */
	@Autowired
	private IConfigController mConfigController;

	@ViewId(R.id.mDeviceModelText)
	private TextView mDeviceModelText;

	@ViewId(R.id.mBarcodeTypeText)
	private TextView mBarcodeTypeText;

	@Override
	public int getContentViewRes() {
		return R.layout.fragment_main_setting_retail_barcode_scale;
	}

	@Override
	public void setupView(View rootView) {
		setViewClick(
				mSyncTabButton,
				mTagTabButton,
				mConnectCashTypeButton,
				mConnectRouteTypeButton,
				mConnectTestButton,
				mChangeIpButton,
				mSyncButton,
				mChangeIpCloseButton,
				mDownloadBarcodeSeqButton,
				mModelTypeText,
				mUnitTypeText,
				mDeviceModelText,
				mStoreCodeText);

		// The barcode type is not stored; it is derived from the device type (TM_A shows the 13+2
		// format, any other device the 18 format), and doDeviceModelTextClick must apply the same
		// rule.
		StoreCommonConfig mStoreCommonConfig = CommonConfigCache.getStoreCommonConfig();
		mModelTypeText.setText(BarcodeScaleModelTypeEnum.get(mStoreCommonConfig.bScaleModelType).getName());
		mModelImage.setImageResource(BarcodeScaleModelTypeEnum.get(mStoreCommonConfig.bScaleModelType).getTemplateResId());
		mUnitTypeText.setText(WeightUnitEnum.getNameByIndex(mStoreCommonConfig.bScaleUnitType));
		mStoreCodeText.setText(String.valueOf(mStoreCommonConfig.barcodeScaleShopCode));
		mDeviceModelText.setText(BarcodeScaleDeviceTypeEnum.getNameById(mStoreCommonConfig.bScaleDeviceType));
		mBarcodeTypeText.setText(CheckUtils.isEquals(mStoreCommonConfig.bScaleDeviceType, BarcodeScaleDeviceTypeEnum.TM_A.getId()) ?
				R.string.barcode_type_13_2 : R.string.barcode_type_18);
	}


	/**
	 * The two connection-mode buttons act as a radio pair; when the cash button is selected,
	 * doConnectTest and doSync treat the link as direct and reconfigure the network first.
	 */
	private void selectConnectCashTypeView(boolean isCashCheckBox) {
		mConnectCashTypeButton.setSelected(isCashCheckBox);
		mConnectRouteTypeButton.setSelected(!isCashCheckBox);
	}

	private void showSyncLayout(boolean isShowSyncLayout) {
		if (isShowSyncLayout) {
			mSyncTabButton.setSelected(true);
			mTagTabButton.setSelected(false);
			mSyncLayout.setVisibility(View.VISIBLE);
			mTagLayout.setVisibility(View.GONE);
		} else {
			mSyncTabButton.setSelected(false);
			mTagTabButton.setSelected(true);
			mSyncLayout.setVisibility(View.GONE);
			mTagLayout.setVisibility(View.VISIBLE);
		}
		// The tab indicators follow the selection states set just above, so these two lines must
		// stay after the if/else.
		mSyncTabThumbImage.setVisibility(mSyncTabButton.isSelected() ? View.VISIBLE : View.GONE);
		mTagTabThumbImage.setVisibility(mTagTabButton.isSelected() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Bad input only shows a toast and returns before the loading dialog opens; the port must be 1
	 * to 65534, so 65535 is rejected.
	 */
	private void doConnectTest() {
		final String ip = mIpEdit.getText().toString();
		final int port = ParseUtils.parseInt(mPortEdit.getText().toString());
		// 是否直连
		final boolean isDirectConnect = mConnectCashTypeButton.isSelected();
		if (!CheckUtils.isIP(ip)) {
			ToastUtils.show(R.string.ip_invalid);
			return;
		}
		if (port <= 0 || port >= 65535) {
			ToastUtils.show(R.string.port_invalid);
			return;
		}
		mActivity.showLoading(false);
		new AsyncTask<Integer, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Integer... arg0) {
				if (isDirectConnect) { // 如果是直连, 则需要先建立连接
					String hint = ip.substring(0, ip.lastIndexOf("."));
					String serverIp = hint + ".249";
					String gatewayIp = hint + ".1";
					// 关闭wifi
					WifiUtils.closeWifi();
					// 开启以太网
					EthernetUtils.setEthernetEnabled(true);
					// The first wait gives Ethernet time to come up before the static address is
					// applied; the second gives the address time to take effect before the socket
					// connects.
					SystemUtils.sleep(3000);
					EthernetUtils.setStaticMode(serverIp, "255.255.255.0", gatewayIp);
					SystemUtils.sleep(3000);
				}
				// Success means only that a socket could be opened; nothing is sent. The finally
				// block closes the socket and restores Wi-Fi on both the success and the failure
				// path.
				Socketer socketer = new Socketer(ip, port);
				try {
					socketer.connect();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					socketer.disConnect();
					if (isDirectConnect) {
						// 还原wifi
						EthernetUtils.setEthernetEnabled(false);
						WifiUtils.openWifi();
					}
				}
				// Reached only when connect threw.
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				mActivity.dismissLoading();
				// doInBackground always returns a non-null Boolean, so the unboxing cannot fail.
				boolean isSuccess = result;
				ToastUtils.show(isSuccess ? R.string.connect_success : R.string.connect_failed);
				mConnectStateText.setText(isSuccess ? R.string.connected : R.string.unconnect);
			}

		}.execute();
	}

	@Override
	protected void onViewClick(View v) {
		// Views are matched by identity; only the views passed to setViewClick reach this method.
		if (v == mSyncTabButton) {
			showSyncLayout(true);
		} else if (v == mTagTabButton) {
			showSyncLayout(false);
		} else if (v == mConnectCashTypeButton) {
			selectConnectCashTypeView(true);
		} else if (v == mConnectRouteTypeButton) {
			selectConnectCashTypeView(false);
		} else if (v == mConnectTestButton) {
			doConnectTest();
		} else if (v == mChangeIpButton) {
			showChangeIpHintView(true);
		} else if (v == mChangeIpCloseButton) {
			showChangeIpHintView(false);
		} else if (v == mSyncButton) {
			doSync();
		} else if (v == mDownloadBarcodeSeqButton) {
			doDownloadBarcodeSeqClick();
		} else if (v == mModelTypeText) {
			doModelTypeTextClick();
		} else if (v == mUnitTypeText) {
			doUnitTypeTextClick();
		} else if (v == mDeviceModelText) {
			doDeviceModelTextClick();
		} else if (v == mStoreCodeText) {
			doStoreCodeTextClick();
		}
	}

	/**
	 * Lists every device type; a choice also resets the label template to the 4030 model of that
	 * family, because doModelTypeTextClick offers only EN_ templates for TM_A and only the plain
	 * ones for other devices.
	 */
	private void doDeviceModelTextClick() {
		final List<ListDialog.Item> itemList = Lists.newArrayList();
		for (BarcodeScaleDeviceTypeEnum deviceTypeEnum : BarcodeScaleDeviceTypeEnum.values()) {
			itemList.add(new ListDialog.Item(deviceTypeEnum.getName()).setData(deviceTypeEnum));
		}
		ListDialog listDialog = new ListDialog(mActivity);
		listDialog.setTitle(R.string.select_device_model);
		listDialog.setData(itemList);
		listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes itemList, so this relies on ListDialog showing the items in the
				// order they were given to setData.
				BarcodeScaleDeviceTypeEnum devoceType = (BarcodeScaleDeviceTypeEnum) itemList.get(position).data;
				StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
				config.bScaleDeviceType = devoceType.getId();
				config.bScaleModelType = (devoceType == BarcodeScaleDeviceTypeEnum.TM_A ? BarcodeScaleModelTypeEnum.EN_WEIGHT_4030 : BarcodeScaleModelTypeEnum.WEIGHT_4030).getType();
				// The labels below update even if saving fails, because startSaveCommonConfig only
				// prints the error.
				startSaveCommonConfig(config);
				mDeviceModelText.setText(devoceType.getName());
				// Rereads the model type that was just written to the cache, so the label text and
				// the template image both change.
				MainSettingRetailBarCodeScaleFragment.this.updateModelTypeView();
				mBarcodeTypeText.setText(devoceType == BarcodeScaleDeviceTypeEnum.TM_A ?
						R.string.barcode_type_13_2 : R.string.barcode_type_18);
			}
		}).show();
	}

	private void doUnitTypeTextClick() {
		final List<ListDialog.Item> itemList = Lists.newArrayList();
		for (WeightUnitEnum unitEnum : WeightUnitEnum.values()) {
			itemList.add(new ListDialog.Item(unitEnum.getName()).setData(unitEnum));
		}
		ListDialog listDialog = new ListDialog(mActivity);
		listDialog.setTitle(R.string.select_weight_unit_type);
		listDialog.setData(itemList);
		listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WeightUnitEnum unitEnum = (WeightUnitEnum) itemList.get(position).data;
				StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
				config.bScaleUnitType = unitEnum.getIndex();
				startSaveCommonConfig(config);
				mUnitTypeText.setText(unitEnum.getName());
			}
		}).show();
	}

	/**
	 * The two templates on offer depend on the current device type: EN_WEIGHT_4030 and
	 * EN_WEIGHT_6040 for TM_A, WEIGHT_4030 and WEIGHT_4030_2 for any other device.
	 */
	private void doModelTypeTextClick() {
		final List<ListDialog.Item> itemList = Lists.newArrayList();

		if (CheckUtils.isEquals(CommonConfigCache.getStoreCommonConfig().bScaleDeviceType, BarcodeScaleDeviceTypeEnum.TM_A.getId())) {
			itemList.add(new ListDialog.Item(BarcodeScaleModelTypeEnum.EN_WEIGHT_4030.getName()).setData(BarcodeScaleModelTypeEnum.EN_WEIGHT_4030));
			itemList.add(new ListDialog.Item(BarcodeScaleModelTypeEnum.EN_WEIGHT_6040.getName()).setData(BarcodeScaleModelTypeEnum.EN_WEIGHT_6040));
		} else {
			itemList.add(new ListDialog.Item(BarcodeScaleModelTypeEnum.WEIGHT_4030.getName()).setData(BarcodeScaleModelTypeEnum.WEIGHT_4030));
			itemList.add(new ListDialog.Item(BarcodeScaleModelTypeEnum.WEIGHT_4030_2.getName()).setData(BarcodeScaleModelTypeEnum.WEIGHT_4030_2));
		}

		ListDialog listDialog = new ListDialog(mActivity);
		listDialog.setTitle(R.string.select_weight_tag_model);
		listDialog.setData(itemList);
		listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BarcodeScaleModelTypeEnum weightTypeEnum = (BarcodeScaleModelTypeEnum) itemList.get(position).data;
				StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
				config.bScaleModelType = weightTypeEnum.getType();
				startSaveCommonConfig(config);
				MainSettingRetailBarCodeScaleFragment.this.updateModelTypeView();
			}
		}).show();
	}

	private void updateModelTypeView() {
		StoreCommonConfig mStoreCommonConfig = CommonConfigCache.getStoreCommonConfig();
		mModelTypeText.setText(BarcodeScaleModelTypeEnum.get(mStoreCommonConfig.bScaleModelType).getName());
		mModelImage.setImageResource(BarcodeScaleModelTypeEnum.get(mStoreCommonConfig.bScaleModelType).getTemplateResId());
	}

	private void doDownloadBarcodeSeqClick() {
		RetailBarCodeSeqDialog dialog = new RetailBarCodeSeqDialog(mActivity);
		dialog.setTitle(R.string.barcode_seq);
		dialog.show();
	}

	/**
	 * The dialog opens with the current shop code already filled in.
	 */
	private void doStoreCodeTextClick() {
		final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
		dialog.setTitleText(R.string.input_shop_code);
		dialog.setNumber(String.valueOf(CommonConfigCache.getBarcodeScaleShopCode()));
		dialog.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shopNo = dialog.getNumber();
				// Empty input and input longer than two characters are rejected with a toast, and
				// the dialog's OK handler stops there; entering "07" is stored as 7 and shown as
				// "7".
				if (CheckUtils.isEmpty(shopNo)) {
					ToastUtils.show(R.string.input_shop_code);
					return ;
				}
				if (shopNo.length() > 2) {
					ToastUtils.show(R.string.shop_code_length_error);
					return ;
				}
				StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
				config.barcodeScaleShopCode = ParseUtils.parseInt(shopNo);
				startSaveCommonConfig(config);
				mStoreCodeText.setText(String.valueOf(config.barcodeScaleShopCode));
			}
		}).show();
	}

	/**
	 * A failed save is only printed, and the cached config has already been changed, so the screen
	 * and the cache keep the new value even when it was not persisted.
	 */
	private void startSaveCommonConfig(StoreCommonConfig config) {
		// 保存值
		try {
			mConfigController.saveCommonConfig(config);
		} catch (MException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows or hides the IP-change hint panel.
	 */
	private void showChangeIpHintView(boolean isShow) {
		mChangeIpLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onSetupViewFinish() {
		super.onSetupViewFinish();
		// Runs after the views are set up, so updateView can fill views that setupView left
		// untouched.
		startQueryData();
	}

	/**
	 * Each call also closes the IP-change hint panel.
	 */
	private void startQueryData() {
		updateView();
		showChangeIpHintView(false);
	}

	private void updateView() {
		String localIp = SystemUtils.getLocalIp();
		if (CheckUtils.isIP(localIp)) {
			String hintIp = localIp.substring(0, localIp.lastIndexOf(".")) + ".XX";
			mLocalIpText.setVisibility(View.VISIBLE);
			mLocalIpText.setText(ResUtils.getString(R.string.barcode_scale_ip_hint, localIp, hintIp));
		}

		// Every refresh resets the screen to the sync tab and to direct-connection mode.
		showSyncLayout(true);
		selectConnectCashTypeView(true);
		// The default "192.168." prefix fails isIP, so the user must complete it; the default port
		// is 4001. Saved values under SCALE_IP and SCALE_PORT replace both defaults.
		String ip = "192.168.";
		int port = 4001; // 默认端口;
		ip = SPUtils.getString(mActivity, "SCALE_IP", ip);
		port = SPUtils.getInt(mActivity, "SCALE_PORT", port);
		mIpEdit.setText(ip);
		mPortEdit.setText(String.valueOf(port));
	}

	/**
	 * Validates the same way as doConnectTest, then sends the goods list to the scale in the
	 * background.
	 */
	private void doSync() {
		final String ip = mIpEdit.getText().toString();
		final int port = ParseUtils.parseInt(mPortEdit.getText().toString());
		// 是否直连
		final boolean isDirectConnect = mConnectCashTypeButton.isSelected();
		if (!CheckUtils.isIP(ip)) {
			ToastUtils.show(R.string.ip_invalid);
			return;
		}
		if (port <= 0 || port >= 65535) {
			ToastUtils.show(R.string.port_invalid);
			return;
		}
		mActivity.showLoading(false);
		new AsyncTask<Integer, Integer, Boolean>() {
			// Starts true and is set false only by onFailed.
			private boolean isSuccess = true;
			@Override
			protected Boolean doInBackground(Integer... arg0) {
				// 获取所有秤商品
				List<MenuVo> goodsList = null;
				try {
					// If this query fails, the task returns before the network is changed, so
					// there is nothing to restore.
					goodsList = mMenuQueryController.queryRetailWeightGoodsList();
				} catch (MException e) {
					e.printStackTrace();
					return false;
				}
				if (isDirectConnect) { // 如果是直连, 则需要先建立连接
					String hint = ip.substring(0, ip.lastIndexOf("."));
					String serverIp = hint + ".249";
					String gatewayIp = hint + ".1";
					// 关闭wifi
					WifiUtils.closeWifi();
					// 开启以太网
					EthernetUtils.setEthernetEnabled(true);
					SystemUtils.sleep(3000);
					EthernetUtils.setStaticMode(serverIp, "255.255.255.0", gatewayIp);
					SystemUtils.sleep(3000);
				}
				String addr = String.format("%s:%s", ip, port);
				// isSuccess is read right after sync returns, so this relies on sync calling
				// onFailed before it returns.
				RetailBarCodeScaleManager.getInstance().sync(goodsList, addr,
					new RetailBarCodeScaleManager.OnProgressListener() {

						@Override
						public void onProgress(long offset, long total) {
							// Called directly rather than through publishProgress, so it runs on
							// the worker thread; that is why the override posts to the UI thread.
							// Offset and total are cast to int.
							onProgressUpdate((int) offset, (int) total);
						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onFailed(MException e) {
							e.printStackTrace();
							isSuccess = false;
						}
					});
				// Wi-Fi is restored after the sync attempt, whether or not it failed.
				if (isDirectConnect) {
					// 还原wifi
					EthernetUtils.setEthernetEnabled(false);
					WifiUtils.openWifi();
				}
				// Only a successful sync saves the address, so updateView later fills in the last
				// address that worked.
				if (isSuccess) {
					SPUtils.putString(mActivity, "SCALE_IP", ip);
					SPUtils.putInt(mActivity, "SCALE_PORT", port);
				}
				return isSuccess;
			}

			@Override
			protected void onProgressUpdate(final Integer... values) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The total is passed as the first format argument and the offset as the
						// second.
						mActivity.showLoading(ResUtils.getString(R.string.sync_now_format, values[1], values[0]));
					}
				});
			}

			@Override
			protected void onPostExecute(Boolean result) {
				mActivity.dismissLoading();
				boolean isSuccess = result;
				ToastUtils.show(isSuccess ? R.string.sync_success : R.string.sync_failed);
				// After a sync the connection label shows the sync result, not a separate
				// connection check.
				mConnectStateText.setText(isSuccess ? R.string.connected : R.string.unconnect);
			}

		}.execute();

	}
}
