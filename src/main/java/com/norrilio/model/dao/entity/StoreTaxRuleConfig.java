package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreTaxRuleConfig")
public class StoreTaxRuleConfig {

    @DField
    @Id
    public long id;//主键ID

    /**
     * A fraction, not a percent: 0.13 stands for 13%, so 100.00 at this rate carries 13.00 of tax.
     */
    @DField
    public double taxRate;//税率 小数点后2位 如： 0.01代表1%  0.02代表2% 依此类推

    /**
     * Any code other than 1, 2 or 3 means no tax, and that includes the Java default 0.
     */
    @DField
    public int taxType;//税目 1:增值税一般纳税人 2:小规模纳税人 3:增值税免税纳税人 其他:不缴税

    @DField
    public int validGoodsType;//缴税商品类型  1：含税商品 2：不含税商品 3：全部商品

    @DField
    public String createTime;//创建时间

    @Override
    public String toString() {
        return "StoreTaxRuleConfig{" +
                "id=" + id +
                ", taxRate=" + taxRate +
                ", taxType=" + taxType +
                ", validGoodsType=" + validGoodsType +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
