/*
 * One line of a temporary order: item, category, pricing unit, original, discount and member
 * price, taste surcharge, set flag and type, quantity, time and total. Taste and set contents are
 * carried as JSON strings. Every numeric field is boxed and may be null when absent. Nothing here
 * derives totalPrice from price and menuNum.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class PayQrTicketTempOrderItem {

    public String orderId;
    public String goodsType;
    /** 商品编号 */
    public String menuId;
    /** 商品名称 */
    public String menuName;
    /** 商品图片 */
    public String imageUrl;

    /** 商品所属分类编号 */
    public String menuTypeId;
    /** 商品所属分类名称 */
    public String menuTypeName;

    /** 门店编号 */
    public Integer storeId;
    /** 菜品单位编号 */
    public String menuUnitPriceCode;
    /** 商品计价方式 */
    public String menuUnit;
    /** 商品原始价格 */
    public Double price;
    /** 折扣价格 */
    public Double discountPrice;
    /** 会员价格 */
    public Double memberPrice;

    /** 使用的口味加价总和 */
    public Double tasteAddPrice;
    /** 使用的口味明细信息 */
    public String tasteInfoJson;

    /** 是否套餐 */
    public Integer isSet;

    /** 套餐的子类型 */
    public String setType;

    /** 套餐包含明细的信息 */
    public String setInfoJson;

    /** 商品的数量 */
    public Double menuNum;

    /** 点单的时间 */
    public String createTime;

    /** 总价 */
    public Double totalPrice;

}
