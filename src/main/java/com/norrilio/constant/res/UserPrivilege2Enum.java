/*
 * Defines the fine-grained user privileges as string ids, each optionally tied to a coarser
 * privilege key, and answers whether a granted privilege string matches them. A match can come
 * from either a constant's id or its oldPrivilege. One coarse grant such as "setting" or
 * "checkout" therefore covers every constant that names it. Constants with a null oldPrivilege can
 * be matched only by their own id. The static checks keep no state and read only the constants.
 */
package com.norrilio.constant.res;

import com.norrilio.util.CheckUtils;

/**
 * 为了兼容新旧权限，所以又新建一套，oldPrivilege 为对应的旧权限
 * 这里的值不能改变
 */
public enum UserPrivilege2Enum {

    /**
     * Most oldPrivilege values are UserPrivilegeEnum ids. The BILL_TABLE_* and BILL_MENU_*
     * children instead point at the id of another constant here, such as "bill.tableOperate",
     * which forms a two-level chain.
     */
    SETTING_BASE("setting.base", "setting"),

    SETTING_CHAIN("setting.chain", "setting"),

    SETTING_TAKEOUT("setting.takeout", "setting"),

    SETTING_QR_ORDER("setting.qrOrder", "setting"),

    SETTING_TABLE_AREA("setting.tableArea", "setting"),

    SETTING_TABLE("setting.table", "setting"),

    SETTING_GOODS("setting.goods", "setting"),

    SETTING_GOODS_BATCH_DELETE("setting.goodsBatchDelete", "setting"),

    SETTING_GOODS_SALES_OUT("setting.goodsSalesOut", "setting"),

    SETTING_PROMOTE("setting.promote", "promote"),

    SETTING_STOCK_IN("setting.stockIn", "setting.stock"),

    SETTING_STOCK_OUT("setting.stockOut", "setting.stock"),

    SETTING_STOCK_INVENTORY("setting.stockInventory", "setting.stock"),

    SETTING_STOCK_TRANSFER("setting.transfer", "setting.stock"),

    SETTING_STOCK_QUERY("setting.stockQuery", "setting"),

    SETTING_PURCHASE_SUPPLIER("setting.purchaseSupplier", "setting"),

    SETTING_PURCHASE_IN("setting.purchaseIn", "setting"),

    SETTING_PURCHASE_BACK("setting.purchaseBack", "setting"),

    BILL_TABLE_OPERATE("bill.tableOperate", "table"),

    /**
     * A grant of "bill.tableOperate" matches this constant through oldPrivilege. No method here
     * follows the chain further, so a plain "table" grant matches BILL_TABLE_OPERATE but not
     * BILL_TABLE_OPEN.
     */
    BILL_TABLE_OPEN("bill.tableOpen", "bill.tableOperate"),

    BILL_TABLE_CHANGE("bill.tableChange", "bill.tableOperate"),

    BILL_TABLE_TAKE("bill.tableTake", "bill.tableOperate"),

    BILL_TABLE_MERGE("bill.tableMerge", "bill.tableOperate"),

    BILL_TABLE_COPY("bill.tableCopy", "bill.tableOperate"),

    BILL_TABLE_BOOK("bill.tableBook", "bill.tableOperate"),

    BILL_TABLE_CLEAN("bill.tableClean", "bill"),

    BILL_MENU_OPERATE("bill.menuOperate", "goods"),

    BILL_MENU_ADD("bill.menuAdd", "bill.menuOperate"),

    BILL_MENU_BACK("bill.menuBack", "bill.menuOperate"),

    BILL_MENU_CHANGE_TABLE("bill.menuChangeTable", "bill.menuOperate"),

    BILL_MENU_HURRY("bill.menuHurry", "bill.menuOperate"),

    BILL_HANG_DELETE("bill.hangDelete", "bill"),

    BILL_DISCOUNT("bill.discount", "bill"),

    BILL_CHECKOUT("bill.checkout", "checkout"),

    BILL_CANCEL("bill.cancel", "checkout"),

    BILL_BACK("bill.back", "checkout"),

    BILL_CHANGE("bill.change", "checkout"),

    BILL_ACCOUNT_CHECKOUT("bill.accountCheckout", "checkout"),

    BILL_CHECKOUT_PRINT("bill.checkoutPrint", "checkout"),

    // 打开钱箱
    BILL_OPEN_CASH_BOX("bill.openCashBox", "checkout"),

    MEMBER_ADD("member.add", "member"),

    MEMBER_UPDATE("member.update", "member"),

    MEMBER_DELETE("member.delete", "member"),

