/*
 * Plain public-field holder; idList is a single String, and storeId is a nullable Integer.
 */
package com.norrilio.model.http.vo.manualaccount;

public class ManualAccountShiftVo {

    public String idList;

    public String shiftId;

    public Integer storeId;

}
