/*
 * Sells cards good for a set number of uses, recharges them, cancels sold cards and totals a
 * card's local consume count. Sale and recharge run in the same order: validate the request, look
 * up the selling user, optionally take payment from the member's balance through the remote API,
 * build a commission record if the commission switch is on, and submit to the server. Only after
 * the server succeeds are local commission and sell records inserted, the cash box opened for
 * cash, a receipt printed, any waiting online-pay record deleted and an upload notified.
 * Cancellation also calls the server first and writes negative sell records only on success.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CountingCardTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.countingCard.CountingCardBatchAddVo;
import com.norrilio.controller.entity.countingCard.CountingCardRechargeVo;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.ICountingCardConsumeDao;
import com.norrilio.model.dao.IOnlinePayWaitingCountingCardRecordDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.entity.StoreCountingCardConsume;
import com.norrilio.model.dao.entity.StoreCountingCardSellRecord;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardAddItem;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.http.entity.CountingCardRechargeRsp;
import com.norrilio.model.http.entity.CountingCardSellOrder;
import com.norrilio.model.http.entity.MemberPayRsp;
import com.norrilio.model.service.ICountingCardService;
import com.norrilio.model.service.IPrintService;
import com.norrilio.model.service.builder.CommissionRecordBuilder;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintCountingCardSellVo;
import com.norrilio.model.service.template.entity.PrintCountingCardVo;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.ui.entity.CountingCardAdd;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 次卡逻辑处理
 */

public class CountingCardServiceImpl implements ICountingCardService {

    /**
     * Consume rows per card, read only by getLocalCountingCardCount.
     */
    @Autowired
    private ICountingCardConsumeDao mCountingCardConsumeDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IPrintService mPrintService;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    /**
     * Holds rows keyed by bill id that are removed once a sale or recharge paid by an online
     * subject has gone through.
     */
    @Autowired
    private IOnlinePayWaitingCountingCardRecordDao mOnlinePayWaitingCountingCardRecordDao;

    public CountingCardServiceImpl() {
    }

    /**
     * 获取本地消费次数
     * @param cardId 次卡id
     */
    @Override
    public int getLocalCountingCardCount(String cardId)throws MException {
        // The result is the sum of useCount over every local consume row for the card, e.g. rows
        // with 2 and 3 give 5.
        List<StoreCountingCardConsume> result = mCountingCardConsumeDao.getStoreCountingCardConsumeListByCardId(cardId);
        // No rows means the card has no local consumption, so 0 is returned.
        if (CheckUtils.isEmpty(result)){
            return 0;
        }

        int sum = 0;
        for (StoreCountingCardConsume storeCountingCardConsume:result){
            sum += storeCountingCardConsume.useCount;
        }
        return sum;
    }

