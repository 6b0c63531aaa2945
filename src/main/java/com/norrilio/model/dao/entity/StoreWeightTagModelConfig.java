/*
 * Holds the print settings for weight labels, one row per modelType, which is the key. By default
 * unitType matches every unit, barcodeStoreCode is 10 and one copy is printed.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreWeightTagModelConfig")
public class StoreWeightTagModelConfig {

    @DField
    @Id
    public String modelType; //模板类型scale:称重标签,barcodeScale:条码称重标签

    @DField
    public int unitType = -1; //计价单位类型 0:按千克 1:按斤 2:按两 3:按磅 4:按10克 -1:为适用以上所有类型

    /**
     * Has no initializer, so a new instance starts at 0, the EAN13 code, while unitType starts at
     * -1.
     */
    @DField
    public int barcodeType; //条码类型 0:条码输出标准类型 ‘EAN13’ 7:条码输出标准类型 ‘UPC’ -1:为适用以上所有类型

    @DField
    public int barcodeStoreCode = 10; //输出条码标准'00','01','02','03','04','05','06','07','08','09','10'(后两位都是返回值）

    @DField
    public int printNumber = 1; //打印数量

    @DField
    public String printerId;//打印机ID

    /**
     * A JSON array string whose item layout is not defined here.
     */
    @DField
    public String fixContentArrayJson;//打印固定内容项

    @Override
    public String toString() {
        return "StoreWeightTagModelConfig{" +
                "modelType='" + modelType + '\'' +
                ", unitType=" + unitType +
                ", barcodeType=" + barcodeType +
                ", barcodeStoreCode=" + barcodeStoreCode +
                ", printNumber=" + printNumber +
                ", printerId='" + printerId + '\'' +
                ", fixContentArrayJson='" + fixContentArrayJson + '\'' +
                '}';
    }
}
