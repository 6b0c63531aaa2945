/*
 * Declares lookups of MenuRFIDApplianceVo views: one by a Long id, and a page by index and size.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.menuRFID.MenuRFIDApplianceVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StoreMenuRFIDApplianceDaoImpl;

import java.util.List;

@Repository(StoreMenuRFIDApplianceDaoImpl.class)
public interface IStoreMenuRFIDApplianceDao {

    /**
     * id is a boxed Long, so callers may pass null.
     */
    MenuRFIDApplianceVo getById(Long id) throws MException;

    List<MenuRFIDApplianceVo> getList(int pageIndex, int pageSize) throws MException;
}