    /**
     * 批量添加次卡
     */
    @Override
    public PrintCountingCardSellVo addBatchCountingCard(CountingCardBatchAddVo configVo) throws MException {
        // 验证数据合法性
        ValidatedResult.verify(configVo);
        // 查询售卡员
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(configVo.userId);
        // Throws before any payment or server call, so nothing is charged when the user id matches
        // no stored user.
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        // 获取合计金额
        double userPay = configVo.userPay;
        //　次卡单价
        double tntalAmount = configVo.config.totalAmount;
        //　应付总额
        double totalPriceDiffence = UnitUtils.decimal2(configVo.addList.size() * tntalAmount);

        // The amount due, totalPriceDiffence, is card count times unit price rounded by decimal2,
        // e.g. 3 cards at 100 give 300.
        List<CountingCardAddItem> configList = Lists.newArrayList();
        List<StoreCountingCardSellRecord> storeCountingCardSellRecordList = Lists.newArrayList();
        // Each pass builds the item sent to the server and the matching local sell record, giving
        // one of each per entry of addList, in order.
        for (CountingCardAdd item : configVo.addList) {
            CountingCardAddItem addItem = new CountingCardAddItem();
            configList.add(addItem);
            addItem.configId = configVo.config.id;
            addItem.cardId = item.cardId;
            addItem.cardNo = item.cardNo;
            // The paid amount is spread over the cards in list order, each taking at most the unit
            // price: userPay 250, price 100, three cards gives 100, 100 and 50.
            addItem.totalAmount = userPay < tntalAmount ? userPay : tntalAmount;
            // Integer.valueOf throws NumberFormatException if memberId is not a whole number.
            addItem.memberId = item.member == null ? null : Integer.valueOf(item.member.memberId);
            addItem.subjectId = configVo.billPayment.SubjectID;

            // 售卡员信息
            addItem.commissionUserId = item.sellerUser == null ? null : item.sellerUser.UserID;
            addItem.commissionUserName = item.sellerUser == null ? null : item.sellerUser.UserName;

            // Deducting after the assignment and clamping at 0 means cards past the paid amount
            // record 0 rather than a negative value: 250 becomes 150, 50, then -50 clamped to 0.
            userPay -= tntalAmount;
            if (userPay < 0) {
                userPay = 0;
            }

            // 构建本地销卡记录
            StoreCountingCardSellRecord sellRecord = buildStoreCountingCardSellRecord(addItem, configVo.billPayment);
            storeCountingCardSellRecordList.add(sellRecord);
        }
        // 会员余额支付
        if (CheckUtils.isEquals(configVo.billPayment.SubjectID, MSubjectEnum.MEMBER_CARD.getId())  && configVo.member != null) {
            // The member is charged totalPriceDiffence, not userPay, and only when the subject is
            // member card and a member is given. A failed charge throws before the batch is
            // submitted; on success the returned balances overwrite those on configVo.member and
            // so appear on the receipt.
            String billPaymentJson = CommUtils.parseToPaymentContentJson(Lists.newArrayList(configVo.billPayment));// 转换为json格式
            MemberPayRsp memberPayRsp = Api.memberPayV3Sync(StoreCache.getStoreId(), configVo.member.memberId, totalPriceDiffence, configVo.billId, billPaymentJson,null,configVo.integralPayAmount);
            if (ResultHelper.isFailed(memberPayRsp)) {
                throw MExceptionBuilder.buildException(memberPayRsp);
            }
            configVo.member.balance = memberPayRsp.data.balance;
            configVo.member.myCredits = memberPayRsp.data.myCredits;
            configVo.member.giveMoney = memberPayRsp.data.giveMoney;
            configVo.member.subsidyMoney = memberPayRsp.data.subsidyMoney;
        }

        // 提成记录
        StoreCommissionRecord storeCommissionRecord = null;
        // addList must not be empty here, or get(0) throws IndexOutOfBoundsException.
        UserVo sellerUser = configVo.addList.get(0).sellerUser;
        // One commission record covers the whole batch, credited to the first card's seller with
        // the card count and the full userPay; sellers on later cards are not used.
        if (CommonConfigCache.commissionSwitch() && configVo.addList.get(0).sellerUser != null) {
            storeCommissionRecord = CommissionRecordBuilder.newStoreCommissionRecord(configVo.billId, configVo.config, configVo.addList.size(), sellerUser.UserID, sellerUser.UserName, configVo.userPay);
        }

        // 提交服务器
        Result result = Api.countingCardBatchAdd(StoreCache.getStoreId(), configVo.billId, configVo.config.id, configVo.billPayment.SubjectID,
                configVo.billPayment.SubjectName, configList, storeCommissionRecord);
        // On failure nothing has been written locally yet, so a rejected batch leaves no local
        // records.
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }

        // 保存本地
        if (storeCommissionRecord != null) {
            DbUtils.insert(storeCommissionRecord); // 保存本地佣金记录
        }
        if (!CheckUtils.isEmpty(storeCountingCardSellRecordList)) {
            DbUtils.insertBatch(storeCountingCardSellRecordList); // 保存本地销卡记录
        }

