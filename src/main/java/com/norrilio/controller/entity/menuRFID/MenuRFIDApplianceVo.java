/*
 * Display row for an RFID appliance. It holds the appliance's id and name, how many RFID tags are
 * linked, and the linked menu item's id, name, price code, unit and image. It also holds the
 * create and modify times and a modify remark.
 */
package com.norrilio.controller.entity.menuRFID;

public class MenuRFIDApplianceVo {
    //编号
    public Long id;
    //名称
    public String name;
    //关联商品RFID的数量
    public Integer rfidNumber;
    //关联商品编号
    public String menuId;
    //关联商品名称
    public String menuName;
    //关联商品WLCode
    public String menuUnitPriceCode;
    //关联商品单位
    public String menuUnitName;
    //关联商品图片
    public String menuImage;
    //修改时间
    public String modifyTime;
    //修改备注
    public String modifyRemark;
    //创建时间
    public String createTime;

    @Override
    public String toString() {
        // Boxed fields print as null when unset, e.g. rfidNumber=null, while strings are quoted,
        // e.g. name='Tray'.
        return "MenuRFIDApplianceVo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", rfidNumber=" + rfidNumber +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnitName='" + menuUnitName + '\'' +
                ", menuImage='" + menuImage + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", modifyRemark='" + modifyRemark + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
