/*
 * Adds a batch of goods: a NotNull-marked list of MenuVo entries under one MenuTypeID, with the
 * acting userId.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.controller.entity.MenuVo;
import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

/**
 * 零售商店商品添加类
 */
public class RetailGoodsAddVo
{
    @NotNull(value = "MenuTypeID is null")
    public String MenuTypeID;

    @NotNull(value = "menuList is null")
    public List<MenuVo> menuList;

    @NotNull(value = "userId is null") public String userId;
}
