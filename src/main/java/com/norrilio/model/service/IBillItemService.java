package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.BillItemServiceImpl;
import com.norrilio.model.service.impl.BillItemServiceImplProxy;
import com.norrilio.model.service.template.entity.PrintBillVo;

/**
 * Per-item edits on an existing bill, bound to BillItemServiceImpl through
 * BillItemServiceImplProxy. Each edit names both billID and billItemID plus the acting userID.
 * price, discountRate and amount are boxed Double: the type admits null, and values carry binary
 * floating-point rounding, so 0.1 is not held exactly. amountCancel finds the order by billID, not
 * productID.
 */
@Service(value = BillItemServiceImpl.class, proxy = BillItemServiceImplProxy.class)
public interface IBillItemService {

    /**
     * 赠送
     * @param billID
     * @param billItemID
     * @param userID
     */
    void free(String billID, String billItemID, String userID) throws MException;

    /**
     * 取消赠送
     * @param billID
     * @param billItemID
     * @param userID
     */
    void cancelFree(String billID, String billItemID, String userID) throws MException;

    /**
     * 催菜
     * @param billID
     * @param billItemID
     * @param userID
     */
    void hurry(String billID, String billItemID, String userID) throws MException;

    /**
     * 改价
     * @param billID
     * @param billItemID
     * @param price
     * @param userID
     */
    void changePrice(String billID, String billItemID, Double price, String userID) throws MException;

    /**
     * 折扣
     * @param billID
     * @param billItemID
     * @param discountRate
     * @param userID
     */
    void changeDiscountRate(String billID, String billItemID, Double discountRate, String userID) throws MException;

    /**
     * 转台
     * @param billID
     * @param billItemID
     * @param tableID
     * @param userID
     */
    void changeTable(String billID, String billItemID, String tableID, String userID) throws MException ;


    /**
     * 点金额购买
     * @param storeID
     * @param productID
     * @param amount
     * @param remark
     * @param userID
     * @return
     */
    PrintBillVo amountOrder(String storeID, String productID, Double amount, String remark, String userID) throws MException;

    /**
     * 撤单点金额购买
     * @param storeID
     * @param billID
     * @param amount
     * @param cancelReason
     * @param userID
     */
    void amountCancel(String storeID, String billID, Double amount, String cancelReason, String userID) throws MException;

}
