/*
 * A deprecated table type holder mapped to tb_TableType. TableTypeID has @Id, but no field has
 * @DField. PriceRate defaults to 1, and its note describes it as a rate like a member price rate,
 * such as 0.95 for 95 percent.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "tb_TableType")
@Deprecated
public class StoreTableType {
    @Id
    public String TableTypeID;
    public String TableTypeName;
    public int AllowPeople;
    public double ServiceRate;
    public double AtLeaseCost;
    public double BalconyCost;//包厢费用
    public double PriceRate = 1;//like member price rate ~99.99%

    @Override
    public String toString() {
        return "StoreTableType{" +
                "TableTypeID='" + TableTypeID + '\'' +
                ", TableTypeName='" + TableTypeName + '\'' +
                ", AllowPeople=" + AllowPeople +
                ", ServiceRate=" + ServiceRate +
                ", AtLeaseCost=" + AtLeaseCost +
                ", BalconyCost=" + BalconyCost +
                ", PriceRate=" + PriceRate +
                '}';
    }
}
