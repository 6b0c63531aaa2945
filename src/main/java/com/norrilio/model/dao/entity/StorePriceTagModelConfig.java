/*
 * Holds the print settings for one price tag layout, keyed by modelType: copy count, target
 * printer, which item details to show, and a JSON string of fixed content entries.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StorePriceTagModelConfig")
public class StorePriceTagModelConfig {
    @DField
    @Id
    public String modelType; //价签类型 1.条形码标签小票   2.二维码标签小票

    /**
     * A new config prints one copy and shows every item detail, since all six isShow flags start
     * true.
     */
    @DField
    public int printNumber = 1;//打印份数

    /**
     * printerId is a String with no default, so it stays null until set.
     */
    @DField
    public String printerId; //打印机ID

    @DField
    public boolean isShowMemberPrice = true; //是否显示会员价

    @DField
    public boolean isShowArticleNumber = true; //是否显示商品货号

    @DField
    public boolean isShowPrice = true; //是否显示价格

    @DField
    public boolean isShowBarcode = true; //是否显示商品条码

    @DField
    public boolean isShowMenuUnit = true; //是否显示商品单位

    @DField
    public boolean isShowMenuName = true; //是否显示商品名称

    /*
     * 固定内容条目
     ** */
    @DField
    public String fixContentArrayJson;

    @Override
    public String toString() {
        // fixContentArrayJson is printed as its raw JSON text without being parsed.
        return "StorePriceTagModelConfig{" +
                "modelType='" + modelType + '\'' +
                ", printNumber=" + printNumber +
                ", printerId='" + printerId + '\'' +
                ", isShowMemberPrice=" + isShowMemberPrice +
                ", isShowArticleNumber=" + isShowArticleNumber +
                ", isShowPrice=" + isShowPrice +
                ", isShowBarcode=" + isShowBarcode +
                ", isShowMenuUnit=" + isShowMenuUnit +
                ", isShowMenuName=" + isShowMenuName +
                ", fixContentArrayJson='" + fixContentArrayJson + '\'' +
                '}';
    }
}
