/*
 * Binds each stock supplier to a list row with its company name, short name, contact, phone,
 * purchase count and purchase amount. The amount is replaced by asterisks unless LoginManager
 * reports the cost-price privilege, which is asked on every bind, while the count is always shown.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PurchaseSupplierItemHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 进货供应商列表适配器
 */
public class PurchaseSupplierListAdapter extends ArrayAdapter<PurchaseSupplierItemHolder, StoreStockSupplier> {

    public PurchaseSupplierListAdapter(Context context, List<StoreStockSupplier> data) {
        super(context, R.layout.list_item_purchase_supplier, data);
    }

    @Override
    public PurchaseSupplierItemHolder buildHolder(View childView) {
        return new PurchaseSupplierItemHolder(childView);
    }

    @Override
    public void showView(int position, PurchaseSupplierItemHolder holder, StoreStockSupplier data) {
        // The holder picks an alternating background from the row position.
        holder.setCrossBg(position);
        holder.mCompanyNameText.setText(data.supplierName);
        holder.mShortName.setText(data.shortName);
        holder.mContactText.setText(data.linkman);
        holder.mMobileText.setText(data.telephone);
        // The count is formatted by parseDouble and the amount by decimal2, so the two columns can
        // show different numbers of decimals.
        holder.mPurchaseNumberText.setText(ParseUtils.parseDouble(data.menuNumber));
        if (LoginManager.getInstance().hasLookCostPricePrivilege()) {
            holder.mPurchaseAmountText.setText(ParseUtils.decimal2(data.menuAmount));
        } else {
            holder.mPurchaseAmountText.setText("***");
        }
    }

}
