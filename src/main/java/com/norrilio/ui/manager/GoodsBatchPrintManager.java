/*
 * Prints price-tag or template labels for goods the user selected. It can run as a background
 * batch with a progress dialog, or print a single menu item directly. startPrint first estimates
 * the copy total with getTotalPrintCount. It then queries each selected category's menus and hands
 * them to printMenuList, which renders one bitmap per unit and sends it to a printer built from
 * the cached printer settings and the label model's page size. Progress flows back through the
 * task listener's onPostExecute, which posts dialog updates to the UI thread. Both selection maps
 * belong to the caller and are rewritten as units finish, and mIsStop, raised by the dialog's stop
 * button, ends the loops between units.
 */
package com.norrilio.ui.manager;

import android.graphics.Bitmap;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuTotalCount;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.manager.GoodsTagModelManager;
import com.norrilio.controller.manager.StoreImageManager;
import com.norrilio.exception.MException;
import com.norrilio.model.service.template.entity.PrintPriceTagModelVo;
import com.norrilio.support.labelTemplate.LabelData;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.LoadingDialog;
import com.norrilio.ui.entity.MenuCategorySelectEntity;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;
import java.util.Map;

/**
 * 商品批量打印管理类
 */
public class GoodsBatchPrintManager {

    private BaseActivity mBaseActivity;
    private IMenuQueryController mMenuQueryController;
    /**
     * Read by the background loops before each category and each unit, and by onPostExecute to
     * drop updates once raised. It is set by the stop button or by a finished run, and cleared
     * only by startPrint.
     */
    private boolean mIsStop;
    /**
     * Progress dialog shown during a batch; it is made non-cancelable and its single button
     * requests a stop.
     */
    private LoadingDialog mConfirmDialog;
    /**
     * Kept from the latest startPrint because the stop button's handler is built once, here in the
     * constructor, and reads this field only when clicked.
     */
    private OnGoodsBatchPrintListener mListener;

    public GoodsBatchPrintManager(BaseActivity activity, IMenuQueryController controller) {
        this.mBaseActivity = activity;
        this.mMenuQueryController = controller;
        mConfirmDialog = new LoadingDialog(mBaseActivity, 3.2f);
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.setUseSingleRightButton();
        mConfirmDialog.setRightButton(R.string.stop_print);
        mConfirmDialog.setOnRightButtonClickListener((v) -> {
            // The flag goes up before the confirmation appears, so the background loop halts at
            // the next unit whichever button is then chosen; neither confirmation button clears
            // it.
            mIsStop = true;
            showStopPrintConfirmDialog(mListener);
        });
    }

