/*
 * Keeps the store's tax settings in step between the server and the local database. Each write
 * method first validates its request, then sends it through Api with the store id from StoreCache,
 * and throws an MException built from the response if that call fails. Only after the server
 * accepts does it mirror the change into local tables and clear the matching cache. The two read
 * methods use only DbUtils and the DAOs, never Api. Goods attached to a rule are stored as
 * separate rows keyed by configId, and parseToGoodsList builds them.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.TaxCommonConfigCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.controller.entity.taxSetting.CommonConfigUpdateVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigAddVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigDeleteVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigUpdateVo;
import com.norrilio.controller.manager.TaxRuleManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreTaxRuleConfigDao;
import com.norrilio.model.dao.IStoreTaxRuleConfigGoodsDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTaxCommonConfig;
import com.norrilio.model.dao.entity.StoreTaxRuleConfig;
import com.norrilio.model.dao.entity.StoreTaxRuleConfigGoods;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.service.ITaxSettingService;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 税费服务接口实现
 */
public class TaxSettingServiceImpl implements ITaxSettingService {

    @Autowired
    private IStoreTaxRuleConfigDao mTaxRuleConfigDao;

    @Autowired
    private IStoreTaxRuleConfigGoodsDao mTaxRuleConfigGoodsDao;

    @Override
    public void commonConfigUpdate(CommonConfigUpdateVo vo) throws MException {
        ValidatedResult.verify(vo);
        Result result = Api.updateTaxCommonConfig(StoreCache.getStoreId(), vo);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        //保存
        StoreTaxCommonConfig config = MappingUtils.mapping(vo, StoreTaxCommonConfig.class);
        // Deleting every common-config row before the insert keeps the table at a single record,
        // which getTaxCommonConfig reads back with queryObject; clearing the cache afterwards
        // makes the next read reload it.
        DbUtils.delete(StoreTaxCommonConfig.class);
        DbUtils.insert(config);
        //清空缓存
        TaxCommonConfigCache.clear();
    }

    @Override
    public StoreTaxCommonConfig getTaxCommonConfig() throws MException {
        StoreTaxCommonConfig config = DbUtils.queryObject(StoreTaxCommonConfig.class);
        // When nothing has been saved yet, an empty object is returned instead of null, so callers
        // need no null check.
        if (config == null) {
            return new StoreTaxCommonConfig();
        }
        return config;
    }

    @Override
    public void ruleConfigAdd(RuleConfigAddVo vo) throws MException {
        ValidatedResult.verify(vo);
        LongRsp rsp = Api.addTaxRuleConfig(StoreCache.getStoreId(), vo);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
        //保存数据
        StoreTaxRuleConfig config = MappingUtils.mapping(vo, StoreTaxRuleConfig.class);
        // The local row takes the id the server returned in rsp.data. Update and delete later send
        // vo.id to the server and key local rows by it, so both sides refer to the same rule.
        config.id = rsp.data;
        config.createTime = TimeUtils.nowDateTime();
        DbUtils.insert(config);
        // Goods rows are written only for a non-empty id list, so a rule added with no goods ids
        // has no goods rows.
        if (!CheckUtils.isEmpty(vo.goodsIdList)) {
            List<StoreTaxRuleConfigGoods> goodsList = parseToGoodsList(config.id, vo.goodsIdList);
            DbUtils.insertBatch(goodsList);
        }
        //清空缓存
        TaxRuleManager.getInstance().clear();
    }

    @Override
    public void ruleConfigUpdate(RuleConfigUpdateVo vo) throws MException {
        ValidatedResult.verify(vo);
        // Existence is checked locally before the server call, so an unknown id fails with
        // TAX_RULE_CONFIG_NULL without any remote request.
        StoreTaxRuleConfig config = DbUtils.queryObjectByPrimaryKey(StoreTaxRuleConfig.class, String.valueOf(vo.id));
        if (config == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAX_RULE_CONFIG_NULL);
        }
        Result result = Api.updateTaxRuleConfig(StoreCache.getStoreId(), vo);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        //保存数据
        config.taxType = vo.taxType;
        config.taxRate = vo.taxRate;
        config.validGoodsType = vo.validGoodsType;
        // Only taxType, taxRate and validGoodsType are copied onto the stored row; its other
        // fields, such as createTime, keep their saved values.
        DbUtils.update(config);
        // The goods list is replaced as a whole. All old rows for this configId are removed and
        // then the new list is inserted, so an empty goodsIdList leaves the rule with no goods.
        DbUtils.deleteByKey(StoreTaxRuleConfigGoods.class,
                "configId", String.valueOf(vo.id));
        if (!CheckUtils.isEmpty(vo.goodsIdList)) {
            List<StoreTaxRuleConfigGoods> goodsList = parseToGoodsList(vo.id, vo.goodsIdList);
            DbUtils.insertBatch(goodsList);
        }
        //清空缓存
        TaxRuleManager.getInstance().clear();
    }

    @Override
    public void ruleConfigDelete(RuleConfigDeleteVo vo) throws MException {
        ValidatedResult.verify(vo);
        Result result = Api.deleteTaxRuleConfig(StoreCache.getStoreId(), vo.id);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // After the server accepts the delete, both the rule row and all of its goods rows are
        // removed locally.
        DbUtils.deleteById(StoreTaxRuleConfig.class, String.valueOf(vo.id));
        DbUtils.deleteByKey(StoreTaxRuleConfigGoods.class,
                "configId", String.valueOf(vo.id));
        //清空缓存
        TaxRuleManager.getInstance().clear();
    }

    @Override
    public List<TaxRuleConfigVo> getTaxRuleConfigList() throws MException {
        List<TaxRuleConfigVo> taxRuleConfigList = mTaxRuleConfigDao.getTaxRuleConfigList();
        if (CheckUtils.isEmpty(taxRuleConfigList)) {
            // A null or empty list is returned unchanged.
            return taxRuleConfigList;
        }
        for (TaxRuleConfigVo item : taxRuleConfigList) {
            // Each rule runs its own goods query, and a different DAO query is used depending on
            // whether this is the main device.
            if (!StoreCache.isMainDevice()) {
                item.goodsList = mTaxRuleConfigGoodsDao.getTaxRuleConfigGoodsListByConfigIdWithVice(item.id, item.validGoodsType);
            } else {
                item.goodsList = mTaxRuleConfigGoodsDao.getTaxRuleConfigGoodsListByConfigId(item.id, item.validGoodsType);
            }
        }
        return taxRuleConfigList;
    }

    /**
     * Builds one row per id, in list order, without removing duplicates; for example, configId 7
     * with ids ["a","b"] gives rows (7,"a") and (7,"b").
     */
    private List<StoreTaxRuleConfigGoods> parseToGoodsList(long configId, List<String> goodsIdList) {
        List<StoreTaxRuleConfigGoods> goodsList = Lists.newArrayList();
        for (String item : goodsIdList) {
            StoreTaxRuleConfigGoods goods = new StoreTaxRuleConfigGoods();
            goods.configId = configId;
            goods.goodsId = item;
            goodsList.add(goods);
        }
        return goodsList;
    }
}
