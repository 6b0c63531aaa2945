/*
 * Shows the unit lines of a supplier bill item: unit name, quantity and price. The price is shown
 * only to users with the cost-price privilege.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.SupplierBillDetailUnitItemHolder;
import com.norrilio.ui.entity.SupplierBillDetailUnitBean;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class SupplierBillDetailUnitListAdapter extends ArrayAdapter<SupplierBillDetailUnitItemHolder, SupplierBillDetailUnitBean>{
    public SupplierBillDetailUnitListAdapter(Context context, List<SupplierBillDetailUnitBean> billUnitList) {
        super(context, R.layout.list_item_supplier_bill_detail_unit, billUnitList);
    }

    @Override
    public SupplierBillDetailUnitItemHolder buildHolder(View rootView) {
        return new SupplierBillDetailUnitItemHolder(rootView);
    }

    @Override
    public void showView(final int position, SupplierBillDetailUnitItemHolder holder, SupplierBillDetailUnitBean billUnitBean) {
        // An empty or missing unit name shows "-" so the column is never blank.
        holder.mNameText.setText(CheckUtils.isEmpty(billUnitBean.name) ? "-" : billUnitBean.name);
        holder.mNumberText.setText(ParseUtils.parseDouble(billUnitBean.number));

        // The privilege is asked from LoginManager on each bind, so rows reflect the current
        // login. Users without it see "***".
        if(LoginManager.getInstance().hasLookCostPricePrivilege()){
            holder.mPriceText.setText(ParseUtils.decimal2(billUnitBean.price));
        }else{
            holder.mPriceText.setText("***");
        }
    }
}
