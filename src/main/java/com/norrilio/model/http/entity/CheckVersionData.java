/*
 * Version-check answer with two parts. The first covers a full version: flags, a number, a note, a
 * time and a download path. The second covers a patch: a version code, a download URL, a remark
 * and an md5 string. toString prints all of it.
 */
package com.norrilio.model.http.entity;

public class CheckVersionData {
    /**
     * Flags are kept as ints rather than booleans, so any int value can be stored.
     */
    public int isNew;
    public int isStrong;
    public int versionNum;
    public String versionNote;
    public String createTime;
    public String downPath;

    public int patchVersionCode;
    public String patchDownloadUrl;
    public String patchRemark;
    /**
     * Plain string; nothing here checks a download against it.
     */
    public String md5;

    @Override
    public String toString() {
        return "CheckVersionData{" +
                "isNew=" + isNew +
                ", isStrong=" + isStrong +
                ", versionNum=" + versionNum +
                ", versionNote='" + versionNote + '\'' +
                ", createTime='" + createTime + '\'' +
                ", downPath='" + downPath + '\'' +
                ", patchVersionCode=" + patchVersionCode +
                ", patchDownloadUrl='" + patchDownloadUrl + '\'' +
                ", patchRemark='" + patchRemark + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
