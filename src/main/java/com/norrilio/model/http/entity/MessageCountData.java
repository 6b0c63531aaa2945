/*
 * Three notification counts: stock alerts, member birthday reminders and system messages. Each is
 * a primitive int that stays 0 when not filled in.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class MessageCountData {

    /** 库存警报通知的数目 */
    public int stockAlertNumber;

    /** 会员生日提醒的数目 */
    public int memberBirthdayNumber;

    /** 系统内部通知的数目 */
    public int systemMessageNumber;

    @Override
    public String toString() {
        return "MessageCountData{" +
                "stockAlertNumber=" + stockAlertNumber +
                ", memberBirthdayNumber=" + memberBirthdayNumber +
                ", systemMessageNumber=" + systemMessageNumber +
                '}';
    }
}
