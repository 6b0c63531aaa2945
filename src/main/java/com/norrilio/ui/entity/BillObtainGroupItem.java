package com.norrilio.ui.entity;

import com.norrilio.controller.entity.bill.BillVo;

import java.util.List;

/**
 * 账单领取组Item
 */

public class BillObtainGroupItem {

    /** Item标题，例如：今天，昨天 */
    public String title;

    /** 账单数据列表 */
    public List<BillVo> billList;
}
