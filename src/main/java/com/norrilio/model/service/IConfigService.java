/*
 * Declares query and save pairs for store settings: the bar code start number and the common, QR
 * dishes order and takeout configs. It also pairs query and save calls for the server host and
 * system country lists. The weight tag, QR meal order and price tag model configs have save-only
 * calls. @Service names ConfigServiceImpl.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;
import com.norrilio.model.http.entity.ServerHostConfig;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.service.impl.ConfigServiceImpl;

import java.util.List;

@Service(ConfigServiceImpl.class)
public interface IConfigService {

    /**
     * Returns a primitive int, so callers never receive null.
     */
    int getBarCodeStartNo() throws MException;

    void saveBarCodeStartNo(int barCodeStartNo) throws MException;

    StoreCommonConfig queryCommonConfig() throws MException;

    void saveCommonConfig(StoreCommonConfig storeCommonConfig) throws MException;

    StoreQrDishesOrderConfig queryQrDishesOrderConfig() throws MException;

    /**
     * Takes the same StoreQrDishesOrderConfig type that queryQrDishesOrderConfig returns, although
     * its name drops "Dishes".
     */
    void saveQrOrderConfig(StoreQrDishesOrderConfig storeQrDishesOrderConfig) throws MException;

    List<ServerHostConfig> queryServerHostConfigList() throws MException;

    void saveServerHostConfigList(List<ServerHostConfig> serverHostConfigList) throws MException;

    StoreTakeoutConfig queryTakeoutConfig() throws MException;

    void saveTakeoutConfig(StoreTakeoutConfig storeTakeoutConfig) throws MException;

    List<SystemCountry> querySystemCountryList() throws MException;

    void saveSystemCountryList(List<SystemCountry> systemCountryList) throws MException;

    /**
     * This saver and the two after it have no matching query method in this interface.
     */
    void saveWeightTagModelConfig(StoreWeightTagModelConfig storeWeightTagModelConfig) throws MException;

    void saveQrMealOrderConfig(StoreQrMealOrderConfig storeQrMealOrderConfig) throws MException;

    void savePriceTagModelConfig(StorePriceTagModelConfig storePriceTagModelConfig) throws MException;
}
