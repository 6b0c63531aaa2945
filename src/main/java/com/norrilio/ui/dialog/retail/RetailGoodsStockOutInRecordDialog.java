/*
 * Shows one goods item's stock and its monthly stock in/out records, with totals, in a right-side
 * pop dialog. Callers pass the item through setData before show, because show immediately queries
 * the records using the item's id and the selected month. The month starts at the current one and
 * is displayed on the OK button. It changes through a date picker that rejects times not earlier
 * than now and then requeries. Each successful response replaces the list, recomputes six summed
 * totals and toggles the no-data view.
 */
package com.norrilio.ui.dialog.retail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.GoodsStockOutInRecord;
import com.norrilio.model.http.entity.GoodsStockOutInRecordListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.retail.RetailGoodsStockOutInRecordListAdapter;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class RetailGoodsStockOutInRecordDialog extends TitleDialog {
    @ViewId(R.id.mGoodsNameText)
    private TextView mGoodsNameText;
    @ViewId(R.id.mStockAmountText)
    private TextView mStockAmountText;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mTotalText)
    private TextView mTotalText;
    private MenuVo mGoods;
    /**
     * Month key parsed to an int from TimeUtils' yearMonth2 text; it is sent as the query's month
     * and shown as the OK button's label.
     */
    private int mMonthNumber;
    private NoDataView mNoDataView;
    private RetailGoodsStockOutInRecordListAdapter mAdapter;

    public RetailGoodsStockOutInRecordDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    private void setupView() {
        mNoDataView = new NoDataView(mFindView);
        mMonthNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        updateMonthNumber();
        // Both title buttons route to onViewClick; the OK button doubles as the month selector.
        setViewClick(mBackButton, mOkButton);
        mAdapter = new RetailGoodsStockOutInRecordListAdapter(mActivity,
                new ArrayList<GoodsStockOutInRecord>());
        mListView.setAdapter(mAdapter);
    }

    /**
     * Must follow every change to mMonthNumber so the button label matches the month being
     * queried.
     */
    private void updateMonthNumber() {
        mOkButton.setText(String.valueOf(mMonthNumber));
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_retail_goods_stock_out_in_record;
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            showFilterDialog();
        }
    }

    public void setData(MenuVo goods) {
        mGoods = goods;
        // The name is set at once, but records are fetched only when show runs.
        mGoodsNameText.setText(mGoods.MenuName);
        updateStockAmountText();
    }

    private void updateStockAmountText() {
        // Starts from the total stock across units; the split detail below is appended only for
        // type 3 goods.
        String str = ResUtils.getString(R.string.stock_format,
                ParseUtils.parseDouble(CommUtils.getTotalStockNumber(mGoods)));
        // 大小单位都有值时显示拆分明细
        if (mGoods.menuUnitType == 3
                && !CheckUtils.isEmpty(mGoods.menuUnitList)) {
            MenuUnitVo small = null;
            MenuUnitVo big = null;
            for (MenuUnitVo unit : mGoods.menuUnitList) {
                // A rate of 1 or less marks the small unit and anything larger the big unit; if
                // several units fall in one group, the last one in the list wins.
                if (unit.unitRate <= 1) {
                    small = unit;
                } else {
                    big = unit;
                }
            }
            // With only one of the two units present, the text keeps just the total.
            if (small != null && big != null) {
                // Appends the small unit name, then the small and big stock each followed by its
                // unit, then how many small units make one big unit. For example, small pc with 5
                // and big box with 2 at rate 12 gives pc, (5pc + 2box) and (1box=12pc), with
                // numbers as ParseUtils.parseDouble and String.valueOf render them.
                str += String.format("%s  (%s%s + %s%s)  (1%s=%s%s)",
                        small.MenuUnit,
                        ParseUtils.parseDouble(small.stockNumber),
                        small.MenuUnit, ParseUtils.parseDouble(big.stockNumber),
                        big.MenuUnit, big.MenuUnit, String.valueOf(big.unitRate),
                        small.MenuUnit);
            }
        }
        mStockAmountText.setText(str);
    }

    @Override
    public void show() {
        super.show();
        // Records load on every show, so reopening refreshes them for the selected month and needs
        // setData to have been called first.
        startQueryData();
    }

    private void showFilterDialog() {
        long calendarTime = TimeUtils.nowLong();
        // The picker opens at the current time regardless of the month already selected.
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(0);
        dialog.setTime(calendarTime, 0L);
        dialog.setTitle(R.string.select_time);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Keeping the picker open on OK lets an invalid time be rejected with a toast and chosen
        // again; it is dismissed by hand only after the check passes.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = dialog.getTime();
                // A time equal to or after the current instant is refused, so only past moments
                // can pick the month.
                if (time >= TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.query_time_more_than_current_hint);
                    return;
                }
                dialog.dismiss();
                // Only the year and month of the chosen time are kept; then the label and the
                // records are refreshed.
                mMonthNumber = ParseUtils.parseInt(TimeUtils
                        .getYearMonth2(time));
                updateMonthNumber();
                startQueryData();
            }
        }).show();

    }

    // 开始查询数据
    protected void startQueryData() {
        mActivity.showLoading(false);
        // The no-data view is hidden while loading and is shown again only from the success path.
        showNoDataLayout(false);
        Api.queryGoodsStockOutInRecordList(StoreCache.getStoreId(),
                mGoods.MenuID, mMonthNumber,
                new OnApiCallback<GoodsStockOutInRecordListRsp>() {
                    @Override
                    public void onSuccess(GoodsStockOutInRecordListRsp result) {
                        mActivity.dismissLoading();
                        // A response marked unsuccessful shows its message and leaves the previous
                        // rows and totals untouched.
                        if (!ResultHelper.isSuccess(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }
                        // The list is cleared and refilled, so each response replaces the previous
                        // month's rows instead of appending to them.
                        mAdapter.clear();
                        if (!CheckUtils.isEmpty(result.data))
                            mAdapter.addAll(result.data);
                        // Totals use the raw data, so a null or empty list yields all zeros.
                        updateTotalText(result.data);
                        showNoDataLayout(mAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException e) {
                        // On failure the loading indicator closes and the earlier list stays as it
                        // was, while the no-data view remains hidden.
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    private void showNoDataLayout(boolean isShow) {
        mNoDataView.show(isShow);
        mListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void updateTotalText(List<GoodsStockOutInRecord> data) {
        // Sums each of the six movement fields over all records; with null or empty data every sum
        // stays 0.
        double stockInSum = 0;
        double stockLoseSum = 0;
        double stockOutSum = 0;
        double stockCancelSum = 0;
        double inventoryProfitSum = 0;
        double inventoryLossSum = 0;
        if (!CheckUtils.isEmpty(data)) {
            for (GoodsStockOutInRecord item : data) {
                stockInSum += item.stockIn;
                stockLoseSum += item.stockLose;
                stockOutSum += item.stockOut;
                stockCancelSum += item.stockCancel;
                inventoryProfitSum += item.inventoryProfit;
                inventoryLossSum += item.inventoryLoss;
            }

            // Each sum passes through UnitUtils.decimal2 only after accumulation, so per-record
            // values are first added as plain doubles.
            stockInSum = UnitUtils.decimal2(stockInSum);
            stockLoseSum = UnitUtils.decimal2(stockLoseSum);
            stockOutSum = UnitUtils.decimal2(stockOutSum);
            stockCancelSum = UnitUtils.decimal2(stockCancelSum);
            inventoryProfitSum = UnitUtils.decimal2(inventoryProfitSum);
            inventoryLossSum = UnitUtils.decimal2(inventoryLossSum);
        }
        // The arguments follow the format's order of in, cancel, out, lose, profit, loss, which
        // differs from the order the sums are accumulated in; keep them aligned with
        // stock_collect_format2 when editing.
        String str = ResUtils.getString(R.string.stock_collect_format2,
                ParseUtils.parseDouble(stockInSum),
                ParseUtils.parseDouble(stockCancelSum),
                ParseUtils.parseDouble(stockOutSum),
                ParseUtils.parseDouble(stockLoseSum),
                ParseUtils.parseDouble(inventoryProfitSum),
                ParseUtils.parseDouble(inventoryLossSum));
        mTotalText.setText(str);
    }
}
