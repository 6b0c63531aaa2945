/*
 * A right-side pop-up settings dialog for editing the barcodes and stock numbers of a list of menu
 * units, and for returning the edited list. setData loads the units into the adapter, and every
 * action then reads and writes MenuUnitVo items through that adapter. Tapping a row's first child
 * opens a RetailMoreCodeSettingDialog, and its result replaces that unit's barcode list. The
 * create button asks the server for one generated code per row and appends them in row order. The
 * fill button copies one stock number to every row, and OK dismisses the dialog and hands the
 * adapter list to mSettingListener.
 */
package com.norrilio.ui.dialog.clothing;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodeAutoCreateRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.clothing.ClothingGoodsBarcodeSettingListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.retail.RetailMoreCodeSettingDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ClothingGoodsBarcodeSettingDialog extends BaseSettingDialog<List<MenuUnitVo>> {

    @ViewId(R.id.mStockLayout)
    private View mStockLayout;
    @ViewId(R.id.mStockEdit)
    private EditText mStockEdit;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mCreateBarcodeButton)
    private View mCreateBarcodeButton;
    @ViewId(R.id.mStockFillingButton)
    private View mStockFillingButton;

    /**
     * Holds the rows being edited. Each button handler and the OK result go through its list.
     */
    private ClothingGoodsBarcodeSettingListAdapter mAdapter;

    public ClothingGoodsBarcodeSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        // setupView uses the @ViewId fields, so it runs after the super constructor has set up the
        // dialog.
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton, mCreateBarcodeButton, mStockFillingButton);
        mAdapter = new ClothingGoodsBarcodeSettingListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int childPosition) {
                MenuUnitVo menuUnit = mAdapter.getItem(position);
                // Only child 0 is handled. v is kept as a TextView so the row's barcode label can
                // be refreshed once the sub-dialog returns.
                if (childPosition == 0) {
                    showBarcodeAddDialog(menuUnit, (TextView) v);
                }
            }
        });
    }

    private void showBarcodeAddDialog(final MenuUnitVo menuUnit, final TextView textView) {
        SystemUtils.hideKeyboard(mActivity);
        final RetailMoreCodeSettingDialog dialog = new RetailMoreCodeSettingDialog(mActivity);
        dialog.setTitle(R.string.add_barcode);
        // The sub-dialog receives the unit's current list, which may still be null for a unit that
        // has never had a code.
        dialog.setData(menuUnit.menuBarCodeList);
        dialog.show();
        dialog.setOnMoreCodeSettingListener(new RetailMoreCodeSettingDialog.OnMoreCodeSettingListener() {
            @Override
            public boolean isBarCodeExist(String barCode) {
                return checkBarCodeExist(menuUnit, barCode);
            }

            @Override
            public void onMoreCodeSetting(List<StoreMenuBarCode> barCodeList) {
                dialog.dismiss();
                // The list is created if missing and then cleared before being refilled. The
                // returned codes therefore replace the old ones rather than adding to them, and a
                // null or empty result leaves the unit with an empty list.
                if (menuUnit.menuBarCodeList == null) {
                    menuUnit.menuBarCodeList = Lists.newArrayList();
                }
                menuUnit.menuBarCodeList.clear();
                if (!CheckUtils.isEmpty(barCodeList)) {
                    menuUnit.menuBarCodeList.addAll(barCodeList);
                }
                if (textView != null) {
                    textView.setText(CommUtils.getBarcodeText(menuUnit.menuBarCodeList));
                }
            }
        });
    }

    /**
     * 检查条码是否已经被使用
     * @param menuUnit 当前操作的menuUnit
     * @param newBarcode 当前输入的新条码
     * @return 当前始终返回false
     */
    private boolean checkBarCodeExist(final MenuUnitVo menuUnit, String newBarcode) {
        // Blank input is never reported as a duplicate.
        if (CheckUtils.isEmpty(newBarcode)) {
            return false;
        }
        for (MenuUnitVo item : mAdapter.getList()) {
            if (item == menuUnit) {
                continue;
            }
            if (!CheckUtils.isEmpty(item.menuBarCodeList)) {

            }
        }
        return false;
    }

    public void setIsShowStock(boolean isShowStock) {
        // INVISIBLE hides the stock input but keeps its space in the layout.
        mStockLayout.setVisibility(isShowStock ? View.VISIBLE : View.INVISIBLE);
        mAdapter.setIsShowStock(isShowStock);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setData(List<MenuUnitVo> data) {
        // Null or empty data leaves the adapter as it is.
        if (!CheckUtils.isEmpty(data)) {
            mAdapter.addAll(data);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_clothing_goods_barcode;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {

            dismiss();
        } else if (v == mOkButton) {

            doOkButtonClick();
        } else if (v == mCreateBarcodeButton) {

            doCreateBarcodeClick();
        } else if (v == mStockFillingButton) {

            doStockFillingClick();
        }
    }

    private void doCreateBarcodeClick() {
        // One code is requested per row, so a list of 3 rows asks for 3 codes.
        int barcodeCount = mAdapter.getCount();
        mActivity.showLoading(false);
        Api.barcodeAutoCreate(StoreCache.getStoreId(), barcodeCount, new OnApiCallback<BarcodeAutoCreateRsp>() {
            @Override
            public void onSuccess(BarcodeAutoCreateRsp rsp) {
                mActivity.dismissLoading();
                // On a failed result the server message is shown and no row is changed. Loading is
                // dismissed first in both callbacks.
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                updateBarcodeList(rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Row i receives code i, appended after any codes it already has. With 4 rows and 3 codes, row
     * 3 gets nothing but still has its list initialised. Extra codes beyond the row count are
     * ignored, and an empty response changes nothing.
     */
    private void updateBarcodeList(List<String> barcodeList) {
        if (CheckUtils.isEmpty(barcodeList)) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            MenuUnitVo menuUnit = mAdapter.getItem(i);
            if (menuUnit.menuBarCodeList == null) {
                menuUnit.menuBarCodeList = Lists.newArrayList();
            }
            if (i < barcodeList.size()) {
                StoreMenuBarCode menuBarCode = new StoreMenuBarCode();
                menuBarCode.barCode = barcodeList.get(i);
                menuUnit.menuBarCodeList.add(menuBarCode);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void doStockFillingClick() {
        // The single parsed value overwrites the stock number of every row, including rows already
        // edited by hand.
        double stockNumber = ParseUtils.parseDouble(mStockEdit.getText().toString());
        for (MenuUnitVo menuUnit : mAdapter.getList()) {
            menuUnit.stockNumber = stockNumber;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void doOkButtonClick() {
        // The dialog closes before the listener runs, and the listener receives the adapter's list
        // with all in-place edits.
        dismiss();
        if (mSettingListener != null) {
            mSettingListener.onSetting(mAdapter.getList());
        }
    }
}
