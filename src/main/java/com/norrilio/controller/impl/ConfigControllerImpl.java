/*
 * Exposes store configuration to callers by passing most reads and saves straight to the injected
 * IConfigService and letting its MException propagate unchanged. The two tag model lookups skip
 * the service and read DbUtils by primary key. Common config is stamped before it is saved. The
 * bar code start number calls catch service failures instead of throwing them.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IConfigController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;
import com.norrilio.model.service.IConfigService;

public class ConfigControllerImpl implements IConfigController {

    @Autowired
    private IConfigService mConfigService;

    @Override
    public StoreQrDishesOrderConfig queryQrDishesOrderConfig() throws MException {
        return mConfigService.queryQrDishesOrderConfig();
    }

    @Override
    public void saveQrOrderConfig(StoreQrDishesOrderConfig config) throws MException {
        mConfigService.saveQrOrderConfig(config);
    }

    @Override
    public void saveQrMealOrderConfig(StoreQrMealOrderConfig config) throws MException {
        mConfigService.saveQrMealOrderConfig(config);
    }

    @Override
    public StoreTakeoutConfig queryTakeoutConfig() throws MException {
        return mConfigService.queryTakeoutConfig();
    }

    @Override
    public void saveTakeoutConfig(StoreTakeoutConfig config) throws MException {
        mConfigService.saveTakeoutConfig(config);
    }

    @Override
    public StoreCommonConfig queryCommonConfig() throws MException {
        return mConfigService.queryCommonConfig();
    }

    @Override
    public void saveCommonConfig(StoreCommonConfig storeCommonConfig) throws MException {
        // Overwrites whatever upload value the caller set, on the caller's own object, so the
        // saved common config always carries upload 0; a null argument fails here with
        // NullPointerException before the service is reached.
        storeCommonConfig.upload = 0;
        mConfigService.saveCommonConfig(storeCommonConfig);
    }

    @Override
    public void saveWeightTagModelConfig(StoreWeightTagModelConfig storeWeightTagModelConfig) throws MException {
        mConfigService.saveWeightTagModelConfig(storeWeightTagModelConfig);
    }

    @Override
    public void savePriceTagModelConfig(StorePriceTagModelConfig storePriceTagModelConfig) throws MException {
        mConfigService.savePriceTagModelConfig(storePriceTagModelConfig);
    }

    @Override
    public StorePriceTagModelConfig getStorePriceTagModelConfigByModelType(String modelType) throws MException {
        // modelType is used directly as the primary key of the price tag model table, and the
        // weight tag lookup below works the same way.
        return  DbUtils.queryObjectByPrimaryKey(StorePriceTagModelConfig.class, modelType);
    }

    @Override
    public StoreWeightTagModelConfig getStoreWeightTagModelConfigByModelType(String modelType) throws MException {
        return  DbUtils.queryObjectByPrimaryKey(StoreWeightTagModelConfig.class, modelType);
    }

    @Override
    public void saveBarCodeStartNo(int barCodeStartNo) {
        try {
            mConfigService.saveBarCodeStartNo(barCodeStartNo);
        } catch (MException e) {
            // A failed save is only logged; the caller gets a normal return and no sign that the
            // number was not stored.
            e.printStackTrace();
        }

    }

    @Override
    public int getBarCodeStartNo() {
        try {
            return  mConfigService.getBarCodeStartNo();
        } catch (MException e) {
            e.printStackTrace();
            // A failed read yields 0, which a caller cannot tell apart from a stored start number
            // of 0.
            return 0;
        }

    }
}
