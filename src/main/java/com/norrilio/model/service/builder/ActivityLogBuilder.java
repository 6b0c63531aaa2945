/*
 * Builds StoreActivityLog records for store operations such as table handling, billing, checkout,
 * dish changes, login and member recharge. Two newStoreActivityLog overloads do the construction.
 * One is for entries without an acting user: it fixes userId to "0" and records time taken and
 * status. The other takes an operator, and every buildXxx method calls it with an activity label
 * and a message text. Each record gets a fresh id from IdUtils.newId and two timestamps read from
 * TimeUtils. The methods only build objects; none of them stores or sends the log.
 */
package com.norrilio.model.service.builder;

import com.norrilio.model.dao.entity.StoreActivityLog;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.util.IdUtils;
import com.norrilio.util.TimeUtils;

/**
 * 店铺操作日志创建
 */
public class ActivityLogBuilder {

    /**
     * Used for entries with no acting user: userId is the fixed string "0", and the caller
     * supplies timeConsume and status, which the other overload never assigns. activityTime and
     * createTime come from two separate TimeUtils calls, so they are read at slightly different
     * moments.
     */
    public static StoreActivityLog newStoreActivityLog(String activityName, long timeConsume, int status, String message) {
        StoreActivityLog log = new StoreActivityLog();
        log.logId = IdUtils.newId();
        log.userId = "0";
        log.activityTime = TimeUtils.nowDateTime();
        log.activityName = activityName;
        log.timeConsume = timeConsume;
        log.status = status;
        log.message = message;
        log.createTime = TimeUtils.nowLong();
        return log;
    }

    /**
     * Operator overload behind every buildXxx method. The message may be null, as the login and
     * logout builders pass, and timeConsume and status are left as StoreActivityLog sets them on
     * construction.
     */
    public static StoreActivityLog newStoreActivityLog(String userId, String activityName, String message) {
        StoreActivityLog log = new StoreActivityLog();
        log.logId = IdUtils.newId();
        log.userId = userId;
        log.activityTime = TimeUtils.nowDateTime();
        log.activityName = activityName;
        log.message = message;
        log.createTime = TimeUtils.nowLong();
        return log;
    }

    // 开台日志
    public static StoreActivityLog buildOpenTableLog(String billNo, String userId) {
        // Plain concatenation here, so a null billNo yields the label text followed by "null"
        // rather than an exception.
        return newStoreActivityLog(userId, "开台", "单号：" + billNo);
    }

    // 预定开台日志
    public static StoreActivityLog buildBookOpenTableLog(String tableName, String userId, String reservationNo) {
        // String.format with %s turns null arguments into "null", so a missing reservationNo still
        // produces a message. For example, table "A1" and number "R9" give 桌台：A1，预定编号：R9.
        return newStoreActivityLog(userId, "预定开台", String.format("桌台：%s，预定编号：%s", tableName, reservationNo));
    }

    // 搭台日志
    public static StoreActivityLog buildTakeTableLog(String billNo, String userId) {
        return newStoreActivityLog(userId, "搭台", "单号：" + billNo);
    }

    // 复制桌台日志
    public static StoreActivityLog buildCopyTableLog(String billNo, String tableName, String userId) {
        return newStoreActivityLog(userId, "桌台复制", String.format("单号：%s，复制到桌台：%s", billNo, tableName));
    }

    // 转台日志
    public static StoreActivityLog buildChangeTableLog(String billNo, String tableName, String userId) {
        return newStoreActivityLog(userId, "转台", String.format("单号：%s，转台到桌台：%s", billNo, tableName));
    }

    // 并台日志
    public static StoreActivityLog buildMergeTableLog(String billNo, String targetBillNo, String userId) {
        return newStoreActivityLog(userId, "并台", String.format("单号：%s，并台到账单：%s", billNo, targetBillNo));
    }

    // 取消并台日志
    public static StoreActivityLog buildCancelMergeTableLog(String billNo, String userId) {
        return newStoreActivityLog(userId, "取消并台", String.format("单号：%s", billNo));
    }

