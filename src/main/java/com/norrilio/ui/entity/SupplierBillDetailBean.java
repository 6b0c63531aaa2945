/*
 * A unit's name together with the list of goods lines billed under it.
 */
package com.norrilio.ui.entity;

import java.util.List;

/**
 * 商户账单详情
 */

public class SupplierBillDetailBean {


    public String name;//单位名字

    public  List<SupplierBillDetailUnitBean> unitBeanList;//单位列表

}
