/*
 * Request parameters describing one advert play record: device, ids, play date string, play count
 * and store.
 */
package com.norrilio.model.http.entity;

public class UploadAdvertConfigPlayParam {
    public String deviceSn;
    public long recordId;
    public long advertId;
    public String advertName;
    public String playDate;
    public int playCount;
    public int storeId;
    public String storeName;
}