        // 关联商品，可能查询不到
        List<MenuVo> relatedGoodsList = queryCountingRelatedGoods(configVo.config.goodsList);
        // 解析返回对象
        List<CountingCard> data = parseToCountingCardList(configVo.config, configVo.addList);
        // The receipt gets the original userPay, not the amount left after the loop, and card data
        // rebuilt from the config rather than from the server reply.
        PrintCountingCardSellVo printVo = PrintTemplateBuilder.buildPrintCountingCardAdd(configVo.billId, storeUser, configVo.userPay,
                totalPriceDiffence, configVo.billPayment, configVo.config, data, relatedGoodsList, configVo.member);
        IPrintTemplate printTemplate = PrintTemplateFactory.newPrintCountingCardSellTemplate(printVo);
        // A cash-box failure is only printed, so the already accepted sale is not undone.
        if (CheckUtils.isEquals(configVo.billPayment.SubjectID, MSubjectEnum.CASH.getId())) {
            try {
                mPrintService.openCashBox();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 打小票
        try {
            // A failed print is likewise swallowed; the caller still gets printVo and can reprint
            // from it.
            printTemplate.print();
        } catch (MException e) {
            e.printStackTrace();
        }

        // The waiting record for this bill is deleted only after the server and local writes have
        // succeeded.
        if (MSubjectEnum.isOnlinePay(configVo.billPayment.SubjectID)) {
            // 如果是线上支付，删除本地数据库中未付款次卡充值记录
            mOnlinePayWaitingCountingCardRecordDao.deleteByBillId(configVo.billId);
        }
        // Upload listeners are notified even when no commission record was created.
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        return printVo;
    }

    /**
     * Each call creates a fresh recordCode and copies card id, amount and payment subject; batch
     * sale passes positive amounts, sellCancel negative ones.
     */
    private StoreCountingCardSellRecord buildStoreCountingCardSellRecord(CountingCardAddItem addItem, BillPaymentVo countingCardBillPayment) {
        StoreCountingCardSellRecord storeCountingCardSellRecord = new StoreCountingCardSellRecord();
        storeCountingCardSellRecord.recordCode = IdUtils.newId();
        storeCountingCardSellRecord.cardId = addItem.cardId;
        storeCountingCardSellRecord.totalAmount = addItem.totalAmount;
        storeCountingCardSellRecord.subjectId = countingCardBillPayment.SubjectID;
        storeCountingCardSellRecord.subjectName = countingCardBillPayment.SubjectName;
        return storeCountingCardSellRecord;
    }

    /**
     * Recharges one existing card following the same sequence as batch sale, for a single card.
     */
    @Override
    public PrintCountingCardVo rechargeCountingCard(CountingCardRechargeVo rechargeVo) throws MException {
        // 验证数据合法性
        ValidatedResult.verify(rechargeVo);
        // 查询售卡员
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(rechargeVo.userId);
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }

        // 获取合计金额
        double userPay = rechargeVo.userPay;
        double totalAmount = rechargeVo.countingCard.totalAmount;
        // The recharge amount is the lower of paid and card price: paying 120 on a 100 card
        // records 100, paying 80 records 80.
        double rechargeAmount = (userPay > totalAmount) ? totalAmount : userPay;
        // 会员支付
        if (CheckUtils.isEquals(rechargeVo.billPayment.SubjectID, MSubjectEnum.MEMBER_CARD.getId())  && rechargeVo.member != null) {
            String billPaymentJson = CommUtils.parseToPaymentContentJson(Lists.newArrayList(rechargeVo.billPayment));// 转换为json格式
            // The member balance is charged the card's full totalAmount, independent of
            // rechargeAmount.
            MemberPayRsp memberPayRsp = Api.memberPayV3Sync(StoreCache.getStoreId(), rechargeVo.member.memberId, totalAmount, rechargeVo.billId, billPaymentJson,null,rechargeVo.integralPayAmount);
            if (ResultHelper.isFailed(memberPayRsp)) {
                throw MExceptionBuilder.buildException(memberPayRsp);
            }
            rechargeVo.member.balance = memberPayRsp.data.balance;
            rechargeVo.member.myCredits = memberPayRsp.data.myCredits;
            rechargeVo.member.giveMoney = memberPayRsp.data.giveMoney;
            rechargeVo.member.subsidyMoney = memberPayRsp.data.subsidyMoney;
        }

        // 提成记录
        StoreCommissionRecord storeCommissionRecord = null;
        // A commission record is made only when the switch is on and the card already names a
        // commission user; it counts one card and the full userPay.
        if (CommonConfigCache.commissionSwitch() && !CheckUtils.isEmpty(rechargeVo.countingCard.commissionUserId)) {
            // 售卡员id不为空，表示有销卡提成
            storeCommissionRecord = CommissionRecordBuilder.newStoreCommissionRecord(rechargeVo.billId, rechargeVo.countingCard, 1.0, rechargeVo.userPay);
        }

        // The server receives rechargeAmount, the capped figure, rather than userPay.
        CountingCardRechargeRsp rsp = Api.countingCardRecharge(StoreCache.getStoreId(), rechargeVo.countingCard.id, rechargeVo.billId,
                rechargeAmount, rechargeVo.billPayment.SubjectID, rechargeVo.billPayment.SubjectName, storeCommissionRecord);

        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
        // 保存本地记录
        if (storeCommissionRecord != null) {
            DbUtils.insert(storeCommissionRecord); // 保存本地佣金记录
        }
        // Built inline with the same fields buildStoreCountingCardSellRecord would set, and
        // inserted only after the server succeeded.
        StoreCountingCardSellRecord storeCountingCardSellRecord = new StoreCountingCardSellRecord();
        storeCountingCardSellRecord.recordCode = IdUtils.newId();
        storeCountingCardSellRecord.cardId = rechargeVo.countingCard.cardId;
        storeCountingCardSellRecord.totalAmount = rechargeAmount;
        storeCountingCardSellRecord.subjectId = rechargeVo.billPayment.SubjectID;
        storeCountingCardSellRecord.subjectName = rechargeVo.billPayment.SubjectName;
        DbUtils.insert(storeCountingCardSellRecord); // 保存本地销卡记录

        // 关联商品，可能查询不到
        List<MenuVo> relatedGoodsList = queryCountingRelatedGoods(rechargeVo.countingCard.goodsList);
        // The server's card is preferred; when absent, parseToCountingCard extends
        // rechargeVo.countingCard in place, so the request's card object is changed.
        CountingCard data = (rsp.data != null ? rsp.data : parseToCountingCard(rechargeVo.countingCard));
        // The receipt shows the uncapped userPay next to the card price.
        PrintCountingCardVo printVo = PrintTemplateBuilder.buildPrintCountingCardRecharge(rechargeVo.billId, storeUser, userPay, totalAmount,
                rechargeVo.billPayment, data, relatedGoodsList, rechargeVo.member);
        IPrintTemplate rechargeTemplate = PrintTemplateFactory.newPrintCountingCardRechargeTemplate(printVo);
        if (CheckUtils.isEquals(rechargeVo.billPayment.SubjectID, MSubjectEnum.CASH.getId())) {
            try {
                mPrintService.openCashBox();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 打小票
        try {
            rechargeTemplate.print();
        } catch (MException e) {
            e.printStackTrace();
        }

        if (MSubjectEnum.isOnlinePay(rechargeVo.billPayment.SubjectID)) {
            // 如果是线上支付，删除本地数据库中未付款次卡充值记录
            mOnlinePayWaitingCountingCardRecordDao.deleteByBillId(rechargeVo.billId);
        }
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        return printVo;
    }

    /**
     * 客户销卡,发送到服务器并保存本地销卡记录
     * @param order
     */
    @Override
    public void sellCancel(CountingCardSellOrder order) throws MException {
        // Cancellation is sent to the server first; a failure throws before any local record is
        // written.
        Result rsp = Api.countingCardSellCancel(order.storeId, order.billId, order.cancelSubjectId, order.cancelSubjectName);
        if (ResultHelper.isFailed(rsp)) {
            // 销卡失败
            throw MExceptionBuilder.buildException(rsp);
        }
        // Without card numbers the server cancellation stands but no local record is kept.
        if (CheckUtils.isEmpty(order.cardNoList)) {
            return;
        }

        List<StoreCountingCardSellRecord> storeCountingCardSellRecordList = new ArrayList<>();

        // 销卡成功，添加本地销卡记录
        double totalAmount = order.totalAmount;
        double ruseAmount = order.totalAmount;
        // 平均每张价格
        double averagePrice = UnitUtils.decimal2(ruseAmount/order.cardNoList.size());
        for (String item : order.cardNoList) {
            CountingCardAddItem addItem = new CountingCardAddItem();
            addItem.cardId = item;
            // Each card records the negative of the smaller of the remaining total and the
            // average: 100 over 3 gives -33.33 three times, and the remaining 0.01 is not
            // recorded.
            addItem.totalAmount = -Math.min(totalAmount, averagePrice);
            totalAmount -= averagePrice;
            if (totalAmount < 0) {
                totalAmount = 0;
            }

            // Each record carries the cancellation subject rather than the original payment
            // subject.
            BillPaymentVo mCountingCardBillPayment = new BillPaymentVo();
            mCountingCardBillPayment.SubjectID = order.cancelSubjectId;
            mCountingCardBillPayment.SubjectName = order.cancelSubjectName;
            // 构建本地销卡记录
            StoreCountingCardSellRecord storeCountingCardSellRecord = buildStoreCountingCardSellRecord(addItem, mCountingCardBillPayment);
            storeCountingCardSellRecordList.add(storeCountingCardSellRecord);
        }
        // All negative records are inserted in one batch after the loop.
        DbUtils.insertBatch(storeCountingCardSellRecordList);
    }

    /**
     * 查询次卡的关联商品
     */
    private List<MenuVo> queryCountingRelatedGoods(List<CountingCardGoods> goodsList) throws MException {
        // An empty goods list returns null, not an empty list, and that null reaches the print
        // builders.
        if (CheckUtils.isEmpty(goodsList)) {
            return null;
        }
        List<MenuVo> relatedGoodsList = Lists.newArrayList();
        for (CountingCardGoods item : goodsList) {
            // Goods missing from the local menu are skipped, so the list can be shorter than
            // goodsList.
            MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(item.MenuID);
            if (menuVo != null) {
                // The count set here is written on the object returned by the DAO.
                menuVo.Amount = item.menuNumber;
                relatedGoodsList.add(menuVo);
            }
        }
        return relatedGoodsList;
    }

    /**
     * Builds the cards shown on the sale receipt from the config, one per added item in the same
     * order.
     */
    private List<CountingCard> parseToCountingCardList(CountingCardConfig config, List<CountingCardAdd> addList) {
        List<CountingCard> cardList = Lists.newArrayList();

        for (CountingCardAdd item : addList) {
            CountingCard countingCard = new CountingCard();
            cardList.add(countingCard);
            countingCard.cardId = item.cardId;
            countingCard.cardNo = item.cardNo;
            countingCard.cardName = config.cardName;
            countingCard.useType = config.useType;
            countingCard.totalTimes = config.totalTimes;
            // A newly sold card starts with all of its uses unused.
            countingCard.unUsedTimes = config.totalTimes;
            countingCard.totalAmount = config.totalAmount;
            countingCard.validityPeriod = config.validityPeriod;
            countingCard.periodUnit = config.periodUnit;
            // getExpireDate is called per card, so each expiry is computed from the current time
            // at that call.
            countingCard.expireDate = getExpireDate(config);
            countingCard.commissionType = config.commissionType;
            countingCard.commissionValue = config.commissionValue;

            if (item.member != null) {
                countingCard.memberId = item.member.memberId;
                countingCard.memberName = item.member.memberName;
                countingCard.memberMobile = item.member.mobile;
            }
            if (item.sellerUser != null) {
                countingCard.commissionUserId = item.sellerUser.UserID;
                countingCard.commissionUserName = item.sellerUser.UserName;
            }
        }

        return cardList;
    }

    private CountingCard parseToCountingCard(CountingCard card) {
        Calendar calendar = Calendar.getInstance();
        // For the unlimited type the new period starts at the later of now and the current expiry,
        // so an unexpired card is extended from its expiry: expiring in 10 days plus 1 month gives
        // old expiry plus 1 month. Other types start from now.
        if (card.useType == CountingCardTypeEnum.UNLIMITED.getId()) {
            // 无限次卡需要处理到期和买卡区别
            long time = TimeUtils.get(card.expireDate);
            calendar.setTimeInMillis(TimeUtils.nowLong()>time?TimeUtils.nowLong():time);
        }

        // Only "year" and "month" are recognised; any other unit, including null, is treated as
        // days.
        if (CheckUtils.isEquals(card.periodUnit, "year")) {
            calendar.add(Calendar.YEAR, card.validityPeriod);
        } else if (CheckUtils.isEquals(card.periodUnit, "month")) {
            calendar.add(Calendar.MONTH, card.validityPeriod);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, card.validityPeriod);
        }
        // Remaining uses are increased, not reset: 3 left on a 10-use card becomes 13.
        card.unUsedTimes +=card.totalTimes;
        card.expireDate = TimeUtils.getDateTime(calendar.getTimeInMillis());
        return card;
    }

    /**
     * 根据配置得到过期时间
     */
    private String getExpireDate(CountingCardConfig config) {
        // The period always starts from the current time, with any unit other than "year" or
        // "month" counted in days.
        Calendar calendar = Calendar.getInstance();
        if (CheckUtils.isEquals(config.periodUnit, "year")) {
            calendar.add(Calendar.YEAR, config.validityPeriod);
        } else if (CheckUtils.isEquals(config.periodUnit, "month")) {
            calendar.add(Calendar.MONTH, config.validityPeriod);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, config.validityPeriod);
        }
        return TimeUtils.getDateTime(calendar.getTimeInMillis());
    }
}
