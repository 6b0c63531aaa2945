/*
 * Row type for an Excel export of barcode-scale PLU entries. @ExcelSheet names the sheet, and each
 * @ExcelContent field gives its column title and its column order through sort, from 0 to 4.
 * Values can only be set through the setters, one call per column.
 */
package com.norrilio.ui.entity;

import com.norrilio.util.excel.annotations.ExcelContent;
import com.norrilio.util.excel.annotations.ExcelSheet;

/**
 * 条码秤 PLU 表 Excel实体
 */
@ExcelSheet(sheetName = "条码秤")
public class RetailBarCodeSeqExcel {

    @ExcelContent(sort = 0, titleName = "PLU")
    private String plu;

    @ExcelContent(sort = 1, titleName = "热键")
    private String key;

    @ExcelContent(sort = 2, titleName = "品名")
    private String name;

    @ExcelContent(sort = 3, titleName = "条码")
    private String barCode;

    @ExcelContent(sort = 4, titleName = "计价方式")
    private String weightType;

    public void setPlu(String plu) {
        this.plu = plu;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setWeightType(String weightType) {
        this.weightType = weightType;
    }
}
