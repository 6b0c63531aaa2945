/*
 * Holds one takeout order from an external delivery platform with its items and update log. The
 * fields cover the source platform and order ids, recipient details, totals and fees, invoice
 * data, and status codes for the order, handling, refund and delivery. They also cover
 * cancellation details, meal-making state, and read and print flags. cancelRead and cancelPrint
 * start at 1, which by the codes beside them reads as seen and printed until a caller sets 0. The
 * three page booleans start with goods shown, updates hidden and detail shown. Times are longs,
 * but daySeq is a string.
 */
package com.norrilio.controller.entity;

import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;

import java.util.List;

public class TakeoutOrderVo {
  /**
   * Local numeric key, distinct from the string takeoutOrderId and the long orderId and
   * orderIdView.
   */
  public long id;
  public long shopId;
  // 外卖平台来源，目前有ele 饿了么, mt 美团外卖
  public String orderFrom;
  // 外卖订单id
  public String takeoutOrderId;
  // 订单id
  public long orderId;
  // 订单视图id
  public long orderIdView;
  // 订单备注
  public String orderRemark;
  // 收件人名称
  public String recipientName;
  // 收件人手机号码
  public String recipientPhone;
  // 收件人地址
  public String recipientAddress;
  // 订单总金额，单位：元。含配送费
  public double totalPrice;
  // 下单时间
  public long orderCreateTime;
  // 订单每日序号
  public String daySeq;
  // 是否开发票，0：否，1是
  public int hasInvoiced;
  // 发票抬头
  public String invoiceTitle;
  // 发票税号
  public String taxpayerId;
  // 订单附加费
  public String extras;
  // 支付方式，0：货到付款，1：款在线支付
  public int payType;
  // 店铺名称
  public String shopName;
  // 订单状态，1:确认订单,2:配送中,8:订单完成,9:订单取消
  public int orderStatus;
  // 打包费，单位：元
  public double packageFee;
  // 下单时间，10位时间戳
  public long createTime;
  // 饿了么订单处理状态。0为待确认，1为已确认，2为余额不足(仅饿了么有此项)
  public int handleState;
  /*新增加的字段，做记录使用*/
  // 饿了么订单状态：0-用户申请退单自动退款，1-用户申请退单商家未操作，2-商家申请退单同意，3-商家申请退单驳回
  public int refundStatus;
  // 饿了么配送状态：0-订单创建完成，1-订单等待配送，2-订单配送中，3-订单确认送达
  public int deliverStatus;
  // 退款处理的最终时间（饿了么退款专用时间戳）
  public long refundTime;
  // 饿了么送达确认送达时间，时间戳。（饿了么专用）
  public long deliveryTime;
  // 商家确认时间，当前时间戳（饿了么专用）
  public int posConfirm;
  // 取消的code
  public int cancelCode;
  /**
   * Cancellation text paired with cancelCode; the two stay null and 0 until set.
   */
  public String cancelReason;
  //店家对订单的制作状态（美团在用）
  public int makeMealState;
  // 制作成功订单时间
  public long makeMealTime;
  // 是否已经查看信息，0没有看，1看了
  public int cancelRead = 1;
  // 是否已经打印信息，0没有打印，1打印了
  public int cancelPrint = 1;

  // 商品列表
  public List<StoreTakeoutOrderItem> itemList;
  // 操作列表
  public List<StoreTakeoutOrderUpdate> updateList;
  /* 以下为前端页面用参数 */
  public boolean isShowGoods = true;
  /**
   * Starts false, so the update list is hidden by default while goods and detail start shown.
   */
  public boolean isShowUpdate = false;
  // 是否显示订单详细
  public boolean isShowDetail = true;

  /**
   * Prints every field; taxpayerId appears after deliveryTime rather than beside invoiceTitle.
   */
  @Override
  public String toString() {
    // daySeq and extras are strings and so appear quoted, e.g. daySeq='12', while totalPrice
    // prints as a double such as totalPrice=0.0 when unset.
    return "TakeoutOrderVo{"
        + "id="
        + id
        + ", shopId="
        + shopId
        + ", orderFrom='"
        + orderFrom
        + '\''
        + ", takeoutOrderId='"
        + takeoutOrderId
        + '\''
        + ", orderId="
        + orderId
        + ", orderIdView="
        + orderIdView
        + ", orderRemark='"
        + orderRemark
        + '\''
        + ", recipientName='"
        + recipientName
        + '\''
        + ", recipientPhone='"
        + recipientPhone
        + '\''
        + ", recipientAddress='"
        + recipientAddress
        + '\''
        + ", totalPrice="
        + totalPrice
        + ", orderCreateTime="
        + orderCreateTime
        + ", daySeq='"
        + daySeq
        + '\''
        + ", hasInvoiced="
        + hasInvoiced
        + ", invoiceTitle='"
        + invoiceTitle
        + '\''
        + ", extras='"
        + extras
        + '\''
        + ", payType="
        + payType
        + ", shopName='"
        + shopName
        + '\''
        + ", orderStatus="
        + orderStatus
        + ", packageFee="
        + packageFee
        + ", createTime="
        + createTime
        + ", handleState="
        + handleState
        + ", refundStatus="
        + refundStatus
        + ", deliverStatus="
        + deliverStatus
        + ", refundTime="
        + refundTime
        + ", deliveryTime="
        + deliveryTime
        + ", taxpayerId='"
        + taxpayerId
        + '\''
        + ", posConfirm="
        + posConfirm
        + ", cancelCode="
        + cancelCode
        + ", cancelReason='"
        + cancelReason
        + '\''
        + ", makeMealState="
        + makeMealState
        + ", makeMealTime="
        + makeMealTime
        + ", cancelRead="
        + cancelRead
        + ", cancelPrint="
        + cancelPrint
        + ", itemList="
        + itemList
        + ", updateList="
        + updateList
        + ", isShowGoods="
        + isShowGoods
        + ", isShowUpdate="
        + isShowUpdate
        + ", isShowDetail="
        + isShowDetail
        + '}';
  }
}
