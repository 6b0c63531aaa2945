/*
 * Holds one activity log entry for table StoreActivityLog, keyed by logId, with its timing,
 * outcome and message.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

//tab名称：用于暂存无法同步上传的活动日志,一般是本地服务器异常导致无法同步阿里云数据库.
@DTable("StoreActivityLog")
public class StoreActivityLog {
    @Id
    @DField
    public String logId;    //活动日志ID
    @DField
    public String userId;   //用户ID
    @DField
    public String activityTime; //活动时间： 格式为 yyyy-MM-dd HH:mm:ss
    @DField
    public String activityName; //活动名称
    @DField
    public long timeConsume;        //耗时(毫秒)
    /**
     * status starts at 0, which its comment gives as failure, so a log built without setting it
     * reads as failed.
     */
    @DField
    public int status; //操作执行状态：1 成功，0 失败
    @DField
    public String message;//操作信息描述
    /**
     * Milliseconds since 1970 already exceed the int maximum of 2147483647, so createTime needs a
     * long.
     */
    @DField
    public long createTime;//创建时间：1970年1月1日起至该操作处，经过的毫秒数.

    @Override
    public String toString() {
        return "StoreActivityLog{" +
                "logId='" + logId + '\'' +
                ", userId='" + userId + '\'' +
                ", activityTime='" + activityTime + '\'' +
                ", activityName='" + activityName + '\'' +
                ", timeConsume=" + timeConsume +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
