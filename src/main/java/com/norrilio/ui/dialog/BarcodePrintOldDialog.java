/*
 * Lets the user pick how many barcode labels to print for each unit of one menu item, then sends
 * them to the print controller. setData fills the list with the item's units that have barcodes,
 * each starting at one copy. If no unit has barcodes, it uses a single row built from the item's
 * own barcode list instead. The quick quantity control, the stock button and per-row edits change
 * the row numbers and recompute the total on the OK button. OK turns the rows into print records,
 * prints off the UI thread and closes on success; setData must run first because printing reads
 * mMenu.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.entity.PrintBarcodeVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BarcodePrintListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.ui.view.base.MListView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class BarcodePrintOldDialog extends CustomDialog {

    @Autowired
    private IPrintController mPrintController;

    @ViewId(R.id.mTitleText)
    private TextView            mTitleText;
    @ViewId(R.id.mCloseButton)
    private View                mCloseButton;
    @ViewId(R.id.mSetCurrentStockNumberText)
    private TextView            mSetCurrentStockNumberText;
    @ViewId(R.id.mListView)
    private MListView           mListView;
    @ViewId(R.id.mOkButton)
    private TextView            mOkButton;
    private QuantityOperateView mQuantityOperateView;

    private MenuVo                   mMenu;
    private BarcodePrintListAdapter  mAdapter;
    /**
     * Sum of UnitUtils.toInt(number) over all rows. Each path that changes rows resets it to zero
     * and rebuilds it, and OK refuses to print while it is zero or below.
     */
    private int mPrintCount;

    public BarcodePrintOldDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.4f);
        mPrintCount = 0;
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton, mSetCurrentStockNumberText);

        // Starts empty; rows arrive only through setData.
        mAdapter = new BarcodePrintListAdapter(mActivity, new ArrayList<MenuUnitVo>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnQuantityPositionListener(new QuantityOperateView.OnQuantityPositionListener() {
            @Override
            public void OnOrderQuantityPosition(View v, double quantity, int position, boolean modify) {
                // The reported quantity is ignored here; the total is rebuilt from every row's
                // number field instead.
                updatePrintCountView();
            }
        });

        // 快捷数量
        mQuantityOperateView = new QuantityOperateView(mFindView);
        mQuantityOperateView.setQuantity(1);
        mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View v, double quantity, boolean isNumberClick) {
                // Tapping the number opens a keyboard for free entry; other taps apply the
                // control's new quantity to every row at once.
                if (isNumberClick) {
                    showChangeMenuQuantityDialog(quantity);
                } else {
                    updatePrintNumberView(quantity);
                }
            }
        });
    }
    /**
     * On OK the typed value, decimals allowed, goes both to the quick control and to every row, so
     * both stay in step.
     */
    private void showChangeMenuQuantityDialog(double quantity) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setNumber(ParseUtils.parseDouble(quantity));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double number = ParseUtils.parseDouble(dialog.getNumber());
                mQuantityOperateView.setQuantity(number);
                updatePrintNumberView(number);
            }
        }).show();
    }

    /* ===================================================================================================================
     * Public method
     */

    public void setData(MenuVo menuVo) {
        LogUtils.d("data:" + menuVo);
        mMenu = menuVo;
        mTitleText.setText(ResUtils.getString(R.string.print_goods_barcode_format, mMenu.MenuName));
        // Reset so a second call does not add to the previous total.
        mPrintCount = 0;
        List<MenuUnitVo> unitList = Lists.newArrayList();
        // Units with no barcodes cannot be printed and are skipped. Each kept unit is mapped to a
        // new MenuUnitVo along with its barcode list and set to one copy. Example: three units,
        // one without barcodes, give two rows and a total of 2.
        if (!CheckUtils.isEmpty(mMenu.menuUnitList)) {
            for (MenuUnitVo mu : mMenu.menuUnitList) {
                if (CheckUtils.isEmpty(mu.menuBarCodeList)) {
                    continue;
                }
                MenuUnitVo nmu = MappingUtils.mapping(mu, MenuUnitVo.class);
                nmu.menuBarCodeList = MappingUtils.mappingList(mu.menuBarCodeList, StoreMenuBarCode.class);
                nmu.number = 1;
                unitList.add(nmu);
                mPrintCount += UnitUtils.toInt(nmu.number);
            }
        }
        // Fallback only when no unit qualified: one row mapped from the menu itself, carrying
        // singleBarCodeList.
        if (CheckUtils.isEmpty(unitList) && !CheckUtils.isEmpty(mMenu.singleBarCodeList)) {
            MenuUnitVo m = MappingUtils.mapping(mMenu, MenuUnitVo.class);
            m.menuBarCodeList = mMenu.singleBarCodeList;
            m.number = 1;
            unitList.add(m);
            mPrintCount += UnitUtils.toInt(m.number);
        }
        // The button text carries the running total.
        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, mPrintCount));
        mAdapter.addAll(unitList);
        CommUtils.resetListViewSize(mListView);
    }

    /* ===================================================================================================================
     * Override
     */

    @Override
    protected int getContentView() {
        return R.layout.dialog_barcode_print_old;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mSetCurrentStockNumberText) {
            doSetCurrentStockNumberClick();
        }
    }

    /**
     * Sets each row's copy count to its stock number. Example: stocks 3 and 5 make the total 8. An
     * empty list leaves everything untouched.
     */
    private void doSetCurrentStockNumberClick() {
        if (mAdapter.isEmpty()) {
            return ;
        }
        mPrintCount = 0;
        for (MenuUnitVo mu : mAdapter.getList()) {
            mu.number = mu.stockNumber;
            mPrintCount += UnitUtils.toInt(mu.number);
        }
        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, mPrintCount));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes only the total; rows are not changed, so no adapter refresh is needed.
     */
    private void updatePrintCountView() {
        if (mAdapter.isEmpty()) {
            return ;
        }
        mPrintCount = 0;
        for (MenuUnitVo mu : mAdapter.getList()) {
            mPrintCount += UnitUtils.toInt(mu.number);
        }
        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, mPrintCount));
    }

    /**
     * Overwrites every row with the same number. Example: 2 copies with two rows gives a total of
     * 4. The adapter is refreshed so the rows show the new value.
     */
    private void updatePrintNumberView(double number) {
        if (mAdapter.isEmpty()) {
            return ;
        }
        mPrintCount = 0;
        for (MenuUnitVo mu : mAdapter.getList()) {
            mu.number = number;
            mPrintCount += UnitUtils.toInt(mu.number);
        }
        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, mPrintCount));
        mAdapter.notifyDataSetChanged();
    }

    private void doOkButtonClick() {
        // Stops before building records when every row is zero.
        if (mPrintCount <= 0) {
            ToastUtils.show(R.string.select_print_number);
            return;
        }
        MenuVo nm = MappingUtils.mapping(mMenu, MenuVo.class);
        nm.menuUnitList = mAdapter.getList();
        nm.barCodeList = mMenu.barCodeList;
        SystemUtils.hideKeyboard(mActivity);

        // A null or empty result means the helper has already shown the reason (no positive rows,
        // or no printer), so only returning is needed here.
        List<PrintBarcodeVo> list = parseToPrintBarcodeList(mAdapter.getList());
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        SystemUtils.hideKeyboard(mActivity);
        startPrintBarcode(list);
    }

    private void startPrintBarcode(final List<PrintBarcodeVo> list) {
        mActivity.showLoading(R.string.loading_print, false);
        // Printing runs in doInBackground off the UI thread. The result is handled in
        // onPostExecute back on the UI thread, where the loading overlay can be removed.
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                // MException is turned into a Result so onPostExecute can show its message. Other
                // exception types are not caught here.
                try {
                    mPrintController.printBarcodeList(list);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }
            @Override
            protected void onPostExecute(Result result) {
                // The overlay is removed before the result is checked, so it closes on failure as
                // well as success.
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.print_success);
                // The dialog closes only after a successful print; on failure it stays open so the
                // user can retry.
                dismiss();
            }
        }.execute();
    }

    private List<PrintBarcodeVo> parseToPrintBarcodeList(List<MenuUnitVo> list) {
        List<PrintBarcodeVo> pList = Lists.newArrayList();
        for (MenuUnitVo u : list) {
            // Rows with zero or negative copies, or with no barcodes, produce no record.
            if (u.number <= 0 || CheckUtils.isEmpty(u.menuBarCodeList)) {
                continue;
            }
            String unitName = CommUtils.getMenuUnitName(u);

            PrintBarcodeVo pv = new PrintBarcodeVo();
            // Item number and name come from the menu, while unit name and prices come from the
            // row.
            pv.articleNumber = mMenu.articleNumber;
            pv.name = mMenu.MenuName;
            pv.unit = unitName;
            pv.price = u.MenuPrice1;
            // Member price is sent as 0 when member pricing is turned off.
            pv.memberPrice = MemberConfigCache.enableMemberPrice() ? u.MenuPrice3 : 0;
            // Only the first barcode of a unit is printed, even when it has several.
            pv.barcode = u.menuBarCodeList.get(0).barCode;
            // Fractional counts go through UnitUtils.toInt, the same conversion used for the
            // button total.
            pv.printNumber = UnitUtils.toInt(u.number);
            pList.add(pv);
        }
        if (CheckUtils.isEmpty(pList)) {
            ToastUtils.show(R.string.quantity_low_0);
            return null;
        }
        // The records are passed with the device id to the template builder. An empty result is
        // reported as no label printer found.
        pList = PrintTemplateBuilder.buildPrintBarcode(pList, DeviceUtils.devId);
        if (CheckUtils.isEmpty(pList)) {
            ToastUtils.show(R.string.tag_printer_not_found);
            return null;
        }
        return pList;
    }

}
