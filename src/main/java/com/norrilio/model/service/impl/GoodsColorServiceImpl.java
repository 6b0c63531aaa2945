/*
 * Keeps store goods colors in step between the remote API and the local database. Each add, rename
 * or delete goes to the API first, and the local row is written only after the API reports
 * success. Name uniqueness is checked against local rows before the remote call. The DAO field is
 * filled by AutowiredAspect from the constructor, so the static join point built in the static
 * block must exist before any instance is made.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.GoodsColorVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreGoodsColorDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreGoodsColor;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.service.IGoodsColorService;
import com.norrilio.util.MappingUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GoodsColorServiceImpl implements IGoodsColorService{

	/**
	 * Built once in the static initializer and reused by every constructor call to make that
	 * instance's join point.
	 */
	private static JoinPoint.StaticPart constructorStaticPart = null;

	@Autowired
	private IStoreGoodsColorDao mStoreGoodsColorDao;
	
	static {
		initStaticParts();
	}
	
	private static void initStaticParts() {
		Factory factory = new Factory("GoodsColorServiceImpl.java", GoodsColorServiceImpl.class);
		constructorStaticPart = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.service.impl.GoodsColorServiceImpl", "", "", ""), 27);
	}
	
	public GoodsColorServiceImpl() {
		// Hands the constructor execution to AutowiredAspect so it can fill the @Autowired fields
		JoinPoint point = Factory.makeJP(constructorStaticPart, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}
	
	@Override
	public List<GoodsColorVo> queryGoodsColorList() throws MException {
		// Reads the local DAO only; no API call is made.
		return mStoreGoodsColorDao.getGoodsColorList();
	}
	
	@Override
	public GoodsColorVo addGoodsColor(String name) throws MException{
		
		StoreGoodsColor storeGoodsColor = mStoreGoodsColorDao.getStoreGoodsColorByName(name);
		if(storeGoodsColor != null){
			throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_COLOR_EXIST);	
		}
		
		// The remote add runs only after the local name check passes, so a duplicate name never
		// reaches the API.
		LongRsp result = Api.addGoodsColor(StoreCache.getStoreId(), name);
		if(ResultHelper.isFailed(result)){
			throw MExceptionBuilder.buildException(result);
		}
		
		storeGoodsColor = new StoreGoodsColor();
		// The local row takes the id the API assigned, so later update and delete calls can use
		// one id for both sides.
		storeGoodsColor.id = result.data.longValue();
		storeGoodsColor.name = name;
		DbUtils.insert(storeGoodsColor);
		
		GoodsColorVo vo = MappingUtils.mapping(storeGoodsColor, GoodsColorVo.class);
		return vo;
		
	}
	@Override
	public void updateGoodsColor(long colorId, String name) throws MException {
		
		StoreGoodsColor storeGoodsColor = mStoreGoodsColorDao.getStoreGoodsColorByPrimaryKey(colorId);
		if(storeGoodsColor == null){
			throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_COLOR_NULL);	
		}
		
		StoreGoodsColor goodsColor = mStoreGoodsColorDao.getStoreGoodsColorByName(name);
		// A match on the same id is allowed, so keeping a color's own name passes. For example,
		// colorId 5 whose name row has id 5 goes on, while a row with id 7 throws
		// GOODS_COLOR_EXIST.
		if(goodsColor != null  && goodsColor.id != colorId){
			throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_COLOR_EXIST);	
		}
		
		Result result = Api.updateGoodsColor(StoreCache.getStoreId(), colorId, name);
		if(ResultHelper.isFailed(result)){
			throw MExceptionBuilder.buildException(result);
		}
		
		// The loaded row is changed only after the API succeeds, so a failed remote call leaves
		// the local name as it was.
		storeGoodsColor.name = name;
		DbUtils.update(storeGoodsColor);
	}

	@Override
	public void deleteGoodsColor(long colorId) throws MException {
		
		// No local lookup is made first; the API result alone decides whether the local row is
		// removed.
		Result result = Api.deleteGoodsColor(StoreCache.getStoreId(), colorId);
		if(ResultHelper.isFailed(result)){
			throw MExceptionBuilder.buildException(result);
		}
		
		// deleteById takes the key as a string, so the long id is converted.
		DbUtils.deleteById(StoreGoodsColor.class, String.valueOf(colorId));
	}

}
