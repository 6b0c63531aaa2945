/*
 * Shows the store's printers in a settings list and lets the user add, edit and delete them. The
 * adapter is the state shared by every path: the printer list is reloaded into it on a background
 * task each time the fragment resumes, and the add, edit and delete callbacks update it in place.
 * After each change the empty-state view is toggled according to whether the adapter is empty.
 * Adding opens a picker whose printer types depend on the store's business type and the device
 * model, then opens a PrinterSettingDialog for the chosen type; deleting asks for confirmation,
 * calls the controller off the main thread and, on success, removes the row and clears
 * PrinterCache.
 */
package com.norrilio.ui.fragment.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.renreria.service.PlatformUtils;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.PrinterTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IPrinterSettingController;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.setting.PrinterSettingDeleteVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.PrinterSettingActivity;
import com.norrilio.ui.adapter.PrinterSettingListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.PrinterSettingDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置-打印机设置
 */

public class MainSettingPrinterFragment extends BaseFragment {
	/**
	 * Rows shown in mListView; it is only changed from onPostExecute and dialog callbacks, so
	 * always on the main thread.
	 */
	PrinterSettingListAdapter mAdapter;
	private NoDataView mNoDataView;
	@Autowired
	private IPrinterSettingController mPrinterSettingController;

	@ViewId(R.id.mListView)
	private ListView mListView;

	@ViewId(R.id.mAddButton)
	private View mAddButton;

	@ViewId(R.id.mSettingsButton)
	private View mSettingsButton;

