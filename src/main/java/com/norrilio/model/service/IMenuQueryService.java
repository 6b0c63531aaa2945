/*
 * Declares the read side of the menu and goods catalog. It covers category trees, paged menu lists
 * filtered by category, department, search text, weight or sales-limit plan, and lookups by id,
 * uid, label index or bar code. It also covers totals and stock counts, and two checks run against
 * a list of bill items. Many queries are overloaded, so the argument list picks the variant, and
 * the paged ones end with a pageIndex, pageCount pair.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.GoodsStockTotal;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSalesLimitPlanVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuStockCount;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.controller.entity.MenuTotalCount;
import com.norrilio.controller.entity.MenuTotalStock;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.RetailWeightGoodsConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.menu.MenuAIPictureBindConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.http.entity.GoodsStockBillDetail;
import com.norrilio.model.service.impl.MenuQueryServiceImpl;
import com.norrilio.model.service.impl.MenuQueryServiceImplProxy;

import java.util.List;
import java.util.Map;

/**
 * Names MenuQueryServiceImpl as the implementation and MenuQueryServiceImplProxy as the proxy, the
 * same pairing the menu setting and sales-limit plan services use.
 */
@Service(value = MenuQueryServiceImpl.class, proxy = MenuQueryServiceImplProxy.class)
public interface IMenuQueryService {
	
	/**
	 * 根据菜品一次分类查询下面的一、二次分类,不返回菜品列表
	 * @return
	 * @throws MException
	 */
	public List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryList() throws MException;
	/**
	 * Same result type as the no-argument form above, with containsHideCategory as the only
	 * parameter.
	 */
	public List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryList(boolean containsHideCategory) throws MException;
	/**
	 * The chain and fresh variants take no arguments and return the same MenuFirstCategoryVo list
	 * type.
	 */
	public List<MenuFirstCategoryVo> queryChainMenuFirstAndSecondCategoryList() throws MException;
	public List<MenuFirstCategoryVo> queryFreshMenuFirstAndSecondCategoryList() throws MException;
	
	public List<MenuFirstCategoryVo> queryMenuFirstCategoryList() throws MException;

	/**
	 * 分页查询
	 * @param type - 分类id
	 * @param pageIndex
	 * @param pageCount
	 * @return
	 * @throws MException
	 */
	public List<MenuVo> queryChainStockMenuVoListByMenuTypeID(String type, int pageIndex, int pageCount) throws MException;
	
	/**
	 * Text search with an available flag; like the other paged list queries here, pageIndex then
	 * pageCount come last.
	 */
	public List<MenuVo> queryMenuVoListBySearchText(String text, boolean available, int pageIndex, int pageCount) throws MException;
	
	/**
	 * The print, stock and plain category lists below share the signature (type, departmentTypeId,
	 * pageIndex, pageCount), so swapping one call for another compiles without complaint; only the
	 * method name selects the variant.
	 */
	public List<MenuVo> queryPrintMenuVoListByMenuTypeID(String type, String departmentTypeId, int pageIndex, int pageCount) throws MException;

	public List<MenuVo> queryStockMenuVoListByMenuTypeID(String type, String departmentTypeId, int pageIndex, int pageCount) throws MException;

	public List<MenuVo> queryMenuVoListByMenuTypeID(String type, String departmentTypeId, int pageIndex, int pageCount) throws MException;

	/**
	 * Differs from the menuStatus overload below only in the type of its last parameter, boolean
	 * versus int. A call ending in true resolves here, while one ending in 1 resolves to the int
	 * form.
	 */
	public List<MenuVo> queryMenuVoListByMenuTypeID(String type, String departmentTypeId, int pageIndex, int pageCount, boolean available) throws MException;

	/**
	 * The batch lookups by menu id, uid or label index each take a List<String>, so only the
	 * method name fixes which kind of key the strings are.
	 */
	public List<MenuVo> queryMenuVoListByByMenuIdList(List<String> menuIdList) throws MException;

