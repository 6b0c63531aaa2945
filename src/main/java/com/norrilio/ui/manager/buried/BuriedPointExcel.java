/*
 * Row model for exporting tracking events through the project's Excel annotations. @ExcelSheet
 * names the sheet, and each field's @ExcelContent gives a column title and sort position. The
 * twelve columns run from 0 to 11: event id, event name, then five parameter value and type pairs.
 * Getters and setters only store and return values, with no validation.
 */
package com.norrilio.ui.manager.buried;

import com.norrilio.util.excel.annotations.ExcelContent;
import com.norrilio.util.excel.annotations.ExcelSheet;

/**
 * 埋点信息Excel实体
 */
@ExcelSheet(sheetName = "埋点表")
public class BuriedPointExcel {

    /**
     * Sort 0 puts the event id first; a new field needs its own sort value to take its place among
     * the existing 0 to 11.
     */
    @ExcelContent(sort = 0, titleName = "事件Id")
    private String eventId;

    @ExcelContent(sort = 1, titleName = "事件名称")
    private String eventName;

    /**
     * Parameters come in pairs: each value has an even sort number and its type takes the next odd
     * one, so the value and type columns sit side by side.
     */
    @ExcelContent(sort = 2, titleName = "参数一")
    private String param1;

    @ExcelContent(sort = 3, titleName = "参数一类型")
    private String param1Type;

    @ExcelContent(sort = 4, titleName = "参数二")
    private String param2;

    @ExcelContent(sort = 5, titleName = "参数二类型")
    private String param2Type;

    @ExcelContent(sort = 6, titleName = "参数三")
    private String param3;

    @ExcelContent(sort = 7, titleName = "参数三类型")
    private String param3Type;

    @ExcelContent(sort = 8, titleName = "参数四")
    private String param4;

    @ExcelContent(sort = 9, titleName = "参数四类型")
    private String param4Type;

    @ExcelContent(sort = 10, titleName = "参数五")
    private String param5;

    @ExcelContent(sort = 11, titleName = "参数五类型")
    private String param5Type;

    /**
     * The only constructor; a new instance has all twelve fields null until the setters fill them.
     */
    public BuriedPointExcel() {
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam1Type() {
        return param1Type;
    }

    public void setParam1Type(String param1Type) {
        this.param1Type = param1Type;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam2Type() {
        return param2Type;
    }

    public void setParam2Type(String param2Type) {
        this.param2Type = param2Type;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getParam3Type() {
        return param3Type;
    }

    public void setParam3Type(String param3Type) {
        this.param3Type = param3Type;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public String getParam4Type() {
        return param4Type;
    }

    public void setParam4Type(String param4Type) {
        this.param4Type = param4Type;
    }

    public String getParam5() {
        return param5;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }

    public String getParam5Type() {
        return param5Type;
    }

    public void setParam5Type(String param5Type) {
        this.param5Type = param5Type;
    }

    @Override
    public String toString() {
        // Fields are listed in the same order as the sheet columns, and null fields appear as the
        // text "null" through string concatenation.
        return "BuriedPointExcel{" +
                "eventId='" + eventId + '\'' +
                ", eventName='" + eventName + '\'' +
                ", param1='" + param1 + '\'' +
                ", param1Type=" + param1Type +
                ", param2='" + param2 + '\'' +
                ", param2Type='" + param2Type + '\'' +
                ", param3='" + param3 + '\'' +
                ", param3Type='" + param3Type + '\'' +
                ", param4='" + param4 + '\'' +
                ", param4Type='" + param4Type + '\'' +
                ", param5='" + param5 + '\'' +
                ", param5Type='" + param5Type + '\'' +
                '}';
    }
}