	@Override
	public void setupView(View root) {
		// Both buttons are routed to onViewClick, which tells them apart by reference.
		setViewClick(mAddButton, mSettingsButton);

		mNoDataView = new NoDataView(root);
		// The list starts empty and is filled by startQueryData, which onResume calls.
		ArrayList<PrinterVo> list = Lists.newArrayList();
		mAdapter = new PrinterSettingListAdapter(mActivity, list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PrinterVo vo = mAdapter.getItem(position);
				doItemEditClick(vo);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				PrinterVo vo = mAdapter.getItem(position);
				doItemDeleteClick(vo);
				// Returning true consumes the long press, so the tap handler does not also open
				// the edit dialog for the same row.
				return true;
			}
		});

		// The settings button is shown only when the bilingual ticket service is open for the
		// store.
		boolean hasOpenBilingualTicket = StoreValueAddedServiceCache.hasOpenBilingualTicket();
		mSettingsButton.setVisibility(hasOpenBilingualTicket ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onViewClick(View view) {
		if (view == mAddButton) {
			doAddButtonClick();
		} else if (view == mSettingsButton) {
			doSettingsButtonClick();
		}
	}

	private void doSettingsButtonClick() {
		startActivity(PrinterSettingActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the list after returning from
		// PrinterSettingActivity.
		startQueryData();
	}

	private void showNoDataView(boolean show) {
		mNoDataView.show(show);
		// The list and the no-data view are kept mutually exclusive.
		mListView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private void startQueryData() {
		new AsyncTask<Void, Void, List<PrinterVo>>() {
			@Override
			protected List<PrinterVo> doInBackground(Void... params) {
				try {
					return mPrinterSettingController.getPrinterList();
				} catch (MException e) {
					e.printStackTrace();
					// A failed query yields null, which onPostExecute treats like an empty list:
					// the user sees the no-data view, not an error.
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<PrinterVo> result) {
				// Clearing first keeps repeated resumes from duplicating rows.
				mAdapter.clear();
				if (!CheckUtils.isEmpty(result)) {
					mAdapter.addAll(result);
				}
				showNoDataView(mAdapter.isEmpty());
			}
		}.execute();
	}

	@LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
	private void doAddButtonClick() {
		// Food businesses get a fixed four-entry picker mapped by position; other stores get a
		// list built from the types available on this device.
		if (StoreCache.isFoodBusinessType()) {//餐饮桌号
			doAddPrinterByCommonTableType();
		} else {
			doAddPrinterByCommonBusinessType();
		}
	}

	//餐饮类型
	private void doAddPrinterByCommonTableType() {
		// The order of these four items must match the position checks in onItemClick; inserting
		// an item shifts every later position to the wrong printer type.
		List<ListDialog.Item> itemList = Lists.newArrayList();
		itemList.add(new ListDialog.Item(ResUtils.getString(R.string.tag_printer)));
		itemList.add(new ListDialog.Item(ResUtils.getString(R.string.front_printer)));
		itemList.add(new ListDialog.Item(ResUtils.getString(R.string.pass_printer)));
		itemList.add(new ListDialog.Item(ResUtils.getString(R.string.kitchen_printer)));
		ListDialog listDialog = new ListDialog(mActivity);
		listDialog.setTitle(R.string.select_printer);
		listDialog.setData(itemList);
		listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					showPrinterSettingDialog(PrinterTypeEnum.USB_KITCHEN_TAG);
				} else if (position == 1) {
					// The device's built-in front printer is offered first, and only while none of
					// that type is cached. Otherwise a USB front-ticket printer is added. RENRERIA is
					// checked before PES1250 and M11S.
					if ((PlatformUtils.isRenreriaV1() || PlatformUtils.isRenreriaV2()) && PrinterCache.getPrinter(PrinterTypeEnum.RENRERIA_FRONT) == null) {
						showPrinterSettingDialog(PrinterTypeEnum.RENRERIA_FRONT);
					} else if (SystemUtils.isPES1250() && PrinterCache.getPrinter(PrinterTypeEnum.PES_FRONT) == null) {
						showPrinterSettingDialog(PrinterTypeEnum.PES_FRONT);
					} else if (SystemUtils.isM11S() && PrinterCache.getPrinter(PrinterTypeEnum.M11_FRONT) == null) {
						showPrinterSettingDialog(PrinterTypeEnum.M11_FRONT);
					} else {
						showPrinterSettingDialog(PrinterTypeEnum.USB_FRONT_TICKET);
					}
				} else if (position == 2) {
					showPrinterSettingDialog(PrinterTypeEnum.NETWORK_PASS);
				} else if (position == 3) {
					showPrinterSettingDialog(PrinterTypeEnum.NETWORK_KITCHEN);
				}
			}
		}).show();
	}

	//非餐饮类型
	private void doAddPrinterByCommonBusinessType() {
		List<ListDialog.Item> itemList = Lists.newArrayList();
		// A device's built-in front printer is listed only while none of that type is cached. For
		// example, on an M11S with no M11_FRONT cached the picker shows six entries, M11_FRONT
		// first, then the three front-ticket and two kitchen-tag types.
		if ((PlatformUtils.isRenreriaV1() || PlatformUtils.isRenreriaV2()) && PrinterCache.getPrinter(PrinterTypeEnum.RENRERIA_FRONT) == null) {
			itemList.add(new ListDialog.Item(PrinterTypeEnum.RENRERIA_FRONT.getName()).setData(PrinterTypeEnum.RENRERIA_FRONT));
		}
		if (SystemUtils.isPES1250() && PrinterCache.getPrinter(PrinterTypeEnum.PES_FRONT) == null) {
			itemList.add(new ListDialog.Item(PrinterTypeEnum.PES_FRONT.getName()).setData(PrinterTypeEnum.PES_FRONT));
		}
		if (SystemUtils.isM11S() && PrinterCache.getPrinter(PrinterTypeEnum.M11_FRONT) == null) {
			itemList.add(new ListDialog.Item(PrinterTypeEnum.M11_FRONT.getName()).setData(PrinterTypeEnum.M11_FRONT));
		}
		itemList.add(new ListDialog.Item(PrinterTypeEnum.USB_FRONT_TICKET.getName()).setData(PrinterTypeEnum.USB_FRONT_TICKET));
		itemList.add(new ListDialog.Item(PrinterTypeEnum.BLUETOOTH_FRONT_TICKET.getName()).setData(PrinterTypeEnum.BLUETOOTH_FRONT_TICKET));
		itemList.add(new ListDialog.Item(PrinterTypeEnum.GPRS_FRONT_TICKET.getName()).setData(PrinterTypeEnum.GPRS_FRONT_TICKET));

		itemList.add(new ListDialog.Item(PrinterTypeEnum.USB_KITCHEN_TAG.getName()).setData(PrinterTypeEnum.USB_KITCHEN_TAG));
		itemList.add(new ListDialog.Item(PrinterTypeEnum.BLUETOOTH_KITCHEN_TAG.getName()).setData(PrinterTypeEnum.BLUETOOTH_KITCHEN_TAG));

		ListDialog listDialog = new ListDialog(mActivity);
		listDialog.setTitle(R.string.select_printer);
		listDialog.setData(itemList);
		listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each item carries its PrinterTypeEnum as data, so the lookup stays correct
				// however many device entries were added above.
				PrinterTypeEnum printerTypeEnum = (PrinterTypeEnum) itemList.get(position).data;
				showPrinterSettingDialog(printerTypeEnum);
			}
		}).show();
	}

	/**
	 * Used only for adding; the chosen type fixes what the dialog configures.
	 */
	private void showPrinterSettingDialog(PrinterTypeEnum printerType) {
		PrinterSettingDialog dialog = new PrinterSettingDialog(mActivity);
		dialog.setTitle(R.string.add_printer);
		dialog.setPrinterType(printerType);
		dialog.show();
		dialog.setOnSettingListener(new OnSettingListener<PrinterVo>() {
			@Override
			public void onSetting(PrinterVo printer) {
				// The new printer is appended locally instead of reloading the list; the next
				// resume replaces the list with the controller's copy.
				mAdapter.add(printer);
				showNoDataView(mAdapter.isEmpty());
			}
		});
	}

	@LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
	private void doItemEditClick(final PrinterVo vo) {
		final MainSettingPrinterFragment fragment = this;
		PrinterSettingDialog dialog = new PrinterSettingDialog(mActivity);
		dialog.setTitle(R.string.update_printer);
		dialog.setData(vo);
		dialog.show();
		dialog.setOnSettingListener(new OnSettingListener<PrinterVo>() {
			@Override
			public void onSetting(PrinterVo printer) {
				fragment.mAdapter.notifyDataSetChanged();
			}
		});
	}

	@LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
	private void doItemDeleteClick(final PrinterVo vo) {
		final MainSettingPrinterFragment fragment = this;
		ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(R.string.ok_delete_printer);
		dialog.setLeftButton(R.string.cancel);
		dialog.setRightButton(R.string.delete);
		dialog.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.startPrinterDelete(vo);
			}
		}).show();
	}

	final void startPrinterDelete(final PrinterVo printer) {
		// The loading indicator is dismissed in onPostExecute on both the success and the failure
		// branch.
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				PrinterSettingDeleteVo deleteVo = new PrinterSettingDeleteVo();
				// The printer is identified by its DepartID, sent together with the logged-in
				// user's id.
				deleteVo.departID = printer.DepartID;
				deleteVo.userId = LoginManager.getInstance().getUserID();
				try {
					mPrinterSettingController.deletePrinter(deleteVo);
					return ResultHelper.success();
				} catch (MException e) {
					e.printStackTrace();
					// The exception is turned into a Result, so onPostExecute can show its message
					// on the main thread.
					return ResultHelper.result(e);
				}
			}

			@Override
			protected void onPostExecute(Result mResult) {
				mActivity.dismissLoading();
				if (!ResultHelper.isSuccess(mResult)) {
					// On failure the row stays in the list and the cache is left as it was.
					ToastUtils.show(mResult.message);
				} else {
					ToastUtils.show(R.string.delete_success);
					mAdapter.remove(printer);
					// The whole cache is cleared, not just this printer's entry. Both add pickers
					// consult PrinterCache.getPrinter to decide whether built-in front printers
					// are offered.
					PrinterCache.clear();
					showNoDataView(mAdapter.isEmpty());
				}
			}
		}.execute();
	}

	@Override
	public int getContentViewRes() {
		// This layout must contain the mListView, mAddButton and mSettingsButton ids bound by
		// @ViewId above.
		return R.layout.fragment_main_setting_printer;
	}
}
