/*
 * Binds supplier purchase bills to list rows: bill code, creation time without seconds, supplier,
 * state label, operator, item count and amount. Return bills (type BACK) have their count and
 * amount negated, so they read as outgoing. The amount is masked unless the logged-in user has the
 * cost-price privilege, which is checked again on every bind.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.SupplierBillStateEnum;
import com.norrilio.constant.res.SupplierBillTypeEnum;
import com.norrilio.model.http.entity.StockSupplierBill;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PurchaseBillItemHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 进货单列表适配器
 */
public class PurchaseBillListAdapter extends ArrayAdapter<PurchaseBillItemHolder, StockSupplierBill> {

    public PurchaseBillListAdapter(Context context, List<StockSupplierBill> data) {
        super(context, R.layout.list_item_purchase_bill, data);
    }

    @Override
    public PurchaseBillItemHolder buildHolder(View childView) {
        return new PurchaseBillItemHolder(childView);
    }

    @Override
    public void showView(int position, PurchaseBillItemHolder holder, StockSupplierBill data) {
        holder.setCrossBg(position);

        holder.mBillIDText.setText(data.billCode);
        holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(data.createTime));
        holder.mSupplierText.setText(data.supplierName);
        // The state label depends on the bill type together with its state, so the same state
        // number can read differently for purchases and returns.
        holder.mStateText.setText(SupplierBillStateEnum.getNameByTypeAndState(data.type, data.state));
        holder.mOperateText.setText(ParseUtils.parseString(data.operator));

        // Only the displayed values are negated, not the stored fields. For example, a return with
        // menuNumber 3 and menuAmount 45.5 shows -3 and a formatted -45.5.
        double menuNumber = CheckUtils.isEquals(data.type, SupplierBillTypeEnum.BACK.getId()) ? -data.menuNumber : data.menuNumber;
        double amount = CheckUtils.isEquals(data.type, SupplierBillTypeEnum.BACK.getId()) ? -data.menuAmount : data.menuAmount;

        holder.mMenuNumberText.setText(ParseUtils.parseDouble(menuNumber));
        // Without the privilege the amount reads "***", but the count is still shown.
        if (LoginManager.getInstance().hasLookCostPricePrivilege()) {
            holder.mMenuAmountText.setText(ParseUtils.decimal2(amount));
        } else {
            holder.mMenuAmountText.setText("***");
        }
    }

}
