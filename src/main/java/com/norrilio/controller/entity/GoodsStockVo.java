package com.norrilio.controller.entity;

import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

/**
 * 商品出入库请求参数
 * */
public class GoodsStockVo {
    /**
     * 员工ID
     * */
    @NotNull("userId is null")
    public String userId;

    /**
     * 出入库商品集合
     */
    @NotNull("list is null")
    public List<GoodsStockOutIn> list;
}
