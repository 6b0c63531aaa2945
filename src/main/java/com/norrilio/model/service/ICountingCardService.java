/*
 * Declares counting-card operations: a local count lookup by card number, and a batch sale that
 * returns a PrintCountingCardSellVo. It also covers sale cancellation from a CountingCardSellOrder
 * and a recharge that returns a PrintCountingCardVo. @Service names CountingCardServiceImpl.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.countingCard.CountingCardBatchAddVo;
import com.norrilio.controller.entity.countingCard.CountingCardRechargeVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.entity.CountingCardSellOrder;
import com.norrilio.model.service.impl.CountingCardServiceImpl;
import com.norrilio.model.service.template.entity.PrintCountingCardSellVo;
import com.norrilio.model.service.template.entity.PrintCountingCardVo;

/**
 * getLocalCountingCardCount returns an int count rather than a boolean, and sellCancel takes the
 * http-entity sell order instead of a controller Vo.
 */
@Service(CountingCardServiceImpl.class)
public interface ICountingCardService {

    /**
     * 获取本地计次卡是否存在
     * @param cardNo
     * @return
     */
    int getLocalCountingCardCount(String cardNo) throws MException;

    /**
     * 计次卡售卖
     * @param countingCardBatchAddVo
     * @return
     * @throws MException
     */
    PrintCountingCardSellVo addBatchCountingCard(CountingCardBatchAddVo countingCardBatchAddVo) throws MException;

    /**
     * 计次卡售卖撤销
     * @param countingCardSellOrder
     * @throws MException
     */
    void sellCancel(CountingCardSellOrder countingCardSellOrder) throws MException;

    /**
     * 计次卡充值
     * @param countingCardRechargeVo
     * @return
     * @throws MException
     */
    PrintCountingCardVo rechargeCountingCard(CountingCardRechargeVo countingCardRechargeVo) throws MException;

}
