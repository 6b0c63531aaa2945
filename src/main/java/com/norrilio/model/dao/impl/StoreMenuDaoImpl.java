/*
 * Reads and writes store menu rows, along with their unit, stock and sales-limit-plan data, for
 * the IStoreMenuDao interface. Most methods fetch a named SQL template from DbQuery and run it
 * through DbUtils, while a few write their SQL inline. Listing methods that follow the configured
 * menu order read the sort type from CommonConfigCache on each call and append a matching ORDER BY
 * clause to the template before paging with beg and size. Id lists and search keys go into the SQL
 * text with String.format. Single ids and numbers are passed as bind values, with numbers
 * converted to strings first. The stock totals and sales-limit-plan lists build their results from
 * several queries, and the constructor hands each new instance to AutowiredAspect.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MenuSortTypeEnum;
import com.norrilio.controller.entity.GoodsStockTotal;
import com.norrilio.controller.entity.MenuSaleLimitNumberUploadVo;
import com.norrilio.controller.entity.MenuSalesLimitPlanVo;
import com.norrilio.controller.entity.MenuSalesUploadVo;
import com.norrilio.controller.entity.MenuStockCount;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Declares no instance fields. Every method builds its SQL and queries the database on each call,
 * so nothing is cached here and callers always see the rows as they are now.
 */
public class StoreMenuDaoImpl implements IStoreMenuDao {

    /**
     * Static description of this class's constructor execution. It is built once in the static
     * block and reused by every constructor call to make the join point that is passed to
     * AutowiredAspect.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_EXECUTION;

    static {
        // Built in a static initializer so the description exists before the first instance is
        // constructed. The string arguments name this class and its constructor signature.
        Factory factory = new Factory("StoreMenuDaoImpl.java", StoreMenuDaoImpl.class);
        CONSTRUCTOR_EXECUTION = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreMenuDaoImpl", "", "", ""), 24);
    }

    /**
     * Each new instance is passed as both the target and the this of a fresh join point. Whatever
     * beforeConstructor sets up is therefore in place before any DAO method on the instance can
     * run.
     */
    public StoreMenuDaoImpl() {
        // Runs the AutowiredAspect constructor hook for this instance
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_EXECUTION, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void deleteStoreMenuByPrimaryKey(String menuId) throws MException {
        // The named template decides what the delete does to the row. No check is made that a row
        // with this id existed.
        DbUtils.execSql(DbQuery.getSql("deleteStoreMenuByPrimaryKey"), menuId);
    }

    @Override
    public StoreMenu getStoreMenuByPrimaryKey(String menuId) throws MException {
        // Returns whatever DbUtils.queryObject yields for the id. This method adds no fallback
        // when no row matches.
        return DbUtils.queryObject(StoreMenu.class, DbQuery.getSql("getStoreMenuByPrimaryKey"), menuId);
    }

    @Override
    public MenuVo getMenuVoByPrimaryKey(String menuId) throws MException {
        // Same id lookup as above, but mapped to MenuVo through its own template, so the fields
        // filled may differ from StoreMenu.
        return DbUtils.queryObject(MenuVo.class, DbQuery.getSql("getMenuVoByPrimaryKey"), menuId);
    }

    @Override
    public List<StoreMenu> getStoreMenuList() throws MException {
        // Maps the rows of the template named getMenuVoList to StoreMenu, so the fields set depend
        // on that shared template.
        return DbUtils.queryList(StoreMenu.class, DbQuery.getSql("getMenuVoList"));
    }

    @Override
    @Deprecated
    public List<MenuSaleLimitNumberUploadVo> getMenuSaleLimitNumberUploadList() throws MException {
        return DbUtils.queryList(MenuSaleLimitNumberUploadVo.class, DbQuery.getSql("getMenuSaleLimitNumberUploadList"));
    }

    @Override
    public List<MenuSalesUploadVo> getMenuSalesUploadList() throws MException {
        return DbUtils.queryList(MenuSalesUploadVo.class, DbQuery.getSql("getMenuSalesUploadList"));
    }

    @Override
    public void updateStoreMenuSaleLimitUpload(String menuId, Integer saleLimitUpload) throws MException {
        // Binds menuId before the flag value, the reverse of most updates here; the order must
        // match the placeholders in the named template. A null saleLimitUpload is bound as the
        // text null, because String.valueOf is applied to the Integer.
        DbUtils.execSql(DbQuery.getSql("updateStoreMenuSaleLimitUpload"), menuId, String.valueOf(saleLimitUpload));
    }

    @Override
    public void updateStoreMenuSalesUpload(String menuId, Integer salesUpload) throws MException {
        // Same binding order as the sale-limit upload update: the id first, then the value as
        // text.
        DbUtils.execSql(DbQuery.getSql("updateStoreMenuSalesUpload"), menuId, String.valueOf(salesUpload));
    }

    @Override
    public void updateStoreMenuSaleLimitNumberAndUpload(String menuId, double saleLimitNumber, int upload, double extraNumber) throws MException {
        // The three numbers are bound as text in the order limit, upload flag, extra number, with
        // menuId last. String.valueOf of a double keeps a decimal point, so a limit of 5 is sent
        // as 5.0.
        DbUtils.execSql(DbQuery.getSql("updateStoreMenuSaleLimitNumberAndUpload")
                , String.valueOf(saleLimitNumber), String.valueOf(upload), String.valueOf(extraNumber), menuId);
    }

    @Override
    public void updateStoreMenuTaxRateToAll(double taxRate) throws MException {
        // Applies one rate across the template's rows with no menu filter; a rate of 0.06 is bound
        // as the text 0.06.
        DbUtils.execSql(DbQuery.getSql("updateStoreMenuTaxRateToAll"), String.valueOf(taxRate));
    }

    @Override
    public void updateStoreMenuState(String menuId, int menuState) throws MException {
        // State is bound first and id second, matching the template's placeholders.
        DbUtils.execSql(DbQuery.getSql("updateStoreMenuState"), String.valueOf(menuState), menuId);
    }

    /**
     * Lists one menu type's items a page at a time in the configured order. The type id is bound
     * after beg and size.
     */
    @Override
    public List<MenuVo> getMenuVoListByMenuTypeID(String mneuTypeID, int beg, int size) throws MException {
        // Default order, oldest created first, used when the configured sort type matches none of
        // the enum ids below.
        String orderByFied = " ORDER BY M.createTime ";
        // getMenuSortType is read again for each branch and the first matching id wins. Each
        // clause starts with a space because it is appended directly after the template text.
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            // HAND orders by wmdSorting, the column written by updateSort, so positions set there
            // show up here.
            orderByFied = " ORDER BY M.wmdSorting ";
        }
        // The clause is appended after the template, so the template must end where an ORDER BY
        // may follow. For example, PRICE_DESC yields the template text followed by ORDER BY
        // M.MenuPrice1 DESC.
        String sql = DbQuery.getSql("getMenuVoListByMenuTypeID") + orderByFied;
        return DbUtils.queryList(MenuVo.class, sql, beg, size, mneuTypeID);
    }

