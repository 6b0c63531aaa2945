/*
 * Logs one action the delivery platform reported against a takeout order. Each row has its own id
 * key and is tied to the order by takeoutOrderId, storeId and orderId. The status and cancellation
 * fields share names and types with those on StoreTakeoutOrder.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreTakeoutOrderUpdate")
public class StoreTakeoutOrderUpdate {

    @DField
    @Id
    public long id;//主键ID

    @DField
    public int storeId;//店铺ID

    @DField
    public String orderFrom;//外卖订单来源

    @DField
    public String takeoutOrderId;//外卖平台订单ID

    @DField
    public long orderId;//系统订单ID

    /**
     * orderAction names the action as free text, and detail holds its particulars; the code
     * enforces no format on either.
     */
    @DField
    public String orderAction;//外卖订单执行操作

    @DField
    public String detail;//订单执行操作详情

    @DField
    public long createTime;//记录创建时间

    @DField
    public int handleState;//处理状态

    @DField
    public int orderStatus;//外卖平台返回订单状态

    @DField
    public int refundStatus;//退款处理状态

    @DField
    public long refundTime;//退款处理时间

    @DField
    public int deliverStatus;//配送状态

    /**
     * Starts at 1, like the field of the same name on StoreTakeoutOrder, whereas handleState and
     * the other int statuses start at 0.
     */
    @DField
    public int receiveUpload = 1;//接收上传

    @DField
    public int cancelCode;//订单取消code

    @DField
    public String cancelReason;//订单取消原因

    @Override
    public String toString() {
        return "StoreTakeoutOrderUpdate{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", orderFrom='" + orderFrom + '\'' +
                ", takeoutOrderId='" + takeoutOrderId + '\'' +
                ", orderId=" + orderId +
                ", orderAction='" + orderAction + '\'' +
                ", detail='" + detail + '\'' +
                ", createTime=" + createTime +
                ", handleState=" + handleState +
                ", orderStatus=" + orderStatus +
                ", refundStatus=" + refundStatus +
                ", refundTime=" + refundTime +
                ", deliverStatus=" + deliverStatus +
                ", receiveUpload=" + receiveUpload +
                ", cancelCode=" + cancelCode +
                ", cancelReason='" + cancelReason + '\'' +
                '}';
    }

}
