/*
 * Plain holder for one ticket goods line: catalogue identifiers and names, plus price and quantity
 * figures.
 */
package com.norrilio.model.http.entity;

public class ThirdpartTicketGoods {

    public String barcode;
    public String color;
    public String departTypeId;
    public String departTypeName;
    public String menuId;
    public String code;
    public String name;
    public String menuTypeId;
    public String menuTypeName;
    /**
     * The numeric fields are boxed and may be null; unboxing a null one throws
     * NullPointerException.
     */
    public Double memberPrice;
    public String menuUnitPriceCode;
    public Double price;
    public String size;
    public String imgUrl;
    public String picSmallUrl;
    public Double salePrice;
    public Integer num;
    public Double totalSmall;
}