	public List<MenuVo> queryMenuVoByUidList(List<String> uidList) throws MException;

	public List<MenuVo> queryMenuVoByLabelIndexList(List<String> labelIndexList) throws MException;

	public MenuTotalCount queryMenuCountByMenuIdList(List<String> menuIdList) throws MException;

	/**
	 * Counts by first and second category id lists plus a single int thirdCategoryId, while the
	 * menu-id form above takes one list.
	 */
	public MenuTotalCount queryMenuCountByCategoryIdList(List<String> firstCategoryIdList, List<String> secondCategoryIdList, int thirdCategoryId) throws MException;

	public MenuTotalCount queryMenuTotalPrintCountByMenuIdList(List<String> menuIdList) throws MException;

	public MenuTotalCount queryMenuTotalPrintCountByCategoryIdList(List<String> firstCategoryIdList, List<String> secondCategoryIdList) throws MException;

	/**
	 * Combines all three id lists with a stockNumberMap from String to Integer to produce the
	 * print count.
	 */
	public MenuTotalCount queryMenuTotalPrintCountByStockNumber(List<String> firstCategoryIdList, List<String> secondCategoryIdList, List<String> menuIdList, Map<String, Integer> stockNumberMap) throws MException;

	public List<MenuVo> queryMenuVoListByGoodsStockBillDetailList(List<GoodsStockBillDetail> goodsStockBillDetailList) throws MException;

	/**
	 * 按状态查询菜品列表
	 *
	 * @param type
	 * @param departmentTypeId
	 * @param pageIndex
	 * @param pageCount
	 * @param menuStatus       0:返回所有状态的菜品, 1:返回状态为启用的菜品, 2:返回状态为隐藏的菜品(可能是一次分类隐藏,二次分类隐藏,单个菜品设成隐藏), 3:返回状态为需要暂时隐藏的菜品
	 * @return
	 * @throws MException
	 */
	public List<MenuVo> queryMenuVoListByMenuTypeID(String type, String departmentTypeId, int pageIndex, int pageCount,int menuStatus) throws MException;
	/**
	 * 查询会员端二次分类列表，此分类是系统绑定的二次分类
	 * @param departmentTypeId
	 * @return
	 * @throws MException
	 */
	public List<MenuSecondCategoryVo> queryMenuSecondCategoryListByDepartTypeID(String departmentTypeId) throws MException;
	/**
	 * No-argument counterpart of the departmentTypeId-filtered second category query above.
	 */
	public List<MenuSecondCategoryVo> queryMenuSecondCategoryList() throws MException;

	/**
	 * 根据菜品id查询菜品详情,返回的菜品属性比较详细,包括口味,商品菜品图片,规格信息
	 * @param menuID
	 * @return
	 * @throws MException
	 */
	public MenuVo queryMenuByMenuID(String menuID) throws MException;
	
	
	/**
	 * 查询菜品口味,并且带有menuTasteTypeUid属性为DEFAULT_MENU_TASTE_TYPE_UID的默认口味
	 * @param menuId
	 * @return
	 * @throws MException
	 */
	public List<MenuTasteTypeVo> queryMenuTasteTypeListByMenuIdWithDefault(String menuId) throws MException;

	/**
	 * No-argument counterpart of the per-menu taste query; only the per-menu one is documented as
	 * adding the default taste entry.
	 */
	public List<MenuTasteTypeVo> queryMenuTasteTypeList() throws MException;

	/**
	 * Both checks return void, so a failed check can reach the caller only as a thrown exception.
	 */
	public void checkMenuSalesLimitEnough(List<BillItemVo> billItemVoList) throws MException;

	public void checkMenuStockEnough(List<BillItemVo> billItemVoList) throws MException;

