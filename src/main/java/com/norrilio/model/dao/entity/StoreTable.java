/*
 * Holds one dining table row under @DTable("StoreTable"), with TableID as @Id. It links to an area
 * through TableAreaID and stores its states as int codes.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreTable")
public class StoreTable {
    @Id
    @DField
    public String TableID;
    @DField
    public String TableName;
    @DField
    public String TableAreaID;
    @DField
    public int seatsNum;//就餐人数
    /**
     * 开业状态：开业，打烊，暂停
     * -1： 暂停, 无法开台，无法点菜，
     * 0，打烊，无法开台，可查询账单，根据规则可付款
     * 1，开店
     * */
    @DField
    public int TableState;//开台状态 BillState ('1'空,'3'开餐,'5'结账,'6'预定,'0'性别未定（'1'R男,'2'R女,'3'M男,'4'M女）)
    /**
     * BookState and IsStop are plain ints. The notes give IsStop as 0 or 1 and BookState as
     * enabled, stopped or disabled, but this class does not check either range.
     */
    @DField
    public int BookState;//$1 订台状态(启用，停用，禁用)
    @DField
    public int IsStop;//0 1 是否停用， status

    @Override
    public String toString() {
        return "StoreTable{" +
                "TableID='" + TableID + '\'' +
                ", TableName='" + TableName + '\'' +
                ", TableAreaID='" + TableAreaID + '\'' +
                ", seatsNum=" + seatsNum +
                ", TableState=" + TableState +
                ", BookState=" + BookState +

                ", IsStop=" + IsStop +
                '}';
    }
}
