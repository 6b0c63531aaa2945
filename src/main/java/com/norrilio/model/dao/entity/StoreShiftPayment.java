package com.norrilio.model.dao.entity;

import com.google.gson.annotations.SerializedName;
import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreShiftPayment")
public class StoreShiftPayment {

    /**
     * Per its note this currently holds the subject id, so it can equal SubjectID.
     */
    @Id
    @DField
    public String paymentId;//目前使用subjectid
    @DField
    public String ShiftID;
    @DField
    public String SubjectID;
    @DField
    public String SubjectName;
    @DField
    public double amount;//交易统计金额In store.Count（支付订单数量，目前修改为交易员工数量）

    /**
     * Gson writes this field under the key "payCount", the name the prepaidFlag doc uses; renaming
     * the field leaves the JSON key unchanged. Whether it is a count or an amount depends on
     * prepaidFlag.
     */
    @SerializedName("payCount")
    @DField
    public int subjectCount;//科目数量,从PayResult 更新至此
    /**
     *
     * prepaidPayment flag
     * prepaidFlag == 0: 非预付款科目（包括优惠，充值和消费），此时 payCoount 为 科目交易次数
     * prepaidFlag > 0: 预付款科目，此时 payCount 为 预付款科目金额（不包括宴会预订）
     * prepaidFlag <= 0: 预付款、宴会预定科目, 此时 payCount 为 预付款科目金额
     * -1: 预付款科目金额
     * -2: 宴会预定金额
     * 1: 现金
     * 2：微信
     * 3：支付宝
     * 4：qr
     * 5：qr
     * 6：qr
     */
    @DField
    public int prepaidFlag;/*预付款科目标识*/

    @Override
    public String toString() {
        return "StoreShiftPayment{" +
                "paymentId='" + paymentId + '\'' +
                ", ShiftID='" + ShiftID + '\'' +
                ", SubjectID='" + SubjectID + '\'' +
                ", SubjectName='" + SubjectName + '\'' +

                ", amount=" + amount +
                ", subjectCount=" + subjectCount +
                ", prepaidFlag=" + prepaidFlag +
                '}';
    }
}
