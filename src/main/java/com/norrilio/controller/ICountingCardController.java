/*
 * Sells counting cards in batches, recharges a card, counts cards by code and cancels a sell
 * order. The sale returns a PrintCountingCardSellVo and the recharge returns a
 * PrintCountingCardVo.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.countingCard.CountingCardBatchAddVo;
import com.norrilio.controller.entity.countingCard.CountingCardRechargeVo;
import com.norrilio.controller.impl.CountingCardControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.http.entity.CountingCardSellOrder;
import com.norrilio.model.service.template.entity.PrintCountingCardSellVo;
import com.norrilio.model.service.template.entity.PrintCountingCardVo;

@Controller(CountingCardControllerImpl.class)
public interface ICountingCardController {

    /**
     * 计次卡批量新增
     * @param countingCardBatchAdd
     */
    PrintCountingCardSellVo addBatchCountingCard(CountingCardBatchAddVo countingCardBatchAdd) throws MException;

    /**
     * 计次卡充值
     */
    PrintCountingCardVo rechargeCountingCard(CountingCardRechargeVo recharge) throws MException;

    /**
     * Returns only an int count for the code, not the cards themselves.
     */
    int getLocalCountingCardCount(String code) throws MException;

    // 撤销计次卡售卡单
    void sellCancel(CountingCardSellOrder cancel) throws MException;
}
