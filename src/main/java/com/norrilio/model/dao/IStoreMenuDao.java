/*
 * Declares the queries and updates for menu goods, returning StoreMenu entities, MenuVo views or
 * several aggregate and upload types. Most list queries come in families scoped to all goods, one
 * depart type ID, one menu type ID or a search key. Many take an int order-by column and order-by
 * type pair, while others take a page index and page size instead. Update methods write single
 * values such as state, sort, spell text, supplier id or tax rate. Every method can throw
 * MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.GoodsStockTotal;
import com.norrilio.controller.entity.MenuSaleLimitNumberUploadVo;
import com.norrilio.controller.entity.MenuSalesLimitPlanVo;
import com.norrilio.controller.entity.MenuSalesUploadVo;
import com.norrilio.controller.entity.MenuStockCount;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.impl.StoreMenuDaoImpl;

import java.util.List;

/**
 * 菜单Dao
 */
@Repository(StoreMenuDaoImpl.class)
public interface IStoreMenuDao{
    /**
     * Both ints select ordering here; in the three-argument overload getMenuVoListByAll(int, int,
     * boolean) the two ints are a page index and page size instead.
     */
    List<MenuVo> getMenuVoListByAll(int orderByColumn,int orderByType) throws MException;
    /**
     * Same order-by pair as getMenuVoListByAll, narrowed to one depart type ID.
     */
    List<MenuVo> getMenuVoListByDepartTypeID(String departTypeID, int orderByColumn,int orderByType) throws MException;
    List<MenuVo> getMenuVoListByMenuTypeID(String menuTypeID, int orderByColumn,int orderByType) throws MException;
    /**
     * key is a search term; the order-by pair is the same as in the other list queries.
     */
    List<MenuVo> getMenuVoListLikeKey(String key, int orderByColumn,int orderByType) throws MException;
    /**
     * 获取某个类型下的报菜信息
     */
    List<StoreMenu> getPrintStoreMenuTypeList(List<String> departTypeIDList,List<String> menuTypeIDList) throws MException;
    /**
     * Counterpart of getPrintStoreMenuTypeList that selects by an explicit list of menu IDs
     * instead of depart and menu type ID lists.
     */
    List<StoreMenu> getPrintStoreMenuTypeListInMenuID(List<String> ids) throws MException;
    List<MenuVo> getMenuVoListByByMenuIdList(List<String> menuIDList) throws MException;
    /**
     * Print-scoped family (all, depart type, menu type) taking the same order-by column and type
     * pair.
     */
    List<MenuVo> getPrintMenuVoListByAll(int orderByColumn,int orderByType) throws MException;
    List<MenuVo> getPrintMenuVoListByDepartTypeID(String departTypeID, int orderByColumn,int orderByType) throws MException;
    List<MenuVo> getPrintMenuVoListByMenuTypeID(String menuTypeID, int orderByColumn,int orderByType) throws MException;
    /**
     * Returns only the image URL string for one menu id, not the whole entity.
     */
    String getStoreMenuImageUrlByMenuId(String id) throws MException;
    /**
     * Returns the StoreMenu entity; getMenuVoByPrimaryKey below returns the MenuVo view for the
     * same key.
     */
    StoreMenu getStoreMenuByPrimaryKey(String id) throws MException;
    MenuVo getMenuVoByPrimaryKey(String id) throws MException;
    /**
     * List form of getMenuVoByPrimaryKey; the parameter, though named id, holds a list of keys.
     */
    List<MenuVo> getMenuVoByPrimaryKeyList(List<String> id) throws MException;
    /**
     * No-argument overload; getStoreMenuList(List<String>) below restricts the result to given
     * ids.
     */
    List<StoreMenu> getStoreMenuList() throws MException;
    /**
	 * 获取所有菜式数量
	 */
	List<StoreMenu> getStoreMenuCountList(List<String> departTypeIDs,List<String> menuTypeIDs) throws MException;
	
	/**
	 * 获取所有菜式数量
	 */
	List<StoreMenu> getStoreMenuCountListByState(List<String> departTypeIDs,List<String> menuTypeIDs,int state) throws MException;
	
	/**
	 * 清除商品同步标识
	 */
	void clearSyncState() throws MException;
    /**
     * 获取仅剩配置的菜式列表
     */
    List<StoreMenu> getStoreMenuListNoSet() throws MException;

    /**
     * 获取部分数据参数
     */
    List<StoreMenu> getStoreMenuList(List<String> ids) throws MException;

    List<StoreMenu> getStoreMenuListByMenuTypeID(String menuTypeID) throws MException;

    /**
     * Sibling DAOs declare separate deletes by menu ID for bar codes, properties, units, custom
     * sets, menu sets and taste links.
     */
    void deleteStoreMenuByPrimaryKey(String id) throws MException;

    /**
     * 根据条码获取零售商品
     */
	MenuVo getRetailGoodsByBarCode(String barCode) throws MException;

    /**
     * Retail goods list without paging or ordering arguments; getRetailWeightGoodsList below is
     * the weight-goods variant.
     */
    List<MenuVo> getRetailGoodsList() throws MException;

    List<MenuVo> getRetailWeightGoodsList() throws MException;

    /**
     * 更新商品状态
     */
	void updateStoreMenuState(String id, int state) throws MException;

    /**
     * 获取称重商品最近的商品条码
     */
    int getWeightGoodsLastBarCode() throws MException;

    /**
     * 按状态获取商品
     */
    List<MenuVo> getMenuVoListByAllAndState(int orderByColumn,int orderByType,int state) throws MException;

