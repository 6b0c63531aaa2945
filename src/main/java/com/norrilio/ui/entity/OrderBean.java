/*
 * Serializable bill snapshot for the order screen: the id, receivable, balcony cost, service sum,
 * mantissa reduction, cover charge, line items, promotion and discount config. Serializing it also
 * serializes the nested objects, which then must be serializable too.
 */
package com.norrilio.ui.entity;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;

import java.io.Serializable;
import java.util.List;

/**
 * 下单界面数据实体类
 */

public class OrderBean implements Serializable {

    public String billId;
    public double receivables;
    public double BalconyCost;
    public double SumOfService;
    public List<BillItemVo> billItemList;
    public PromoteActiveVo promoteActive;
    public BillDiscountConfig billDiscountConfig;
    public double billReduceMantissa;
    public double coverCharge;


}
