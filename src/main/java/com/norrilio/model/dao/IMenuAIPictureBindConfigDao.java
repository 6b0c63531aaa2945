/*
 * Binds menu items to picture label indexes, with a lookup and a delete for each side of the
 * binding, label index or menu id. Each lookup returns a single config rather than a list.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;
import com.norrilio.model.dao.impl.MenuAIPictureBindConfigDaoImpl;

@Repository(MenuAIPictureBindConfigDaoImpl.class)
public interface IMenuAIPictureBindConfigDao {

    void deleteByLabelIndex(String labelIndex) throws MException;

    StoreMenuAIPictureBindConfig getByLabelIndex(String labelIndex) throws MException;

    void deleteByMenuId(String menuId) throws MException;

    StoreMenuAIPictureBindConfig getByMenuId(String menuId) throws MException;
}
