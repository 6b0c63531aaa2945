/*
 * Manages the current store's goods size categories and their sizes, keeping a local database copy
 * in step with a remote API. Each write calls Api with the store id from StoreCache and throws an
 * MException built from the response if it failed. Only after the remote call succeeds does it
 * insert, update or delete local rows, so a failed call leaves local data unchanged. Reads come
 * only from the local database, where sizes are attached to their categories by categoryId.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.GoodsSizeCategoryVo;
import com.norrilio.controller.entity.GoodsSizeVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreGoodsSizeDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreGoodsSize;
import com.norrilio.model.dao.entity.StoreGoodsSizeCategory;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.service.IGoodsSizeService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;
import java.util.Map;

public class GoodsSizeServiceImpl implements IGoodsSizeService {

    @Autowired
    private IStoreGoodsSizeDao mStoreGoodsSizeDao;

    @Override
    public List<GoodsSizeCategoryVo> getGoodsSizeCategoryList() throws MException {
        List<StoreGoodsSizeCategory> storeGoodsSizeCategoryList = DbUtils.queryList(StoreGoodsSizeCategory.class);
        // Returns null rather than an empty list when no categories are stored, so callers must
        // check for null.
        if (CheckUtils.isEmpty(storeGoodsSizeCategoryList)) {
            return null;
        }

        List<GoodsSizeCategoryVo> goodsSizeCategoryVoList = MappingUtils.mappingList(storeGoodsSizeCategoryList, GoodsSizeCategoryVo.class);

        List<StoreGoodsSize> storeGoodsSizeList = DbUtils.queryList(StoreGoodsSize.class);
        // With categories but no sizes, each category's sizeList is left as MappingUtils produced
        // it.
        if (CheckUtils.isEmpty(storeGoodsSizeList)) {
            return goodsSizeCategoryVoList;
        }
        List<GoodsSizeVo> goodsSizeVoList = MappingUtils.mappingList(storeGoodsSizeList, GoodsSizeVo.class);
        // Groups sizes under their categoryId; for example, sizes with categoryId 1, 1 and 2
        // become {1: [first, second], 2: [third]}.
        Map<Long, List<GoodsSizeVo>> storeGoodsSizeMap = ParseUtils.parseToLongListMap(goodsSizeVoList, "categoryId");
        for (GoodsSizeCategoryVo goodsSizeCategoryVo : goodsSizeCategoryVoList) {
            // A category with no entry in the map, such as id 3 in that example, gets a null
            // sizeList rather than an empty list.
            goodsSizeCategoryVo.sizeList = storeGoodsSizeMap.get(goodsSizeCategoryVo.id);
        }
        return goodsSizeCategoryVoList;
    }

    @Override
    public GoodsSizeCategoryVo addGoodsSizeCategory(String name) throws MException {
        LongRsp longRsp = Api.addGoodsSizeCategory(StoreCache.getStoreId(), name);
        if (ResultHelper.isFailed(longRsp)) {
            throw MExceptionBuilder.buildException(longRsp);
        }

        StoreGoodsSizeCategory storeGoodsSizeCategory = new StoreGoodsSizeCategory();
        // The local row takes the id the server returned in data, so local and remote records
        // share the same key.
        storeGoodsSizeCategory.id = longRsp.data;
        storeGoodsSizeCategory.name = name;

        DbUtils.insert(storeGoodsSizeCategory);

        return MappingUtils.mapping(storeGoodsSizeCategory, GoodsSizeCategoryVo.class);
    }

    @Override
    public void updateGoodsSizeCategory(long id, String name) throws MException {
        // The local lookup runs first, so an unknown category fails with GOODS_SIZE_CATEGORY_NULL
        // before any remote call is made.
        StoreGoodsSizeCategory storeGoodsSizeCategory = DbUtils.queryObjectByPrimaryKey(StoreGoodsSizeCategory.class, String.valueOf(id));
        if (storeGoodsSizeCategory == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_SIZE_CATEGORY_NULL);
        }

        Result result = Api.updateGoodsSizeCategory(StoreCache.getStoreId(), id, name);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }

        storeGoodsSizeCategory.name = name;
        DbUtils.update(storeGoodsSizeCategory);
    }

    @Override
    public void deleteGoodsSizeCategory(long id) throws MException {
        Result result = Api.deleteGoodsSizeCategory(StoreCache.getStoreId(), id);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        DbUtils.deleteById(StoreGoodsSizeCategory.class, String.valueOf(id));
        // The category's sizes are also removed locally by categoryId, so no size rows are left
        // pointing at the deleted category.
        DbUtils.delete(StoreGoodsSize.class, "categoryId=?", String.valueOf(id));
    }

    @Override
    public GoodsSizeVo addGoodsSize(long categoryId, String name) throws MException {
        // a size with the same name is only a conflict while its category still exists
        StoreGoodsSize storeGoodsSize_ = mStoreGoodsSizeDao.getStoreGoodsSizeByName(name);
        // The name lookup does not look at the target categoryId, so a live size with this name in
        // any existing category blocks the add.
        if (storeGoodsSize_ != null && DbUtils.queryObjectByPrimaryKey(StoreGoodsSizeCategory.class, String.valueOf(storeGoodsSize_.categoryId)) != null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_SIZE_EXIST);
        }

        LongRsp longRsp = Api.addGoodsSize(StoreCache.getStoreId(), categoryId, name);
        if (ResultHelper.isFailed(longRsp)) {
            throw MExceptionBuilder.buildException(longRsp);
        }

        StoreGoodsSize storeGoodsSize = new StoreGoodsSize();
        storeGoodsSize.id = longRsp.data;
        storeGoodsSize.categoryId = categoryId;
        storeGoodsSize.name = name;

        DbUtils.insert(storeGoodsSize);

        return MappingUtils.mapping(storeGoodsSize, GoodsSizeVo.class);
    }

    @Override
    public void updateGoodsSize(long sizeId, long categoryId, String name) throws MException {
        StoreGoodsSize storeGoodsSize = DbUtils.queryObjectByPrimaryKey(StoreGoodsSize.class, String.valueOf(sizeId));
        if (storeGoodsSize == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_SIZE_NULL);
        }

        StoreGoodsSize storeGoodsSize_ = mStoreGoodsSizeDao.getStoreGoodsSizeByName(name);
        // Skipping the row whose id equals sizeId lets a size keep its own name while moving to
        // another category.
        if (storeGoodsSize_ != null && storeGoodsSize_.id != sizeId && DbUtils.queryObjectByPrimaryKey(StoreGoodsSizeCategory.class, String.valueOf(storeGoodsSize_.categoryId)) != null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_SIZE_EXIST);
        }

        Result result = Api.updateGoodsSize(StoreCache.getStoreId(), sizeId, categoryId, name);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }

        // The local row changes only after the remote update succeeds, and changing categoryId
        // moves the size to another category.
        storeGoodsSize.categoryId = categoryId;
        storeGoodsSize.name = name;
        DbUtils.update(storeGoodsSize);
    }

    @Override
    public void deleteGoodsSize(long sizeId) throws MException {
        Result result = Api.deleteGoodsSize(StoreCache.getStoreId(), sizeId);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // The local row is removed only after the remote delete succeeds; if the API call fails,
        // the size stays in the local database.
        DbUtils.deleteById(StoreGoodsSize.class, String.valueOf(sizeId));
    }
}
