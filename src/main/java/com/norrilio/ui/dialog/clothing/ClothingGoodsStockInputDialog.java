/*
 * A centred dialog for entering per-unit quantities of one menu item for a stock movement: stock
 * in, stock out, allocate, purchase in or purchase back, chosen by mOutInType. setOutInType should
 * come before setData, because setData picks the title from mOutInType and then builds or reuses
 * the unit rows. Row clicks open sub-dialogs that write cost price or supplier onto the rows and
 * onto mData. OK validates the rows, stores them back on mData with positive-quantity rows first,
 * optionally shows a cost warning, and then fires mOkClickListener. The scan auto-add toggle is
 * kept through SPUtils under "STOCK_SCAN_AUTO_ADD".
 */
package com.norrilio.ui.dialog.clothing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.clothing.ClothingGoodsStockInputListAdapter;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.view.base.MListView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ClothingGoodsStockInputDialog extends CustomDialog {

    /**
     * Values 1, 4, 100 and 101 get their own headers and titles. Any other value keeps the default
     * headers and the stock-in title.
     */
    private int mOutInType;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mListView)
    private MListView mListView;
    @ViewId(R.id.mStockIndex)
    private TextView mStockIndex;
    @ViewId(R.id.mSupplierIndex)
    private View mSupplierIndex;
    @ViewId(R.id.mCostPriceIndex)
    private TextView mCostPriceIndex;
    @ViewId(R.id.mAvePriceIndex)
    private View mAvePriceIndex;
    @ViewId(R.id.mAmountIndex)
    private View mAmountIndex;

    @ViewId(R.id.mScanAutoAddText)
    private TextView mScanAutoAddText;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    private ClothingGoodsStockInputListAdapter mAdapter;
    /**
     * The menu being edited, written to in place by the supplier, cost price and OK handlers, so
     * it must be set via setData before any of those run.
     */
    private MenuVo mData;

    public ClothingGoodsStockInputDialog(BaseActivity activity, float rate) {
        super(activity, HDialog.ShowType.CENTER_FADE, rate);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton, mScanAutoAddText);
        // Both price columns are hidden when cost prices are not shown.
        mCostPriceIndex.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
        mAvePriceIndex.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);

        mAdapter = new ClothingGoodsStockInputListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int childPosition) {
                if (childPosition == 0) { //cost price change click

                    doChangeCostPriceClick(mAdapter.getItem(position));
                } else if (childPosition == 1) { //supplier click

                    doSelectSupplierClick(mAdapter.getItem(position));
                }

            }
        });

        // Defaults to selected when the key has never been stored.
        ViewUtils.setSelected(mScanAutoAddText, SPUtils.getBoolean(mActivity, "STOCK_SCAN_AUTO_ADD", true));
    }

    private void doSelectSupplierClick(final MenuUnitVo menuUnit) {

        final List<StoreStockSupplier> supplierList = SupplierCache.getList();
        // With no cached suppliers the user gets a toast and no list opens.
        if (CheckUtils.isEmpty(supplierList)) {

            ToastUtils.show(R.string.supplier_data_null);
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreStockSupplier supplier : supplierList) {

            // Each item carries its supplier object so the click handler can read it back by
            // position.
            itemList.add(new ListDialog.Item(supplier.shortName).setData(supplier));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_supplier);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreStockSupplier supplier = (StoreStockSupplier) itemList.get(position).data;
                // The chosen supplier is applied to the menu and to every row, not only to the row
                // that was tapped.
                mData.purchaseSupplier = supplier;
                for (MenuUnitVo menuUnit : mAdapter.getList()) {

                    menuUnit.purchaseSupplier = supplier;
                }
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    private void doChangeCostPriceClick(final MenuUnitVo menuUnit) {

        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.cost_price_input);
        // The keyboard starts from the row's MenuPrice0, not from the costPrice it currently
        // holds.
        dialog.setNumber(ParseUtils.parseDouble(menuUnit.MenuPrice0));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double costPrice = ParseUtils.parseDouble(dialog.getNumber());
                // A zero entry is rejected with a toast and no row is updated.
                if (costPrice == 0) {
                    ToastUtils.show(R.string.toast_amount_low_0);
                    return;
                }
                updateCostPrice(menuUnit, costPrice);
            }
        }).show();
    }

    private void updateCostPrice(MenuUnitVo menuUnit, double costPrice) {
        // For the clothing business type one price is set on the menu and on all rows. Otherwise
        // only the tapped row changes.
        if (StoreCache.isClothingBusinessType()) {
            mData.costPrice = costPrice;
            for (MenuUnitVo item : mAdapter.getList()) {
                item.costPrice = costPrice;
            }
        } else {
            menuUnit.costPrice = costPrice;
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setOutInType(int outInType) {
        mOutInType = outInType;
        if (outInType == 1) { //stock out

            mStockIndex.setText(R.string.stock_out_number);
            mCostPriceIndex.setVisibility(View.GONE);
        } else if (outInType == 4) { //allocate

            mStockIndex.setText(R.string.allocate_number);
            mAmountIndex.setVisibility(View.VISIBLE);
            mCostPriceIndex.setVisibility(View.GONE);
        } else if (outInType == 100) { //purchase in

            mCostPriceIndex.setText(R.string.purchase_price);
            mStockIndex.setText(R.string.purchase_number);
            mSupplierIndex.setVisibility(View.VISIBLE);
        } else if (outInType == 101) { //purchase back

            mCostPriceIndex.setText(R.string.back_price);
            mStockIndex.setText(R.string.back_number);
            mSupplierIndex.setVisibility(View.VISIBLE);
        }
        // The adapter gets the same mode so its rows match the headers set above.
        mAdapter.setOutInType(outInType);
        mAdapter.notifyDataSetChanged();

        // This runs last so it overrides the allocate branch. For example, type 4 with cost prices
        // hidden shows the amount column at the top and hides it again here.
        if (!CommUtils.isShowCostPrice()) {
            mAmountIndex.setVisibility(View.GONE);
        }
    }

    public void setData(MenuVo menu) {
        LogUtils.d("data:" + menu);
        mData = menu;
        int titleResId;
        // Reads mOutInType as set earlier; MenuName is substituted into the chosen format.
        if (mOutInType == 1) {

            titleResId = R.string.stock_out_format;
        } else if (mOutInType == 4) {

            titleResId = R.string.goods_allocate_format;
        } else if (mOutInType == 100) {

            titleResId = R.string.purchase_in_format;
        } else if (mOutInType == 101) {

            titleResId = R.string.purchase_back_format;
        } else {

            titleResId = R.string.stock_in_format;
        }
        mTitleText.setText(ResUtils.getString(titleResId, menu.MenuName));
        // Rows kept from an earlier confirm are reused, so reopening the dialog shows the
        // quantities entered before.
        mData.totalStockMenuUnitList = getFinalMenuUnitList(menu);
        // If no supplier was picked yet, one is looked up from the cache by the menu's supplierId.
        if (mData.purchaseSupplier == null && !CheckUtils.isEmpty(mData.supplierId)) {
            mData.purchaseSupplier = SupplierCache.getById(mData.supplierId);
        }
        mAdapter.addAll(mData.totalStockMenuUnitList);
        // The list height is recalculated after the rows are added.
        resetListViewSize();
    }

    private List<MenuUnitVo> getFinalMenuUnitList(MenuVo menu) {
        // The existing list itself is returned and edited in place.
        if (!CheckUtils.isEmpty(menu.totalStockMenuUnitList)) {
            return menu.totalStockMenuUnitList;
        }
        StoreStockSupplier supplier = SupplierCache.getById(menu.supplierId);
        List<MenuUnitVo> menuUnitList;
        // A menu with no unit list, or with menuUnitType 4, becomes one row mapped from the menu
        // itself. That row has price code "0", its stock from saleLimitNumber and its cost from
        // the menu's MenuPrice0.
        if (CheckUtils.isEmpty(menu.menuUnitList) || menu.menuUnitType == 4) {

            MenuUnitVo menuUnit = MappingUtils.mapping(menu, MenuUnitVo.class);
            menuUnit.MenuID = menu.MenuID;
            menuUnit.menuUnitPriceCode = "0";
            menuUnit.stockNumber = menu.saleLimitNumber;
            menuUnit.costPrice = menu.MenuPrice0;
            menuUnit.number = 0;
            menuUnit.purchaseSupplier = supplier;
            menuUnitList = Lists.newArrayList(menuUnit);
        } else {

            // Otherwise there is one row per unit. Each starts at quantity 0, takes its cost from
            // its own MenuPrice0 and gets the same supplier.
            menuUnitList = MappingUtils.mappingList(menu.menuUnitList, MenuUnitVo.class);
            for (MenuUnitVo menuUnit : menuUnitList) {
                menuUnit.costPrice = menuUnit.MenuPrice0;
                menuUnit.number = 0;
                menuUnit.purchaseSupplier = supplier;
            }
        }
        return menuUnitList;
    }

    /**
     * 根据屏幕高度，设置ListView的高度
     */
    private void resetListViewSize() {
        if (mAdapter == null) {
            return;
        }
        int itemH = mActivity.getResources().getDimensionPixelSize(R.dimen.list_item_h2);
        // The cap is screen height / 1.93, for example 1080 px gives 559. With 100 px items, 6
        // rows (600) reach the cap and fix the list at 559 px so it scrolls, while 5 rows (500)
        // keep auto height.
        int maxH = (int) (DeviceUtils.screenH / 1.93f);
        if (itemH * mAdapter.getCount() >= maxH) {

            mListView.setAutoHeight(false);
            mListView.getLayoutParams().height = maxH;
        } else {
            mListView.setAutoHeight(true);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_clothing_goods_stock_input;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {

            dismiss();
        } else if (v == mOkButton) {

            doOkButtonClick();
        } else if (v== mScanAutoAddText) {

            doScanAutoAddClick();
        }
    }

    private void doScanAutoAddClick() {
        // Flips the current selection and stores it, so the next dialog starts in the same state.
        final boolean isSelected = !mScanAutoAddText.isSelected();
        ViewUtils.setSelected(mScanAutoAddText, isSelected);
        SPUtils.putBoolean(mActivity, "STOCK_SCAN_AUTO_ADD", isSelected);
    }

    private void doOkButtonClick() {
        List<MenuUnitVo> menuUnitVoList = Lists.newArrayList();
        List<MenuUnitVo> menuUnitNoList = Lists.newArrayList();
        boolean isCostPriceHigh = false;
        for (MenuUnitVo menuUnit : mAdapter.getList()) {

            // Only rows with a positive quantity are submitted. The rest are kept separately so
            // they stay on mData.
            if (menuUnit.number > 0) {

                menuUnitVoList.add(menuUnit);
                // Flags the warning if any submitted row's MenuPrice1 is below its costPrice.
                if (menuUnit.MenuPrice1 < menuUnit.costPrice) {
                    isCostPriceHigh = true;
                }
                // For purchase in and purchase back, every submitted row needs a supplier. The
                // first missing one aborts the save with a toast before mData is changed.
                if (CheckUtils.isOrEquals(mOutInType, 100L, 101L)
                        && menuUnit.purchaseSupplier == null) {

                    ToastUtils.show(R.string.supplier_data_null);
                    return;
                }
            } else {
                menuUnitNoList.add(menuUnit);
            }
        }
        // With no positive quantity nothing is stored and the dialog stays open.
        if (CheckUtils.isEmpty(menuUnitVoList)) {

            ToastUtils.show(R.string.quantity_low_0);
            return;
        }
        // Rows are stored submitted-first, then the rest. This happens before the warning, so
        // cancelling the warning still keeps these entries on mData.
        mData.totalStockMenuUnitList = Lists.newArrayList(menuUnitVoList);
        mData.totalStockMenuUnitList.addAll(menuUnitNoList);
        // The warning is shown only when the config switch is on and at least one row was flagged.
        if (CommonConfigCache.costPriceSwitch() && isCostPriceHigh) {

            //进价太高警告
            showCostPriceHighWarnDialog(menuUnitVoList);
        } else {
            startOkButtonClick(menuUnitVoList);
        }
    }

    private void showCostPriceHighWarnDialog(final List<MenuUnitVo> menuUnitVoList) {
        SystemUtils.hideKeyboard(mActivity);
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.cost_price_high_warn);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.save);
        // Only the save button continues to startOkButtonClick; no listener is set for the cancel
        // button.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOkButtonClick(menuUnitVoList);
            }
        }).show();
    }

    private void startOkButtonClick(List<MenuUnitVo> stockMenuUnitList) {
        // stockMenuUnitList gets only the submitted rows. The listener runs after dismiss and
        // receives mOkButton as the clicked view.
        mData.stockMenuUnitList = stockMenuUnitList;
        dismiss();
        if (mOkClickListener != null) {

            mOkClickListener.onClick(mOkButton);
        }
    }
}
