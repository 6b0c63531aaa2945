/*
 * Dialog for entering the weight or piece count of one retail bill item, showing the unit price
 * and running total and optionally printing a weight barcode label. setData loads the item, and
 * setMenuUnitList can offer alternative units whose price and name then replace the item's. show
 * starts the scale reader when the device or store qualifies, and readings reach updateConsume
 * with unit conversion, while keyboard entries go through it unconverted. mWeight, mSrcWeight and
 * mMenuUnitVo hold the shared state; doOk writes the chosen unit back into the item before calling
 * the ok listener. setData must run before show, because the weight paths read mItem.
 */
package com.norrilio.ui.dialog.retail;

import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.listener.OnReadWeightListener;
import com.norrilio.controller.manager.WeightUnitTransformManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;
import com.norrilio.support.thirdpart.JunRongDisplayManager;
import com.norrilio.support.thirdpart.pes.PesManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.NameListAdapter;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.manager.RetailWeightScaleManager;
import com.norrilio.ui.view.WarnView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class RetailWeightGoodsInputDialog extends CustomDialog {

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @ViewId(R.id.mWeightText)
    private TextView mWeightText;

    @ViewId(R.id.mConsumeText)
    private TextView mConsumeText;

    @ViewId(R.id.mEditButton)
    private View mEditButton; // 编辑

    @ViewId(R.id.mPrintButton)
    private View mPrintButton; // 打印

    @ViewId(R.id.mGridView)
    private GridView mGridView; // 商品规格

    @ViewId(R.id.mOkButton)
    private View mOkButton;

    private WarnView mWarnView;

    @ViewId(R.id.mWeightIndex)
    private TextView mWeightIndex; // 秤重/称重

    @ViewId(R.id.mPriceText)
    private TextView mPriceText; // 价格（单位）

    /**
     * The data of each entry is the MenuUnitVo it stands for, cast back on click and in
     * updateDefaultMenuUnit.
     */
    private NameListAdapter mAdapter;

    @Autowired
    private IPrintController mPrintController;

    private BillItemVo mItem; // 当前的商品

    /**
     * 商品重量
     * 包含换算后的
     */
    private double mWeight;

    /**
     * Weight as passed to updateConsume before any unit conversion; printing sends it as vo.weight
     * while mWeight drives the amount.
     */
    private double mSrcWeight; // 原始数据

    /**
     * While null, getPrice and getMenuName fall back to the item's own price and name.
     */
    private MenuUnitVo mMenuUnitVo; // 当前的计量单位

    /**
     * Set only by setupWarnView; when true, show opens the keyboard right away.
     */
    private boolean mIsHandInputWeight; // 重量由手动输入

    public RetailWeightGoodsInputDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3.2f);

        setupView();
    }

    private void setupView() {
        setViewClick(
                mCloseButton,
                mOkButton,
                mEditButton,
                mPrintButton
        );

        setupWarnView();

        mAdapter = new NameListAdapter(mActivity, new ArrayList<>());
        mGridView.setAdapter(mAdapter);

        // Picking a unit swaps the price source and recomputes the total with the current mWeight,
        // leaving the weight itself unchanged.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            mMenuUnitVo = (MenuUnitVo) mAdapter.getItem(position).data;
            mAdapter.setSelectPosition(position);
            updateTotalConsume();
        });
    }

    // 更新总价
    private void updateTotalConsume() {
        double price = getPrice();
        // Total is weight times price kept to two decimals by UnitUtils.decimal2, e.g. 0.456 ×
        // 12.8 = 5.8368 gives 5.84.
        double consume = UnitUtils.decimal2(mWeight * price);
        mConsumeText.setText(ParseUtils.decimal2(consume));

        price = getPrice();

        // Piece items show the unit name as stored; other items map it through WeightUnitEnum to a
        // display name.
        if (CheckUtils.isEquals(mItem.goodsType, "piece")) {
            mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price), mItem.MenuUnitName));
        } else {
            mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price), WeightUnitEnum.getDisplayNameById(mItem.MenuUnitName)));
        }
    }

    private void setupWarnView() {
        mWarnView = new WarnView(mFindView);

        // 非该业务类型、非称重设备时，需要校验增值服务情况
        if (!(StoreCache.getBusinessType() == 11
                || SystemUtils.isPES1250()
                || SystemUtils.isAclas()
                || SystemUtils.isWeightDevice()
        )) {
            if (!StoreValueAddedServiceCache.hasOpenWeightScale()) { // 未开通增值服务
                mIsHandInputWeight = true;
                mWarnView.show(true);
                mWarnView.setText(R.string.weight_scale_service_not_open);
            } else if (StoreValueAddedServiceCache.hasWeightScaleTimeout()) { // 增值服务过期
                mIsHandInputWeight = true;
                mWarnView.show(true);
                mWarnView.setText(R.string.weight_scale_service_timeout);
            } else {
                mIsHandInputWeight = false;
                mWarnView.show(false);
            }
        }
    }

    /**
     * @return true 称重，false 数量
     */
    private boolean isWeightType() {
        // Any goodsType other than exactly "weight", including "piece", is treated as a quantity.
        return CheckUtils.isEquals(mItem.goodsType, "weight");
    }

    /**
     * 实时更新总价
     *
     * @param weight        原始重量
     * @param transformUnit 是否需要转化单位
     */
    private void updateConsume(double weight, boolean transformUnit) {
        // Saved before conversion so the raw reading survives for printing.
        mSrcWeight = weight;

        if (transformUnit) {
            // With no item a null unit name is passed to the transform.
            String unitName = mItem == null ? null : mItem.MenuUnitName;
            weight = WeightUnitTransformManager.getInstance().transform(unitName, weight);
        }

        mWeight = weight;

        // Weights are shown with three decimals, counts through parseDouble formatting; the same
        // text is sent to the scale and display LEDs.
        String weightText = isWeightType() ? ParseUtils.decimal3(mWeight) : ParseUtils.parseDouble(mWeight);
        String weightUnitText = isWeightType() ? WeightUnitEnum.getDisplayNameById(mItem.MenuUnitName) : mItem.MenuUnitName;

        mWeightText.setText(weightText + weightUnitText);

        // 更新总价
        double price = getPrice();
        // The total uses the converted weight, the same value stored in mWeight.
        double consume = UnitUtils.decimal2(weight * price);
        mConsumeText.setText(ParseUtils.decimal2(consume));

        // 电子秤显示重量
        PesManager.getInstance().ledDisplay(weightText);

        // 显示屏显示重量
        JunRongDisplayManager.getInstance().ledDisplay(weightText);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_retail_weight_goods_input;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOk();
        } else if (v == mEditButton) {
            showWeightInputDialog();
        } else if (v == mPrintButton) {
            doPrintButtonClick();
        }
    }

    private void doPrintButtonClick() {
        // A zero or negative value blocks printing, with the message chosen by item type.
        if (mWeight <= 0.0) {
            ToastUtils.show(isWeightType()
                            ? R.string.weight_low_0
                            : R.string.number_low_0);
            return;
        }

        // The loading shown here is dismissed in onPostExecute on both success and failure.
        mActivity.showLoading(false);

        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... voids) {
                // Weight items carry the display unit name because mWeight was converted; counts
                // keep the raw unit name.
                String transformUnitName = isWeightType()
                        ? WeightUnitEnum.getDisplayNameById(mItem.MenuUnitName) // 重量换算过
                        : mItem.MenuUnitName; // 数量未换算

                PrintWeightBarcodeVo vo = new PrintWeightBarcodeVo();
                vo.name = getMenuName();
                vo.price = getPrice();
                vo.weight = mSrcWeight; // 使用原始重量打印
                vo.transformWeight = mWeight;
                vo.amount = UnitUtils.decimal2(mWeight * vo.price); // 使用换算后的重量计算总价
                vo.unitName = mItem.MenuUnitName;
                vo.transformUnitName = transformUnitName;
                vo.barcode = mItem.BarCode;
                vo.goodsType = mItem.goodsType;
                vo.storeName = StoreCache.getStoreName();
                vo.date = TimeUtils.nowNoYearSec();
                vo.memberPrice = mItem.MenuPrice2;
                vo.articleNumber = mItem.articleNumber;

                // The template is built into vo before it is handed to the print controller.
                PrintTemplateBuilder.buildPrintWeightBarcode(vo);

                try {
                    // An MException becomes a failed Result whose message is toasted on the UI
                    // thread.
                    mPrintController.printWeightBarcode(vo);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }

                return ResultHelper.success();
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.print_success);
            }
        }.execute();
    }

    private void showWeightInputDialog() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(isWeightType() ? R.string.input_weight : R.string.title_change_goods_quantity);
        // The keyboard starts from the current mWeight so the user edits rather than retypes.
        dialog.setNumber(ParseUtils.parseDouble(mWeight));
        dialog.enableDot();
        dialog.setOnOkListener(v -> {
            double weight = ParseUtils.parseDouble(dialog.getNumber());
            // A typed value is already in the item's unit, so mSrcWeight and mWeight end up equal.
            updateConsume(weight, false); // 手动输入的值，不需要转化单位
        }).show();
    }

    private void doOk() {
        // Same guard as printing: nothing is confirmed with a zero or negative amount.
        if (mWeight <= 0.0) {
            ToastUtils.show(isWeightType()
                            ? R.string.weight_low_0
                            : R.string.number_low_0
            );
            return;
        }

        // 设置当前商品的同一信息，比如规格/价格
        if (mMenuUnitVo != null) {
            // Only a selected unit changes the item, so the caller reads its code, price and
            // combined name; without one the item is left as it was.
            mItem.menuUnitPriceCode = mMenuUnitVo.menuUnitPriceCode;
            mItem.MenuPrice = mMenuUnitVo.MenuPrice1;
            mItem.MenuName = getMenuName();
        }

        SystemUtils.hideKeyboard(mActivity);

        // The listener receives null instead of a view; callers fetch the amount via getWeight.
        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    public void setData(BillItemVo item) {
        mItem = item;
        // getMenuName builds on getSrcMenuName, so it is refreshed here before any name is built.
        mItem.updateSrcMenuName();

        // This finds nothing unless setMenuUnitList has already filled the adapter.
        updateDefaultMenuUnit();

        double price = getPrice();

        if (CheckUtils.isEquals(item.goodsType, "piece")) {
            mTitleText.setText(ResUtils.getString(R.string.title_piece_input_format, item.MenuName));
            mWeightIndex.setText(R.string.piece_index);
            mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price), item.MenuUnitName));
        } else {
            mTitleText.setText(ResUtils.getString(R.string.title_weight_input_format, item.MenuName));
            mWeightIndex.setText(R.string.weight_index);
            mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price), WeightUnitEnum.getDisplayNameById(item.MenuUnitName)));
        }

        // The item's AmountOrder is the starting value and is shown without conversion.
        updateConsume(item.AmountOrder, false);
    }

    /**
     * @param list 该商品的计量单位列表
     */
    public void setMenuUnitList(List<MenuUnitVo> list) {
        // A null or empty list leaves the adapter, grid visibility and mMenuUnitVo untouched.
        if (CheckUtils.isEmpty(list)) {
            return;
        }

        List<NameItem> nameItemList = new ArrayList<>();

        for (MenuUnitVo vo : list) {
            // Entries are labelled with vo.MenuUnit and start unselected.
            nameItemList.add(new NameItem(vo.MenuUnit, false, vo));
        }

        // 默认以第一个为主
        mMenuUnitVo = list.get(0);

        // addAll appends, so a second call adds the units again after the first set.
        mAdapter.addAll(nameItemList);

        mGridView.setVisibility(View.VISIBLE);
    }

    private double getPrice() {
        return mMenuUnitVo == null ? mItem.MenuPrice : mMenuUnitVo.MenuPrice1;
    }

    private String getMenuName() {
        // With a unit selected the name gets it in brackets, e.g. source name "Apple" and unit
        // "box" give "Apple(box)".
        return mMenuUnitVo == null ? mItem.getSrcMenuName()
                : String.format("%s(%s)", mItem.getSrcMenuName(), mMenuUnitVo.MenuUnit);
    }

    private void updateDefaultMenuUnit() {
        // Returns early without an item, without a saved price code or before any units are
        // loaded, keeping the first-unit default.
        if (mItem == null || CheckUtils.isEmpty(mItem.menuUnitPriceCode)
                || mAdapter.isEmpty()) {
            return;
        }

        for (int position = 0; position < mAdapter.getCount(); position++) {
            MenuUnitVo vo = (MenuUnitVo) mAdapter.getItem(position).data;

            // The first unit whose price code matches the item's becomes the selection and is
            // highlighted; with no match the default stays but nothing is highlighted.
            if (CheckUtils.isEquals(mItem.menuUnitPriceCode, vo.menuUnitPriceCode)) {
                mMenuUnitVo = vo;
                mAdapter.setSelectPosition(position);
                break;
            }
        }
    }

    public double getWeight() {
        return mWeight;
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();

        // Stops the reader that show may have started, so readings no longer reach a closed
        // dialog.
        RetailWeightScaleManager.getInstance().stopRead();
    }

    @Override
    public void show() {
        super.show();

        // Same device conditions as setupWarnView, otherwise the scale is read only when the
        // service is open and not expired.
        if (StoreCache.getBusinessType() == 11
                || SystemUtils.isPES1250()
                || SystemUtils.isAclas()
                || SystemUtils.isWeightDevice()
                || (StoreValueAddedServiceCache.hasOpenWeightScale()
                && !StoreValueAddedServiceCache.hasWeightScaleTimeout()
        )) {
            RetailWeightScaleManager.getInstance().startRead(new OnReadWeightListener() {
                @Override
                public void onReadWeight(double weight) {
                    readWeight(weight);
                }
            });
        }

        // Without a usable scale service, manual entry is opened straight away.
        if (mIsHandInputWeight) {
            showWeightInputDialog();
        }
    }

    private void readWeight(double weight) {
        // Readings can arrive on any thread, so view updates are posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateConsume(weight, true);
            }
        });
    }

}