    // 清台日志
    public static StoreActivityLog buildCleanTableLog(String billNo, String userId) {
        return newStoreActivityLog(userId, "清台", String.format("单号：%s", billNo));
    }

    // 登录日志
    public static StoreActivityLog buildLoginLog(String userId) {
        // Login and logout carry no message; only userId and the activity label identify the
        // entry.
        return newStoreActivityLog(userId, "登录", null);
    }

    // 退出登录日志
    public static StoreActivityLog buildLogoutLog(String userId) {
        return newStoreActivityLog(userId, "退出登录", null);
    }

    // 送单日志
    public static StoreActivityLog buildSendBillLog(String billNo, String userId) {
        return newStoreActivityLog(userId, "送单", String.format("单号：%s", billNo));
    }

    // 修改人数日志
    public static StoreActivityLog buildChangePeopleCountLog(String billNo, Integer peopleCount, String userId) {
        // Numeric values go through %s, so they print via toString. A peopleCount of 4 gives
        // 人数改为：4, and a discountRate of 0.85 gives 折扣改为：0.85, with no rounding or percent
        // formatting.
        return newStoreActivityLog(userId, "修改人数", String.format("单号：%s，人数改为：%s", billNo, peopleCount));
    }

    // 修改全单折扣日志
    public static StoreActivityLog buildChangeDiscountRateLog(String billNo, Double discountRate, String userId) {
        return newStoreActivityLog(userId, "修改全单折扣", String.format("单号：%s，折扣改为：%s", billNo, discountRate));
    }

    // 修改服务费率日志
    public static StoreActivityLog buildChangeServiceRateLog(String billNo, Double serviceRate, String userId) {
        return newStoreActivityLog(userId, "修改服务费率", String.format("单号：%s，服务费率改为：%s", billNo, serviceRate));
    }

    // 修改包厢费日志
    public static StoreActivityLog buildChangeBalconyCostLog(String billNo, Double balconyCost, String userId) {
        return newStoreActivityLog(userId, "修改包厢费", String.format("单号：%s，包厢费改为：%s", billNo, balconyCost));
    }
    
    // 修改抹零日志
    public static StoreActivityLog buildChangeReduceMantissaLog(String billNo, Double reduceMantissa, String userId) {
        // The activity label here is the shorter one, without the 修改 prefix used by the
        // neighbouring change logs.
        return newStoreActivityLog(userId, "抹零", String.format("单号：%s，抹零金额：%s", billNo, reduceMantissa));
    }

    // 买单日志
    public static StoreActivityLog buildPayBillLog(String billNo, String userId) {
        return newStoreActivityLog(userId, "买单", String.format("单号：%s", billNo));
    }

    // 取消买单日志
    public static StoreActivityLog buildCancelPayBillLog(String billNo, String userId) {
        return newStoreActivityLog(userId, "取消买单", String.format("单号：%s", billNo));
    }

    // 合并买单日志
    public static StoreActivityLog buildMergePayBillLog(String billNo, String userId) {
        return newStoreActivityLog(userId, "合并买单", String.format("单号：%s", billNo));
    }

    // 取消合并买单日志
    public static StoreActivityLog buildCancelMergePayBillLog(String billNo, String userId) {
        return newStoreActivityLog(userId, "取消合并买单", String.format("单号：%s", billNo));
    }

    // 结账日志
    public static StoreActivityLog buildCheckoutLog(String billNo, Double payAmount, String payType, String userId) {
        // Payment amount and type are both written into the text; a null payType prints as "null".
        return newStoreActivityLog(
                userId, "结账",
                String.format("单号：%s，支付金额：%s，支付方式：%s", billNo, payAmount, payType));
    }

    // 合并结账日志
    public static StoreActivityLog buildMergeCheckoutLog(String mainBillNo, Double payAmount, String payType, String userId) {
        return newStoreActivityLog(
                userId, "合并结账",
                String.format("主单号：%s，支付金额：%s，支付方式：%s", mainBillNo, payAmount, payType));
    }

