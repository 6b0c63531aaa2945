/*
 * Holds one takeout order received from an outside delivery platform as a flat record of public
 * fields, each tagged DField, saved in the table named by DTable. takeoutOrderId carries the
 * platform's own order id, and orderId links the row to the system's order. The
 * StoreTakeoutOrderItem and StoreTakeoutOrderUpdate records carry the same takeoutOrderId and
 * storeId fields. Most status fields are plain ints whose codes are not defined here, so every
 * reader and writer must agree on them. toString prints every field on one line.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreTakeoutOrder")
public class StoreTakeoutOrder {

    /**
     * Primary key of the row; as a long it reads 0 on a new instance until it is assigned.
     */
    @DField
    @Id
    public long id;//主键ID

    @DField
    public int storeId;//店铺ID

    @DField
    public String orderFrom;//外卖订单来源

    @DField
    public String takeoutOrderId;//外卖平台订单ID

    /**
     * A long link to the system order, so an order not yet matched to one reads 0 rather than
     * null.
     */
    @DField
    public long orderId;//系统订单ID

    @DField
    public long orderIdView;//美团订单视图号

    @DField
    public String orderRemark;//订单备注

    @DField
    public String recipientName;//收货人姓名

    @DField
    public String recipientPhone;//收货人手机号

    @DField
    public String recipientAddress;//收货人地址

    @DField
    public double totalPrice;//订单总价

    /**
     * orderCreateTime, createTime, refundTime and deliveryTime are longs, while several other
     * entities keep their times as formatted strings; the unit of these longs is not fixed here.
     */
    @DField
    public long orderCreateTime;//订单创建时间

    @DField
    public String daySeq;//每日单号

    @DField
    public int hasInvoiced;//是否已开发票

    @DField
    public String invoiceTitle;//发票抬头

    @DField
    public String extras;//扩展信息

    @DField
    public int payType;//支付方式

    @DField
    public String shopName;//门店名称

    @DField
    public int orderStatus;//外卖平台返回订单状态

    @DField
    public double packageFee;//打包费

    @DField
    public long createTime;//记录创建时间

    /**
     * handleState, refundStatus, deliverStatus and posConfirm have no initializer, so a new
     * instance starts with 0 in each.
     */
    @DField
    public int handleState;//处理状态

    @DField
    public int refundStatus;//退款处理状态

    @DField
    public int deliverStatus;//配送状态

    @DField
    public long refundTime;//退款处理时间

    @DField
    public long deliveryTime;//配送时间

    @DField
    public String taxpayerId;//纳税人识别码

    /**
     * receiveUpload, cancelRead and cancelPrint start at 1 on a new instance, unlike the other int
     * flags, which start at 0. A freshly built order therefore already carries 1 in these three
     * columns unless the caller sets them.
     */
    @DField
    public int receiveUpload = 1;//接收上传

    @DField
    public int posConfirm;//POS确认操作

    @DField
    public int cancelRead = 1;//订单取消已读状态

    @DField
    public int cancelPrint = 1;//订单取消打印状态

    @DField
    public int cancelCode;//订单取消code

    @DField
    public String cancelReason;//订单取消原因

    @DField
    public int makeMealState;//备餐状态

    @DField
    public long makeMealTime;//备餐时间【单位/分钟】

    /**
     * Lists every field in declaration order, except that cancelCode and cancelReason come before
     * cancelRead and cancelPrint. String fields are wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "StoreTakeoutOrder{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", orderFrom='" + orderFrom + '\'' +
                ", takeoutOrderId='" + takeoutOrderId + '\'' +
                ", orderId=" + orderId +
                ", orderIdView=" + orderIdView +
                ", orderRemark='" + orderRemark + '\'' +
                ", recipientName='" + recipientName + '\'' +
                ", recipientPhone='" + recipientPhone + '\'' +
                ", recipientAddress='" + recipientAddress + '\'' +
                ", totalPrice=" + totalPrice +
                ", orderCreateTime=" + orderCreateTime +
                ", daySeq='" + daySeq + '\'' +
                ", hasInvoiced=" + hasInvoiced +
                ", invoiceTitle='" + invoiceTitle + '\'' +
                ", extras='" + extras + '\'' +
                ", payType=" + payType +
                ", shopName='" + shopName + '\'' +
                ", orderStatus=" + orderStatus +
                ", packageFee=" + packageFee +
                ", createTime=" + createTime +
                ", handleState=" + handleState +
                ", refundStatus=" + refundStatus +
                ", deliverStatus=" + deliverStatus +
                ", refundTime=" + refundTime +
                ", deliveryTime=" + deliveryTime +
                ", taxpayerId='" + taxpayerId + '\'' +
                ", receiveUpload=" + receiveUpload +
                ", posConfirm=" + posConfirm +
                ", cancelCode=" + cancelCode +
                ", cancelReason='" + cancelReason + '\'' +
                ", cancelRead=" + cancelRead +
                ", cancelPrint=" + cancelPrint +
                ", makeMealState=" + makeMealState +
                ", makeMealTime='" + makeMealTime + '\'' +
                '}';
    }

}
