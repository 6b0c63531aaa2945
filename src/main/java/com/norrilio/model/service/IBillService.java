package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.bill.BarWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.BillHangVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.MergeWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.WaitingPayBillAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.BillServiceImpl;
import com.norrilio.model.service.impl.BillServiceImplProxy;
import com.norrilio.model.service.template.entity.PrintBillVo;

import java.util.List;

/**
 * Whole-bill operations, bound to BillServiceImpl through BillServiceImplProxy. Rates, balconyCost
 * and reduceMantissa are boxed Double, so the type admits null and values carry floating-point
 * rounding. sendBill's isRefuel and isJumpedOrder are boxed Boolean, so a null must be handled
 * before unboxing. Most methods take the acting userID, but cancelPayBill takes an operator string
 * instead. Policy IDs differ in type: changePromoteActive takes a Long, while
 * deleteMergeWaitingPayBill takes a String. deleteWaitingPayBill finds its target by barCode, not
 * billID. mergePayBill returns a list of print models, while payBill returns one.
 */
@Service(value = BillServiceImpl.class, proxy = BillServiceImplProxy.class)
public interface IBillService {

    /**
     * 打单
     * @param billID
     * @param billItemVoList
     * @param userID
     * @param isRefuel
     * @param isJumpedOrder
     * @param takeoutOrderAddress
     * @param takeoutOrderRemarks
     * @return
     */
    PrintBillVo sendBill(String billID, List<BillItemVo> billItemVoList, String userID,
                         Boolean isRefuel, Boolean isJumpedOrder, String takeoutOrderAddress, String takeoutOrderRemarks) throws MException;

    /**
     * 修改返现比例
     * @param billID
     * @param balconyCost
     * @param userID
     */
    void changeBalconyCost(String billID, Double balconyCost, String userID) throws MException;

    /**
     * 修改折扣比例
     * @param billID
     * @param discountRate
     * @param userID
     */
    void changeDiscountRate(String billID, Double discountRate, String userID) throws MException;

    /**
     * 修改实际用餐人数
     * @param billID
     * @param peopleCount
     * @param userID
     */
    void changePeopleCount(String billID, Integer peopleCount, String userID) throws MException;

    /**
     * 修改服务费比例
     * @param billID
     * @param serviceRate
     * @param userID
     */
    void changeServiceRate(String billID, Double serviceRate, String userID) throws MException;

    /**
     * 修改抹零
     * @param billID
     * @param reduceMantissa
     * @param userID
     */
    void changeReduceMantissa(String billID, Double reduceMantissa, String userID) throws MException;

    /**
     * 搁单
     * @param billHangVo
     * @return
     */
    PrintBillVo hangBill(BillHangVo billHangVo) throws MException;

    /**
     * 删除搁单
     * @param billID
     * @param userID
     */
    void deleteHangBill(String billID, String userID) throws MException;

    /**
     * 合并结账
     * @param billID
     * @param payType
     * @param userID
     * @return
     */
    List<PrintBillVo> mergePayBill(String billID, String payType, String userID) throws MException;

    /**
     * 撤单合并结账
     * @param billID
     * @param userID
     */
    void cancelMergePayBill(String billID, String userID) throws MException;

    /**
     * 待结账
     * @param waitingPayBillAddVo
     */
    void waitingPayBillAdd(WaitingPayBillAddVo waitingPayBillAddVo) throws MException;

    /**
     * 待结账（条码枪新增）
     * @param barWaitingPayBillAddVo
     */
    void barWaitingPayBillAdd(BarWaitingPayBillAddVo barWaitingPayBillAddVo) throws MException;

    /**
     * 待合并结账
     * @param mergeWaitingPayBillAddVo
     */
    void mergeWaitingPayBillAdd(MergeWaitingPayBillAddVo mergeWaitingPayBillAddVo) throws MException;

    /**
     * 删除待合并账单
     * @param policyId
     * @param userID
     */
    void deleteMergeWaitingPayBill(String policyId, String userID) throws MException;

    /**
     * 删除待结账订单（条码枪撤销操作）
     * @param barCode
     * @param userID
     */
    void deleteWaitingPayBill(String barCode, String userID) throws MException;

    /**
     * 修改活动
     * @param billID
     * @param policyId
     * @param userID
     */
    void changePromoteActive(String billID, Long policyId, String userID) throws MException;

    /**
     * 结账
     * @param billID
     * @param payType
     * @param userID
     * @return
     */
    PrintBillVo payBill(String billID, String payType, String userID) throws MException;

    /**
     * 撤单结账
     * @param billID
     * @param operator
     */
    void cancelPayBill(String billID, String operator) throws MException;

}
