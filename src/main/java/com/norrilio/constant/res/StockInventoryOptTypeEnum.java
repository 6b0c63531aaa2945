/*
 * Numeric operation types for stock inventory entries. The two inventory constants also carry the
 * matching stock batch record code, so a record code can be turned back into a value.
 */
package com.norrilio.constant.res;

import org.apache.commons.lang3.StringUtils;

public enum StockInventoryOptTypeEnum {
    UNTREATED(0, "未撤销"),
    HANDLED(1, "已撤销"),
    INVENTORY_PROFIT(2, StockBatchRecordTypeEnum.INVENTORY_PROFIT.getId(), "盘盈"),
    INVENTORY_LOSS(3, StockBatchRecordTypeEnum.INVENTORY_LOSS.getId(), "盘亏");

    private Integer value;
    private String description;
    private String code;

    StockInventoryOptTypeEnum(Integer value, String description) {
        this.value = value;
        this.description = description;
    }

    StockInventoryOptTypeEnum(Integer value, String code, String description) {
        this.value = value;
        this.code = code;
        this.description = description;
    }

    public Integer getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    /**
     * Only INVENTORY_PROFIT and INVENTORY_LOSS have a code; for example, "inventoryLoss" returns
     * 3. A null code equals UNTREATED's null code under StringUtils.equals and returns 0, and any
     * unmatched code also falls back to 0.
     */
    public static int getValueByCodeWithDefault(String code) {
        for (StockInventoryOptTypeEnum e : values()) {
            if (StringUtils.equals(e.code, code)) {
                return e.value;
            }
        }
        return UNTREATED.value;
    }
}
