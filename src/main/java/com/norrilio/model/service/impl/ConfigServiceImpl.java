/*
 * Reads and writes the store's configuration records and keeps their caches in step. The QR dish
 * order, QR meal order, takeout and tag model configs are entity rows handled through DbUtils. The
 * common config, country list and server host list are JSON strings stored under fixed keys in the
 * key-value DAO. Every save writes storage first and then clears or resets the matching cache; the
 * QR, takeout and common config saves also notify UploadObservable with a key. Queries fall back
 * to defaults or null when nothing is stored.
 */
package com.norrilio.model.service.impl;

import com.google.gson.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.CountryCodeCache;
import com.norrilio.cache.PriceTagModelConfigCache;
import com.norrilio.cache.QrMealOrderConfigCache;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.cache.WeightTagModelConfigCache;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IKeyValueDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.KeyValue;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;
import com.norrilio.model.http.entity.ServerHostConfig;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.service.IConfigService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;

import java.util.List;

public class ConfigServiceImpl implements IConfigService {
    
    @Autowired
    private IKeyValueDao mKeyValueDao;
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public StoreQrDishesOrderConfig queryQrDishesOrderConfig() throws MException {
        StoreQrDishesOrderConfig config = DbUtils.queryObject(StoreQrDishesOrderConfig.class);
        // With no stored row, a fresh default object is returned, so callers never receive null.
        if (config == null) {
            return new StoreQrDishesOrderConfig();
        }
        return config;
    }
    
    
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void saveQrOrderConfig(StoreQrDishesOrderConfig config) throws MException {
        if (config == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // Each save resets upload to 0 on the object before it is stored, so the stored row
        // carries that value when the upload notification fires.
        config.upload = 0;
        // Deleting every row of this type before inserting leaves a single row, which is the one
        // queryObject returns.
        DbUtils.delete(StoreQrDishesOrderConfig.class);
        DbUtils.insert(config);
        // The cache is cleared only after the database write, so the next cached read reloads the
        // new row rather than the old one.
        QrOrderConfigCache.clear();
        UploadObservable.getInstance().notifyUpload("KEY_QR_DISHES_CONFIG");
    }


    /**
     * Uses the same single-row delete-then-insert pattern as saveQrOrderConfig, with the meal
     * cache and upload key.
     */
    @Override
    public void saveQrMealOrderConfig(StoreQrMealOrderConfig config) throws MException {
        if (config == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        config.upload = 0;
        DbUtils.delete(StoreQrMealOrderConfig.class);
        DbUtils.insert(config);
        QrMealOrderConfigCache.clear();
        UploadObservable.getInstance().notifyUpload("KEY_QR_MEAL_CONFIG");
    }


    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public StoreTakeoutConfig queryTakeoutConfig() throws MException {
        StoreTakeoutConfig config = DbUtils.queryObject(StoreTakeoutConfig.class);
        if (config == null) {
            return new StoreTakeoutConfig();
        }
        return config;
    }
    
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void saveTakeoutConfig(StoreTakeoutConfig config) throws MException {
        if (config == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        config.upload = 0;
        DbUtils.delete(StoreTakeoutConfig.class);
        DbUtils.insert(config);
        TakeoutConfigCache.clear();
        UploadObservable.getInstance().notifyUpload("KEY_TAKEOUT_CONFIG");
    }


    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public StoreCommonConfig queryCommonConfig() throws MException {
        KeyValue keyValue = this.mKeyValueDao.getKeyValueByKey("STORE_COMMON_CONFIG");
        // The defaults branch runs both when the key is absent and when its stored value is empty.
        if (keyValue == null || CheckUtils.isEmpty(keyValue.value)) {
            // No stored config yet: build defaults from the store's business type and persist them
            StoreCommonConfig config = new StoreCommonConfig();
            config.barcodeGoodsSwitch = StoreCache.isBarPlusBusinessType();
            long businessType = StoreCache.getBusinessType();
            // For example, business type 101 or 11 turns on cost price and both stock switches,
            // 100 turns on only the stock switches, and any other type keeps the constructor's
            // values.
            if(CheckUtils.isOrEquals(businessType, new long[]{101L, 11L})){
                config.costPriceSwitch = true;
            }
            if(CheckUtils.isOrEquals(businessType, new long[]{101L, 11L, 100L})){
                config.stockSwitch = true;
                config.stockLowSellSwitch = true;
            }
            config.upload =0;
            // Persisting the defaults means later calls take the JSON path; it also clears the
            // common cache and notifies upload.
            saveCommonConfig(config);
            return config;
        }
        return JsonUtils.from(keyValue.value ,StoreCommonConfig.class);
    }
    
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void saveCommonConfig(StoreCommonConfig config) throws MException {
        if (config == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        KeyValue kv = new KeyValue();
        kv.key = "STORE_COMMON_CONFIG";
        // The whole config is serialized as one JSON value, and insertOrUpdate overwrites any
        // earlier value under the same key.
        kv.value = JsonUtils.to(config);
        this.mKeyValueDao.insertOrUpdate(kv);
        CommonConfigCache.clear();

        UploadObservable.getInstance().notifyUpload("KEY_STORE_COMMON_CONFIG");
    }
    
    @Override
    public List<SystemCountry> querySystemCountryList() throws MException {
        KeyValue keyValue = this.mKeyValueDao.getKeyValueByKey("SYSTEM_COUNTRY_LIST");
        if (keyValue == null || CheckUtils.isEmpty(keyValue.value)) {
            return CountryCodeEnum.getSystemCountryList();
        }
        // The anonymous TypeToken subclass keeps the generic List element type for
        // deserialization; the cast itself is unchecked.
        List<SystemCountry> list = (List<SystemCountry>) JsonUtils.fromType(keyValue.value, new TypeToken<List<SystemCountry>>(){}.getType());
        // A stored value that decodes to an empty list also falls back to the built-in country
        // list.
        if (CheckUtils.isEmpty(list)) {
            list = CountryCodeEnum.getSystemCountryList();
        }
        return list;
    }
    
    @Override
    public void saveSystemCountryList(List<SystemCountry> list) throws MException {
        // A null or empty list is ignored, so the previously stored list and the cache stay as
        // they were.
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        KeyValue keyValue = new KeyValue();
        keyValue.key = "SYSTEM_COUNTRY_LIST";
        keyValue.value = JsonUtils.to(list);
        this.mKeyValueDao.insertOrUpdate(keyValue);
        CountryCodeCache.clear();
    }   
    
    
    @Override
    public void saveServerHostConfigList(List<ServerHostConfig> list) throws MException{
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        KeyValue keyValue = new KeyValue();
        keyValue.key = "SERVER_HOST_CONFIG_LIST";
        keyValue.value = JsonUtils.to(list);
        this.mKeyValueDao.insertOrUpdate(keyValue);
        // Unlike the other saves, this one resets the cache with the new list instead of clearing
        // it.
        ServerHostConfigCache.reset(list);
    }
    
    
    @Override
    public List<ServerHostConfig> queryServerHostConfigList() throws MException{
        KeyValue keyValue = this.mKeyValueDao.getKeyValueByKey("SERVER_HOST_CONFIG_LIST");
        if (keyValue == null || CheckUtils.isEmpty(keyValue.value)) {
            // Returns null rather than an empty list, so callers must check for it.
            return null;
        }
        return (List<ServerHostConfig>) JsonUtils.fromType(keyValue.value, new TypeToken<List<ServerHostConfig>>(){}.getType());
    }


    @Override
    public void saveWeightTagModelConfig(StoreWeightTagModelConfig config) throws MException {
        if (config == null) {
            // A null config is ignored silently here, whereas the entity saves above throw
            // PARAM_NULL.
            return;
        }
        // The chosen model type is copied into the common config, so both records name the same
        // model; saveCommonConfig then stores it and notifies upload.
        StoreCommonConfig common = CommonConfigCache.getStoreCommonConfig();
        common.weightTagModelType = config.modelType;
        common.upload = 0;
        saveCommonConfig(common);
        CommonConfigCache.clear();
        // insertOrUpdate is used here instead of delete-then-insert, so rows of other tag models
        // are not removed.
        DbUtils.insertOrUpdate(config);
        WeightTagModelConfigCache.clear();
    }

    @Override
    public void savePriceTagModelConfig(StorePriceTagModelConfig config) throws MException {
        if (config == null) {
            return;
        }
        StoreCommonConfig common = CommonConfigCache.getStoreCommonConfig();
        common.priceTagModelType = config.modelType;
        common.upload = 0;
        saveCommonConfig(common);
        CommonConfigCache.clear();
        DbUtils.insertOrUpdate(config);
        PriceTagModelConfigCache.clear();
    }


    @Override
    public void saveBarCodeStartNo(int startNo) throws MException {
        this.mKeyValueDao.put("AUTO_BAR_CODE_START_NO", Integer.valueOf(startNo));
        // The autoBarCode entry is stored one below the start number; for example, a start of 1000
        // stores 999.
        this.mKeyValueDao.put("autoBarCode", Integer.valueOf(startNo - 1));
    }


    @Override
    public int getBarCodeStartNo() throws MException {
        int startNo = this.mKeyValueDao.getInt("AUTO_BAR_CODE_START_NO");
        // A stored value of zero or below, such as -5, is reported as 1.
        if (startNo <= 0) {
            startNo = 1;
        }
        return startNo;
    }
    
}
