/*
 * Shows a list of menu items with their units, lets the user set how many barcode labels to print
 * for each unit, and then sends the list to the print controller. A unit's count can be set in
 * three ways: one unit at a time through a whole-number keypad, all units at once through the
 * shared quantity stepper, or every unit to its stock number. Each path writes to the `number`
 * field of the units and then adds the counts up again into `mPrintCount`, which is shown on the
 * OK button and must be above zero before printing. The adapter starts empty, so `setData` must be
 * called to fill it. Printing runs on a background task with the default price model config.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.LabelPriceTagModelEnum;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.manager.GoodsTagModelManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsManageSelectListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuBarcodePrintDialog extends CustomDialog {

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mListView)
    private ListView mListView;

    @ViewId(R.id.mPrintModelText)
    private TextView mPrintModelText;

    @ViewId(R.id.mSetStockNumberButton)
    private View mSetStockNumberButton;

    @ViewId(R.id.mOkButton)
    private TextView mOkButton;

    @Autowired
    private IPrintController mPrintController;

    private GoodsManageSelectListAdapter mAdapter;
    private QuantityOperateView mQuantityOperateView;

    /**
     * Sum of `UnitUtils.toInt(number)` over every unit of every listed menu. Each update path
     * resets it and adds it up again from scratch rather than adjusting it. Its value is shown on
     * the OK button, and printing is blocked while it is zero or less.
     */
    private int mPrintCount;

    public MenuBarcodePrintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0);
        mPrintCount = 0;
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton, mSetStockNumberButton, mPrintModelText);

        // The list is empty until `setData` replaces its contents.
        mAdapter = new GoodsManageSelectListAdapter(mActivity, new ArrayList<MenuVo>());
        mAdapter.setShowDeleteButton(false);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnQuantitySelectPositionListener(new GoodsManageSelectListAdapter.OnQuantitySelectPositionListener() {

            @Override
            public void onQuantitySelectPosition(View view, MenuUnitVo menuUnitVo, boolean isShowDialog) {
                // When `isShowDialog` is true, a keypad opens for this single unit. Otherwise only
                // the total is added up again, and this code does not touch the unit's `number`.
                if (isShowDialog) {
                    showChangeMenUnitQuantityDialog(view, menuUnitVo);
                } else {
                    updateMenuUnitSelectCount();
                }
            }

        });

        mQuantityOperateView = new QuantityOperateView(mFindView);
        // The stepper starts at 1, but this value reaches the units only after the user changes it
        // or confirms it in the keypad.
        mQuantityOperateView.setQuantity(1.0);
        mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {

            @Override
            public void onQuantityOperate(View opView, double quantity, boolean isShowDialog) {
                if (isShowDialog) {
                    showChangeMenuQuantityDialog(quantity);
                } else {
                    updatePrintNumberView(quantity);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mPrintModelText) {
            doPrintModelClick();
        } else if (v == mSetStockNumberButton) {
            doSetStockNumberClick();
        }
    }

    /**
     * Copies each unit's `stockNumber` into `number` and adds up the total on the way. For
     * example, two units with stock 3 and 5 give a count of 8. Menus with a null or empty unit
     * list are skipped.
     */
    private void doSetStockNumberClick() {
        mPrintCount = 0;
        List<MenuVo> menuList = mAdapter.getList();
        for (MenuVo menuVo : menuList) {
            if (CheckUtils.isEmpty(menuVo.menuUnitList)) {
                continue;
            }
            for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
                menuUnitVo.number = menuUnitVo.stockNumber;
                mPrintCount += UnitUtils.toInt(menuUnitVo.number);
            }
        }

        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, mPrintCount));
        // The units were changed in place, so the rows must be redrawn to show the new numbers.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Two dialogs are chained. Picking a model in the selection dialog opens the editing dialog.
     * Confirming that edit closes the selection dialog and refreshes the model label.
     */
    private void doPrintModelClick() {
        final PriceModelSelectDialog dialog = new PriceModelSelectDialog(mActivity);
        dialog.setTitle(R.string.select_print_model);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<PriceModelConfigVo>() {

            @Override
            public void onSetting(PriceModelConfigVo data) {
                showGoodsTagModelDialog(data, dialog);
            }
        });
    }

    private void showGoodsTagModelDialog(PriceModelConfigVo modelVo, final PriceModelSelectDialog selectDialog) {
        GoodsTagModelDialog dialog = new GoodsTagModelDialog(mActivity);
        dialog.setTitle(R.string.please_edit_print_model);
        dialog.useBatchPrintModel(modelVo);
        dialog.setOnOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection dialog stays open under the editing dialog. It is closed only
                // here, once the edit is confirmed.
                selectDialog.dismiss();
                updatePrintModelText();
            }
        }).show();
    }

    private void updatePrintModelText() {
        // The label comes from the cached price tag model type, not from the `PriceModelConfigVo`
        // that was picked.
        String name = LabelPriceTagModelEnum.get(CommonConfigCache.priceTagModelType()).getName();
        mPrintModelText.setText(name);
    }

    /**
     * The dot is enabled, so decimal values are accepted. On OK, the value is written back to the
     * stepper and applied to every unit.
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

    /**
     * Gives every unit the same `number`. For example, 3 menus with 2 units each and a number of 2
     * give a count of 6 × 2 = 12.
     */
    private void updatePrintNumberView(double number) {
        mPrintCount = 0;
        List<MenuVo> menuList = mAdapter.getList();
        for (MenuVo menuVo : menuList) {
            if (CheckUtils.isEmpty(menuVo.menuUnitList)) {
                continue;
            }
            for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
                menuUnitVo.number = number;
                mPrintCount += UnitUtils.toInt(menuUnitVo.number);
            }
        }
        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, mPrintCount));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike the shared keypad, the dot is not enabled here, and the entry is read as an int, so
     * the unit always gets a whole number.
     */
    private void showChangeMenUnitQuantityDialog(final View view, final MenuUnitVo menuUnitVo) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setNumber(ParseUtils.parseDouble(menuUnitVo.number));
        dialog.setOnOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int number = ParseUtils.parseInt(dialog.getNumber());
                menuUnitVo.number = number;
                // Only the tapped view's text is updated, not the whole list. The total is then
                // added up again without changing any other unit.
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.valueOf(number));
                }
                updateMenuUnitSelectCount();
            }
        }).show();
    }

    /**
     * Adds up the existing unit numbers without changing them. If the adapter is empty, it returns
     * early, so `mPrintCount` and the button text keep their previous values.
     */
    private void updateMenuUnitSelectCount() {
        if (mAdapter.isEmpty()) {
            return;
        }
        mPrintCount = 0;
        List<MenuVo> menuList = mAdapter.getList();
        for (MenuVo menuVo : menuList) {
            if (CheckUtils.isEmpty(menuVo.menuUnitList)) {
                continue;
            }
            for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
                mPrintCount += UnitUtils.toInt(menuUnitVo.number);
            }
        }
        mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, mPrintCount));
    }

    /**
     * A null or empty list simply leaves the adapter cleared.
     */
    public void setData(List<MenuVo> menuVoList) {
        mAdapter.clear();
        if (!CheckUtils.isEmpty(menuVoList)) {
            mAdapter.addAll(menuVoList);
        }
        updateMenuUnitSelectCount();
    }

    private void doOkButtonClick() {
        // 判断打印的数量
        if (mPrintCount <= 0) {
            ToastUtils.show(R.string.select_print_number);
            return;
        }

        List<MenuVo> menuVoList = mAdapter.getList();
        startPrint(menuVoList);
    }

    /**
     * The dialog stays open after printing. The result is reported only by a toast.
     */
    private void startPrint(final List<MenuVo> menuVoList) {
        mActivity.showLoading(R.string.loading_print, false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                // The default price model config is read on the background thread just before
                // printing, not taken from the model label shown in the dialog.
                PriceModelConfigVo modelVo = GoodsTagModelManager.getInstance().getDefaultPriceModelConfigVo();
                try {
                    mPrintController.printMenuBarcode(menuVoList, modelVo);

                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    // An `MException` becomes a failed `Result`, and `onPostExecute` shows its
                    // message as a toast.
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                // The loading indicator is dismissed first, so it is closed whether the print
                // succeeded or failed.
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_menu_barcode_print;
    }
}
