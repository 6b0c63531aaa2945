/*
 * Dialog for weighing or counting one fresh item and printing a barcode label for it. setData must
 * run first: it fills the title, price and unit grid, and resets the quantity to zero. The
 * quantity then comes either from the scale through setWeight, which converts it to the item's
 * unit and prints on its own once a reading is stable, or from the numeric keyboard behind the
 * edit button. updateConsume keeps mSrcWeight and mWeight and refreshes the display. startPrint
 * copies these values into a PrintWeightBarcodeVo, sends it to the print controller on a
 * background task, and then shows the error or closes the dialog.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.PrinterTypeEnum;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.manager.WeightUnitTransformManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;
import com.norrilio.support.thirdpart.JunRongDisplayManager;
import com.norrilio.support.thirdpart.pes.PesManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.NameListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.PrinterSettingDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 生鲜打印界面
 */
public class FreshWeightGoodsPrintDialog extends CustomDialog {
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mWeightText)
    private TextView mWeightText;
    @ViewId(R.id.mPriceText)
    private TextView mPriceText;
    @ViewId(R.id.mGoodsNameText)
    private TextView mGoodsNameText;
    @ViewId(R.id.mConsumeText)
    private TextView mConsumeText;
    @ViewId(R.id.mWeightIndex)
    private TextView mWeightIndex;
    @ViewId(R.id.mGridView)
    private GridView mGridView;
    @ViewId(R.id.mLoadingText)
    private TextView mLoadingText;
    @ViewId(R.id.mGoSettingButton)
    private View mGoSettingButton;

    @ViewId(R.id.mEditButton)
    private View mEditButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mCancelPrintButton)
    private View mCancelPrintButton;

    /**
     * showPrintLayout hides this entry layout and shows the print status layout; nothing in this
     * class switches back.
     */
    @ViewId(R.id.mShowLayout)
    private View mShowLayout;
    @ViewId(R.id.mPrintLayout)
    private View mPrintLayout;

    @Autowired
    private IPrintController mPrintController;
    /**
     * Backs the unit grid; each NameItem carries its MenuUnitVo in data.
     */
    private NameListAdapter mAdapter;

    /**
     * Quantity after unit conversion, used for the total, the display and the printed amount.
     */
    private double mWeight;
    /**
     * Quantity exactly as received; printed as the label's weight, while mWeight is its
     * transformWeight.
     */
    private double mSrcWeight;
    private MenuVo mItem;
    /**
     * Selected alternative unit; while null, the item's own price and name are used.
     */
    private MenuUnitVo mMenuUnitVo;

    /**
     * Set by startPrint and never cleared here, so setWeight ignores every scale reading after
     * printing begins.
     */
    private boolean mIsStartPrint;

    public FreshWeightGoodsPrintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5F);
        setupView();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_fresh_weight_goods_print;
    }

    private void setupView() {
        // The dialog closes only through the close or cancel buttons, a successful print, or a
        // saved printer setting.
        setCancelable(false);
        setViewClick(mCloseButton, mOkButton, mEditButton, mCancelPrintButton, mGoSettingButton);

        mAdapter = new NameListAdapter(mActivity, new ArrayList<>());
        mGridView.setAdapter(mAdapter);
        // Choosing a unit changes the price, so the total and the price text are recomputed with
        // the new unit.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuUnitVo = (MenuUnitVo) mAdapter.getItem(position).data;
                mAdapter.setSelectPosition(position);

                updateTotalConsume();
            }
        });
    }

    /**
     * Recomputes the total from the current quantity and price; for example 1.5 × 12.8 gives 19.2,
     * which goes through UnitUtils.decimal2 and is formatted by ParseUtils.decimal2.
     */
    private void updateTotalConsume() {
        double consume = UnitUtils.decimal2(mWeight * getPrice());
        mConsumeText.setText(ParseUtils.decimal2(consume));

        double price = getPrice();
        // Only "piece" goods show the stored unit text; any other type is looked up as a weight
        // unit id, which differs from the isWeightType test used elsewhere.
        if (CheckUtils.isEquals(mItem.goodsType, "piece")) {
            mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price), mItem.MenuUnit));
        } else {
            mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price),
                    WeightUnitEnum.getDisplayNameById(mItem.MenuUnit)));
        }
    }

    /**
     * Only goods type "weight" counts; all other types use the counting texts and take no scale
     * readings.
     */
    private boolean isWeightType() {
        return CheckUtils.isEquals(mItem.goodsType, "weight");
    }

    /**
     * The conversion runs only for scale readings; keyboard input and the reset in setData pass
     * false, so mSrcWeight and mWeight stay equal for them.
     */
    private void updateConsume(double weight, boolean isTransform) {
        mSrcWeight = weight;
        if (isTransform) {
            String unit = mItem == null ? null : mItem.MenuUnit;
            weight = WeightUnitTransformManager.getInstance().transform(unit, weight);
        }
        mWeight = weight;

        boolean isWeightType = isWeightType();
        // Weight goods show three decimals and the unit's display name; other goods show the
        // parseDouble text and the raw unit.
        String weightText = isWeightType ? ParseUtils.decimal3(mWeight) : ParseUtils.parseDouble(mWeight);
        String weightUnit = isWeightType ? WeightUnitEnum.getDisplayNameById(mItem.MenuUnit) : mItem.MenuUnit;
        mWeightText.setText(weightText + weightUnit);

        // The total uses the same converted value just stored in mWeight.
        double consume = UnitUtils.decimal2(weight * getPrice());
        mConsumeText.setText(ParseUtils.decimal2(consume));

        // 显示到LED上
        PesManager.getInstance().ledDisplay(weightText);
        JunRongDisplayManager.getInstance().ledDisplay(weightText);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton || v == mCancelPrintButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOk();
        } else if (v == mEditButton) {
            showWeightInputDialog();
        } else if (v == mGoSettingButton) {
            doGoSettingButtonClick();
        }
    }

    /**
     * Opens printer setup preset to the USB kitchen tag type; once a printer is saved, this dialog
     * closes, so the item has to be opened again to print.
     */
    private void doGoSettingButtonClick() {
        PrinterSettingDialog dialog = new PrinterSettingDialog(mActivity);
        dialog.setTitle(R.string.add_printer);
        dialog.setPrinterType(PrinterTypeEnum.USB_KITCHEN_TAG);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<PrinterVo>() {
            @Override
            public void onSetting(PrinterVo printerVo) {
                dismiss();
            }
        });

    }

    private void startPrint() {
        // The flag is set before the task starts, so scale readings that arrive during printing
        // cannot update the quantity or start a second print.
        mIsStartPrint = true;
        // The settings button stays hidden unless the print fails because no tag printer is set.
        mGoSettingButton.setVisibility(View.INVISIBLE);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... voids) {
                // Same unit label rule as the screen: display name for weight goods, raw unit for
                // the rest.
                String transformMenuUnit = isWeightType() ?
                        WeightUnitEnum.getDisplayNameById(mItem.MenuUnit) : mItem.MenuUnit;

                PrintWeightBarcodeVo printWeightBarcodeVo = new PrintWeightBarcodeVo();
                printWeightBarcodeVo.name = getMenuName();
                printWeightBarcodeVo.price = getPrice();
                printWeightBarcodeVo.weight = mSrcWeight;
                printWeightBarcodeVo.transformWeight = mWeight;
                // The amount uses the converted quantity and the price chosen at print time,
                // matching the total shown.
                printWeightBarcodeVo.amount = UnitUtils.decimal2(mWeight * printWeightBarcodeVo.price);
                printWeightBarcodeVo.unitName = mItem.MenuUnit;
                printWeightBarcodeVo.transformUnitName = transformMenuUnit;
                printWeightBarcodeVo.barcode = mItem.BarCode;
                printWeightBarcodeVo.goodsType = mItem.goodsType;
                printWeightBarcodeVo.storeName = StoreCache.getStoreName();
                printWeightBarcodeVo.date = TimeUtils.nowNoYearSec();
                printWeightBarcodeVo.memberPrice = mItem.MenuPrice3;
                printWeightBarcodeVo.articleNumber = mItem.articleNumber;

                PrintTemplateBuilder.buildPrintWeightBarcode(printWeightBarcodeVo);
                // An MException becomes a failed Result, so onPostExecute handles it on the UI
                // thread; other exceptions are not caught here.
                try {
                    mPrintController.printWeightBarcode(printWeightBarcodeVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();

                // On failure the dialog stays on the print layout and shows the message; only the
                // TAG_PRINTER_NULL code brings the settings button back. On success it shows a
                // toast and closes.
                if (ResultHelper.isFailed(result)) {
                    mLoadingText.setText(result.message);
                    if (result.code == MExceptionEnum.TAG_PRINTER_NULL.getCode()) {
                        mGoSettingButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(R.string.print_success);
                    dismiss();
                }
            }
        }.execute();
    }

    /**
     * The keyboard starts with the current quantity and accepts decimals; the entered value is
     * used as-is, without unit conversion.
     */
    private void showWeightInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(isWeightType() ? R.string.input_weight : R.string.title_change_goods_quantity);
        dialog.setNumber(ParseUtils.parseDouble(mWeight));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double weight = ParseUtils.parseDouble(dialog.getNumber());
                updateConsume(weight, false);
            }
        }).show();
    }

    private void doOk() {
        // Zero or negative quantities are refused, with a weight or a count message depending on
        // the goods type.
        if (mWeight <= 0) {
            ToastUtils.show(isWeightType() ? R.string.weight_low_0 : R.string.number_low_0);
            return;
        }

        showPrintLayout();
        mLoadingText.setText(R.string.loading_print);
        startPrint();
    }

    private void showPrintLayout() {
        mShowLayout.setVisibility(View.INVISIBLE);
        mPrintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before anything that reads mItem. updateSrcMenuName runs before getMenuName
     * can use the source name.
     */
    public void setData(MenuVo item) {
        mItem = item;
        item.updateSrcMenuName();

        // The item's BarCode is replaced by the weight barcode picked from barCodeList, or by null
        // when the list is empty.
        mItem.BarCode = CheckUtils.isEmpty(item.barCodeList) ? null :
                CommUtils.getWeightBarCode(item.barCodeList);

        mWeightIndex.setText(isWeightType() ? R.string.weight_index : R.string.piece_index);

        mTitleText.setText(ResUtils.getString(isWeightType() ? R.string.title_weight_input_format : R.string.title_piece_input_format, item.MenuName));
        // Runs before getPrice, so with units present the shown price is the first unit's price.
        setMenuUnitList(item.menuUnitList);
        double price = getPrice();
        String unitName = isWeightType() ? WeightUnitEnum.getDisplayNameById(mItem.MenuUnit) : mItem.MenuUnit;
        mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price), unitName));
        mGoodsNameText.setText(item.MenuName);

        // Starts from zero, so doOk refuses to print until a quantity is entered or weighed.
        updateConsume(0, false);
    }

    /**
     * Price of the selected unit if one is chosen, else the item's MenuPrice1.
     */
    private double getPrice() {
        return mMenuUnitVo != null ? mMenuUnitVo.MenuPrice1 : mItem.MenuPrice1;
    }

    /**
     * With a unit chosen, a source name "Pork" and unit "kg" give "Pork(kg)".
     */
    private String getMenuName() {
        if (mMenuUnitVo == null) {
            return mItem.getSrcMenuName();
        } else {
            return String.format("%s(%s)", mItem.getSrcMenuName(), mMenuUnitVo.MenuUnit);
        }
    }

    /**
     * A null or empty list returns early, leaving the grid and mMenuUnitVo as they were. Otherwise
     * the first unit is preselected. Items are added with addAll, so a second call appends to the
     * grid rather than replacing it.
     */
    public void setMenuUnitList(List<MenuUnitVo> menuUnitList) {
        if (CheckUtils.isEmpty(menuUnitList)) {
            return;
        }

        List<NameItem> menuUnitItems = new ArrayList<>();

        for (MenuUnitVo menuUnitVo : menuUnitList) {
            menuUnitItems.add(new NameItem(menuUnitVo.MenuUnit, false, menuUnitVo));
        }

        mMenuUnitVo = menuUnitList.get(0);
        menuUnitItems.get(0).isSelect = true;
        mAdapter.addAll(menuUnitItems);

        mGridView.setVisibility(View.VISIBLE);
    }

    /**
     * Called with scale readings; it ignores them after printing starts and for non-weight goods.
     * Each reading is converted to the item's unit before display.
     */
    public void setWeight(double weight, boolean isStable) {
        if (mIsStartPrint || !isWeightType()) {
            return;
        }

        updateConsume(weight, true);

        // Items with menuUnitType 4 only update the display and are never printed automatically.
        if (mItem.menuUnitType == 4) {
            return;
        }

        // Zero and negative readings are never printed, as on the OK path.
        if (mWeight <= 0) {
            return;
        }

        showPrintLayout();

        // An unstable reading switches to the print layout with a not-stable message and waits; a
        // later stable reading prints, since the flag is still unset.
        mLoadingText.setText(isStable ? R.string.loading_print : R.string.weight_not_stable);
        if (isStable) {
            startPrint();
        }
    }
}
