package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.BillUploadFailReasonData;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.impl.BillQueryControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

/**
 * 订单查询相关处理
 */
@Controller(BillQueryControllerImpl.class)
public interface IBillQueryController {

    /**
     * 查询挂单列表
     *
     * @return
     * @throws MException
     */
    List<BillVo> queryHangBillVoList() throws MException;


    /**
     * 根据ID获取账单
     * @param billID
     * @return
     * @throws MException
     */
    BillVo queryBillVo(String billID) throws MException;

    /**
     * 查询待结账单据
     * @param page
     * @param pageSize
     * @return
     * @throws MException
     */
    List<BillVo> queryWaitingPayBillVoList(int page, int pageSize) throws MException;

    /**
     * 查询待结账单据总数量
     *
     * @return
     * @throws MException
     */
    int queryWaitingPayBillCount() throws MException;

    /**
     * 查询离线结账单据
     * @param page
     * @param beginTime
     * @param endTime
     * @param memberHangBill
     * @param outerOrder
     * @return
     * @throws MException
     */
    List<BillVo> queryCheckoutBillVoList(int page, long beginTime, long endTime, int memberHangBill, int outerOrder) throws MException;


    /**
     * 查询离线结账单据信息
     * @param billID
     * @return
     * @throws MException
     */
    CheckoutBillVo queryCheckoutBillVo(String billID) throws MException;

    /**
     * 返回上传账单失败原因
     * @return
     */
    BillUploadFailReasonData queryBillUploadFailReasonData() throws MException;

    /**
     * 查询 SubTableID
     * @param billID
     * @return
     */
    int queryLastSubTableID(String billID) throws MException;


    /**
     * 查询可改单的单据
     * @param usages
     * @param beginTime
     * @param endTime
     * @param page
     * @param pageSize
     * @return
     * @throws MException
     */
    List<BillVo> queryChangeBackBillVoList(int usages, long beginTime, long endTime, int page, int pageSize) throws MException;

    /**
     * 查询可改单的单据（带查询条件）
     * @param searchText
     * @param page
     * @param pageSize
     * @return
     * @throws MException
     */
    List<BillVo> queryChangeBackSelectBillVoList(String searchText, int page, int pageSize) throws MException;

    /**
     * 查询可改单 根据原单号查询
     * @param BackSrcBillID
     * @return
     */
    List<BillVo> queryBillVoListByBackSrcBillID(String BackSrcBillID) throws MException;

    /**
     * 查询结账单据（带查询条件）
     * @param searchText
     * @param page
     * @param pageSize
     * @return
     * @throws MException
     */
    List<BillVo> queryCheckoutBillVoListBySearchText(String searchText, int page, int pageSize) throws MException;

}
