/*
 * Declares three no-argument housekeeping calls, bound by @Service to DataHandleServiceImpl.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.model.service.impl.DataHandleServiceImpl;

@Service(DataHandleServiceImpl.class)
public interface IDataHandleService {

    /**
     * None of these declare MException.
     */
    void handleStoreTableBookState();

    void handleStoreTableTableState();

    void addDefaultFrontPrinter();

}
