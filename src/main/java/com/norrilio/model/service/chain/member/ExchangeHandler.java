/*
 * Performs a member points exchange. It checks the operator and turns each selected gift into a
 * record item. It totals points, quantities and goods-type counts, and sends them with the items
 * as JSON to Api.memberPointsExchange. Only on success is the operator stored in param.user for
 * later handlers.
 */
package com.norrilio.model.service.chain.member;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.http.entity.PointsExchangeRecordItem;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.JsonUtils;

import java.util.List;

public class ExchangeHandler implements IHandler<MemberParam> {

	@Autowired
	private IStoreUserDao mStoreUserDao;

	@Override
	public MemberParam handleRequest(MemberParam param) throws MException {
		StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
		
		// A missing operator or one with StopFlag 1 aborts before any remote call is made.
		if (null == storeUser) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		
		if (storeUser.StopFlag == 1) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		}

		List<PointsExchangeRecordItem> pointsExchangeRecordItems = Lists.newArrayList();
		int exchangePointsSum = 0;
		int exchangeNumSum = 0;
		int exchangeGoodsTypeNumSum = 0;

		// Totals are plain sums over all items; with an empty goods list they stay 0 and an empty
		// item list is sent.
		for (PointsExchangeGoods goods : param.pointsExchangeGoodsList) {
			PointsExchangeRecordItem item = parseToPointsExchangeRecordItem(goods);
			exchangePointsSum += item.exchangePoints;
			exchangeNumSum += item.exchangeNum;
			exchangeGoodsTypeNumSum += item.exchangeGoodsTypeNum;
			pointsExchangeRecordItems.add(item);
		}

		String json = JsonUtils.to(pointsExchangeRecordItems);

		Result result = Api.memberPointsExchange(StoreCache.getStoreId(), param.BillID, exchangePointsSum, exchangeNumSum, exchangeGoodsTypeNumSum, param.member, json, storeUser.UserName);

		// A failed result is turned into an MException, so the exception leaves this handler with
		// param.user still unset.
		if (!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}

		param.user = storeUser;

		return param;
	}

	private PointsExchangeRecordItem parseToPointsExchangeRecordItem(PointsExchangeGoods goods) {
		PointsExchangeRecordItem item = new PointsExchangeRecordItem();
		item.pointsGoodsId = goods.id;
		item.pointsGoodsName = goods.name;
		item.exchangeNumConfig = goods.exchangeNumConfig;
		item.exchangePointsConfig = goods.exchangePointsConfig;
		// Quantity and points scale with selectNumber. For example, exchangeNumConfig 2,
		// exchangePointsConfig 50 and selectNumber 3 give exchangeNum 6 and exchangePoints 150,
		// while exchangeGoodsTypeNum is copied unscaled.
		item.exchangeNum = goods.exchangeNumConfig * goods.selectNumber;
		item.exchangePoints = goods.exchangePointsConfig * goods.selectNumber;
		item.exchangeGoodsTypeNum = goods.exchangeGoodsTypeNum;
		return item;
	}
}
