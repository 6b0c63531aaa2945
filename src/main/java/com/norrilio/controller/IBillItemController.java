package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.impl.BillItemControllerImpl;
import com.norrilio.exception.MException;

/**
 * 订单条目表相关处理
 */
@Controller(BillItemControllerImpl.class)
public interface IBillItemController {

    /**
     * 免费
     *
     * @param billID
     * @param billItemID
     * @param requestId
     * @throws MException
     */
    void free(String billID, String billItemID, String requestId) throws MException;

    /**
     * 撤销免费
     *
     * @param billID
     * @param billItemID
     * @param requestId
     * @throws MException
     */
    void cancelFree(String billID, String billItemID, String requestId) throws MException;

    /**
     * 改价
     *
     * @param billID
     * @param billItemID
     * @param price
     * @param requestId
     * @throws MException
     */
    void changePrice(String billID, String billItemID, Double price, String requestId) throws MException;

    /**
     * 加减份
     *
     * @param billID
     * @param billItemID
     * @param amount
     * @param userID
     * @param requestId
     * @throws MException
     */
    void amountOrder(String billID, String billItemID, Double amount, String userID, String requestId) throws MException;

    /**
     * 撤单减份
     *
     * @param billID
     * @param billItemID
     * @param amount
     * @param userID
     * @param requestId
     * @throws MException
     */
    void amountCancel(String billID, String billItemID, Double amount, String userID, String requestId) throws MException;

    /**
     * 催单
     *
     * @param billID
     * @param billItemID
     * @param requestId
     * @throws MException
     */
    void hurry(String billID, String billItemID, String requestId) throws MException;

    /**
     * 变更折扣比率
     *
     * @param billID
     * @param billItemID
     * @param discountRate
     * @param requestId
     * @throws MException
     */
    void changeDiscountRate(String billID, String billItemID, Double discountRate, String requestId) throws MException;

    /**
     * 更改出品台位
     *
     * @param billID
     * @param billItemID
     * @param exportTableID
     * @param requestId
     * @throws MException
     */
    void changeTable(String billID, String billItemID, String exportTableID, String requestId) throws MException;

}
