/*
 * One goods item covered by a promotion, tied to its promotion config by configId. It is
 * Serializable, which the Serializable PromoteActiveVo needs from its itemList elements to
 * serialize as a whole.
 */
package com.norrilio.controller.entity.promote;

import java.io.Serializable;

public class PromoteActiveItemVo  implements Serializable{
    public long id;
    public long configId;
    public String goodsId;
    public String goodsName;

    @Override
    public String toString() {
        return "PromoteActiveItemVo{" +
                "id=" + id +
                ", configId=" + configId +
                ", goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                '}';
    }
}
