/*
 * Passes each counting card call straight to the injected ICountingCardService and returns its
 * result untouched, so validation, storage and any MException all come from that service.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.ICountingCardController;
import com.norrilio.controller.entity.countingCard.CountingCardBatchAddVo;
import com.norrilio.controller.entity.countingCard.CountingCardRechargeVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.entity.CountingCardSellOrder;
import com.norrilio.model.service.ICountingCardService;
import com.norrilio.model.service.template.entity.PrintCountingCardSellVo;
import com.norrilio.model.service.template.entity.PrintCountingCardVo;

public class CountingCardControllerImpl implements ICountingCardController {

    @Autowired
    private ICountingCardService mCountingCardService;

    @Override
    public int getLocalCountingCardCount(String cardId) throws MException {
        return mCountingCardService.getLocalCountingCardCount(cardId);
    }

    /**
     * The print value object for the batch sale is returned exactly as the service builds it, and
     * this layer adds no checks on vo.
     */
    @Override
    public PrintCountingCardSellVo addBatchCountingCard(CountingCardBatchAddVo vo) throws MException {
        return mCountingCardService.addBatchCountingCard(vo);
    }

    @Override
    public PrintCountingCardVo rechargeCountingCard(CountingCardRechargeVo vo) throws MException {
        return mCountingCardService.rechargeCountingCard(vo);
    }

    @Override
    public void sellCancel(CountingCardSellOrder order) throws MException {
        mCountingCardService.sellCancel(order);
    }
}
