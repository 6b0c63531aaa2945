package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.bill.BarWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.BillHangVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.MergeWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.WaitingPayBillAddVo;
import com.norrilio.controller.impl.BillControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

/**
 * 订单主表相关处理
 */
@Controller(BillControllerImpl.class)
public interface IBillController {

    /**
     * 新增待结账单据
     *
     * @param bill
     * @throws MException
     */
    void waitingPayBillAdd(WaitingPayBillAddVo bill) throws MException;

    /**
     * 删除待结账单据
     *
     * @param billID
     * @param requestId
     * @throws MException
     */
    void deleteWaitingPayBill(String billID, String requestId) throws MException;

    /**
     * 挂单单据
     *
     * @param bill
     * @throws MException
     */
    void hangBill(BillHangVo bill) throws MException;

    /**
     * 删除挂单
     *
     * @param billID
     * @param requestId
     * @throws MException
     */
    void deleteHangBill(String billID, String requestId) throws MException;

    /**
     * 新增吧台待结账单据
     *
     * @param bill
     * @throws MException
     */
    void barWaitingPayBillAdd(BarWaitingPayBillAddVo bill) throws MException;

    /**
     * 新增合并待结账单据
     *
     * @param order
     * @throws MException
     */
    void mergeWaitingPayBillAdd(MergeWaitingPayBillAddVo order) throws MException;

    /**
     * 删除合并待结账单据
     *
     * @param billID
     * @param operationId
     * @throws MException
     */
    void deleteMergeWaitingPayBill(String billID, String operationId) throws MException;

    /**
     * 合并结账
     *
     * @param remainBillID
     * @param mergeBillID
     * @param requestId
     * @throws MException
     */
    void mergePayBill(String remainBillID, String mergeBillID, String requestId) throws MException;

    /**
     * 取消合并
     *
     * @param billID
     * @param requestId
     * @throws MException
     */
    void cancelMergePayBill(String billID, String requestId) throws MException;

    /**
     * 修改用餐人数
     *
     * @param requestId
     * @throws MException
     */
    void changePeopleCount(String billID, Integer peopleCount, String requestId) throws MException;

    /**
     * 更改服务费比例
     *
     * @param requestId
     * @throws MException
     */
    void changeServiceRate(String billID, Double serviceRate, String requestId) throws MException;

    /**
     * 修改包间费用
     *
     * @param requestId
     * @throws MException
     */
    void changeBalconyCost(String billID, Double balconyCost, String requestId) throws MException;

    /**
     * 修改折价
     *
     * @param requestId
     * @throws MException
     */
    void changeDiscountRate(String billID, Double discountRate, String requestId) throws MException;

    /**
     * 更改促销类型
     *
     * @param requestId
     * @throws MException
     */
    void changePromoteActive(String billID, Long promoteActive, String requestId) throws MException;

    /**
     * 修改舍去尾数
     *
     * @param requestId
     * @throws MException
     */
    void changeReduceMantissa(String billID, Double reduceMantissa, String requestId) throws MException;

    /**
     * 下单
     *
     * @param billID      单据ID
     * @param billItemVos 账单条目列表
     * @param remark
     * @param printPrint  是否要打印
     * @param isFarvor
     * @param mealRystemId
     * @param requestId   请求 ID
     * @throws MException
     */
    void sendBill(String billID, List<BillItemVo> billItemVos, String remark, boolean printPrint, boolean isFarvor, String mealRystemId, String requestId) throws MException;

    /**
     * 付款
     *
     * @param billID
     * @throws MException
     */
    void payBill(String billID, String mealRystemId, String requestId) throws MException;


    /**
     * 取消付款
     *
     * @param billID
     * @throws MException
     */
    void cancelPayBill(String billID, String requestId) throws MException;

}
