/*
 * Manages stock inventory rows per item: fetching one item's row or a total-stock summary,
 * updating the average price, adjusting the remaining amount and deleting by item ID. All
 * statements come from DbQuery by name except the stock adjustment, which uses inline SQL, and
 * every one runs through DbUtils with string arguments. Instances go to AutowiredAspect on
 * construction through a descriptor built at class load.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.MenuTotalStock;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreStockInventoryDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreStockInventory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreStockInventoryDaoImpl
            implements IStoreStockInventoryDao
{
    /**
     * Constructor descriptor shared by every instance; the static block sets it once.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static
    {
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("StoreStockInventoryDaoImpl.java", StoreStockInventoryDaoImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreStockInventoryDaoImpl", "", "", ""), 10);
    }

    // Lets the autowiring aspect handle the new instance
    public StoreStockInventoryDaoImpl()
    {
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void deleteStoreStockInventoryByItemID(String itemID) throws MException
    {
        String sql = DbQuery.getSql("deleteStoreStockInventoryByItemID");
        DbUtils.execSql(sql, itemID);
    }

    @Override
    public MenuTotalStock getStoreStockInventoryTotalStock() throws MException
    {
        String sql = DbQuery.getSql("getStoreStockInventoryTotalStock");
        // No argument is bound, so the MenuTotalStock summary covers whatever rows the statement
        // aggregates.
        return DbUtils.queryObject(MenuTotalStock.class, sql);
    }

    @Override
    public StoreStockInventory getStoreStockInventoryByItemID(String itemID) throws MException
    {
        String sql = DbQuery.getSql("getStoreStockInventoryByItemID");
        return DbUtils.queryObject(StoreStockInventory.class, sql, itemID);
    }

    @Override
    public void updateStoreStockInventoryAvePrice(String itemID, double avePrice) throws MException
    {
        String sql = DbQuery.getSql("updateStoreStockInventoryAvePrice");
        // The price is bound as String.valueOf text ahead of the item id, so 12.5 becomes "12.5".
        DbUtils.execSql(sql, String.valueOf(avePrice), itemID);
    }

    @Override
    public void updateStockNumberByItemID(String itemID, double number) throws MException
    {
        // Adds to remainAmount in SQL instead of overwriting it, so a negative number lowers
        // stock: remainAmount 10 with number -3 leaves 7. The change happens in one statement,
        // with no read of the old value in Java.
        String dbSql="update StoreStockInventory set remainAmount=remainAmount + ? where itemID=?";
        // String.valueOf gives forms such as "-3.0", or "1.0E7" for ten million.
        DbUtils.execSql(dbSql, String.valueOf(number),itemID);
    }
}
