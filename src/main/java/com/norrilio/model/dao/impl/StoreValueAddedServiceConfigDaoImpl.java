/*
 * Removes stored value-added service configuration through one parameterised delete that matches
 * the service product code.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreValueAddedServiceConfigDao;
import com.norrilio.model.dao.db.DbUtils;

/**
 * 门店值加服务配置实现类<br>
 */
public class StoreValueAddedServiceConfigDaoImpl implements IStoreValueAddedServiceConfigDao {
    public StoreValueAddedServiceConfigDaoImpl() {};

    /**
     * 根据服务识别码删除
     *
     * @param serviceProductCode
     * @throws MException
     */
    @Override
    public void deleteByServiceProductCode(String serviceProductCode) throws MException {
        // Every row whose serviceProductCode equals the argument is deleted.
        DbUtils.execSql("delete from StoreValueAddedServiceConfig where serviceProductCode=?", serviceProductCode);
    }
}