    @Override
    public List<MenuVo> getMenuVoListByMenuTypeID(String mneuTypeID, int beg, int size, boolean inWm) throws MException {
        String orderByFied = " ORDER BY M.createTime ";
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            orderByFied = " ORDER BY M.wmdSorting ";
        }
        // inWm only swaps in the template whose name ends in IgnoreDropOffMenu; the ordering and
        // bind values match the three-argument overload.
        String sql = inWm ? DbQuery.getSql("getMenuVoListByMenuTypeIDIgnoreDropOffMenu") + orderByFied : DbQuery.getSql("getMenuVoListByMenuTypeID") + orderByFied;
        return DbUtils.queryList(MenuVo.class, sql, beg, size, mneuTypeID);
    }

	/**
	 * Print variant for one menu type, with the same sort selection and bind order but a different
	 * template.
	 */
	@Override
	public List<MenuVo> getPrintMenuVoListByMenuTypeID(String mneuTypeID,
			int beg, int size) throws MException {
		String orderByFied = " ORDER BY M.createTime ";
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            orderByFied = " ORDER BY M.wmdSorting ";
        }
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getPrintMenuVoListByMenuTypeID") + orderByFied, beg, size, mneuTypeID);
	}

    /**
     * Uses the template's own ordering with no configured sort. State is bound as text after the
     * type id.
     */
    @Override
    public List<MenuVo> getMenuVoListByMenuTypeIDAndState(String mneuTypeID, int state, int beg, int size) throws MException {
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getMenuVoListByMenuTypeIDAndState"), beg, size, mneuTypeID, String.valueOf(state));
    }

    /**
     * Lists every menu page by page. Most sort types keep results grouped by DT.sort, then
     * MT.sort, and only order items within each group.
     */
    @Override
    public List<MenuVo> getMenuVoListByAll(int beg, int size) throws MException {
        String orderByFied = " ORDER BY DT.sort, MT.sort, M.createTime ";
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            // ADD_DESC and NAME_ASC drop the DT.sort, MT.sort prefix, so these two orders run
            // across all groups at once. With NAME_ASC, items of different types are interleaved
            // alphabetically.
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.wmdSorting ";
        }
        // Only beg and size are passed; there is no filter value.
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getMenuVoListByAll") + orderByFied, beg, size);
    }

    @Override
    public List<MenuVo> getMenuVoListByAll(int beg, int size, boolean inWm) throws MException {
        String orderByFied = " ORDER BY DT.sort, MT.sort, M.createTime ";
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.wmdSorting ";
        }
        // inWm picks the IgnoreDropOffMenu template; the order clause is the same either way.
        String sql = inWm ? DbQuery.getSql("getMenuVoListByAllIgnoreDropOffMenu") + orderByFied : DbQuery.getSql("getMenuVoListByAll") + orderByFied;
        return DbUtils.queryList(MenuVo.class, sql, beg, size);
    }

    @Override
    public List<MenuVo> getMenuVoListByDepartTypeID(String departTypeId, int beg, int size) throws MException {
        String orderByFied = " ORDER BY DT.sort, MT.sort, M.createTime ";
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.wmdSorting ";
        }
        // String.valueOf leaves a non-null id unchanged but turns a null id into the text null,
        // which is bound instead of a SQL NULL.
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getMenuVoListByDepartTypeID") + orderByFied, beg, size, String.valueOf(departTypeId));
    }

    @Override
    public List<MenuVo> getMenuVoListByDepartTypeID(String departTypeId, int beg, int size, boolean inWm) throws MException {
        String orderByFied = " ORDER BY DT.sort, MT.sort, M.createTime ";
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.wmdSorting ";
        }
        // inWm chooses the IgnoreDropOffMenu template; the ordering and the department bind match
        // the non-inWm path.
        String sql = inWm ? DbQuery.getSql("getMenuVoListByDepartTypeIDIgnoreDropOffMenu") + orderByFied : DbQuery.getSql("getMenuVoListByDepartTypeID") + orderByFied;
        return DbUtils.queryList(MenuVo.class, sql, beg, size, String.valueOf(departTypeId));
    }

    @Override
    public List<MenuVo> getStockMenuVoListByAll(int beg, int size) throws MException {
        String orderByFied = " ORDER BY DT.sort, MT.sort, M.createTime ";
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.wmdSorting ";
        }
        // Stock list over all menus, using the same clause choice as getMenuVoListByAll.
        String sql = DbQuery.getSql("getStockMenuVoListByAll") + orderByFied;
        return DbUtils.queryList(MenuVo.class, sql, beg, size);
    }

    @Override
    public List<MenuVo> getStockMenuVoListByDepartTypeID(String departTypeId, int beg, int size) throws MException {
        String orderByFied = " ORDER BY DT.sort, MT.sort, M.createTime ";
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.wmdSorting ";
        }
        // Stock list for one department, with the id passed through String.valueOf as in the plain
        // department listing.
        String sql = DbQuery.getSql("getStockMenuVoListByDepartTypeID") + orderByFied;
        return DbUtils.queryList(MenuVo.class, sql, beg, size, String.valueOf(departTypeId));
    }

    @Override
    public List<MenuVo> getPrintMenuVoListByAll(int beg, int size) throws MException {
        String orderByFied = " ORDER BY DT.sort, MT.sort, M.createTime ";
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.wmdSorting ";
        }
        // Print list over all menus, using the same clauses as the other all-menu lists.
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getPrintMenuVoListByAll") + orderByFied, beg, size);
    }

    @Override
    public List<MenuVo> getPrintMenuVoListByDepartTypeID(String departTypeId, int beg, int size) throws MException {
        String orderByFied = " ORDER BY DT.sort, MT.sort, M.createTime ";
        if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.sales DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.MenuPrice1 ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
            orderByFied = " ORDER BY M.createTime DESC ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
            orderByFied = " ORDER BY M.MenuName ";
        } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
            orderByFied = " ORDER BY DT.sort, MT.sort, M.wmdSorting ";
        }
        // Unlike the non-print department listing, the id is bound as is, without String.valueOf.
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getPrintMenuVoListByDepartTypeID") + orderByFied, beg, size, departTypeId);
    }

    @Override
    public List<MenuVo> getMenuVoListByAllAndState(int state, int beg, int size) throws MException {
        // State is the only bind value after paging, and no configured sort is applied.
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getMenuVoListByAllAndState"), beg, size, String.valueOf(state));
    }

    @Override
    public List<MenuVo> getMenuVoListByDepartTypeIDAndState(String departTypeId, int state, int beg, int size) throws MException {
        // State is bound before the department type id here, the opposite of the menu-type
        // variant, following the template's placeholder order.
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getMenuVoListByDepartTypeIDAndState"), beg, size, String.valueOf(state), departTypeId);
    }

    @Override
    public List<MenuVo> getWeightMenuVoListByAll(int beg, int size) throws MException {
        // The weight-goods lists below use their templates' own ordering, with no configured sort.
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getWeightMenuVoListByAll"), beg, size);
    }

    @Override
    public List<MenuVo> getWeightMenuVoListByDepartTypeID(String departTypeId, int beg, int size) throws MException {
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getWeightMenuVoListByDepartTypeID"), beg, size, departTypeId);
    }

    @Override
    public List<MenuVo> getWeightMenuVoListByMenuTypeID(String menuTypeId, int beg, int size) throws MException {
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getWeightMenuVoListByMenuTypeID"), beg, size, menuTypeId);
    }

    @Override
    public List<MenuVo> getStockMenuVoListByMenuTypeID(String menuTypeId, int beg, int size) throws MException {
        // Unlike the other stock lists, this menu-type stock query adds no configured ORDER BY.
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getStockMenuVoListByMenuTypeID"), beg, size, menuTypeId);
    }

    @Override
    public int getWeightGoodsLastPlu() throws MException {
        return DbUtils.queryInt(DbQuery.getSql("getWeightGoodsLastPlu"));
    }

    @Override
    public int getWeightGoodsLastBarCode() throws MException {
        // The last bar code is read as text and converted with ParseUtils.parseInt, whereas the
        // last PLU is read directly as an int.
        return ParseUtils.parseInt(DbUtils.queryString(DbQuery.getSql("getWeightGoodsLastBarCode")));
    }

    @Override
    public List<MenuVo> getRetailWeightGoodsList() throws MException {
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getRetailWeightGoodsList"));
    }

    @Override
    public MenuVo getRetailGoodsByBarCode(String barCode) throws MException {
        return DbUtils.queryObject(MenuVo.class, DbQuery.getSql("getRetailGoodsByBarCode"), barCode);
    }

    @Override
    public List<MenuVo> getRetailGoodsList() throws MException {
        return DbUtils.queryList(MenuVo.class, DbQuery.getSql("getRetailGoodsList"));
    }

    @Override
    public List<StoreMenu> getStoreMenuListByMenuTypeID(String menuTypeId) throws MException {
        return DbUtils.queryList(StoreMenu.class, DbQuery.getSql("getStoreMenuListByMenuTypeID"), menuTypeId);
    }

    @Override
    public List<MenuVo> getMenuVoListLikeKey(String key, int beg, int size) throws MException {
        // Single quotes are doubled so the key stays inside the SQL string literal
        key = "'%" + String.valueOf(key).replace("'", "''") + "%'";
        // The same quoted pattern fills all four %s slots, so the template must hold exactly four.
        // For key ab'c, each slot receives '%ab''c%', and a null key becomes '%null%'. Any literal
        // percent sign in the template must be written %% because String.format parses it.
        return DbUtils.queryList(MenuVo.class, String.format(DbQuery.getSql("getMenuVoListLikeKey"), key, key, key, key), beg, size);
    }

    @Override
    public List<MenuVo> getMenuVoListLikeKeyForClothing(String key, int beg, int size) throws MException {
        key = "'%" + String.valueOf(key).replace("'", "''") + "%'";
        // The clothing search fills six slots with the same quoted pattern.
        return DbUtils.queryList(MenuVo.class, String.format(DbQuery.getSql("getMenuVoListLikeKeyForClothing"), key, key, key, key, key, key), beg, size);
    }

    @Override
    public List<MenuVo> getWeightMenuVoListLikeKey(String key, int beg, int size) throws MException {
        // Same quoting as getMenuVoListLikeKey, applied to the weight-goods search template with
        // four slots.
        key = "'%" + String.valueOf(key).replace("'", "''") + "%'";
        return DbUtils.queryList(MenuVo.class, String.format(DbQuery.getSql("getWeightMenuVoListLikeKey"), key, key, key, key), beg, size);
    }

    @Override
    public List<StoreMenu> getStoreMenuListNoSet() throws MException {
        return DbUtils.queryList(StoreMenu.class, DbQuery.getSql("getStoreMenuListNoSet"));
    }

    @Override
    public List<StoreMenu> getPrintStoreMenuTypeList(List<String> ids_one, List<String> ids_two) throws MException {
        // DbUtils.getStringInSql turns the two id lists into SQL text, which fills the template's
        // two %s slots in order. No values are bound.
        String sql = String.format(DbQuery.getSql("getPrintStoreMenuTypeList"), DbUtils.getStringInSql(ids_one), DbUtils.getStringInSql(ids_two));
        // The full statement is logged before it runs, ids included.
        LogUtils.d("sql:" + sql);
        return DbUtils.queryList(StoreMenu.class, sql);
    }

    @Override
    public List<StoreMenu> getPrintStoreMenuTypeListInMenuID(List<String> idList) throws MException {
        String sql = String.format(DbQuery.getSql("getPrintStoreMenuTypeListInMenuID"), DbUtils.getStringInSql(idList));
        LogUtils.d("sql:" + sql);
        return DbUtils.queryList(StoreMenu.class, sql);
    }

    @Override
    public List<MenuVo> getMenuVoListByMenuTypeIDAndIgnoreMenuID(final String menuTypeId, final List<String> ignoreMenuIDList) throws MException {
        // The ignore list goes into the SQL text, while menuTypeId stays a bind value.
        String sql = String.format(DbQuery.getSql("getMenuVoListByMenuTypeIDAndIgnoreMenuID"), DbUtils.getStringInSql(ignoreMenuIDList));
        LogUtils.d("sql:" + sql);
        return DbUtils.queryList(MenuVo.class, sql, menuTypeId);
    }

    @Override
    public List<MenuVo> getMenuVoListByMenuTypeIDAndIgnoreMenuIDAndState(String menuTypeId, List<String> ignoreMenuIDList, int state) throws MException {
        String sql = String.format(DbQuery.getSql("getMenuVoListByMenuTypeIDAndIgnoreMenuIDAndState"), DbUtils.getStringInSql(ignoreMenuIDList));
        LogUtils.d("sql:" + sql);
        // State is bound as text after the type id.
        return DbUtils.queryList(MenuVo.class, sql, menuTypeId, String.valueOf(state));
    }

    @Override
    public List<MenuVo> getMenuVoListByByMenuIdList(List<String> menuIdList) throws MException {
        // When CheckUtils.isEmpty reports the list empty, the method returns null rather than an
        // empty list and runs no query, so callers must handle null.
        if (CheckUtils.isEmpty(menuIdList)) {
            return null;
        }

        return DbUtils.queryList(MenuVo.class, String.format(DbQuery.getSql("getMenuVoListByByMenuIdList"), DbUtils.getStringInSql(menuIdList)));
    }

    @Override
    public List<MenuVo> getMenuVoByPrimaryKeyList(List<String> menuIds) throws MException {
        // Same empty-input rule: no query runs and the result is null.
        if (CheckUtils.isEmpty(menuIds)) {
            return null;
        }

        return DbUtils.queryList(MenuVo.class, String.format(DbQuery.getSql("getMenuVoByPrimaryKeyList"), DbUtils.getStringInSql(menuIds)));
    }

    @Override
    public List<StoreMenu> getStoreMenuCountList(List<String> ids_one, List<String> ids_two) throws MException {
        // The two id lists fill the count template's slots in order, and the statement is logged
        // first.
        String sql = String.format(DbQuery.getSql("getStoreMenuCountList"), DbUtils.getStringInSql(ids_one), DbUtils.getStringInSql(ids_two));
        LogUtils.d("sql:" + sql);
        return DbUtils.queryList(StoreMenu.class, sql);
    }

    @Override
    public List<StoreMenu> getStoreMenuCountListByState(List<String> ids_one, List<String> ids_two, int state) throws MException {
        String sql = String.format(DbQuery.getSql("getStoreMenuCountListByState"), DbUtils.getStringInSql(ids_one), DbUtils.getStringInSql(ids_two));
        LogUtils.d("sql:" + sql);
        // The state bind applies after both id lists have been written into the text.
        return DbUtils.queryList(StoreMenu.class, sql, String.valueOf(state));
    }

    /**
     * Combines three queries into one total: the goods count comes from the first, and stock count
     * and amount are summed from the plain stock query and the unit stock query.
     */
    @Override
    public GoodsStockTotal getStoreMenuCountByAll() throws MException {
        GoodsStockTotal result = new GoodsStockTotal();
        GoodsStockTotal total = DbUtils.queryObject(GoodsStockTotal.class, DbQuery.getSql("getStoreMenuCountByAll"));
        // If the count query finds nothing, the fresh result is returned as created and the two
        // stock queries never run.
        if (total == null) {
            return result;
        }
        result.goodsCount = total.goodsCount;

        GoodsStockTotal stockTotal = DbUtils.queryObject(GoodsStockTotal.class, DbQuery.getSql("getStoreMenuStockCountByAll"));
        if (stockTotal != null) {
            // Each sum passes through UnitUtils.decimal3 after every addition. For example, stock
            // 10.5 plus unit stock 2.25 gives 12.75, and amounts 100 plus 30 give 130.
            result.stockCount = UnitUtils.decimal3(result.stockCount + stockTotal.stockCount);
            result.stockAmount = UnitUtils.decimal3(result.stockAmount + stockTotal.stockAmount);
        }

        // A missing unit stock row leaves the totals from the plain stock query as they are.
        GoodsStockTotal unitStockTotal = DbUtils.queryObject(GoodsStockTotal.class, DbQuery.getSql("getStoreMenuUnitStockCountByAll"));
        if (unitStockTotal != null) {
            result.stockCount = UnitUtils.decimal3(result.stockCount + unitStockTotal.stockCount);
            result.stockAmount = UnitUtils.decimal3(result.stockAmount + unitStockTotal.stockAmount);
        }
        return result;
    }

    /**
     * Same three-step total as getStoreMenuCountByAll, with departTypeId bound to each of the
     * three queries.
     */
    @Override
    public GoodsStockTotal getStoreMenuCountByDepartTypeID(String departTypeId) throws MException {
        GoodsStockTotal result = new GoodsStockTotal();
        GoodsStockTotal total = DbUtils.queryObject(GoodsStockTotal.class, DbQuery.getSql("getStoreMenuCountByDepartTypeID"), departTypeId);
        if (total == null) {
            return result;
        }
        result.goodsCount = total.goodsCount;

        GoodsStockTotal stockTotal = DbUtils.queryObject(GoodsStockTotal.class, DbQuery.getSql("getStoreMenuStockCountByDepartTypeID"), departTypeId);
        if (stockTotal != null) {
            result.stockCount = UnitUtils.decimal3(result.stockCount + stockTotal.stockCount);
            result.stockAmount = UnitUtils.decimal3(result.stockAmount + stockTotal.stockAmount);
        }

        GoodsStockTotal unitStockTotal = DbUtils.queryObject(GoodsStockTotal.class, DbQuery.getSql("getStoreMenuUnitStockCountByDepartTypeID"), departTypeId);
        if (unitStockTotal != null) {
            result.stockCount = UnitUtils.decimal3(result.stockCount + unitStockTotal.stockCount);
            result.stockAmount = UnitUtils.decimal3(result.stockAmount + unitStockTotal.stockAmount);
        }
        return result;
    }

    /**
     * Same three-step total again, with menuTypeId bound to each query.
     */
    @Override
    public GoodsStockTotal getStoreMenuCountByMenuTypeId(String menuTypeId) throws MException {
        GoodsStockTotal result = new GoodsStockTotal();
        GoodsStockTotal total = DbUtils.queryObject(GoodsStockTotal.class, DbQuery.getSql("getStoreMenuCountByMenuTypeId"), menuTypeId);
        if (total == null) {
            return result;
        }
        result.goodsCount = total.goodsCount;

        GoodsStockTotal stockTotal = DbUtils.queryObject(GoodsStockTotal.class, DbQuery.getSql("getStoreMenuStockCountByMenuTypeId"), menuTypeId);
        if (stockTotal != null) {
            result.stockCount = UnitUtils.decimal3(result.stockCount + stockTotal.stockCount);
            result.stockAmount = UnitUtils.decimal3(result.stockAmount + stockTotal.stockAmount);
        }

        GoodsStockTotal unitStockTotal = DbUtils.queryObject(GoodsStockTotal.class, DbQuery.getSql("getStoreMenuUnitStockCountByMenuTypeId"), menuTypeId);
        if (unitStockTotal != null) {
            result.stockCount = UnitUtils.decimal3(result.stockCount + unitStockTotal.stockCount);
            result.stockAmount = UnitUtils.decimal3(result.stockAmount + unitStockTotal.stockAmount);
        }
        return result;
    }

    @Override
    public List<StoreMenu> getStoreMenuEmptyToSpellList() throws MException {
        return DbUtils.queryList(StoreMenu.class, DbQuery.getSql("getStoreMenuEmptyToSpellList"));
    }

    @Override
    public void updateStoreMenuToSpell(String menuId, String toSpell) throws MException {
        // toSpell is bound first and menuId second.
        DbUtils.execSql(DbQuery.getSql("updateStoreMenuToSpell"), toSpell, menuId);
    }

    @Override
    public void updateStoreMenuSupplierId(String menuId, int supplierId) throws MException {
        // The supplier id is bound as text ahead of the menu id.
        DbUtils.execSql(DbQuery.getSql("updateStoreMenuSupplierId"), String.valueOf(supplierId), menuId);
    }

    /**
     * menuCount comes from one count. skuCount adds unit-level rows to single-item rows, so 40
     * unit rows and 12 single rows give 52.
     */
    @Override
    public MenuStockCount getMenuStockCount() throws MException {
        MenuStockCount menuStockCount = new MenuStockCount();
        menuStockCount.menuCount = DbUtils.getCount(DbQuery.getSql("getMenuStockCountForMenu"));
        menuStockCount.skuCount = DbUtils.getCount(DbQuery.getSql("getMenuStockCountForMenuUnit"));
        int menuStockCountForMenuSingle = DbUtils.getCount(DbQuery.getSql("getMenuStockCountForMenuSingle"));
        menuStockCount.skuCount += menuStockCountForMenuSingle;
        return menuStockCount;
    }

    @Override
    public String getStoreMenuImageUrlByMenuId(String menuId) throws MException {
        // An empty id returns null without a query.
        if (CheckUtils.isEmpty(menuId)){
            return null;
        }
        return DbUtils.queryString(DbQuery.getSql("getStoreMenuImageUrlByMenuId"), menuId);
    }

    /**
     * Pages one type's menus joined with their units and attaches each row's sales-limit plan.
     */
    @Override
    public List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListByMenuTypeID(String menuTypeID, int beg, int size) throws MException {
        // The left join yields one row per unit for menus that have units, and one row with no
        // unit code for menus without. beg and size therefore page over joined rows, not menus,
        // and isDeleted!=1 leaves out deleted menus.
        String sql = "select menu.MenuID, menu.MenuName, menu.MenuPrice1, menu.MenuUnit, menu.imageUrl, unit.menuUnitPriceCode, unit.MenuPrice1 unitMenuPrice1, unit.MenuUnit unitMenuUnit" +
                " from StoreMenu menu left join StoreMenuUnit unit on unit.MenuID=menu.MenuID where menu.MenuTypeID=? and menu.isDeleted!=1";
        List<MenuSalesLimitPlanVo> menuSalesLimitPlanVoList = DbUtils.queryList(MenuSalesLimitPlanVo.class, sql, beg, size, menuTypeID);
        // An empty result is returned as it came back, without any plan lookups.
        if (CheckUtils.isEmpty(menuSalesLimitPlanVoList)) {
            return menuSalesLimitPlanVoList;
        }
        // Each row costs one extra plan query, so a page of 20 rows runs 21 queries in all.
        for (MenuSalesLimitPlanVo menuSalesLimitPlanVo : menuSalesLimitPlanVoList) {
            StoreMenuSalesLimitPlan storeMenuSalesLimitPlan = getStoreMenuSalesLimitPlan(menuSalesLimitPlanVo.getMenuID(), menuSalesLimitPlanVo.getMenuUnitPriceCode());
            // Rows without a plan keep only the selected columns, and their plan fields stay at
            // the values MenuSalesLimitPlanVo starts with.
            if (storeMenuSalesLimitPlan != null) {
                menuSalesLimitPlanVo.setPlanCode(storeMenuSalesLimitPlan.planCode);
                menuSalesLimitPlanVo.setSalesNumber(storeMenuSalesLimitPlan.salesNumber);
                menuSalesLimitPlanVo.setRemainNumber(storeMenuSalesLimitPlan.remainNumber);
                menuSalesLimitPlanVo.setPlanNumber(storeMenuSalesLimitPlan.planNumber);
                menuSalesLimitPlanVo.setSalesOutState(storeMenuSalesLimitPlan.salesOutState);
            }
        }
        return menuSalesLimitPlanVoList;
    }

    @Override
    public List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListBySearchText(String searchText, int beg, int size) throws MException {
        // Same join and plan attachment as the menu-type query, filtered by menu name instead of
        // type.
        String sql = "select menu.MenuID, menu.MenuName, menu.MenuPrice1, menu.MenuUnit, menu.imageUrl, unit.menuUnitPriceCode, unit.MenuPrice1 unitMenuPrice1, unit.MenuUnit unitMenuUnit" +
                " from StoreMenu menu left join StoreMenuUnit unit on unit.MenuID=menu.MenuID where menu.isDeleted!=1 and menu.MenuName like %s";
        // The search text is quoted the same way as in getMenuVoListLikeKey and written into the
        // single %s slot.
        sql = String.format(sql, "'%" + String.valueOf(searchText).replace("'", "''") + "%'");
        List<MenuSalesLimitPlanVo> menuSalesLimitPlanVoList = DbUtils.queryList(MenuSalesLimitPlanVo.class, sql, beg, size);
        if (CheckUtils.isEmpty(menuSalesLimitPlanVoList)) {
            return menuSalesLimitPlanVoList;
        }
        for (MenuSalesLimitPlanVo menuSalesLimitPlanVo : menuSalesLimitPlanVoList) {
            StoreMenuSalesLimitPlan storeMenuSalesLimitPlan = getStoreMenuSalesLimitPlan(menuSalesLimitPlanVo.getMenuID(), menuSalesLimitPlanVo.getMenuUnitPriceCode());
            if (storeMenuSalesLimitPlan != null) {
                menuSalesLimitPlanVo.setPlanCode(storeMenuSalesLimitPlan.planCode);
                menuSalesLimitPlanVo.setSalesNumber(storeMenuSalesLimitPlan.salesNumber);
                menuSalesLimitPlanVo.setRemainNumber(storeMenuSalesLimitPlan.remainNumber);
                menuSalesLimitPlanVo.setPlanNumber(storeMenuSalesLimitPlan.planNumber);
                menuSalesLimitPlanVo.setSalesOutState(storeMenuSalesLimitPlan.salesOutState);
            }
        }
        return menuSalesLimitPlanVoList;
    }

    /**
     * Picks the lookup by whether the row has a unit price code: without one, the plan is found by
     * menuId alone; with one, by menuId and code together.
     */
    private StoreMenuSalesLimitPlan getStoreMenuSalesLimitPlan(String menuId, String unitPriceCode) throws MException {
        if (CheckUtils.isEmpty(unitPriceCode)) {
            String sql = "select * from StoreMenuSalesLimitPlan where menuId=?";
            return DbUtils.queryObject(StoreMenuSalesLimitPlan.class, sql, menuId);
        } else {
            String sql = "select * from StoreMenuSalesLimitPlan where menuId=? and menuUnitPriceCode=?";
            return DbUtils.queryObject(StoreMenuSalesLimitPlan.class, sql, menuId, unitPriceCode);
        }
    }

    @Override
    public List<StoreMenu> getStoreMenuList(List<String> menuIDList) throws MException {
        // The id list is written into the IN clause via getStringInSql, and the statement is
        // logged before it runs.
        String sql = String.format("select * from StoreMenu where MenuID in (%s)", DbUtils.getStringInSql(menuIDList));
        LogUtils.d("sql:" + sql);
        return DbUtils.queryList(StoreMenu.class, sql);
    }

    @Override
    public void clearSyncState() throws MException {
        // There is no WHERE clause, so every StoreMenu row gets an empty syncState, deleted rows
        // included.
        DbUtils.execSql("update StoreMenu set syncState=''");
    }

    @Override
    public String getArticleNumberByMenuId(String menuId) throws MException {
        // An empty id returns null without a query.
        if (CheckUtils.isEmpty(menuId)) {
            return null;
        }
        String sql = "select articleNumber from StoreMenu where MenuID=?";
        return DbUtils.queryString(sql, menuId);
    }

    @Override
    public boolean isExistArticleNumber(String articleNumber) throws MException {
        // Rows with isDeleted=1 are ignored, so an article number held only by deleted menus is
        // reported as not existing.
        String sql = "select * from StoreMenu where isDeleted!=1 and articleNumber=?";
        return DbUtils.isExist(sql, articleNumber);
    }

    @Override
    public void updateSort(String menuID, int sort) throws MException {
        // wmdSorting is the column the HAND sort type orders by in the listing methods above.
        String sql = "update StoreMenu set wmdSorting=? where MenuID=?";
        DbUtils.execSql(sql, String.valueOf(sort), menuID);
    }

}
