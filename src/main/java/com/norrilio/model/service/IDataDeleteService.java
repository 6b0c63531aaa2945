/*
 * Declares one no-argument call, deleteExpiredData, bound by @Service to DataDeleteServiceImpl and
 * returning nothing.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.DataDeleteServiceImpl;

@Service(DataDeleteServiceImpl.class)
public interface IDataDeleteService {

    void deleteExpiredData() throws MException;

}
