/*
 * Reads table areas through DbUtils, using SQL that DbQuery looks up by name, and turns each area
 * row into a TableAreaVo. The view's four pricing fields come from the JSON attribute config
 * stored on the row. The constructor registers each new instance with AutowiredAspect before any
 * method can run.
 */
package com.norrilio.model.dao.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.TableAreaAttributeConfig;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreTableAreaDaoImpl implements IStoreTableAreaDao{
	/**
	 * Describes constructor execution for this class; it is built once in the static block, and
	 * every constructor call reuses it to make its join point.
	 */
	private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

	static {
		Factory factory = new Factory("StoreTableAreaDaoImpl.java", StoreTableAreaDaoImpl.class);
		CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreTableAreaDaoImpl", "", "", ""), 18);
	}

	public StoreTableAreaDaoImpl() {
		// Hands the new instance to the autowiring aspect
		JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public StoreTableArea getStoreTableAreaByPrimaryKey(String tableAreaID) throws MException {
		return DbUtils.queryObject(StoreTableArea.class, DbQuery.getSql("getStoreTableAreaByPrimaryKey"), tableAreaID);
	}

	@Override
	public List<TableAreaVo> getTableAreaVoList() throws MException {
		// Rows come back as StoreTableArea rather than the view type, so the raw
		// attributeConfigJson is still there to parse below.
		final List<StoreTableArea> areaList = DbUtils.queryList(StoreTableArea.class, DbQuery.getSql("getTableAreaVoList"));
		// An empty result returns a new empty list rather than null.
		if(CheckUtils.isEmpty(areaList)){
			return Lists.newArrayList();
		}
		final List<TableAreaVo> areaVoList = Lists.newArrayList();
		for(StoreTableArea area : areaList){
			final TableAreaVo areaVo = MappingUtils.mapping(area, TableAreaVo.class);
			// The view is added to the list before its config fields are set; it is the same
			// object, so the assignments below still show in the returned list.
			areaVoList.add(areaVo);
			final TableAreaAttributeConfig attributeConfig = JsonUtils.from(area.attributeConfigJson, TableAreaAttributeConfig.class);
			// When the JSON parses to null, these four fields keep whatever MappingUtils copied
			// from the row.
			if(attributeConfig != null){  // 區域屬性配置
				areaVo.balconyCost = attributeConfig.balconyCost;
				areaVo.discountRate = attributeConfig.discountRate;
				areaVo.serviceRate = attributeConfig.serviceRate;
				areaVo.coverCharge = attributeConfig.coverCharge;
			}
		}
		return areaVoList;
	}
}
