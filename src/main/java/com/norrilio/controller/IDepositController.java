/*
 * Saves the deposit configuration, adds a deposit order and handles a pickup. Each call returns
 * nothing and can fail with MException.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.deposit.DepositOrderAddVo;
import com.norrilio.controller.entity.deposit.DepositPickupVo;
import com.norrilio.controller.impl.DepositControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreDepositConfig;

@Controller(DepositControllerImpl.class)
public interface IDepositController {

    void saveConfig(StoreDepositConfig config) throws MException;

    void addOrder(DepositOrderAddVo order) throws MException;

    void pickup(DepositPickupVo pickupOrder) throws MException;

}