    /**
     * 开始打印
     */
    public void startPrint(Map<String, MenuCategorySelectEntity> selectCategoryMap,
                           Map<String, Integer> selectMap, int defaultPrintCount, PriceModelConfigVo modelConfig, OnGoodsBatchPrintListener listener) {
        LogUtils.d("start print111111111");
        mIsStop = false;
        mListener = listener;
        mConfirmDialog.show();
        mConfirmDialog.setLoadingText(ResUtils.getString(R.string.print_loading_format, 0, 0));
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<LoadingEntity>() {
            @Override
            public LoadingEntity doInBackground() {
                // Returned as is if computing the total throws, leaving total 0, so onPostExecute
                // never reports success.
                LoadingEntity result = new LoadingEntity(0, 0);
                try {
                    int total = getTotalPrintCount(selectCategoryMap, selectMap, defaultPrintCount);
                    // current starts at 1, so once every copy is counted it ends one past total,
                    // and onPostExecute treats current > total as done.
                    result = new LoadingEntity(total, 1);
                    // Called directly so the dialog shows 1/total before the first label;
                    // onPostExecute only touches the dialog inside a posted Runnable, so it can be
                    // invoked from this thread.
                    onPostExecute(result);
                    for (MenuCategorySelectEntity selectEntity : selectCategoryMap.values()) {
                        if (mIsStop) {
                            return result.cancel();
                        }
                        List<MenuVo> menuVoList;
                        // For a select-all category, selectMenuList holds menus to leave out;
                        // otherwise it holds the only menus to print.
                        if (selectEntity.isSelectAll) {
                            menuVoList = mMenuQueryController.queryMenuVoListByMenuTypeIDAndIgnoreMenuID(
                                    selectEntity.menuTypeID, selectEntity.selectMenuList);
                        } else {
                            menuVoList = mMenuQueryController.queryMenuVoListByByMenuIdList(selectEntity.selectMenuList);
                        }
                        if (CheckUtils.isEmpty(menuVoList)) {
                            continue;
                        }
                        // Passing this task listener lets printMenuList report each unit's copies
                        // through onPostExecute.
                        printMenuList(result, selectCategoryMap, selectMap, menuVoList, defaultPrintCount, modelConfig, this);
                        LogUtils.d("start print2222");
                    }
                } catch (Exception e) {
                    // A printer failure rethrown from printMenuList ends up here, ending the whole
                    // run with a partial, uncancelled result.
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPostExecute(LoadingEntity result) {
                if (result.isCancel || mIsStop) {
                    return;
                }
                // Example: with total 5, current starts at 1 and five copies bring it to 6, and 6
                // > 5 counts as success; a total of 0 never succeeds.
                boolean isSuccess = result.total > 0 && result.current > result.total;
                if (isSuccess) {
                    // Raising the stop flag makes any later onPostExecute return at the first
                    // check, so the toast and onSuccess happen once.
                    mIsStop = true;
                }
                // Dialog and toast work is posted to the activity's decor view because this method
                // is also called from the background thread.
                mBaseActivity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        mConfirmDialog.setLoadingText(ResUtils.getString(R.string.print_loading_format,
                                result.current, result.total));
                        if (isSuccess) {
                            mConfirmDialog.dismiss();
                            ToastUtils.show(R.string.print_finish);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 打印停止确认对话框
     */
    private void showStopPrintConfirmDialog(OnGoodsBatchPrintListener listener) {
        // The left button answers with onCancel and the right with onStop; the stop flag is
        // already set before either is pressed.
        ConfirmDialog dialog = new ConfirmDialog(mBaseActivity);
        dialog.setTitle(R.string.confirm_stop_print);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnLeftButtonClickListener((view) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        dialog.setOnRightButtonClickListener((view) -> {
            if (listener != null) {
                listener.onStop();
            }
        }).show();
    }

    /**
     * Prints every unit of each menu, then rewrites both selection maps so they describe only the
     * work still left. Precondition: selectCategoryMap has an entry under each menu's MenuTypeID,
     * and the printer ID in modelConfig resolves to a cached printer.
     */
    private void printMenuList(LoadingEntity result, Map<String, MenuCategorySelectEntity> selectCategoryMap,
                               Map<String, Integer> selectMap, List<MenuVo> menuVoList, int defaultPrintCount, PriceModelConfigVo modelConfig, AsyncTaskUtils.OnAsyncTaskListener<LoadingEntity> listener) {
        LogUtils.d("printMenuList 11111111");
        PrinterVo printerVo = PrinterCache.getPrinter(modelConfig.config.printerId);
        PrinterConfig printerConfig = MappingUtils.mapping(printerVo.printerConfig, PrinterConfig.class);
        // Page size and gap come from the label model, rounded to whole numbers, and override the
        // stored printer settings.
        printerConfig.pagerWidth = Math.round(modelConfig.w);
        printerConfig.pagerHeight = Math.round(modelConfig.h);
        printerConfig.gap = modelConfig.gap;
        // 获取打印机
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        // When on, each unit's stock number replaces the default copy count.
        boolean switchOfSetStockNumber = SPUtils.getBoolean(null, "SET_STOCK_NUMBER_SWITCH");
        for (MenuVo menuVo : menuVoList) {
            List<MenuUnitVo> menuUnitList = getMenuUnitList(menuVo);
            Map<String, String> menuPropertyMap = menuVo.getMenuPropertyMap();
            for (MenuUnitVo menuUnitVo : menuUnitList) {
                if (mIsStop) {
                    return;
                }
                if (switchOfSetStockNumber) {
                    // The parameter is reassigned, but with the switch on every unit sets it
                    // again, so in effect the count is per unit.
                    defaultPrintCount = UnitUtils.toInt(menuUnitVo.stockNumber);
                }
                // Per-unit override keyed by price code; a stored 0 means the unit is counted as
                // done without printing anything.
                Integer printCount = selectMap.get(menuUnitVo.menuUnitPriceCode);
                if (printCount == null) {
                    printCount = defaultPrintCount;// 如果没有在指定选中表中指定，获取全局打印数量作为打印数量
                }
                Bitmap bitmap;
                // 如果是商品价签
                if (CommUtils.isLocalLabelTempalte(modelConfig.modelType)) {
                    // 创建打印对象
                    PrintPriceTagModelVo printModel = new PrintPriceTagModelVo();
                    printModel.name = menuVo.MenuName;
                    printModel.unitName = CommUtils.getMenuUnitName(menuUnitVo);
                    printModel.barcode = CommUtils.getFirstBarcode(menuUnitVo.menuBarCodeList);
                    printModel.price = menuUnitVo.MenuPrice1;
                    printModel.memberPrice = menuUnitVo.MenuPrice3;
                    printModel.articleNumber = menuVo.articleNumber;
                    printModel.storeLogoPath = StoreImageManager.getInstance().getLocalImageUrl();
                    printModel.storeName = StoreCache.getStoreName();
                    printModel.printNumber = printCount;
                    printModel.modelConfig = modelConfig.config;
                    printModel.printerConfig = printerVo != null ? printerVo.printerConfig : null;
                    // 转换为图片
                    bitmap = GoodsTagModelManager.getInstance().parseToBitmap(printModel, true);
                } else {
                    // 打印数据对象（用于填充打印模版）
                    LabelData labelData = new LabelData();
                    labelData.menuName = menuVo.MenuName;
                    labelData.barcode = CommUtils.getFirstBarcode(menuUnitVo.menuBarCodeList);
                    labelData.unit = CommUtils.getMenuUnitName(menuUnitVo);
                    labelData.articleNumber = menuVo.articleNumber;
                    labelData.price = menuUnitVo.MenuPrice1;
                    labelData.memberPrice = menuUnitVo.MenuPrice3;
                    labelData.storeName = StoreCache.getStoreName();
                    // Only the batch path passes menu properties to the template.
                    labelData.menuPropertyMap = menuPropertyMap;
                    // 填充标签对象
                    LabelTemplateManager.getInstance().fillingLabel(labelData, modelConfig);
                    // 转换为图片
                    bitmap = ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(modelConfig.label));
                }
                try {
                    // Counts of zero or below skip the printer but still mark the unit and add to
                    // progress.
                    if (printCount > 0) {
                        // Connects before every unit. A failure disconnects and ends the run,
                        // leaving the unit unmarked.
                        printer.connect();
                        printer.setNumber(printCount);
                        printer.printBitmap(bitmap);
                    }
                    // A printed unit gets 0 so that, if the run stops before the menu's other
                    // units finish, a rerun with the same map prints no more copies of it, and
                    // getTotalPrintCount subtracts its share.
                    selectMap.put(menuUnitVo.menuUnitPriceCode, 0);
                    if (listener != null && result != null) {
                        // Adds the copies just sent; for example, 3 copies move current from 1 to
                        // 4 before the update is posted.
                        result.current += printCount;
                        listener.onPostExecute(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    printer.disconnect();
                    // Rethrowing ends this method and, through startPrint's catch, the category
                    // loop too.
                    throw new RuntimeException(e);
                }
            }
            // 选中商品都打印完毕后，更新商品分类选中商品集合
            MenuCategorySelectEntity selectEntity = selectCategoryMap.get(menuVo.MenuTypeID);
            // 如果分类是全选，但是选中商品列表中不包含该商品，那么应该添加进去
            if (selectEntity.isSelectAll && !selectEntity.selectMenuList.contains(menuVo.MenuID)) {
                selectEntity.selectMenuList.add(menuVo.MenuID);
            } else if (!selectEntity.isSelectAll) {
                selectEntity.selectMenuList.remove(menuVo.MenuID);
            }
            // 选中商品所有单位都打印完成后，需要更新指定选中表（如果商品单位数量大于1，那么表中存在多行该商品）
            for (MenuUnitVo menuUnitVo : menuUnitList) {
                // Once every unit of the menu is through, its per-unit overrides, including the 0
                // markers, are removed; single-unit menus are keyed by MenuID.
                selectMap.remove(menuUnitVo.menuUnitPriceCode);
            }
        }
        printer.disconnect();
    }

    /**
     * 打印商品标签
     */
    public void printMenu(MenuVo menuVo, PriceModelConfigVo modelConfig) {
        // Prints each unit of one menu, using the unit's own number as the copy count, with no
        // progress, stop check or changes to the selection maps.
        PrinterVo printerVo = PrinterCache.getPrinter(modelConfig.config.printerId);
        PrinterConfig printerConfig = MappingUtils.mapping(printerVo.printerConfig, PrinterConfig.class);
        printerConfig.pagerWidth = Math.round(modelConfig.w);
        printerConfig.pagerHeight = Math.round(modelConfig.h);
        printerConfig.gap = modelConfig.gap;
        // 获取打印机
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        List<MenuUnitVo> menuUnitList = getMenuUnitList(menuVo);
        for (MenuUnitVo menuUnitVo : menuUnitList) {
            // For a menu without units, the synthesized unit carries the menu's Amount here.
            Integer printCount = UnitUtils.toInt(menuUnitVo.number);
            Bitmap bitmap;
            // 如果是商品价签模版
            if (CommUtils.isLocalLabelTempalte(modelConfig.modelType)) {
                PrintPriceTagModelVo printModel = new PrintPriceTagModelVo();
                printModel.name = menuVo.MenuName;
                printModel.unitName = CommUtils.getMenuUnitName(menuUnitVo);
                printModel.barcode = CommUtils.getFirstBarcode(menuUnitVo.menuBarCodeList);
                printModel.price = menuUnitVo.MenuPrice1;
                printModel.memberPrice = menuUnitVo.MenuPrice3;
                printModel.articleNumber = menuVo.articleNumber;
                printModel.storeLogoPath = StoreImageManager.getInstance().getLocalImageUrl();
                printModel.storeName = StoreCache.getStoreName();
                printModel.printNumber = printCount;
                printModel.modelConfig = modelConfig.config;
                printModel.printerConfig = printerVo != null ? printerVo.printerConfig : null;
                bitmap = GoodsTagModelManager.getInstance().parseToBitmap(printModel, true);
            } else {
                // 打印数据对象（用于填充打印模版）
                LabelData labelData = new LabelData();
                labelData.menuName = menuVo.MenuName;
                labelData.barcode = CommUtils.getFirstBarcode(menuUnitVo.menuBarCodeList);
                labelData.unit = CommUtils.getMenuUnitName(menuUnitVo);
                labelData.articleNumber = menuVo.articleNumber;
                labelData.price = menuUnitVo.MenuPrice1;
                labelData.memberPrice = menuUnitVo.MenuPrice3;
                labelData.storeName = StoreCache.getStoreName();
                // 填充标签对象
                LabelTemplateManager.getInstance().fillingLabel(labelData, modelConfig);
                // 转换为图片
                bitmap = ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(modelConfig.label));
            }
            try {
                if (printCount > 0) {
                    printer.connect();
                    printer.setNumber(printCount);
                    printer.printBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the batch path, a failure only disconnects and moves on to the next unit,
                // which connects again.
                printer.disconnect();
            }
        }
        printer.disconnect();
    }

    /**
     * 获取商品单位列表
     */
    private List<MenuUnitVo> getMenuUnitList(MenuVo menuVo) {
        // Barcodes are refreshed first, for menus with or without units.
        CommUtils.menuUpdateBarcode(menuVo);
        if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
            return menuVo.menuUnitList;
        }
        // Without units, one unit is built from the menu itself and stored on menuVo, so later
        // calls return the same list.
        menuVo.menuUnitList = Lists.newArrayList();
        MenuUnitVo menuUnitVo = MappingUtils.mapping(menuVo, MenuUnitVo.class);
        // MenuID becomes the price code, so selectMap keys for single-unit menus are menu IDs.
        menuUnitVo.menuUnitPriceCode = menuVo.MenuID;
        menuUnitVo.MenuUnit = menuVo.MenuUnit;
        menuUnitVo.number = menuVo.Amount;
        menuUnitVo.menuBarCodeList = menuVo.barCodeList;
        // saleLimitNumber is used as the stock figure for the stock-number switch.
        menuUnitVo.stockNumber = menuVo.saleLimitNumber;
        menuVo.menuUnitList.add(menuUnitVo);
        return menuVo.menuUnitList;
    }

    /**
     * Estimates the copies a run will print, for use as the progress denominator. Categories are
     * split the same way startPrint queries them: select-all ones by ID along with their exclusion
     * lists, and partial ones by their chosen menu IDs.
     */
    private int getTotalPrintCount(Map<String, MenuCategorySelectEntity> selectCategoryMap,
                                   Map<String, Integer> selectMap, int defaultPrintCount) {
        List<String> categoryIDList = Lists.newArrayList();
        List<String> allSelectedMenuIDList = Lists.newArrayList();
        List<String> partialSelectedMenuIDList = Lists.newArrayList();
        for (String key : selectCategoryMap.keySet()) {
            MenuCategorySelectEntity categorySelectEntity = selectCategoryMap.get(key);
            if (categorySelectEntity.isSelectAll) {
                categoryIDList.add(key);
                allSelectedMenuIDList.addAll(categorySelectEntity.selectMenuList);
            } else {
                partialSelectedMenuIDList.addAll(categorySelectEntity.selectMenuList);
            }
        }
        try {
            boolean switchOfSetStockNumber = SPUtils.getBoolean(null, "SET_STOCK_NUMBER_SWITCH");
            if (switchOfSetStockNumber) {
                // With the switch on, the controller computes the total from stock numbers, using
                // the overrides as well.
                return mMenuQueryController.queryMenuTotalPrintCountByStockNumber(categoryIDList,
                        allSelectedMenuIDList, partialSelectedMenuIDList, selectMap).printCount;
            }
            MenuTotalCount totalCount1 = mMenuQueryController.queryMenuTotalPrintCountByCategoryIdList(categoryIDList, allSelectedMenuIDList);
            MenuTotalCount totalCount2 = mMenuQueryController.queryMenuTotalPrintCountByMenuIdList(partialSelectedMenuIDList);
            LogUtils.d("totalPrintCount1:" + totalCount1);
            LogUtils.d("totalPrintCount2:" + totalCount2);
            // Example: 3 + 2 menus at a default of 2 give 10; overrides {A:5, B:0} then give 10 -
            // 2 + 5 - 2 + 0 = 11.
            int totalPrintCount = (totalCount1.menuCount + totalCount2.menuCount) * defaultPrintCount;
            for (Integer number : selectMap.values()) {
                // Each override replaces one default-sized share with its own count.
                totalPrintCount = totalPrintCount - defaultPrintCount + number;
            }
            return totalPrintCount;
        } catch (MException e) {
            e.printStackTrace();
        }
        // A query failure ends up here with 0, which keeps onPostExecute from ever declaring
        // success; other exceptions reach startPrint's catch.
        return 0;
    }


    /**
     * Progress shared between the background loop and onPostExecute; the same instance is mutated
     * and passed again after each unit.
     */
    private class LoadingEntity {
        /**
         * 当前第几个
         */
        int current;
        /**
         * 总共多少个
         */
        int total;
        /**
         * 是否取消
         */
        boolean isCancel;

        public LoadingEntity(int total, int current) {
            this.total = total;
            this.current = current;
        }

        /**
         * Returns itself so the loop can mark the result and return it in one statement.
         */
        LoadingEntity cancel() {
            this.isCancel = true;
            return this;
        }

    }

    /**
     * onSuccess follows a complete batch; onCancel and onStop come from the stop confirmation's
     * left and right buttons.
     */
    public interface OnGoodsBatchPrintListener {

        void onSuccess();

        void onCancel();

        void onStop();
    }


}
