/*
 * A query filter whose boxed fields can each stay null; storeId, paging and shiftState can only be
 * set, while the type, time range and search text can also be read back.
 */
package com.norrilio.model.http.vo.manualaccount;

/**
 * Filter of the manual account list and stat queries; fields left null are not sent.
 */
public class ManualAccountListGetVo {

    private Integer storeId;

    private Integer pageNo;

    private Integer pageSize;

    private Integer recordType;

    /**
     * The time bounds are plain strings, and nothing here checks their format.
     */
    private String recordMinTime;

    private String recordMaxTime;

    private String searchText;

    private Integer shiftState;

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public String getRecordMinTime() {
        return recordMinTime;
    }

    public void setRecordMinTime(String recordMinTime) {
        this.recordMinTime = recordMinTime;
    }

    public String getRecordMaxTime() {
        return recordMaxTime;
    }

    public void setRecordMaxTime(String recordMaxTime) {
        this.recordMaxTime = recordMaxTime;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setShiftState(Integer shiftState) {
        this.shiftState = shiftState;
    }
}
