/*
 * Lists a supplier's past stock bills: code, time without seconds, type name, operator, quantity
 * and amount. Return bills show negative quantity and amount. The amount is masked unless the user
 * may view cost prices.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.SupplierBillTypeEnum;
import com.norrilio.model.http.entity.StockSupplierBill;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.SupplierHistoryBillItemHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class SupplierHistoryBillListAdapter extends ArrayAdapter<SupplierHistoryBillItemHolder, StockSupplierBill>{

    public SupplierHistoryBillListAdapter(Context context, List<StockSupplierBill> billList){
        super(context, R.layout.list_item_supplier_history_bill, billList);
    }

    @Override
    public SupplierHistoryBillItemHolder buildHolder(View rootView) {
        return new SupplierHistoryBillItemHolder(rootView);
    }

    @Override
    public void showView(final int position, SupplierHistoryBillItemHolder holder, StockSupplierBill bill) {
        holder.setCrossBg(position);
        holder.mBillIDText.setText(bill.billCode);
        holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(bill.createTime));
        // The numeric type becomes a display name through SupplierBillTypeEnum.
        holder.mTypeText.setText(SupplierBillTypeEnum.getNameById(bill.type));
        holder.mOperateText.setText(ParseUtils.parseString(bill.operator));

        //退货单的数量显示为负数，金额显示为负数
        double number = CheckUtils.isEquals(bill.type, SupplierBillTypeEnum.BACK.getId()) ? -1 * bill.menuNumber : bill.menuNumber;
        // The same type test drives both values, so a return bill with menuNumber 3 and menuAmount
        // 45.5 shows -3 and -45.5, and other types keep their signs.
        double amount = CheckUtils.isEquals(bill.type, SupplierBillTypeEnum.BACK.getId()) ? -1 * bill.menuAmount : bill.menuAmount;
        holder.mQuantityText.setText(ParseUtils.parseDouble(number));
        // Checked on each bind. Users without the cost-price privilege see "***" while the
        // quantity stays visible.
        if(LoginManager.getInstance().hasLookCostPricePrivilege()){
            holder.mAmountText.setText(ParseUtils.decimal2(amount));
        }else{
            holder.mAmountText.setText("***");
        }
    }
}
