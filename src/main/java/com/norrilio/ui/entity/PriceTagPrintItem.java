/*
 * One configurable entry of a price tag print setup: a mark, type key, name and hint, whether it
 * may be edited or deleted, and its recorded values.
 */
package com.norrilio.ui.entity;

import java.util.List;

/**
 * 价格标签打印项
 */

public class PriceTagPrintItem {

    /** 标签（例如:*,+等等） */
    public String mark;

    /** key */
    public String type;

    /** 名字 */
    public String name;

    /** 提示 */
    public String hint;

    public boolean enableEdit;

    public boolean enableDelete;

    public List<String> recordList;

    /**
     * Delegates to the full constructor with an empty mark string instead of null.
     */
    public PriceTagPrintItem(String type, String name,  String hint, boolean enableEdit, boolean enableDelete, List<String> recordList) {
        this("", type, name, hint, enableEdit, enableDelete, recordList);
    }

    /**
     * Stores recordList by reference, so later changes to the caller's list show up here.
     */
    public PriceTagPrintItem(String mark, String type, String name, String hint, boolean enableEdit, boolean enableDelete, List<String> recordList) {
        this.mark = mark;
        this.type = type;
        this.name = name;
        this.hint = hint;
        this.enableEdit = enableEdit;
        this.enableDelete = enableDelete;
        this.recordList = recordList;
    }
}
