package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.http.ResultData;

import java.util.List;

/**
 * 获取回收站菜品信息
 */
public class RecycleBinMenuRsp extends ResultData<List<MenuVo>> {
}
