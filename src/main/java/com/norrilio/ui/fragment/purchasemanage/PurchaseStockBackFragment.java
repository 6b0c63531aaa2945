/*
 * Reuses the stock-in bill screen for return bills, overriding only the bill type and layout that
 * the parent reads during setup.
 */
package com.norrilio.ui.fragment.purchasemanage;

import com.norrilio.R;
import com.norrilio.constant.res.SupplierBillTypeEnum;

public class PurchaseStockBackFragment extends PurchaseStockInFragment {

    @Override
    public SupplierBillTypeEnum getType() {
        return SupplierBillTypeEnum.BACK;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_purchase_stock_back;
    }
}
