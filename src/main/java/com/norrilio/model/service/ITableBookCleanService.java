/*
 * Declares a single call, startCleanBook, with no arguments and no result; any failure surfaces as
 * MException.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.TableBookCleanServiceImpl;

@Service(value = TableBookCleanServiceImpl.class)
public interface ITableBookCleanService {
    void startCleanBook() throws MException;
}
