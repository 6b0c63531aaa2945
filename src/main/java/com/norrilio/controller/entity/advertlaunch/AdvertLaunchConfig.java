/*
 * Public-field holder for one advert placement: an image URL, an interval time, a type code and
 * the ids and name that tie it to a launch record and an advert, with a toString for logging.
 */
package com.norrilio.controller.entity.advertlaunch;

public class AdvertLaunchConfig {

    /**
     * 图片Url
     */
    public String imageUrl;
    /**
     * 持续时间
     */
    public int intervalTime;

    /**
     * 广告类型
     */
    public int type;

    /**
     * 广告投放表Id
     */
    public long launchRecordId;

    public long advertId;
    public String advertName;

    /**
     * Prints every field, quoting the two strings, so a null imageUrl or advertName shows as null
     * without quotes.
     */
    @Override
    public String toString() {
        return "AdvertLaunchConfig{" +
                "imageUrl='" + imageUrl + '\'' +
                ", intervalTime=" + intervalTime +
                ", type=" + type +
                ", launchRecordId=" + launchRecordId +
                ", advertId=" + advertId +
                ", advertName='" + advertName + '\'' +
                '}';
    }
}
