/*
 * Plain holder for one ticket: header fields plus its goods lines as ThirdpartTicketGoods entries.
 */
package com.norrilio.model.http.entity;

import java.util.List;

public class ThirdpartTicketDetailData {

    public String billId;
    public String billNo;
    public String createdDate;
    /**
     * Boxed Double and Integer, so an absent total stays null rather than 0.
     */
    public Double totalMoney;
    public Integer totalNum;
    public List<ThirdpartTicketGoods> goodsList;
}
