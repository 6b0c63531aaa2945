/*
 * Maps the string type codes of stock batch records to display names. Each constant pairs a code
 * with a string resource, and ResUtils resolves that resource on every getName call. getNameById
 * scans all constants to turn a stored code into its label.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public enum StockBatchRecordTypeEnum {
    IN("in", R.string.goods_stock_in_purchase),
    LOSS("loss", R.string.goods_stock_out_loss),
    SALES("sales", R.string.goods_stock_out_sales),
    CANCEL("cancel", R.string.goods_stock_in_back_goods),
    /**
     * The INVENTORY_PROFIT and INVENTORY_LOSS codes are reused as codes by
     * StockInventoryOptTypeEnum, so changing either one changes that mapping too.
     */
    INVENTORY_PROFIT("inventoryProfit", R.string.goods_stock_in_profit),
    INVENTORY_LOSS("inventoryLoss", R.string.goods_stock_out_inventoryLoss),
    CHANGE_IN("changeIn", R.string.stock_change_in),
    CHANGE_OUT("changeOut", R.string.stock_change_out),
    TEAR_IN("tearIn", R.string.tear_in),
    TEAR_OUT("tearOut", R.string.tear_out),
    TRANSFER_IN("transferIn", R.string.transfer_in),
    TRANSFER_OUT("transferOut", R.string.transfer_out),
    TRANSFER_CANCEL("transferCancel", R.string.allocate_cancel),
    PURCHASE_IN("purchaseIn", R.string.purchase_stock_in),
    PURCHASE_BACK("purchaseBack", R.string.purchase_stock_back),
    DEPOSIT_IN("depositIn", R.string.stock_deposit_in),
    DEPOSIT_OUT("depositOut", R.string.stock_deposit_out);

    private String id;
    private int nameResId;

    StockBatchRecordTypeEnum(String id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Scans values() in declaration order and compares with CheckUtils.isEquals. The first match
     * wins. An unknown code yields an empty string rather than null, so callers can show the
     * result directly.
     */
    public static String getNameById(String id) {
        for (StockBatchRecordTypeEnum r : values()) {
            if (CheckUtils.isEquals(id, r.getId())) {
                return r.getName();
            }
        }
        return "";
    }
}
