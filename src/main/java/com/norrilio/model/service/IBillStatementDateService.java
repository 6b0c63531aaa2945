/*
 * Declares statement-date checks: two are scoped by a long storeId and one, checkBillDayFinish,
 * takes no argument. Each returns void and signals failure through MException, and @Service names
 * BillStatementDateServiceImpl.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.BillStatementDateServiceImpl;

@Service(BillStatementDateServiceImpl.class)
public interface IBillStatementDateService {

    /***
     * 检测反结账时是否需要重置结账日期
     */
    void reverseCheckoutResetStatementDate(long storeId) throws MException;

    /**
     * 检测店铺结账日期是否超时，是的话自动结账
     *
     * @param storeId
     */
    void checkStatementDateTimeout(long storeId) throws MException;

    /**
     * 确认所有超过1天没有结账的账单
     *
     * @throws MException
     */
    void checkBillDayFinish() throws MException;

}
