/*
 * Manages store user privilege rows keyed by user id: it can delete them, fetch one, or list them
 * all. The SQL for the keyed operations comes from named queries in DbQuery.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreUserPrivilegeDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreUserPrivilege;

import java.util.List;

public class StoreUserPrivilegeDaoImpl implements IStoreUserPrivilegeDao {

  public StoreUserPrivilegeDaoImpl() {
  }

  @Override
  public void deleteStoreUserPrivilegeByUserID(String userId) throws MException {
    // Deletes the user's privilege rows through a named statement with userId as its only
    // parameter, and returns no count.
    DbUtils.execSql(DbQuery.getSql("deleteStoreUserPrivilegeByUserID"), userId);
  }

  @Override
  public StoreUserPrivilege getStoreUserPrivilegeByUserID(String userId) throws MException {
    return DbUtils.queryObject(StoreUserPrivilege.class, DbQuery.getSql("getStoreUserPrivilegeByUserID"), userId);
  }

  @Override
  public List<StoreUserPrivilege> getStoreUserPrivilegeList() throws MException {
    // No SQL is passed here, so DbUtils builds the query from the StoreUserPrivilege class alone.
    return DbUtils.queryList(StoreUserPrivilege.class);
  }
}
