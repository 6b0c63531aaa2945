/*
 * Binds one AI photo label of a store to a menu item, keyed by a long id. It holds the label's
 * index and name, the bound menuId and the creation time.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * AI标签绑定配置（每个商户购买AI拍照插件后会生成三个固定标签，标签可以与商品菜品等绑定）
 */
@DTable(value = "StoreMenuAIPictureBindConfig")
public class StoreMenuAIPictureBindConfig {

    @DField
    @Id
    public long id;

    @DField
    public int storeId;

    /**
     * The class note gives each merchant three fixed labels, so labelIndex together with storeId
     * picks one of them.
     */
    @DField
    public int labelIndex; // 标签索引：1、2、3

    @DField
    public String labelName; // 标签名称

    /**
     * Same String type as StoreMenu.MenuID.
     */
    @DField
    public String menuId; // 绑定的商品id

    @DField
    public String createTime; // 创建时间

    @Override
    public String toString() {
        return "StoreMenuAIPictureBindConfig{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", labelIndex=" + labelIndex +
                ", labelName='" + labelName + '\'' +
                ", menuId='" + menuId + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
