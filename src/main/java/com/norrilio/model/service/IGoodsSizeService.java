package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.GoodsSizeCategoryVo;
import com.norrilio.controller.entity.GoodsSizeVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.GoodsSizeServiceImpl;

import java.util.List;

/**
 * Sizes live under size categories. Adding or updating a size needs the owning categoryId as well
 * as the size data. Deleting a size takes only its sizeId, and deleting a category takes only the
 * categoryId.
 */
@Service(GoodsSizeServiceImpl.class)
public interface IGoodsSizeService {
	
	/**
	 * 获取商品尺码类目列表
	 * @return
	 * @throws MException
	 */
	public List<GoodsSizeCategoryVo> getGoodsSizeCategoryList() throws MException;
	
	/**
	 * 新增商品尺码类目
	 * @param categoryName
	 * @return
	 * @throws MException
	 */
	public GoodsSizeCategoryVo addGoodsSizeCategory(String categoryName) throws MException;
	
	/**
	 * 修改商品尺码类目
	 * @param categoryId
	 * @param categoryName
	 * @throws MException
	 */
	public void updateGoodsSizeCategory(long categoryId, String categoryName) throws MException;
	
	/**
	 * 删除商品尺码类目
	 * @param categoryId
	 * @throws MException
	 */
	public void deleteGoodsSizeCategory(long categoryId) throws MException;
	
	/**
	 * 新增商品尺码
	 * @param categoryId
	 * @param sizeInfo
	 * @return
	 * @throws MException
	 */
	public GoodsSizeVo addGoodsSize(long categoryId, String sizeInfo) throws MException;
	
	/**
	 * 修改商品尺码
	 * @param categoryId
	 * @param sizeId
	 * @param sizeInfo
	 * @throws MException
	 */
	public void updateGoodsSize(long categoryId, long sizeId, String sizeInfo) throws MException;
	
	/**
	 * 删除商品尺码
	 * @param sizeId
	 * @throws MException
	 */
	public void deleteGoodsSize(long sizeId) throws MException;
	
}
