/*
 * A ledger subject: its id, name, enable flag and sort order, display fields (hint, stress text,
 * icon resource, selection), and the amount collected under it.
 */
package com.norrilio.ui.entity;

/**
 * 账本类型实体
 */

public class SubjectVo {

    public String SubjectID;

    public String SubjectName;

    public int isEnable;

    public int sort;

    public String hint;

    public String stress;

    public int iconResId;

    public boolean isSelect;

    public double SumPaid;//收款金额

    /**
     * Debug text listing all nine fields, with strings quoted.
     */
    @Override
    public String toString() {
        return "SubjectVo{" +
                "SubjectID='" + SubjectID + '\'' +
                ", SubjectName='" + SubjectName + '\'' +
                ", isEnable=" + isEnable +
                ", sort=" + sort +
                ", hint='" + hint + '\'' +
                ", stress='" + stress + '\'' +
                ", iconResId=" + iconResId +
                ", isSelect=" + isSelect +
                ", SumPaid=" + SumPaid +
                '}';
    }
}
