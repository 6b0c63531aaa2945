/*
 * Parameters for a cashier task: bill id, the amount the user pays, employee id, member, barcode
 * and a list of BillPaymentVo entries. toString prints all of them, nested objects through their
 * own toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.model.dao.entity.StoreMember;

import java.util.List;

public class CashierTaskParam {

    public String billId;

    public double userPay;

    public String employeeId;

    public StoreMember memberInfo;

    public String barcode;

    /**
     * Stays null unless set, and toString then prints null.
     */
    public List<BillPaymentVo> paymentList;

    @Override
    public String toString() {
        return "CashierTaskParam{" +
                "billId='" + billId + '\'' +
                ", userPay=" + userPay +
                ", employeeId='" + employeeId + '\'' +
                ", memberInfo=" + memberInfo +
                ", barcode='" + barcode + '\'' +
                ", paymentList=" + paymentList +
                '}';
    }
}
