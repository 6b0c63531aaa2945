/*
 * Declares the goods lookup contract: single-item fetches by ID or barcode, paged searches by text
 * or category, category trees, counts and stock totals, and checks of stock or sales limits over
 * bill items. The @Controller annotation names MenuQueryControllerImpl for this interface, and
 * each method reports failure through MException. Several names are overloaded by arity or by a
 * trailing int versus boolean parameter, so the argument types alone pick the variant.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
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
import com.norrilio.controller.impl.MenuQueryControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.http.entity.GoodsStockBillDetail;

import java.util.List;
import java.util.Map;

@Controller(MenuQueryControllerImpl.class)
public interface IMenuQueryController {

    /**
     * 获取商品库存合计
     */
    GoodsStockTotal queryGoodsStockTotal(String excludeId, String excludeType) throws MException;

    /**
     * 按ID查询单个商品
     */
    MenuVo queryMenuByMenuID(String menuID) throws MException;

    /**
     * Text search with an extra isQueryWeightGoods flag beside the paging pair;
     * queryWeightMenuVoListBySearchText takes the same search and paging parameters without the
     * flag.
     */
    List<MenuVo> queryMenuVoListBySearchText(String searchText, boolean isQueryWeightGoods, int nextPage, int pageSize) throws MException;

    /**
     * Returns MenuSalesLimitPlanVo entries, the same element type as
     * querySalesLimitPlanMenuVoListByMenuTypeID near the end, so the two signatures differ only in
     * taking search text or a category ID.
     */
    List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListBySearchText(String searchText, int nextPage, int pageSize) throws MException;

    /**
     * 获取称重商品搜索列表
     */
    List<MenuVo> queryWeightMenuVoListBySearchText(String searchText, int nextPage, int pageSize) throws MException;

    /**
     * 后台商品搜索列表 搜索条件：类型id
     */
    List<MenuVo> queryMenuVoListByMenuTypeID(String menuTypeID, String secondCategoryID, int nextPage, int pageSize, int isInHouseOnly) throws MException;


    /**
     * 后台商品搜索列表 搜索条件：类型id
     */
    List<MenuVo> queryMenuVoListByMenuTypeID(String menuTypeID, String secondCategoryID, int nextPage, int pageSize) throws MException;

    /**
     * Form without a page number, next to the three-argument overload that adds nextPage;
     * ignoreArticle_No is the list of strings to leave out.
     */
    List<MenuVo> queryMenuVoListByMenuTypeIDAndIgnoreMenuID(String menuTypeID, List<String> ignoreArticle_No) throws MException;

    /**
     * 按类型ID查询商品列表，排除指定商品
     */
    List<MenuVo> queryMenuVoListByMenuTypeIDAndIgnoreMenuID(String menuTypeID, List<String> ignoreArticle_No, int nextPage) throws MException;

    /**
     * 后台打印商品搜索列表
     */
    List<MenuVo> queryPrintMenuVoListByMenuTypeID(String menuTypeId, String secondCategoryID, int nextPage, int pageSize) throws MException;

    /**
     * The fifth parameter is a boolean hasInventory, whereas the other five-argument overload
     * takes int isInHouseOnly. A call ending in (..., 1) binds to the int form and (..., true)
     * binds to this one, because Java never converts between int and boolean.
     */
    List<MenuVo> queryMenuVoListByMenuTypeID(String menuTypeId, String secondCategoryID, int nextPage, int pageSize, boolean hasInventory) throws MException;

    /**
     * 后台商品搜索列表，仅限实物商品
     */
    List<MenuVo> queryStockMenuVoListByMenuTypeID(String menuTypeId, String secondCategoryID, int nextPage, int pageSize) throws MException;

    /**
     * Unlike queryStockMenuVoListByMenuTypeID above, it takes no secondCategoryID, so menuTypeId
     * is its only filter parameter besides paging.
     */
    List<MenuVo> queryChainStockMenuVoListByMenuTypeID(String menuTypeId, int nextPage, int pageSize) throws MException;

    /**
     * 获取计次卡关联耗材
     */
    List<MenuVo> queryCountingRelatedGoods(int pageNum, List<CountingCardGoods> list) throws MException;

    /**
     * Takes no arguments and returns the full MenuAIPictureBindConfigVo list, the same type that
     * IMenuSettingController.bindAIPicture returns.
     */
    List<MenuAIPictureBindConfigVo> getMenuAIPictureBindConfigList() throws MException;

    /**
     * 查询所有普通商品 和 二级分类
     */
    List<MenuSecondCategoryVo> queryMenuSecondCategoryList() throws MException;

    /**
     * 查询所有普通商品 一级分类和二级分类 列表
     */
    List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryList() throws MException;

    /**
     * Same no-argument signature and return type as queryMenuFirstAndSecondCategoryList; nothing
     * in the signature separates the two beyond the Chain prefix.
     */
    List<MenuFirstCategoryVo> queryChainMenuFirstAndSecondCategoryList() throws MException;


    /**
     * Same signature shape as the chain variant above; only the Fresh prefix in the name
     * distinguishes it.
     */
    List<MenuFirstCategoryVo> queryFreshMenuFirstAndSecondCategoryList() throws MException;

    /**
     * 查询所有普通商品 一级分类和二级分类 列表
     */
    List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryList(boolean is_chart) throws MException;

    /**
     * 查询所有普通商品 一级分类 列表
     */
    List<MenuFirstCategoryVo> queryMenuFirstCategoryList() throws MException;

    /**
     * 判断货号是否已存在
     */
    boolean isExistArticleNumber(String articleNumberLabel) throws MException;

    /**
     * 根据部门获取部门内的商品二级分类
     */
    List<MenuSecondCategoryVo> queryMenuSecondCategoryListByDepartTypeID(String departTypeID) throws MException;

    //-------零售商品------------>逻辑相似的方法

    /**
     * 获取零售称重商品的二级分类
     */
    List<MenuSecondCategoryVo> queryRetailWeightGoodsSecondCategoryList() throws MException;

    /**
     * 获取库存商品的二级分类
     */
    List<MenuSecondCategoryVo> queryStockGoodsSecondCategoryList() throws MException;

    /**
     * 按条码查询服装商品
     */
    MenuVo queryClothingGoodsByBarCode(String barCode) throws MException;

    /**
     * 按条码查询零售商品
     */
    MenuVo queryRetailGoodsByBarCode(String barCode) throws MException;

    /**
     * 按条码查询库存商品
     */
    MenuVo queryStockGoodsByBarCode(String barCode) throws MException;

    /**
     * 按类型ID查询称重商品搜索列表
     */
    List<MenuVo> queryWeightMenuVoListByMenuTypeID(String menuTypeID, int nextPage, int pageSize) throws MException;

    /**
     * Four-argument overload that inserts secondCategoryID before the paging pair; the
     * three-argument form above has no second-level parameter.
     */
    List<MenuVo> queryWeightMenuVoListByMenuTypeID(String menuTypeID, String secondCategoryID, int nextPage, int pageSize) throws MException;

    /**
     * 检测商品库存是否充足
     */
    void checkMenuStockEnough(List<BillItemVo> list) throws MException;

    /**
     * 获取所有商品总数
     */
    MenuTotalCount queryMenuCountByMenuIdList(List<String> list) throws MException;


    /**
     * 获取所有商品分类商品总数
     */
    MenuTotalCount queryMenuCountByCategoryIdList(List<String> ignoreSecondArr, List<String> ignoreFirstArr, int isKeepOnlyPrint) throws MException;

    /**
     * 获取打印商品总数
     */
    MenuTotalCount queryMenuTotalPrintCountByMenuIdList(List<String> list) throws MException;

    /**
     * 获取商品分类下的打印商品总数
     */
    MenuTotalCount queryMenuTotalPrintCountByCategoryIdList(List<String> ignoreSecondArr, List<String> ignoreFirstArr) throws MException;

    /**
     * 按库存数量获取打印商品总数
     */
    MenuTotalCount queryMenuTotalPrintCountByStockNumber(List<String> list, List<String> printerIdList, List<String> excludePrinterIdList, Map<String, Integer> printNumMap) throws MException;

    /**
     * 获取商品库存数量
     */
    MenuStockCount queryMenuStockCount() throws MException;

    /**
     * 获取商品库存总量
     */
    MenuTotalStock queryMenuTotalStock() throws MException;

    /**
     * Same return type and empty parameter list as
     * IRetailGoodsQueryController.queryRetailWeightGoodsConfig.
     */
    RetailWeightGoodsConfig queryRetailWeightGoodsConfig() throws MException;

    /**
     * Takes no menu filter; the per-menu variant is queryMenuTasteTypeListByMenuIdWithDefault.
     */
    List<MenuTasteTypeVo> queryMenuTasteTypeList() throws MException;

    /**
     * One of several list-in, MenuVo-list-out batch lookups that differ only in what the strings
     * hold: uid here, then label index and menu ID below.
     */
    List<MenuVo> queryMenuVoByUidList(List<String> uid_list) throws MException;

    List<MenuVo> queryMenuVoByLabelIndexList(List<String> label_index_list) throws MException;

    /**
     * The doubled By is part of the declared identifier, so callers must spell it exactly as
     * written.
     */
    List<MenuVo> queryMenuVoListByByMenuIdList(List<String> menuId_list) throws MException;

    /**
     * Takes a single menuId; the WithDefault suffix is all that separates it by name from the
     * unfiltered taste type list.
     */
    List<MenuTasteTypeVo> queryMenuTasteTypeListByMenuIdWithDefault(String menuId) throws MException;

    /**
     * Takes GoodsStockBillDetail records rather than plain ID strings, so callers pass bill lines
     * directly.
     */
    List<MenuVo> queryMenuVoListByGoodsStockBillDetailList(List<GoodsStockBillDetail> list) throws MException;

    /**
     * Category counterpart of querySalesLimitPlanMenuVoListBySearchText, with the same nextPage
     * and pageSize pair.
     */
    List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListByMenuTypeID(String menuTypeID, int nextPage, int pageSize) throws MException;

    /**
     * Returns nothing, so a caller can only observe whether MException is thrown; it takes the
     * same List<BillItemVo> as checkMenuStockEnough.
     */
    void checkMenuSalesLimitEnough(List<BillItemVo> itemList) throws MException;
}
