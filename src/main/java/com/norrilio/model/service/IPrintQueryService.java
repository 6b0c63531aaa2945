/*
 * Declares queries that build PrintBillVo objects for a bill's total, its checkout, changed or
 * returned goods, and added menu items. Most lookups are keyed by a mainBillId and mainStoreId
 * pair. A user name, ticket number or addMenuId then narrows the result, and the list forms return
 * several PrintBillVo objects. hasPrintBill lets a caller test a print type on its own.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.PrintQueryServiceImpl;
import com.norrilio.model.service.impl.PrintQueryServiceImplProxy;
import com.norrilio.model.service.template.entity.PrintBillVo;

import java.util.List;

/**
 * The annotation names PrintQueryServiceImpl as value and PrintQueryServiceImplProxy as proxy.
 */
@Service(value = PrintQueryServiceImpl.class, proxy = PrintQueryServiceImplProxy.class)
public interface IPrintQueryService {

    public abstract List<PrintBillVo> queryPrintBillVoList() throws MException;

    public abstract PrintBillVo queryTotalPrintBillVo(String mainBillId, String mainStoreId, String userName) throws MException;

    public abstract PrintBillVo queryCheckoutPrintBillVo(String mainBillId, String mainStoreId, String userName) throws MException;

    /**
     * Overload of the id-keyed form that starts from a BillVo already in hand, taking a print type
     * and printedUserName instead of store and bill ids.
     */
    public abstract PrintBillVo queryCheckoutPrintBillVo(BillVo bill, String printType, String printedUserName) throws MException;

    public abstract boolean hasPrintBill(String printType) throws MException;

    public abstract PrintBillVo queryChangeGoodsCheckoutPrintBillVo(String mainBillId, String mainStoreId, String ticketNo) throws MException;

    public abstract PrintBillVo queryBackGoodsCheckoutPrintBillVo(String mainBillId, String mainStoreId, String ticketNo) throws MException;

    public abstract PrintBillVo queryAddMenuPrintBillVo(String mainBillId, String mainStoreId, String addMenuId) throws MException;

    public abstract List<PrintBillVo> queryAddMenuPrintBillVoList(String mainBillId, String mainStoreId) throws MException;

    public abstract List<PrintBillVo> queryCheckoutPrintBillVoListByMainBillID(String mainBillId, String mainStoreId, String ticketNo) throws MException;
}