	/**
	 * 统计商家菜品总数、商品总数、部件总数
	 *
	 * @return MenuStockCount
	 * @throws MException
	 */
	public MenuStockCount queryMenuStockCount() throws MException;

	/**
	 * 查询直营连锁无损规格有效的商品总数、菜品总数、销售出去的总数、季度销售出去的总数
	 * @return
	 * @throws MException
	 */
	public MenuTotalStock queryMenuTotalStock() throws MException;

	/**
	 * 检测更新菜品名时菜品编号名是否已存在
	 * @param articleNumber
	 * @return
	 * @throws MException
	 */
	public boolean isExistArticleNumber(String articleNumber)throws MException;
	/**
	 * 查询二次分类列表(仅返回service返回的参数)
	 * @return
	 * @throws MException
	 */
	public List<MenuSecondCategoryVo> queryStockGoodsSecondCategoryList() throws MException;

	/**
	 * 查询服装零售商品信息(根据条码)
	 * @param barCode
	 * @return
	 * @throws MException
	 */
	public MenuVo queryClothingGoodsByBarCode(String barCode) throws MException;

	/**
	 * 查询零售商品信息(根据条码)
	 * @param barCode
	 * @return
	 * @throws MException
	 */
	public MenuVo queryRetailGoodsByBarCode(String barCode) throws MException;

	/**
	 * 查询商品信息(根据条码)(用于商品盘点)
	 * @param barCode
	 * @return
	 * @throws MException
	 */
	public MenuVo queryStockGoodsByBarCode(String barCode) throws MException;

	/**
	 * 查询零售称重商品设置
	 * @return
	 * @throws MException
	 */
	public RetailWeightGoodsConfig queryRetailWeightGoodsConfig() throws MException;

	/**
	 * 查询计次次卡支持商品列表
	 * @param updateTypeId
	 * @return
	 * @throws MException
	 */
	public List<MenuVo> queryCountingRelatedGoods(int updateTypeId,List<CountingCardGoods> goodsList) throws MException;

	public List<MenuSecondCategoryVo> queryRetailWeightGoodsSecondCategoryList() throws MException;

	/**
	 * Overload pair: one form filters by departmentTypeId as well as type, and the other drops it.
	 */
	public List<MenuVo> queryWeightMenuVoListByMenuTypeID(String type, String departmentTypeId, int pageIndex, int pageCount) throws MException;
	public List<MenuVo> queryWeightMenuVoListByMenuTypeID(String type, int pageIndex, int pageCount) throws MException;

	public List<MenuVo> queryWeightMenuVoListBySearchText(String searchText, int pageIndex, int pageCount) throws MException;

	/**
	 * The sales-limit plan queries return MenuSalesLimitPlanVo rather than MenuVo, in category and
	 * search-text forms.
	 */
	public List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListByMenuTypeID(String type, int pageIndex, int pageCount) throws MException;

	public List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListBySearchText(String searchText, int pageIndex, int pageCount) throws MException;


	public List<MenuAIPictureBindConfigVo> getMenuAIPictureBindConfigList() throws MException;
	/**
	 * The list query returns view objects, while this single lookup by menuId returns the stored
	 * entity StoreMenuAIPictureBindConfig.
	 */
	public StoreMenuAIPictureBindConfig queryStoreMenuAIPictureBindConfigByMenuId(String menuId) throws MException;

	public List<MenuVo> queryMenuVoListByMenuTypeIDAndIgnoreMenuID(String type, List<String> ignoreMenuIDList) throws MException;

	/**
	 * Adds a pageCount to the ignore-list query but no pageIndex.
	 */
	public List<MenuVo> queryMenuVoListByMenuTypeIDAndIgnoreMenuID(String type, List<String> ignoreMenuIDList,int pageCount) throws MException;

	/**
	 * Stock totals are selected by a department type id and a startId, both passed as strings.
	 */
	public GoodsStockTotal queryGoodsStockTotal(String departTypeId,String startId)throws MException;

}