    MEMBER_RECHARGE("member.recharge", "member"),

    MEMBER_REVERT("member.revert", "member"),

    MEMBER_SETTING("member.setting", "setting"),

    MEMBER_RECHARGE_SETTING("member.rechargeSetting", "setting"),

    MEMBER_DISCOUNT_SETTING("member.discountSetting", "setting"),

    MEMBER_LOOK_DETAIL("member.lookDetail", "setting"),

    MEMBER_FULL_MOBILE("member.fullMobile", "setting"),

    MEMBER_HIDE_INFO("member.hideInfo", "setting"),

    ACCOUNT_ADD("account.add", null),

    ACCOUNT_UPDATE("account.update", null),

    ACCOUNT_DELETE("account.delete", null),

    ACCOUNT_REPAYMENT("account.repayment", null),

    DEPOSIT_ADD("deposit.add", null),

    DEPOSIT_PICKUP("deposit.pickup", null),

    DEPOSIT_CANCEL("deposit.cancel", null),

    DEPOSIT_HANDLE("deposit.handle", null),

    DEPOSIT_SETTING("deposit.setting", null),

    DEPOSIT_RENEW("deposit.renew", null),

    DATA_LOOK_COST_PRICE("data.lookCostPrice", "look"),

    DATA_LOOK_MEMBER_COLLECT("data.lookMemberCollect", "look"),

    DATA_SHIFT_DATA_HIDE("data.shiftDataHide", "look"),

    DATA_DELETE("data.delete", null),

    // 以下为模块权限
    MODULE_CASHIER("module.cashier", null),

    MODULE_GOODS_MANAGE("module.goodsManage", null),

    MODULE_BILL("module.bill", null),

    MODULE_MEMBER("module.member", null),

    MODULE_STOCK_MANAGE("module.stockManage", null),

    /**
     * Module ids are matched exactly as written, so MODULE_FINANCE and MODULE_ON_ACCOUNT answer to
     * "data." strings, not "module." ones.
     */
    MODULE_FINANCE("data.lookFinance", null),

    MODULE_ON_ACCOUNT("data.onAccount", null),

    MODULE_COMMISSION_SEE("module.commissionSee", null),

    MODULE_MANUAL_ACCOUNT("module.manualAccount", null),

    SETTING_COMMISSION("setting.commission", "setting"),

    COMMISSION_ORDER_EDIT("commission.orderEdit", "setting"),

    COMMISSION_ORDER_LOOK("commission.orderLook", "setting"),

    COMMISSION_SEE_ALL_PERSON("commissionSee.allPerson", "setting"),

    COMMISSION_SEE_ALL_DATE("commissionSee.allDate", "setting");


    private String id;
    private String oldPrivilege;

    UserPrivilege2Enum(String id, String oldPrivilege) {
        this.id = id;
        this.oldPrivilege = oldPrivilege;
    }

    public String getId() {
        return id;
    }

    public String getOldPrivilege() {
        return oldPrivilege;
    }

    /**
     * Returns true when the privilege string and any constant's id and oldPrivilege pass
     * CheckUtils.isOrEquals. For example, "checkout" returns true because BILL_CHECKOUT lists it
     * as oldPrivilege. The result does not say which constant matched.
     */
    public static boolean hasPrivilege(String privilege) {
        for (UserPrivilege2Enum r : values()) {
            if (CheckUtils.isOrEquals(privilege, r.id, r.oldPrivilege)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans all constants but accepts a match only where r is up, so the result equals testing
     * up's own id and oldPrivilege. For example, ("checkout", BILL_CANCEL) is true and
     * ("checkout", MEMBER_ADD) is false.
     */
    public static boolean hasPrivilege(String privilege, UserPrivilege2Enum up) {
        for (UserPrivilege2Enum r : values()) {
            if (CheckUtils.isOrEquals(privilege, r.id, r.oldPrivilege) && r == up) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests only up's id and oldPrivilege, without scanning, and the returned value rests on that
     * first test alone. For the module constants, whose oldPrivilege is null, only the exact id
     * grants access.
     */
    public static boolean hasModulePrivilege(String privilege, UserPrivilege2Enum up) {
        if (CheckUtils.isOrEquals(privilege, up.getId(), up.getOldPrivilege())) {
            return true;
        }

        if (up == MODULE_CASHIER
                || up == MODULE_GOODS_MANAGE
                || up == MODULE_BILL
                || up == MODULE_MEMBER
                || up == MODULE_STOCK_MANAGE) {

        }

        return false;
    }
}
