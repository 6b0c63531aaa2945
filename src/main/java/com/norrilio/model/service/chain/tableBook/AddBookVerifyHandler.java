/*
 * Checks that a booking can be made and loads the entities the rest of the booking chain needs. It
 * looks up the table by param.tableBook.TableID, then that table's area, then the user by
 * param.UserID. It throws a distinct MException as soon as a lookup finds nothing or the table or
 * user is stopped. User, table and area are set on the parameter only when every check passes, so
 * later handlers can rely on them being non-null.
 */
package com.norrilio.model.service.chain.tableBook;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;

public class AddBookVerifyHandler implements IHandler<TableBookParam> {
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreTableAreaDao mStoreTableAreaDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;

    @Override
    public TableBookParam handleRequest(TableBookParam param) throws MException {
        StoreTable table = mStoreTableDao.getStoreTableByPrimaryKey(param.tableBook.TableID);
        if (table == null) {
            // 桌台不存在
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_NULL);
        }
        // Only the value 1 counts as stopped; any other value of IsStop, or of StopFlag below,
        // lets the request through.
        if (table.IsStop == 1) {
            // 桌台已经被停用。
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_STOP);
        }
        StoreTableArea tableArea = mStoreTableAreaDao.getStoreTableAreaByPrimaryKey(table.TableAreaID);
        if (tableArea == null) {
            // 桌台区域异常
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_AREA_NULL);
        }
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
        if (user == null) {
            // 用户不存在
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        if (user.StopFlag == 1) {
            // 用户已经被停用
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }
        param.user = user;
        param.table = table;
        param.tableArea = tableArea;
        return param;
    }

}