    // 会员结账日志
    public static StoreActivityLog buildMemberCheckoutLog(String billNo, StoreMember member, String userId) {
        // Only member.memberId is logged, and it is read directly, so a null member throws
        // NullPointerException before any log is built.
        return newStoreActivityLog(userId, "会员结账", String.format("单号：%s，会员id：%s", billNo, member.memberId));
    }

    // 会员合并结账日志
    public static StoreActivityLog buildMemberMergeCheckoutLog(String mainBillNo, StoreMember member, String userId) {
        // Same rule as member checkout: member must be non-null. The message names the main bill
        // number instead of a single bill.
        return newStoreActivityLog(userId, "会员合并结账", String.format("主单号：%s，会员id：%s", mainBillNo, member.memberId));
    }

    // 撤销结账日志
    public static StoreActivityLog buildReverseCheckoutLog(String billNo, String userId) {
        return newStoreActivityLog(userId, "撤销结账", String.format("单号：%s", billNo));
    }

    // 撤销合并结账日志
    public static StoreActivityLog buildReverseMergeCheckoutLog(String mainBillNo, String userId) {
        return newStoreActivityLog(userId, "撤销合并结账", String.format("主单号：%s", mainBillNo));
    }

    // 催菜日志
    public static StoreActivityLog buildHurryLog(String billNo, String itemId, String userId) {
        return newStoreActivityLog(userId, "催菜", String.format("单号：%s，子项id：%s", billNo, itemId));
    }

    // 加菜日志
    public static StoreActivityLog buildAmountOrderLog(String billNo, String itemId, Double amount, String userId) {
        // Add-dish and cancel-dish logs share one message layout, and only the activity label
        // tells them apart. Because amount is a Double, a quantity of 2 prints as 2.0.
        return newStoreActivityLog(
                userId, "加菜",
                String.format("单号：%s，子项id：%s，数量：%s", billNo, itemId, amount));
    }

    // 退菜日志
    public static StoreActivityLog buildAmountCancelLog(String billNo, String itemId, Double amount, String userId) {
        return newStoreActivityLog(
                userId, "退菜",
                String.format("单号：%s，子项id：%s，数量：%s", billNo, itemId, amount));
    }

    // 菜品赠送日志
    public static StoreActivityLog buildFreeLog(boolean isFree, String billNo, String itemId, String userId) {
        // isFree picks the label: true logs a gift and false logs its cancellation, with the same
        // bill and item text either way.
        return newStoreActivityLog(
                userId, isFree ? "菜品赠送" : "取消菜品赠送",
                String.format("单号：%s，子项id：%s", billNo, itemId));
    }

    // 单品打折日志
    public static StoreActivityLog buildBillItemChangeDiscountRateLog(String billNo, String itemId, Double discountRate, String userId) {
        return newStoreActivityLog(
                userId, "单品打折",
                String.format("单号：%s，子项id：%s，折扣率改为：%s", billNo, itemId, discountRate));
    }

    // 单品修改价格日志
    public static StoreActivityLog buildBillItemChangePriceLog(String billNo, String itemId, Double price, String userId) {
        return newStoreActivityLog(
                userId, "单品修改价格",
                String.format("单号：%s，子项id：%s，价格改为：%s", billNo, itemId, price));
    }

    // 会员充值日志
    public static StoreActivityLog buildRechargeLog(String cardNo, Double amount, String payType, String userId) {
        // Recharge is keyed by card number rather than bill number.
        return newStoreActivityLog(
                userId, "会员充值",
                String.format("卡号：%s，金额：%s，支付方式：%s", cardNo, amount, payType));
    }

    // 菜品转台日志
    public static StoreActivityLog buildBillItemChangeTable(String billNo, String itemId, String targetBillNo, String userId) {
        // Moves one bill item: the message names the source bill, the item id and the target bill
        // number.
        return newStoreActivityLog(userId, "菜品转台", String.format("单号：%s，子项id：%s，转到单号：%s", billNo, itemId, targetBillNo));
    }

}
