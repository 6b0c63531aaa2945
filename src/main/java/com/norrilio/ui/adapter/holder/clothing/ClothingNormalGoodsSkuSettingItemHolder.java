/*
 * Editable row for one SKU unit of a clothing good, where unit name, barcodes and opening stock
 * are written straight into the bound MenuUnitVo returned by getData. Text edits go through
 * BaseHolder's watchers into doAfterTextChanged. Taps on the barcode text or the auto-create
 * button go through onViewClick, and a grid of cached unit names fills the unit field. Barcode
 * changes, from the dialog or a server-generated code, change the item's menuBarCodeList in place
 * and redraw the barcode text.
 */
package com.norrilio.ui.adapter.holder.clothing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.MenuUnitCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodeAutoCreateRsp;
import com.norrilio.ui.adapter.NameSmallListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.retail.RetailMoreCodeSettingDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class ClothingNormalGoodsSkuSettingItemHolder extends BaseHolder {
    @ViewId(R.id.mRootLayout)
    public View mRootLayout;
    @ViewId(R.id.mUnitIndex)
    public MTextView mUnitIndex;
    @ViewId(R.id.mBarcodeIndex)
    private View mBarcodeIndex;

    /**
     * Null until reset, setData or setupView runs; the watcher path checks for null, but
     * onViewClick and the grid click assume it is set.
     */
    private MenuUnitVo mData;
    private boolean mCanOperateGoods = true;

    @ViewId(R.id.mUnitGridView)
    private GridView mUnitGridView;
    @ViewId(R.id.mUnitEdit)
    public EditText mUnitEdit;

    private NameSmallListAdapter mNameListAdapter;

    @ViewId(R.id.mBarcodeText)
    public TextView mBarcodeText;
    @ViewId(R.id.mAutoCreateButton)
    public View mAutoCreateButton;

    @ViewId(R.id.mStockLine)
    public View mStockLine;
    @ViewId(R.id.mStockLayout)
    public View mStockLayout;
    @ViewId(R.id.mStockEdit)
    public EditText mStockEdit;
    @ViewId(R.id.mMinusButton)
    public View mMinusButton;
    @ViewId(R.id.mPlusButton)
    public View mPlusButton;

    @ViewId(R.id.mButtonLine)
    private View mButtonLine;
    @ViewId(R.id.mButtonLayout)
    private View mButtonLayout;

    public ClothingNormalGoodsSkuSettingItemHolder(View itemView) {
        super(itemView);

        // Both edit fields get their own watcher, and doAfterTextChanged tells them apart by
        // identity.
        setViewClick(mBarcodeText, mAutoCreateButton);
        setTextWatcher(mUnitEdit);
        setTextWatcher(mStockEdit);
        setupUnitGridView();
    }

    /**
     * The new empty item is assigned before the fields are cleared, so the watcher calls caused by
     * setText("") write into it and not into the previously bound item.
     */
    public void reset() {
        mData = new MenuUnitVo();

        mUnitEdit.setText("");
        mStockEdit.setText("");
        mBarcodeText.setText("");
    }

    public void showButtView(boolean visible) {
        mButtonLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        mButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setupView(MenuUnitVo data) {
        setData(data);

        // setData runs first, so the watcher calls caused by these setText calls write into the
        // new item.
        mUnitEdit.setText(CheckUtils.isEmpty(data.MenuUnit) ? "" : data.MenuUnit);
        mUnitEdit.setHint(ResUtils.getString(R.string.input_unit));
        mBarcodeText.setText(CommUtils.getBarcodeText(data.menuBarCodeList));
        // Zero stock shows an empty field so the hint is visible; any other value is formatted by
        // ParseUtils.parseDouble.
        mStockEdit.setText(data.stockNumber == 0 ? "" : ParseUtils.parseDouble(data.stockNumber));

        showButtView(false);
    }

    public void setData(MenuUnitVo data) {
        this.mData = data;
        // Makes sure the list exists, because the barcode dialog and auto-create add to this same
        // list object, so their changes show up in getData().
        if (this.mData.menuBarCodeList == null) {
            this.mData.menuBarCodeList = Lists.newArrayList();
        }
    }

    public MenuUnitVo getData() {
        return this.mData;
    }

    public void showView(boolean visible) {
        mStockLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        mStockLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void doAfterTextChanged(EditText text, String value) {
        if (mData == null) {
            return;
        }

        // One override serves both watched fields; any other EditText is ignored.
        if (text == mUnitEdit) {
            mData.MenuUnit = value;
        } else if (text == mStockEdit) {
            mData.stockNumber = ParseUtils.parseDouble(value);
        }
    }

    @Override
    protected void onViewClick(View clickView) {
        // Covers items that did not go through setData, such as the one created by reset().
        if (mData.menuBarCodeList == null) {
            mData.menuBarCodeList = Lists.newArrayList();
        }

        if (clickView == mBarcodeText) {  // 点击条码文字，显示条码添加对话框
            showBarcodeAddDialog(mData.menuBarCodeList, mBarcodeText);
        } else if (clickView == mAutoCreateButton) { // 点击自动生成按钮
            startAutoCreateBarcode(mData.menuBarCodeList, mBarcodeText);
        }
    }

    private void startAutoCreateBarcode(final List<StoreMenuBarCode> allBarcodeList,
                                        final TextView mBarcodeText) {
        // Loading is shown before the request, and both callbacks dismiss it.
        mActivity.showLoading(false);
        Api.barcodeAutoCreate(StoreCache.getStoreId(),1, new OnApiCallback<BarcodeAutoCreateRsp>() {
            @Override
            public void onSuccess(BarcodeAutoCreateRsp rsp) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                // Only the first generated code is used; empty data or an empty code leaves the
                // list unchanged and shows no message.
                String barCode = CheckUtils.isEmpty(rsp.data) ? null : rsp.data.get(0);
                if (!CheckUtils.isEmpty(barCode)) {
                    StoreMenuBarCode barcode = new StoreMenuBarCode();
                    barcode.barCode = barCode;
                    // The code is appended, so existing barcodes are kept.
                    allBarcodeList.add(barcode);

                    if (mBarcodeText != null) {
                        mBarcodeText.setText(CommUtils.getBarcodeText(allBarcodeList));
                    }
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    // 显示多条码输入对话框
    private void showBarcodeAddDialog(final List<StoreMenuBarCode> allBarcodeList,
                                      final TextView mBarcodeText) {
        SystemUtils.hideKeyboard(mActivity);

        final RetailMoreCodeSettingDialog dialog = new RetailMoreCodeSettingDialog(mActivity);
        dialog.setTitle(R.string.add_barcode);
        dialog.setData(allBarcodeList);
        dialog.show();
        // The listener is set after show(); isBarCodeExist always answers false, so the dialog
        // never flags a code as already used.
        dialog.setOnMoreCodeSettingListener(new RetailMoreCodeSettingDialog.OnMoreCodeSettingListener() {
            @Override
            public boolean isBarCodeExist(String barCode) {
                return false;
            }

            @Override
            public void onMoreCodeSetting(List<StoreMenuBarCode> barCodeList) {
                dialog.dismiss();

                // The same list object is cleared and refilled instead of replaced, so the bound
                // item keeps its reference; a null or empty result leaves it with no barcodes.
                allBarcodeList.clear();
                if (!CheckUtils.isEmpty(barCodeList)) {
                    allBarcodeList.addAll(barCodeList);
                }

                if (mBarcodeText != null) {
                    mBarcodeText.setText(CommUtils.getBarcodeText(allBarcodeList));
                }
            }
        });
    }

    private void setupUnitGridView() {
        // Unit names are read from MenuUnitCache once, when the holder is built.
        mNameListAdapter = new NameSmallListAdapter(mActivity, MenuUnitCache.getNameItemList());
        mUnitGridView.setAdapter(mNameListAdapter);
        mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the row is locked the grid still receives taps but ignores them.
                if (!mCanOperateGoods) {
                    return;
                }

                // setText already triggers the watcher that sets MenuUnit, so the next line writes
                // the same value a second time.
                mUnitEdit.setText(mNameListAdapter.getItem(position).name);
                mData.MenuUnit = mUnitEdit.getText().toString();
            }
        });
    }

    public void setCanOperateGoods(boolean canOperateGoods) {
        // The flag is stored before the early return, so true turns grid picks back on even though
        // views disabled earlier stay disabled.
        this.mCanOperateGoods = canOperateGoods;
        if (this.mCanOperateGoods) {
            return;
        }

        mUnitIndex.setEnabled(false);
        mUnitEdit.setEnabled(false);
        mBarcodeIndex.setEnabled(false);
        mBarcodeText.setEnabled(false);
        mBarcodeText.setBackgroundResource(0);
        mBarcodeText.setHint("");
        mAutoCreateButton.setEnabled(false);
        mMinusButton.setEnabled(false);
        mPlusButton.setEnabled(false);
    }
}
