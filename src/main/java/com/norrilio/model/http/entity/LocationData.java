/*
 * Holds a store's latitude and longitude together with an address broken down from country,
 * province, city and district down to township, street, street number and road. It also holds the
 * city and area codes and the POI and AOI names. Coordinates are primitive doubles, so an unfilled
 * location reads as 0.0, 0.0 rather than null. The only method is toString.
 */
package com.norrilio.model.http.entity;

/**
 * 门店经纬度信息
 *
 */

public class LocationData {
    /**
     * 纬度 lat
     */
    public double lat;

    /**
     * 经度 lng
     */
    public double lng;

    /**
     * 省 province
     */
    public String province;

    /**
     * 市 city
     */
    public String city;

    /**
     * 城市编码 citycode
     */
    public String citycode;

    /**
     * 区 district
     */
    public String district;

    /**
     * 地区编码 adcode
     */
    public String adcode;

    /**
     * 城镇乡 township
     */
    public String township;

    /**
     * 街道 street
     */
    public String street;

    /**
     * 街道号码 streetNumber
     */
    public String streetNumber;

    /**
     * 地址 address
     */
    public String address;

    /**
     * 国家 country
     */
    public String country;

    /**
     * 道路 road
     */
    public String road;

    /**
     * poi名称 poiName
     */
    public String poiName;

    /**
     * aoi名称 aoiName
     */
    public String aoiName;

    /**
     * Prints lat and lng bare and wraps every String field in single quotes.
     */
    @Override
    public String toString() {
        // The output is labelled ShopLocationReq, not LocationData, so search logs for that label.
        return "ShopLocationReq{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", citycode='" + citycode + '\'' +
                ", district='" + district + '\'' +
                ", adcode='" + adcode + '\'' +
                ", township='" + township + '\'' +
                ", street='" + street + '\'' +
                ", streetNumber='" + streetNumber + '\'' +
                ", address='" + address + '\'' +
                ", country='" + country + '\'' +
                ", road='" + road + '\'' +
                ", poiName='" + poiName + '\'' +
                ", aoiName='" + aoiName + '\'' +
                '}';
    }
}
