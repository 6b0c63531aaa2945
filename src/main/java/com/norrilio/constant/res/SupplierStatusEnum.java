/*
 * Supplier states by int id, 0 normal and 1 deleted, each with a description.
 */
package com.norrilio.constant.res;

/**
 * SupplierStatusEnum 供应商状态枚举类(StoreStockSupplier.status，下载时使用)
 */
public enum SupplierStatusEnum {

    NORMAL(0, "正常"),
    DELETED(1, "已删除"),
    ;

    private int id;
    private String desc;

    SupplierStatusEnum(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
