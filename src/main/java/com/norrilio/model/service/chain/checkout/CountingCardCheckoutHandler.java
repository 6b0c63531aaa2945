/*
 * Settles counting card lines of a bill when the feature is enabled. It totals the use count per
 * card over items whose goodsType is "countingCard" and sends one remote checkout for all cards.
 * It lowers the remaining times on the matching cards in param.countingCardList and appends a
 * counting card payment entry. If the remote call fails and a member card, Alipay or WeChat
 * payment is present, consume records are stored in param instead of failing; otherwise the
 * failure is thrown.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreCountingCardConsume;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardPayItem;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;

import java.util.List;
import java.util.Map;

/**
 * 记次卡消费
 */

public class CountingCardCheckoutHandler implements IHandler<CheckoutParam> {
    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if (!CommUtils.canShowCountingCard()) {
            return param;
        }

        // Card id maps to total uses: two lines on card A using 2 and 3 give A→5.
        Map<String, Integer> countingCardUseCountMap = Maps.newHashMap();
        // Counts counting card lines, not distinct cards; it is compared with the full item count
        // later.
        int countingCardItemCount = 0;
        for (BillItemVo billItemVo : param.billItemList) {
            if (!CheckUtils.isEquals(billItemVo.goodsType, "countingCard")) {
                continue;
            }
            countingCardItemCount++;
            // Holds the running total for this card so far, null on the first line for that card,
            // which is treated as 0.
            Integer cardRemainCount = countingCardUseCountMap.get(billItemVo.countingCardId);
            cardRemainCount = cardRemainCount == null
                    ? 0
                    : cardRemainCount;
            int countingCardUseCount = cardRemainCount + billItemVo.countingCardUseCount;
            countingCardUseCountMap.put(billItemVo.countingCardId, countingCardUseCount);
        }
        // With no counting card lines, the bill and payments are left unchanged.
        if (CheckUtils.isEmpty(countingCardUseCountMap)) {
            return param;
        }

        List<CountingCardPayItem> countingCardPayItemList = Lists.newArrayList();
        List<CountingCard> countingCardList = Lists.newArrayList();
        for (String countingCardId : countingCardUseCountMap.keySet()) {
            CountingCardPayItem countingCardPayItem = new CountingCardPayItem();
            countingCardPayItem.cardId = countingCardId;
            countingCardPayItem.useTimes = countingCardUseCountMap.get(countingCardId);
            countingCardPayItemList.add(countingCardPayItem);

            // The card object found in param.countingCardList is decremented in place: 10 unused
            // with 5 used leaves 5. Cards not found are left out of the new list.
            CountingCard countingCard = CommUtils.getItem(param.countingCardList, "cardId", countingCardId);
            if (countingCard != null) {
                countingCard.unUsedTimes -= countingCardPayItem.useTimes;
                countingCardList.add(countingCard);
            }
        }

        // 含会员卡、支付宝或微信支付时，计次卡核销失败改为记录到本地
        boolean needSaveLocalPayment = needSaveLocalPayment(param.billPaymentList);
        // A failed Result and a thrown MException take the same path: rethrow unless a local
        // fallback is allowed.
        try {
            Result result = Api.countingCardCheckout(StoreCache.getStoreId(), param.BillID, countingCardPayItemList);
            if (ResultHelper.isFailed(result)) {
                if (!needSaveLocalPayment) {
                    throw MExceptionBuilder.buildException(result);
                }
                // One consume row per card, to be kept locally.
                List<StoreCountingCardConsume> storeCountingCardConsumeList = parseToCountingCardConsumeList(param.BillID, countingCardPayItemList);
                param.storeCountingCardConsumeList = storeCountingCardConsumeList;
            }
        } catch (MException e) {
            e.printStackTrace();
            // Without a member card, Alipay or WeChat payment, the exception propagates and this
            // handler makes no further changes to param.
            if (!needSaveLocalPayment) {
                throw e;
            }
            List<StoreCountingCardConsume> storeCountingCardConsumeList = parseToCountingCardConsumeList(param.BillID, countingCardPayItemList);
            param.storeCountingCardConsumeList = storeCountingCardConsumeList;
        }
        // If every line is a counting card line, earlier payments are dropped so the counting card
        // entry stands alone. For example, 2 of 2 lines clears them, while 2 of 3 keeps them.
        // needSaveLocalPayment was computed before this clear.
        if (countingCardItemCount == param.billItemList.size()) {
            param.billPaymentList.clear();
        }

        // No amount is set on this payment here; only bill id and subject.
        BillPaymentVo billPaymentVo = new BillPaymentVo();
        billPaymentVo.BillID = param.BillID;
        billPaymentVo.SubjectID = MSubjectEnum.COUNTING_CARD.getId();
        billPaymentVo.SubjectName = MSubjectEnum.COUNTING_CARD.getName();
        param.billPaymentList.add(billPaymentVo);
        // Replaces param's lists with this pass's pay items and only the cards that were matched
        // and adjusted.
        param.countingCardPayItemList = countingCardPayItemList;
        param.countingCardList = countingCardList;
        return param;
    }

    /**
     * Builds one record per pay item, each with a new IdUtils id, carrying the bill id, card id
     * and use count.
     */
    private List<StoreCountingCardConsume> parseToCountingCardConsumeList(String billId, List<CountingCardPayItem> countingCardPayItemList) {
        List<StoreCountingCardConsume> storeCountingCardConsumeList = Lists.newArrayList();
        for (CountingCardPayItem item : countingCardPayItemList) {
            StoreCountingCardConsume storeCountingCardConsume = new StoreCountingCardConsume();
            storeCountingCardConsume.consumeCode = IdUtils.newId();
            storeCountingCardConsume.billId = billId;
            storeCountingCardConsume.cardId = item.cardId;
            storeCountingCardConsume.useCount = item.useTimes;
            storeCountingCardConsumeList.add(storeCountingCardConsume);
        }
        return storeCountingCardConsumeList;
    }

    /**
     * Returns true on the first payment whose subject is member card, Alipay or WeChat; a null or
     * empty list gives false.
     */
    private boolean needSaveLocalPayment(List<BillPaymentVo> billPaymentList) {
        if (CheckUtils.isEmpty(billPaymentList)) {
            return false;
        }

        for (BillPaymentVo billPaymentVo : billPaymentList) {
            if (CheckUtils.isOrEquals(billPaymentVo.SubjectID,
                    MSubjectEnum.MEMBER_CARD.getId(),
                    MSubjectEnum.ALIPAY.getId(),
                    MSubjectEnum.WECHAT_PAY.getId())) {
                return true;
            }
        }
        return false;
    }
}
