package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.GoodsColorVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.GoodsColorServiceImpl;

import java.util.List;

/**
 * Update and delete address a colour by its long id. Add takes only the name and returns the
 * created GoodsColorVo, so a caller has nothing to refer to a new colour by until the add returns.
 */
@Service(GoodsColorServiceImpl.class)
public interface IGoodsColorService {
	
	/**
	 * 查询商品颜色列表
	 * @return
	 * @throws MException
	 */
	public List<GoodsColorVo> queryGoodsColorList() throws MException;
	
	/**
	 * 新增商品颜色
	 * @param goodsColorName
	 * @return
	 * @throws MException
	 */
	public GoodsColorVo addGoodsColor(String goodsColorName) throws MException;
	
	/**
	 * 修改商品颜色
	 * @param goodsColorId
	 * @param goodsColorName
	 * @throws MException
	 */
	public void updateGoodsColor(long goodsColorId, String goodsColorName) throws MException;
	
	/**
	 * 删除商品颜色
	 * @param goodsColorId
	 * @throws MException
	 */
	public void deleteGoodsColor(long goodsColorId) throws MException;
	
}
