/*
 * Saves and reads store-level settings: common, QR meal and QR dish ordering, takeout, price tag
 * and weight tag models, and a bar code start number.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.impl.ConfigControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;

@Controller(ConfigControllerImpl.class)
public interface IConfigController {

    /*
     * 普通配置接口
     */
    void saveCommonConfig(StoreCommonConfig config) throws MException;

    /**
     * Only the QR dish config has a matching query method; there is no query here for the QR meal
     * config.
     */
    void saveQrMealOrderConfig(StoreQrMealOrderConfig config) throws MException;

    void saveQrOrderConfig(StoreQrDishesOrderConfig config) throws MException;

    void saveTakeoutConfig(StoreTakeoutConfig config) throws MException;

    StoreQrDishesOrderConfig queryQrDishesOrderConfig() throws MException;

    StoreTakeoutConfig queryTakeoutConfig() throws MException;

    void savePriceTagModelConfig(StorePriceTagModelConfig config) throws MException;

    /**
     * Tag model configs are fetched by a model type string, and each fetch returns one config for
     * that type; weight tags work the same way.
     */
    StorePriceTagModelConfig getStorePriceTagModelConfigByModelType(String model_type) throws MException;

    void saveWeightTagModelConfig(StoreWeightTagModelConfig config) throws MException;

    StoreWeightTagModelConfig getStoreWeightTagModelConfigByModelType(String model_type) throws MException;

    /**
     * The bar code start number is a plain int, and unlike every other setting here, its save and
     * get declare no MException.
     */
    void saveBarCodeStartNo(int value);

    int getBarCodeStartNo();

    StoreCommonConfig queryCommonConfig() throws MException;
}
