/*
 * Builds a dialog that prints barcode labels for one menu item. setData turns the item's units
 * into adapter rows, each with a print count of 1, and keeps mPrintCount equal to the total shown
 * on the OK button. The shared quantity control, the stock button and per-row edits all change
 * counts and recompute that total. Template dialogs refresh mModelConfigVo. OK maps the menu with
 * the adapter's rows and prints it in the background with that config. setupView runs from the
 * constructor, so setData is expected after construction.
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
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.manager.GoodsTagModelManager;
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
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.ui.view.base.MListView;
import com.norrilio.util.AsyncTaskUtils;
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

public class BarcodePrintDialog extends CustomDialog {

    @Autowired
    private IPrintController mPrintController;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mSetCurrentStockNumberText)
    private TextView mSetCurrentStockNumberText;
    @ViewId(R.id.mPrintModelText)
    private TextView mPrintModelText;
    @ViewId(R.id.mListView)
    private MListView mListView;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mOkButton)
    private TextView mOkButton;

    /**
     * Template config passed to printMenuBarcode; it is reloaded from the manager's default
     * whenever a template edit is confirmed.
     */
    private PriceModelConfigVo mModelConfigVo;
    private BarcodePrintListAdapter mAdapter;
    private QuantityOperateView mQuantityOperateView;
    /**
     * Menu given to setData; the OK path and parseToPrintBarcodeList read its name, article number
     * and barcodes from it.
     */
    private MenuVo mMenu;
    /**
     * Integer total of all row counts; doOkButtonClick refuses to print while it is zero or below,
     * and every path that changes counts rewrites it together with the OK button text.
     */
    private int mPrintCount = 0;


    public BarcodePrintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.4f);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton, mPrintModelText, mSetCurrentStockNumberText);
        mAdapter = new BarcodePrintListAdapter(mActivity, new ArrayList<MenuUnitVo>());
        mListView.setAdapter(mAdapter);
        // A single row's quantity change only triggers a recount; the rows' numbers are summed as
        // they stand and not overwritten.
        mAdapter.setOnQuantityPositionListener(new QuantityOperateView.OnQuantityPositionListener() {
            @Override
            public void OnOrderQuantityPosition(View view, double number, int postion, boolean isInteger) {
                updatePrintCountView();
            }
        });

        // 默认标签模板数据
        updatePrintModelText();

        // 数量操作框
        mQuantityOperateView = new QuantityOperateView(mFindView);
        // Starts at 1 to match the default count setData gives every row.
        mQuantityOperateView.setQuantity(1);
        mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isEditOperate) {
                // An edit tap opens a numeric keyboard for free entry, while other operations
                // apply the new quantity straight to every row.
                if (isEditOperate) {
                    showChangeMenuQuantityDialog(quantity);
                } else {
                    updatePrintNumberView(quantity);
                }
            }
        });
    }

    private void showChangeMenuQuantityDialog(double quantity) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setNumber(ParseUtils.parseDouble(quantity));
        // Dots are allowed, so fractional counts can reach the rows; totals are still summed
        // through UnitUtils.toInt.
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

    private void updatePrintModelText() {
        // The name is read without a null check, so the manager must return a config here and
        // after each template edit.
        mModelConfigVo = GoodsTagModelManager.getInstance().getDefaultPriceModelConfigVo();
        String modelName = mModelConfigVo.name;
        mPrintModelText.setText(modelName);
    }


    public void setData(MenuVo menu) {
        LogUtils.d("data:" + menu);
        mMenu = menu;

        // title
        mTitleText.setText(ResUtils.getString(R.string.print_goods_barcode_format, menu.MenuName));

        int printCount = 0;
        List<MenuUnitVo> printUnitList = Lists.newArrayList();

        // unit
        if (!CheckUtils.isEmpty(menu.menuUnitList)) {
            for (MenuUnitVo unit : menu.menuUnitList) {
                // Units without barcodes get no row; for example, three units where only two carry
                // barcodes yield two rows and a printCount of 2.
                if (CheckUtils.isEmpty(unit.menuBarCodeList)) { // 无unit商品条码则跳过
                    continue;
                }
                // Rows are new MenuUnitVo objects built by MappingUtils, and the row count is set
                // on those objects.
                MenuUnitVo model = MappingUtils.mapping(unit, MenuUnitVo.class);
                model.menuBarCodeList = MappingUtils.mappingList(unit.menuBarCodeList, StoreMenuBarCode.class);
                model.number = 1;

                printUnitList.add(model);
                printCount += UnitUtils.toInt(model.number);
            }
        }

        // 若未设置unit，则打印本身商品条码
        if (CheckUtils.isEmpty(printUnitList) && !CheckUtils.isEmpty(menu.singleBarCodeList)) {
            MenuUnitVo model = MappingUtils.mapping(menu, MenuUnitVo.class);
            model.menuBarCodeList = menu.singleBarCodeList;
            model.number = 1;

            printUnitList.add(model);
            printCount += UnitUtils.toInt(model.number);
        }

        // 打印个数
        mPrintCount = printCount;
        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, printCount));

        // Rows are appended to whatever the adapter already holds, then the list view is resized
        // to fit them.
        mAdapter.addAll(printUnitList);
        CommUtils.resetListViewSize(mListView);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_barcode_print;
    }


    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {

            dismiss();
        } else if (view == mOkButton) {
            doOkButtonClick();
        } else if (view == mPrintModelText) {
            doPrintModelClick();
        } else if (view == mSetCurrentStockNumberText) {
            doSetCurrentStockNumberClick();
        }
    }

    /**
     * 根据库存设置打印个数
     */
    private void doSetCurrentStockNumberClick() {
        // With no rows, the stored total and button text stay as they were.
        if (mAdapter.isEmpty()) {
            return;
        }

        int allCount = 0;
        for (MenuUnitVo unit : mAdapter.getList()) {
            // Each row's count becomes its stock figure; stocks of 5 and 2 give a total of 7.
            unit.number = unit.stockNumber;
            allCount += UnitUtils.toInt(unit.number);
        }
        mPrintCount = allCount;

        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, allCount));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rows are left untouched and only summed, so no adapter refresh is issued here.
     */
    private void updatePrintCountView() {
        if (mAdapter.isEmpty()) {
            return;
        }

        int allCount = 0;
        for (MenuUnitVo unit : mAdapter.getList()) {
            allCount += UnitUtils.toInt(unit.number);
        }
        mPrintCount = allCount;

        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, allCount));
    }

    /**
     * Every row gets the same count, so the total scales with the row count; 3 applied to two rows
     * gives 6.
     */
    private void updatePrintNumberView(double number) {
        if (mAdapter.isEmpty()) {
            return;
        }

        int allCount = 0;
        for (MenuUnitVo unit : mAdapter.getList()) {
            unit.number = number;
            allCount += UnitUtils.toInt(unit.number);
        }
        mPrintCount = allCount;

        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, allCount));
        mAdapter.notifyDataSetChanged();
    }

    private void doPrintModelClick() {
        final PriceModelSelectDialog dialog = new PriceModelSelectDialog(mActivity);
        dialog.setTitle(R.string.select_print_model);
        dialog.show();
        // Choosing a template in the select dialog opens the edit dialog for that template.
        dialog.setOnSettingListener(new OnSettingListener<PriceModelConfigVo>() {
            @Override
            public void onSetting(PriceModelConfigVo data) {
                showGoodsTagModelDialog(data, dialog);
            }
        });
    }

    /**
     * Confirming the edit closes the select dialog and rereads the manager's default config, so
     * the edited template is used only if the manager now reports it as the default.
     */
    private void showGoodsTagModelDialog(PriceModelConfigVo data, final PriceModelSelectDialog selectDialog) {
        GoodsTagModelDialog dialog = new GoodsTagModelDialog(mActivity);
        dialog.setTitle(R.string.please_edit_print_model);
        dialog.useBatchPrintModel(data);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDialog.dismiss();
                updatePrintModelText();
            }
        }).show();
    }

    private void doOkButtonClick() {
        // Blocks printing when the counts sum to zero, for example after the stock button copies
        // zero stock into every row.
        if (mPrintCount <= 0) {
            ToastUtils.show(R.string.select_print_number);
            return;
        }

        // The mapped menu carries the adapter's rows with their edited counts and the original
        // menu's barcode list.
        final MenuVo menuVo = MappingUtils.mapping(mMenu, MenuVo.class);
        menuVo.menuUnitList = mAdapter.getList();
        menuVo.barCodeList = mMenu.barCodeList;

        SystemUtils.hideKeyboard(mActivity);

        startPrint(menuVo);
    }

    private void startPrint(final MenuVo menuVo) {
        // The loading indicator is dismissed in onPostExecute on both success and failure.
        mActivity.showLoading(R.string.loading_print, false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // MException becomes a failed Result whose message is toasted; on success the
                    // dialog stays open for further prints.
                    mPrintController.printMenuBarcode(menuVo, mModelConfigVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                }
            }
        });
    }

    /**
     * Prints a prepared label list on a platform AsyncTask; unlike startPrint, it dismisses the
     * dialog after a successful print.
     */
    private void startPrintBarcode(final List<PrintBarcodeVo> list) {
        mActivity.showLoading(R.string.loading_print, false);

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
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
                mActivity.dismissLoading();
                if (ResultHelper.isSuccess(result)) {
                    ToastUtils.show(R.string.print_success);
                    BarcodePrintDialog.this.dismiss();
                } else {
                    ToastUtils.show(result.message);
                }
            }
        }.execute();
    }

    private List<PrintBarcodeVo> parseToPrintBarcodeList(List<MenuUnitVo> list) {
        List<PrintBarcodeVo> printList = Lists.newArrayList();
        for (MenuUnitVo menuUnit : list) {
            // Rows with no positive count or no barcodes are dropped; only the first barcode of
            // each row is printed.
            if (menuUnit.number > 0 && !CheckUtils.isEmpty(menuUnit.menuBarCodeList)) {
                String unitName = CommUtils.getMenuUnitName(menuUnit);

                PrintBarcodeVo vo = new PrintBarcodeVo();
                vo.articleNumber = mMenu.articleNumber;
                vo.name = mMenu.MenuName;
                vo.unit = unitName;
                vo.price = menuUnit.MenuPrice1;
                // Member price goes out as 0 unless member pricing is enabled in
                // MemberConfigCache.
                vo.memberPrice = MemberConfigCache.enableMemberPrice() ? menuUnit.MenuPrice3 : 0;
                vo.barcode = menuUnit.menuBarCodeList.get(0).barCode;
                vo.printNumber = UnitUtils.toInt(menuUnit.number);

                printList.add(vo);
            }
        }

        // Returns null after a toast when no row qualified, so callers must check for null.
        if (CheckUtils.isEmpty(printList)) {
            ToastUtils.show(R.string.quantity_low_0);
            return null;
        }

        // 获取模板数据
        List<PrintBarcodeVo> printTagList = PrintTemplateBuilder.buildPrintBarcode(printList, DeviceUtils.devId);

        if (CheckUtils.isEmpty(printTagList)) {
            ToastUtils.show(R.string.tag_printer_not_found);
            return null;
        }

        return printTagList;
    }



}
