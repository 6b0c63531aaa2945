/*
 * Reads bill payments by bill id as BillPaymentVo views or StoreBillPayment entities. Also deletes
 * them by bill id and offers three unshifted lists: general, back-goods and change-goods.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.impl.StoreBillPaymentDaoImpl;

import java.util.List;

@Repository(StoreBillPaymentDaoImpl.class)
public interface IStoreBillPaymentDao {

    /**
     * The view method is named getBillPaymentListByBillID, without the Vo that IStoreBillDao puts
     * in such names.
     */
    List<BillPaymentVo> getBillPaymentListByBillID(String billID) throws MException;

    List<StoreBillPayment> getStoreBillPaymentListByBillID(String billID) throws MException;

    void deleteStoreBillPaymentByBillID(String billID) throws MException;

    List<StoreBillPayment> getUnShiftStoreBillPaymentList() throws MException;

    List<StoreBillPayment> getUnShiftBackGoodsStoreBillPaymentList() throws MException;

    List<StoreBillPayment> getUnShiftChangeGoodsStoreBillPaymentList() throws MException;
}
