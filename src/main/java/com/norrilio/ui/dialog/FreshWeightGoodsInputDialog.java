/*
 * Dialog for entering the weight or piece count of a BillItemVo, showing the unit price and the
 * resulting amount. The caller passes the item through setData and optional menu units through
 * setMenuUnitList. Scale readings arrive through updateConsume with isAutoRead true; manual entry
 * from a numeric keyboard uses false. Picking a unit in the grid swaps the price used for the
 * amount. OK writes the chosen unit, price and name back into the item and calls mOkClickListener.
 * Print builds a barcode label from the same values and sends it to the print controller in a
 * background task.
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
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.bill.BillItemVo;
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
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class FreshWeightGoodsInputDialog extends CustomDialog {

    private @ViewId(R.id.mCloseButton) View mCloseButton;
    private @ViewId(R.id.mTitleText) TextView mTitleText;
    private @ViewId(R.id.mWeightIndex) TextView mWeightIndex;
    private @ViewId(R.id.mWeightText) TextView mWeightText;
    private @ViewId(R.id.mEditButton) View mEditButton;
    private @ViewId(R.id.mPriceText) TextView mPriceText;
    private @ViewId(R.id.mConsumeText) TextView mConsumeText;
    private @ViewId(R.id.mGridView) GridView mGridView;
    private @ViewId(R.id.mOkButton) View mOkButton;
    private @ViewId(R.id.mPrintButton) View mPrintButton;

    private NameListAdapter mAdapter;
    /**
     * Quantity used for amounts, printing and the OK check; for scale readings it is the value
     * after unit transformation.
     */
    private double mWeight;
    /**
     * Raw value last passed to updateConsume before any transformation; printed as the label's
     * weight beside transformWeight.
     */
    private double mSrcWeight;
    private BillItemVo mItem;
    /**
     * Unit chosen from the grid; while null, getPrice and getMenuName fall back to the item's own
     * price and name.
     */
    private MenuUnitVo mMenuUnitVo;
    /**
     * Last transformed scale reading, used only by the zero-reading check; manual entries never
     * change it.
     */
    private double mLastAutoReadWeight;

    @Autowired
    private IPrintController mPrintController;

    @Autowired
    public FreshWeightGoodsInputDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);

        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton, mEditButton, mPrintButton);

        mAdapter = new NameListAdapter(mActivity, new ArrayList<NameItem>());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid entry carries its MenuUnitVo in NameItem.data, as set up in
                // setMenuUnitList.
                mMenuUnitVo = (MenuUnitVo) mAdapter.getItem(position).data;

                mAdapter.setSelectPosition(position);
                updateTotalConsume();
            }
        });
    }

    /** 计算总价 */
    private void updateTotalConsume() {
        // For example, weight 1.25 at price 3.99 gives 4.9875, which UnitUtils.decimal2 reduces to
        // two decimals before display.
        double consume = UnitUtils.decimal2(mWeight * getPrice());
        mConsumeText.setText(ParseUtils.decimal2(consume));

        double price = getPrice();
        // Piece goods show their unit name as is; all other goods map it through WeightUnitEnum
        // for display.
        if (CheckUtils.isEquals(mItem.goodsType, "piece")) {
            mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price),
                    mItem.MenuUnitName));
        } else {
            mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price),
                    WeightUnitEnum.getDisplayNameById(mItem.MenuUnitName)));
        }
    }

    private boolean isWeightType() {
        return CheckUtils.isEquals(mItem.goodsType, "weight");
    }

    public void updateConsume(double weight, boolean isAutoRead) {
        // ignore repeated zero readings from the scale
        if (isAutoRead && weight == 0 && mLastAutoReadWeight == 0) {
            return;
        }

        // For manual entry mSrcWeight and mWeight end up equal, because no transformation is
        // applied.
        mSrcWeight = weight;
        if (isAutoRead) {
            final String unit = mItem == null ? null : mItem.MenuUnitName;
            // Converts the reading for the item's MenuUnitName; if no item is set yet, a null unit
            // is passed to the transform.
            weight = WeightUnitTransformManager.getInstance().transform(unit, weight);
            mLastAutoReadWeight = weight;
        }
        mWeight = weight;

        String weightText;
        // Weight goods show three decimals; piece goods use parseDouble's formatting.
        if (isWeightType()) {
            weightText = ParseUtils.decimal3(mWeight);
        } else {
            weightText = ParseUtils.parseDouble(mWeight);
        }
        String unitText = isWeightType() ? WeightUnitEnum.getDisplayNameById(mItem.MenuUnitName)
                : mItem.MenuUnitName;
        mWeightText.setText(weightText + unitText);

        // The amount uses the already transformed weight, so it matches the unit that the price
        // label shows.
        double consume = UnitUtils.decimal2(weight * getPrice());
        mConsumeText.setText(ParseUtils.decimal2(consume));

        // Only the number, without the unit text, goes to the two external LED display managers.
        PesManager.getInstance().ledDisplay(weightText);
        JunRongDisplayManager.getInstance().ledDisplay(weightText);
    }

    private double getPrice() {
        // A selected menu unit's MenuPrice1 overrides the item's MenuPrice.
        return mMenuUnitVo != null ? mMenuUnitVo.MenuPrice1 : mItem.MenuPrice;
    }

    private String getMenuName() {
        if (mMenuUnitVo == null) {
            return mItem.getSrcMenuName();
        }
        // Produces a name such as "Apple(kg)". It builds on getSrcMenuName rather than MenuName,
        // because doOk overwrites MenuName with this result.
        return String.format("%s(%s)", mItem.getSrcMenuName(), mMenuUnitVo.MenuUnit);
    }

    private void updateDefaultMenuUnit() {
        // This step needs both an item price code and an already loaded unit list; otherwise the
        // selection made by setMenuUnitList stays.
        if (mItem == null || CheckUtils.isEmpty(mItem.menuUnitPriceCode) || mAdapter.isEmpty()) {
            return;
        }

        for (int i = 0; i < mAdapter.getCount(); i++) {
            final MenuUnitVo vo = (MenuUnitVo) mAdapter.getItem(i).data;
            // The first unit whose price code matches the item's becomes selected, which restores
            // the unit chosen earlier for this item.
            if (CheckUtils.isEquals(mItem.menuUnitPriceCode, vo.menuUnitPriceCode)) {
                mMenuUnitVo = vo;
                mAdapter.setSelectPosition(i);
                break;
            }
        }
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
        // Printing is refused for a zero or negative quantity, using the same check and message as
        // doOk.
        if (mWeight <= 0) {
            ToastUtils.show(isWeightType() ? R.string.weight_low_0 : R.string.number_low_0);
            return;
        }
        mActivity.showLoading(false);
        // The label is built and printed off the main thread while a loading indicator blocks the
        // screen; onPostExecute removes it.
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                String unitName = isWeightType()
                        ? WeightUnitEnum.getDisplayNameById(mItem.MenuUnitName) : mItem.MenuUnitName;

                PrintWeightBarcodeVo vo = new PrintWeightBarcodeVo();
                vo.name = getMenuName();
                vo.price = getPrice();
                vo.weight = mSrcWeight;
                vo.transformWeight = mWeight;
                vo.amount = UnitUtils.decimal2(mWeight * vo.price);
                vo.unitName = mItem.MenuUnitName;
                vo.transformUnitName = unitName;
                vo.barcode = mItem.BarCode;
                vo.goodsType = mItem.goodsType;
                vo.storeName = StoreCache.getStoreName();
                vo.date = TimeUtils.nowNoYearSec();
                vo.memberPrice = mItem.MenuPrice2;
                vo.articleNumber = mItem.articleNumber;
                // The builder fills the template on vo before it is handed to the controller.
                PrintTemplateBuilder.buildPrintWeightBarcode(vo);

                try {
                    mPrintController.printWeightBarcode(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    // A print failure becomes a failed Result, whose message is shown as a toast
                    // instead of reaching the UI thread as an exception.
                    return ResultHelper.result(e);
                }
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
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(isWeightType() ? R.string.input_weight
                        : R.string.title_change_goods_quantity);
        // The keyboard opens prefilled with the current transformed quantity; decimals are allowed
        // for both weight and piece goods.
        dialog.setNumber(ParseUtils.parseDouble(mWeight));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double weight = ParseUtils.parseDouble(dialog.getNumber());
                // Manual input is taken as already in the item's unit, so no transformation is
                // applied and the zero-reading check is skipped.
                updateConsume(weight, false);
            }
        });
        dialog.show();
    }

    private void doOk() {
        if (mWeight <= 0) {
            ToastUtils.show(isWeightType() ? R.string.weight_low_0 : R.string.number_low_0);
            return;
        }

        // 回写单位和售价
        if (mMenuUnitVo != null) {
            // This mutates the caller's BillItemVo directly, so the chosen unit's code, price and
            // combined name survive after the dialog.
            mItem.menuUnitPriceCode = mMenuUnitVo.menuUnitPriceCode;
            mItem.MenuPrice = mMenuUnitVo.MenuPrice1;
            mItem.MenuName = getMenuName();
        }

        SystemUtils.hideKeyboard(mActivity);
        // doOk does not dismiss the dialog itself and passes a null view to the listener.
        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    public void setData(BillItemVo item) {
        this.mItem = item;
        // Called before updateDefaultMenuUnit and the title text so that getSrcMenuName is ready
        // for getMenuName.
        item.updateSrcMenuName();

        // Runs before the price is read, so a unit matching the item's price code, if already
        // loaded, sets the displayed price.
        updateDefaultMenuUnit();

        double price = getPrice();
        if (CheckUtils.isEquals(item.goodsType, "piece")) {
            mTitleText.setText(ResUtils.getString(R.string.title_piece_input_format,
                    item.MenuName));
            mWeightIndex.setText(R.string.piece_index);
            mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price),
                    item.MenuUnitName));
        } else {
            mTitleText.setText(ResUtils.getString(R.string.title_weight_input_format,
                    item.MenuName));
            mWeightIndex.setText(R.string.weight_index);
            mPriceText.setText(String.format("%s/%s", ParseUtils.decimal2(price),
                    WeightUnitEnum.getDisplayNameById(item.MenuUnitName)));
        }

        // The item's existing AmountOrder seeds the quantity as manual input, which also fills the
        // weight, amount and LED displays.
        updateConsume(item.AmountOrder, false);
    }

    public void setMenuUnitList(List<MenuUnitVo> list) {
        // For a null or empty list nothing changes here, and prices come from the item.
        if (CheckUtils.isEmpty(list)) {
            return;
        }

        List<NameItem> items = new ArrayList<>();
        for (MenuUnitVo vo : list) {
            items.add(new NameItem(vo.MenuUnit, false, vo));
        }
        // The first unit is preselected; a later setData may replace it with the unit matching the
        // item's price code.
        mMenuUnitVo = list.get(0);
        items.get(0).isSelect = true;
        mAdapter.addAll(items);

        mGridView.setVisibility(View.VISIBLE);
    }

    public double getWeight() {
        // Returns the transformed quantity, in the same unit as the amount shown.
        return mWeight;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_fresh_weight_goods_input;
    }
}
