/*
 * Maintains store promotion activity configs and their goods lists, keeping the remote service and
 * the local database in step. Each write method validates the request and first calls the matching
 * Api method with the store id from StoreCache. Local tables are touched only after that call
 * succeeds, so a rejected request throws and leaves local rows unchanged. Local writes cover both
 * the main config row and its goods rows, which parseToGoodsList builds from the request items,
 * and every successful write ends by clearing the PromoteActiveManager singleton.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.promote.PromoteActiveConfigAddVo;
import com.norrilio.controller.entity.promote.PromoteActiveConfigDeleteVo;
import com.norrilio.controller.entity.promote.PromoteActiveItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStorePromoteActiveConfigDao;
import com.norrilio.model.dao.IStorePromoteActiveConfigGoodsDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePromoteActiveConfig;
import com.norrilio.model.dao.entity.StorePromoteActiveConfigGoods;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.service.IPromoteActiveService;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class PromoteActiveServiceImpl implements IPromoteActiveService {


    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;

    @Autowired
    private IStorePromoteActiveConfigDao mStorePromoteActiveConfigDao;

    @Autowired
    private IStorePromoteActiveConfigGoodsDao mStorePromoteActiveConfigGoodsDao;

    @Override
    public List<PromoteActiveVo> getPromoteActiveList(int storeType) throws MException {
        // Gives null rather than an empty list when the store type has no configs, so callers must
        // check for null.
        List<StorePromoteActiveConfig> storePromoteActiveConfigList = mStorePromoteActiveConfigDao.getStorePromoteActiveConfigList(storeType);
        if (CheckUtils.isEmpty(storePromoteActiveConfigList)) {
            return null;
        }

        List<PromoteActiveVo> voList = MappingUtils.mappingList(storePromoteActiveConfigList, PromoteActiveVo.class);

        // Each config costs one extra goods query, filtered by its own id and validGoodsType, so a
        // list of n configs takes n + 1 queries.
        for (PromoteActiveVo vo : voList) {
            List<PromoteActiveItemVo> itemVoList = mStorePromoteActiveConfigGoodsDao.getPromoteActiveItemByConfigId(vo.id, vo.validGoodsType);
            vo.itemList = itemVoList;
        }
        return voList;
    }

    @Override
    public PromoteActiveVo addPromoteActiveConfig(PromoteActiveConfigAddVo configAddVo) throws MException {
        ValidatedResult.verify(configAddVo);

        StorePromoteActiveConfig config = MappingUtils.mapping(configAddVo, StorePromoteActiveConfig.class);
        // The creation time is set before the remote call, so the same timestamp is sent upstream
        // and stored locally.
        config.createTime = TimeUtils.nowDateTime();

        // Only the goodsId of each item is sent upstream, as a string list, and the id of the new
        // config comes back in the response.
        LongRsp response = Api.addPromoteActiveConfig(StoreCache.getStoreId(), config, ParseUtils.parseToStringList(configAddVo.itemList, "goodsId"));
        if (ResultHelper.isFailed(response)) {
            throw MExceptionBuilder.buildException(response);
        }

        // The local row takes the server-issued id, which is why the local inserts come after the
        // remote call rather than before it.
        config.id = response.data.longValue();

        // With no items, parseToGoodsList returns null rather than an empty list, and that value
        // goes straight to insertBatch.
        List<StorePromoteActiveConfigGoods> configGoodsList = parseToGoodsList(config.id, configAddVo.itemList);
        DbUtils.insert(config);
        DbUtils.insertBatch(configGoodsList);

        PromoteActiveVo vo = MappingUtils.mapping(config, PromoteActiveVo.class);
        // The returned items are the request items as given, not rows reloaded from the database.
        vo.itemList = configAddVo.itemList;

        // Reached only after the remote call and both local writes succeed; any exception above
        // skips the clear.
        PromoteActiveManager.getInstance().clear();
        return vo;
    }

    @Override
    public PromoteActiveVo updatePromoteActiveConfig(PromoteActiveConfigAddVo configAddVo) throws MException {
        ValidatedResult.verify(configAddVo);

        // The config must already exist locally, and its stored row is the base that mappingObject
        // combines with the request values.
        StorePromoteActiveConfig localConfig = mStorePromoteActiveConfigDao.getStorePromoteActiveConfigByPrimaryKey(configAddVo.id);
        if (localConfig == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PROMOTE_ACTIVE_CONFIG_NULL);
        }

        StorePromoteActiveConfig mappingVo = MappingUtils.mappingObject(configAddVo, localConfig);
        Result result = Api.updatePromoteActiveConfig(StoreCache.getStoreId(),
                                                                  mappingVo,
                                                                  ParseUtils.parseToStringList(configAddVo.itemList, "goodsId"));
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }

        // delete the old and add the new
        List<StorePromoteActiveConfigGoods> configGoodsList = parseToGoodsList(mappingVo.id, configAddVo.itemList);
        // Goods rows are replaced wholesale: every row for this config is deleted, then the
        // rebuilt list, each row carrying a fresh configGoodsCode, is inserted.
        mStorePromoteActiveConfigGoodsDao.deleteStorePromoteActiveConfigGoodsByConfigId(mappingVo.id);
        DbUtils.insertBatch(configGoodsList);

        // update the configMain
        DbUtils.update(mappingVo);

        PromoteActiveVo vo = MappingUtils.mapping(mappingVo, PromoteActiveVo.class);
        vo.itemList = configAddVo.itemList;

        PromoteActiveManager.getInstance().clear();
        return vo;

    }

    @Override
    public void deletePromoteActiveConfig(PromoteActiveConfigDeleteVo deleteVo) throws MException {
        ValidatedResult.verify(deleteVo);

        // The remote delete must succeed first; only then is the main row removed by its id as a
        // string, followed by its goods rows by config id.
        Result result = Api.deletePromoteActiveConfig(StoreCache.getStoreId(), deleteVo.id);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }

        DbUtils.deleteById(StorePromoteActiveConfig.class, String.valueOf(deleteVo.id));
        mStorePromoteActiveConfigGoodsDao.deleteStorePromoteActiveConfigGoodsByConfigId(deleteVo.id);

        PromoteActiveManager.getInstance().clear();
    }

    private List<StorePromoteActiveConfigGoods> parseToGoodsList(long configId, List<PromoteActiveItemVo> itemVoList) {
        // Null or empty input gives null, not an empty list.
        if (CheckUtils.isEmpty(itemVoList)) {
            return null;
        }

        List<StorePromoteActiveConfigGoods> configGoodsList = Lists.newArrayList();
        for (PromoteActiveItemVo vo : itemVoList) {
            StorePromoteActiveConfigGoods gdo = new StorePromoteActiveConfigGoods();
            // Each row gets a new code from IdUtils, so rebuilding the list for the same goods
            // never reuses the old codes.
            gdo.configGoodsCode = IdUtils.newId();
            gdo.configId = configId;
            gdo.goodsId = vo.goodsId;
            configGoodsList.add(gdo);
        }
        return configGoodsList;
    }
}
