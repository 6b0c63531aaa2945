/*
 * Tallies the plays of one advert. It is tied to its SystemAdvertConfig by launchRecordId and
 * advertId and keyed by the string recordCode. Dates and times are kept as strings, and the count
 * is an int.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "SystemAdvertPlayRecord")
public class SystemAdvertPlayRecord {

    @DField
    @Id
    public String recordCode;//主键ID 1 播放时间 2 播放的广告

    @DField
    public String playDate;//播放日期

    @DField
    public long launchRecordId;//发布通行ID

    @DField
    public long advertId;//广告ID

    @DField
    public String advertName;//播放广告名

    /**
     * An int with no initializer, so it reads 0 on a new instance until a play is counted.
     */
    @DField
    public int playCount;//播放次数1

    @DField
    public String createTime;//首次播放时间

    @Override
    public String toString() {
        return "SystemAdvertPlayRecord{" +
                "recordCode='" + recordCode + '\'' +
                ", playDate='" + playDate + '\'' +
                ", launchRecordId=" + launchRecordId +
                ", advertId=" + advertId +
                ", advertName='" + advertName + '\'' +
                ", playCount=" + playCount +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
