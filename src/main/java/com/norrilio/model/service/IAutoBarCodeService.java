/*
 * Declares one no-argument call that returns an Integer bar code; @Service names
 * AutoBarCodeServiceImpl.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.AutoBarCodeServiceImpl;

@Service(AutoBarCodeServiceImpl.class)
public interface IAutoBarCodeService {

    Integer getBarCode() throws MException;

}
