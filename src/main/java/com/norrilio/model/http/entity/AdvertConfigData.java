/*
 * Advert schedule entry with date, weekday and daily time-window fields, an interval, a media list
 * kept as one string, and per-screen size configs.
 */
package com.norrilio.model.http.entity;

import java.util.List;

public class AdvertConfigData {
    public long id;

    public String name;

    public String startTime;

    public String endTime;

    public String week;

    public String dayBeginTime;

    public String dayEndTime;

    public long launchRecordId;

    public int intervalTime;

    public String mediaList;

    public List<AdvertScreenConfig> screenConfigList;
}