    /**
     * State-filtered variant of getMenuVoListByDepartTypeID, taking an int state like
     * getMenuVoListByAllAndState.
     */
    List<MenuVo> getMenuVoListByDepartTypeIDAndState(String departTypeID, int orderByColumn, int orderByType, int state) throws MException;

    List<MenuVo> getMenuVoListByMenuTypeIDAndState(String menuTypeID, int orderByColumn, int orderByType, int state) throws MException;

    /**
     * Stock-scoped family (all, depart type, menu type) with the same order-by column and type
     * pair.
     */
    List<MenuVo> getStockMenuVoListByAll(int orderByColumn, int orderByType) throws MException;

    List<MenuVo> getStockMenuVoListByDepartTypeID(String departTypeID, int orderByColumn, int orderByType) throws MException;

    List<MenuVo> getStockMenuVoListByMenuTypeID(String menuTypeID, int orderByColumn, int orderByType) throws MException;

    /**
     * 更新商品限售数量及库存
     */
    void updateStoreMenuSaleLimitNumberAndUpload(String id, double saleLimitNumber,int upload, double stockNumber) throws MException;

    /**
     * 更新商品销售限制
     */
    @Deprecated
    void updateStoreMenuSaleLimitUpload(String id,Integer upload) throws MException;

    /**
     * Deprecated together with updateStoreMenuSaleLimitUpload, so any use of either draws a
     * compiler deprecation warning.
     */
    @Deprecated
    List<MenuSaleLimitNumberUploadVo> getMenuSaleLimitNumberUploadList() throws MException;

    /**
     * Paged by page index and page size with no ordering pair; the next method searches by free
     * text instead of menu type id.
     */
    List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListByMenuTypeID(String menuTypeId, int pageIndex, int pageSize) throws MException;

    List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListBySearchText(String searchText, int pageIndex, int pageSize) throws MException;

    void updateStoreMenuToSpell(String id, String menuToSpell) throws MException;

    int getWeightGoodsLastPlu() throws MException;

    /**
     * Returns a single MenuStockCount aggregate, not a list.
     */
    MenuStockCount getMenuStockCount() throws MException;

    /**
     * Checks existence of an article number only; it takes no menu id to exclude.
     */
    boolean isExistArticleNumber(String articleNumber) throws MException;

    String getArticleNumberByMenuId(String menuId) throws MException;

    /**
     * Applies one tax rate with no id or filter argument; IStoreMenuUnitDao declares the matching
     * updateStoreMenuUnitTaxRateToAll.
     */
    void updateStoreMenuTaxRateToAll(double taxRate) throws MException;

    /**
     * upload is a boxed Integer, so callers may pass null.
     */
    void updateStoreMenuSalesUpload(String menuId, Integer upload) throws MException;

    List<MenuSalesUploadVo> getMenuSalesUploadList() throws MException;

    /**
     * GoodsStockTotal aggregate in three scopes: one menu type, all goods, or one depart type.
     */
    GoodsStockTotal getStoreMenuCountByMenuTypeId(String menuTypeId) throws MException;

    GoodsStockTotal getStoreMenuCountByAll() throws MException;

    GoodsStockTotal getStoreMenuCountByDepartTypeID(String departTypeID) throws MException;

    /**
     * Weight-goods family paged by index and size rather than ordered by column and type.
     */
    List<MenuVo> getWeightMenuVoListByAll(int pageIndex, int pageSize) throws MException;

    List<MenuVo> getWeightMenuVoListByDepartTypeID(String departTypeID, int pageIndex, int pageSize) throws MException;

    List<MenuVo> getWeightMenuVoListByMenuTypeID(String menuTypeID, int pageIndex, int pageSize) throws MException;

    List<MenuVo> getWeightMenuVoListLikeKey(String key, int pageIndex, int pageSize) throws MException;

    /**
     * Unlike getMenuVoListByAll(int, int), the two ints here are a page index and page size,
     * followed by a boolean isDesc flag.
     */
    List<MenuVo> getMenuVoListByAll(int pageIndex, int pageSize, boolean isDesc) throws MException;

    /**
     * Four-argument overload that adds the isDesc flag to the order-by pair.
     */
    List<MenuVo> getMenuVoListByMenuTypeID(String menuTypeID, int orderByColumn, int orderByType, boolean isDesc) throws MException;

    List<MenuVo> getMenuVoListByDepartTypeID(String departTypeID, int orderByColumn, int orderByType, boolean isDesc) throws MException;

    /**
     * Leaves out the listed menu IDs within one menu type;
     * getMenuVoListByMenuTypeIDAndIgnoreMenuIDAndState adds a state filter.
     */
    List<MenuVo> getMenuVoListByMenuTypeIDAndIgnoreMenuID(String menuTypeID, List<String> ignoreMenuIDs) throws MException;

    /**
     * Keyword search paged by index and size.
     */
    List<MenuVo> getMenuVoListLikeKeyForClothing(String keyWord, int pageIndex, int pageSize) throws MException;

    List<MenuVo> getMenuVoListByMenuTypeIDAndIgnoreMenuIDAndState(String menuTypeID, List<String> ignoreMenuIDs, int state) throws MException;

    List<StoreMenu> getStoreMenuEmptyToSpellList() throws MException;

    void updateStoreMenuSupplierId(String id, int supplierId) throws MException;

    /**
     * Sets the int sort for one menu id; the first and second category DAOs declare similar sort
     * setters.
     */
    void updateSort(String id, int sort) throws MException;
}
