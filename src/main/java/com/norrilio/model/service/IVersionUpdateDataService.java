/*
 * Declares two data updates on store menu units, one for stock and one for price code.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.VersionUpdateDataServiceImpl;

@Service(value = VersionUpdateDataServiceImpl.class)
public interface IVersionUpdateDataService {

    @Deprecated
    void updateStoreMenuUnitStock() throws MException;

    void updateStoreMenuUnitPriceCode() throws MException;

}
