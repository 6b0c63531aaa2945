/*
 * Holds the details of a new app version: version code and name, where to download it, where it is
 * saved locally, the update notes, the release time, the force flag and the expected package MD5.
 * Fields are set and read through plain accessors, and toString prints them all for logging.
 */
package com.norrilio.ui.update.entity;

/**
 * 新版本信息
 */
public class Version {

    private int versionCode;
    private String versionName;
    /**
     * 下载地址
     */
    private String downloadPath;
    /**
     * 本地保存路径
     */
    private String localPath;
    /**
     * 更新说明
     */
    private String uploadNote;
    /**
     * Kept as text exactly as received; it is not parsed or checked here.
     */
    private String releaseTime;
    /**
     * 1 强制更新
     */
    private int forceFlag;
    /**
     * 安装包的md5，下载完成后校验
     */
    public String md5;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUploadNote() {
        return uploadNote;
    }

    public void setUploadNote(String uploadNote) {
        this.uploadNote = uploadNote;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    /**
     * Returned as stored; this class checks no value of the flag.
     */
    public int getForceFlag() {
        return forceFlag;
    }

    public void setForceFlag(int forceFlag) {
        this.forceFlag = forceFlag;
    }

    /**
     * The md5 field is also public, so callers may read or write it directly as well as through
     * these accessors.
     */
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as null, so a partly filled Version still prints
        // without error.
        return "Version{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", localPath='" + localPath + '\'' +
                ", uploadNote='" + uploadNote + '\'' +
                ", releaseTime='" + releaseTime + '\'' +
                ", forceFlag=" + forceFlag +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
