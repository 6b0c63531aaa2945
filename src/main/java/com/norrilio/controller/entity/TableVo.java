/*
 * Describes one table for the table list: ids and names of the table and its area, open, booking
 * and stop state codes, seat count, the number of scan-orders in progress and its bills. The state
 * codes are plain ints, so values outside the listed ones pass through unchanged.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;
import java.util.List;

public class TableVo implements Serializable {
    public String TableID;
    public String TableName;
    // 作为开台列表所属区域的id
    public String TableAreaID;
    public String TableAreaName;
    /**
     * 0非开台，1开台，2预开
     */
    public int TableState;
    /**
     * 0无预定，1预定
     */
    public int BookState;
    /**
     * 停用，0正常，1停用
     */
    public int IsStop;
    /**
     * Seat count, 0 until set; nothing here compares it with guest counts in tableBillList.
     */
    public int seatsNum;
    // 桌台上正在扫码点单的订单数量
    public int qrOrderCount;

    /**
     * Bills on this table as TableBillVo entries; null until set, printed through their toString.
     */
    public List<TableBillVo> tableBillList;

    @Override
    public String toString() {
        return "TableVo{" +
                "TableID='" + TableID + '\'' +
                ", TableName='" + TableName + '\'' +
                ", TableAreaID='" + TableAreaID + '\'' +
                ", TableAreaName='" + TableAreaName + '\'' +
                ", TableState=" + TableState +
                ", BookState=" + BookState +
                ", IsStop=" + IsStop +
                ", seatsNum=" + seatsNum +
                ", qrOrderCount=" + qrOrderCount +
                ", tableBillList=" + tableBillList +
                '}';
    }
}
