/*
 * The play window is held as date strings, a comma-separated weekday list and daily HH:mm bounds.
 * Media and screen settings are stored as JSON list strings, and intervalTime gives the rotation
 * gap.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 广告多屏
 * 根据播放记录id（后台）保存广告配置，供更新和重玩
 * */
@DTable(value = "SystemAdvertConfig")
public class SystemAdvertConfig {

    /**
     * Not the key: Id sits on launchRecordId, so the same advert id can appear in several rows,
     * one for each launch record.
     */
    @DField
    public long id;//广告ID

    @DField
    public String name;//广告名字

    @DField
    public String startTime;//开始播放日期YYYY-MM-DD

    @DField
    public String endTime;//结束播放日期YYYY-MM-DD

    /**
     * For example, "1,3,5" plays on Monday, Wednesday and Friday, because 1 is Monday and 7 is
     * Sunday.
     */
    @DField
    public String week;//播放日期(周), 例如：1,2,3,4,5,6,7 表示从周一至周日每天都播放

    @DField
    public String dayBeginTime;//播放时间段每天的开始时间HH:mm

    @DField
    public String dayEndTime;//播放时间段每天的结束时间HH:mm

    @DField
    public String mediaListJson;// 媒体列表json list

    @DField
    public int intervalTime;// 轮播间隔时间

    @DField
    @Id
    public long launchRecordId;//发布通信记录Id

    @DField
    public String screenConfigListJson;// 屏幕配置列表json list

    @Override
    public String toString() {
        return "SystemAdvertConfig{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", week='" + week + '\'' +
                ", dayBeginTime='" + dayBeginTime + '\'' +
                ", dayEndTime='" + dayEndTime + '\'' +
                ", mediaListJson='" + mediaListJson + '\'' +
                ", intervalTime=" + intervalTime +
                ", launchRecordId=" + launchRecordId +
                ", screenConfigListJson='" + screenConfigListJson + '\'' +
                '}';
    }
}
