package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 　 2进制通过at,isenbale计算出来
 * * * SubjectID, SubjectName, SubjectCode, en_SubjectName,Color,Font,
 * 1   现金	        101
 * 2   支付宝	      普清
 * 3   微信	        普清
 * 4   储值卡	      储值
 * 5   龙支付
 * 6   贴饭卡	      食堂
 * 7   优惠券
 * 8   签单	        ft 签单
 *
 * 默认： 银行卡	收入      其他
 * 自定义：混合支付清账自定义	其他
 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
/*两台pos机，同时清账，服务器两次请求？冲突？ 数据库是否锁死？两个数据列表是否同时修改？*/
@DTable(value = "StoreSubject")
public class StoreSubject {
    /**
     * SubjectID is a String key, even though the class doc lists subjects by number.
     */
    @Id
    @DField
    public String SubjectID;
    @DField
    public String SubjectName;
    @DField
    public String en_subjectName;

    /**
     * Defaults to 1, so a new subject is enabled unless set to 0; sort sets the display order.
     */
    @DField
    public int isEnable = 1;//0for disable, 1 for enable
    @DField
    public int sort;//排序

    @Override
    public String toString() {
        return "StoreSubject{" +
                "SubjectID='" + SubjectID + '\'' +
                ", SubjectName='" + SubjectName + '\'' +
                ", en_subjectName='" + en_subjectName + '\'' +
                ", isEnable=" + isEnable +
                ", sort=" + sort +
                '}';
    }
}
