/*
 * Serves menu and goods queries by passing each call unchanged to IMenuQueryService. These cover
 * category trees, paged goods lists by category or keyword, barcode and ID lookups, stock and
 * print counts, and two pre-sale checks on stock and purchase limits. Every result, null or empty
 * lists included, comes straight from the service, and an MException raised there propagates
 * unchanged. The service field is filled through AutowiredAspect when the constructor runs, using
 * a constructor join-point descriptor prepared once in the static initializer.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IMenuQueryController;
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
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.http.entity.GoodsStockBillDetail;
import com.norrilio.model.service.IMenuQueryService;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** 
 * @Description Menu Query,包含一般查询和模糊查询
 */
public class MenuQueryControllerImpl implements IMenuQueryController {

    /**
     * Created during class initialization before any instance exists, so the constructor can
     * always use it.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    /**
     * Set only through the aspect. If injection is missing, each query fails on a null reference.
     */
    @Autowired
    private IMenuQueryService mMenuQueryService;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MenuQueryControllerImpl.java", MenuQueryControllerImpl.class);
        // The descriptor names this class with empty parameter and exception lists, matching the
        // no-argument constructor.
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.controller.impl.MenuQueryControllerImpl", "", "", ""), 29);
    }

    /**
     * 构造时交给 AutowiredAspect 注入 @Autowired 字段
     */
    public MenuQueryControllerImpl() {
        // The instance is passed as both this and target so the aspect can locate the object whose
        // field it fills.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * @Description 查询计次卡相关联的菜品信息
     */
    @Override
    public List<MenuVo> queryCountingRelatedGoods(int typeNum, List<CountingCardGoods> countingCardConfigGoodsList) throws MException {

        // typeNum and the card goods list are forwarded as given; the service decides how typeNum
        // selects goods.
        return mMenuQueryService.queryCountingRelatedGoods(typeNum, countingCardConfigGoodsList);
    }

    /**
     * @Description 查询菜品口味类型列表
     */
    @Override
    public List<MenuTasteTypeVo> queryMenuTasteTypeList() throws MException {

        return mMenuQueryService.queryMenuTasteTypeList();
    }

    /**
     * @Description 根据菜品uid获取口味类型
     * @param menuID 菜品uid
     */
    @Override
    public List<MenuTasteTypeVo> queryMenuTasteTypeListByMenuIdWithDefault(String menuID) throws MException {

        // menuID is not checked for null or blank here; the service decides the outcome for an
        // unknown ID.
        return mMenuQueryService.queryMenuTasteTypeListByMenuIdWithDefault(menuID);
    }

    /**
     * @Description 查询菜品一级分类与二级分类列表
     */
    @Override
    public List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryList() throws MException {

        return mMenuQueryService.queryMenuFirstAndSecondCategoryList();
    }

    /**
     * @Description 查询菜品一级分类与二级分类列表
     */
    @Override
    public List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryList(boolean flag) throws MException {

        // This overload maps to the service overload taking the same flag. The no-argument form
        // above calls its own service method rather than supplying a default flag.
        return mMenuQueryService.queryMenuFirstAndSecondCategoryList(flag);
    }

    /**
     * @Description 查询连锁商品一级分类与二级分类列表
     */
    @Override
    public List<MenuFirstCategoryVo> queryChainMenuFirstAndSecondCategoryList() throws MException {

        // This is a separate service entry point from the general category tree; no filtering is
        // shared or done in this class.
        return mMenuQueryService.queryChainMenuFirstAndSecondCategoryList();
    }

    /**
     * @Description 查询生鲜一级分类与二级分类列表
     */
    @Override
    public List<MenuFirstCategoryVo> queryFreshMenuFirstAndSecondCategoryList() throws MException {

        return mMenuQueryService.queryFreshMenuFirstAndSecondCategoryList();
    }

    /**
     * @Description 查询菜品一级分类列表
     */
    @Override
    public List<MenuFirstCategoryVo> queryMenuFirstCategoryList() throws MException {

        return mMenuQueryService.queryMenuFirstCategoryList();
    }

    /**
     * @Description 查询菜品二级分类列表
     */
    @Override
    public List<MenuSecondCategoryVo> queryMenuSecondCategoryList() throws MException {

        return mMenuQueryService.queryMenuSecondCategoryList();
    }

    /**
     * @Description 查询散装菜品二级分类列表
     */
    @Override
    public List<MenuSecondCategoryVo> queryRetailWeightGoodsSecondCategoryList() throws MException {

        return mMenuQueryService.queryRetailWeightGoodsSecondCategoryList();
    }

    /**
     * @Description 查询库存商品二级分类列表
     */
    @Override
    public List<MenuSecondCategoryVo> queryStockGoodsSecondCategoryList() throws MException {

        return mMenuQueryService.queryStockGoodsSecondCategoryList();
    }

    /**
     * @Description 部门关联的菜品二级分类列表
     */
    @Override
    public List<MenuSecondCategoryVo> queryMenuSecondCategoryListByDepartTypeID(String departTypeID) throws MException {

        // departTypeID goes straight through; the service handles matching and empty results.
        return mMenuQueryService.queryMenuSecondCategoryListByDepartTypeID(departTypeID);
    }

    /**
     * @Description 根据菜品分类查询菜品信息列表
     * @param secondCategoryID  二级菜品分类ID
     */
    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeID(String secondCategoryID, String keyword, int pageIndex, int pageSize) throws MException {

        // pageIndex and pageSize are not range-checked, so zero or negative values reach the
        // service unchanged.
        return mMenuQueryService.queryMenuVoListByMenuTypeID(secondCategoryID, keyword, pageIndex, pageSize);
    }

    /**
     * @Description 根据菜品二级分类查询菜品数据
     */
    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeID(String secondCategoryID, String keyword, int pageIndex, int pageSize, boolean showFiredPortion) throws MException {

        // Takes the same paging arguments as the four-argument form. The caller's showFiredPortion
        // is forwarded to the matching service overload.
        return mMenuQueryService.queryMenuVoListByMenuTypeID(secondCategoryID, keyword, pageIndex, pageSize, showFiredPortion);
    }

    /**
     * @Description 根据菜品分类查询需要打印的菜品列表
     */
    @Override
    public List<MenuVo> queryPrintMenuVoListByMenuTypeID(String secondCategoryUid, String keyword, int pageIndex, int pageSize) throws MException {

        return mMenuQueryService.queryPrintMenuVoListByMenuTypeID(secondCategoryUid, keyword, pageIndex, pageSize);
    }

    /**
     * @Description 根据菜品分类与搜索范围查询菜品列表
     */
    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeID(String uid, String keyword, int pageIndex, int pageSize, int searchScope) throws MException {

        // The fifth argument's type chooses the overload: an int selects this searchScope version
        // and a boolean selects the showFiredPortion version. A caller passing a literal must use
        // the intended type, e.g. 1 versus true.
        return mMenuQueryService.queryMenuVoListByMenuTypeID(uid, keyword, pageIndex, pageSize, searchScope);
    }

    /**
     * @Description 查询散装菜品列表
     */
    @Override
    public List<MenuVo> queryWeightMenuVoListByMenuTypeID(String secondCategoryID, String keyword, int pageIndex, int pageSize) throws MException {

        return mMenuQueryService.queryWeightMenuVoListByMenuTypeID(secondCategoryID, keyword, pageIndex, pageSize);
    }

    /**
     * @Description 查询散装菜品列表
     */
    @Override
    public List<MenuVo> queryWeightMenuVoListByMenuTypeID(String secondCategoryId, int pageIndex, int pageSize) throws MException {

        // This form has no keyword and calls a distinct three-argument service method; it does not
        // pass a null keyword to the four-argument one.
        return mMenuQueryService.queryWeightMenuVoListByMenuTypeID(secondCategoryId, pageIndex, pageSize);
    }

    /**
     * @Description 查询库存商品列表
     */
    @Override
    public List<MenuVo> queryStockMenuVoListByMenuTypeID(String secondCategoryID, String keyword, int pageIndex, int pageSize) throws MException {

        return mMenuQueryService.queryStockMenuVoListByMenuTypeID(secondCategoryID, keyword, pageIndex, pageSize);
    }

    /**
     * @Description 分页查询连锁库存商品列表
     */
    @Override
    public List<MenuVo> queryChainStockMenuVoListByMenuTypeID(String secondCategoryID, int pageIndex, int pageSize) throws MException {

        // This is the only chain-stock list method here; it takes no keyword and pages by category
        // alone.
        return mMenuQueryService.queryChainStockMenuVoListByMenuTypeID(secondCategoryID, pageIndex, pageSize);
    }

    /**
     * @Description 以关键字查询菜品列表
     */
    @Override
    public List<MenuVo> queryMenuVoListBySearchText(String keyword, boolean queryLocalFlag, int pageIndex, int pageSize) throws MException {

        // queryLocalFlag is forwarded as given, and the service decides what it changes about the
        // search.
        return mMenuQueryService.queryMenuVoListBySearchText(keyword, queryLocalFlag, pageIndex, pageSize);
    }

    /**
     * @Description 以关键字查询散装菜品列表
     */
    @Override
    public List<MenuVo> queryWeightMenuVoListBySearchText(String keyword, int pageIndex, int pageSize) throws MException {

        return mMenuQueryService.queryWeightMenuVoListBySearchText(keyword, pageIndex, pageSize);
    }

    /**
     * @Description 查询散装菜品配置项
     */
    @Override
    public RetailWeightGoodsConfig queryRetailWeightGoodsConfig() throws MException {

        // Takes no arguments; the returned config object is exactly what the service supplies.
        return mMenuQueryService.queryRetailWeightGoodsConfig();
    }

    /**
     * @Description 根据条形码查询菜品
     */
    @Override
    public MenuVo queryRetailGoodsByBarCode(String itemNumber) throws MException {

        // Each barcode lookup returns a single MenuVo from the service; the service decides
        // whether no match yields null or an MException.
        return mMenuQueryService.queryRetailGoodsByBarCode(itemNumber);
    }

    /**
     * @Description 根据条形码查询服装商品
     */
    @Override
    public MenuVo queryClothingGoodsByBarCode(String itemNumber) throws MException {

        return mMenuQueryService.queryClothingGoodsByBarCode(itemNumber);
    }

    /**
     * @Description 根据条形码查询库存商品
     */
    @Override
    public MenuVo queryStockGoodsByBarCode(String menuVariantID) throws MException {

        // The value is forwarded to queryStockGoodsByBarCode exactly as received.
        return mMenuQueryService.queryStockGoodsByBarCode(menuVariantID);
    }

    /**
     * @Description 根据菜品ID查询菜品
     */
    @Override
    public MenuVo queryMenuByMenuID(String menuId) throws MException {

        return mMenuQueryService.queryMenuByMenuID(menuId);
    }

    /**
     * @Description 查询菜品库存总量
     */
    @Override
    public MenuTotalStock queryMenuTotalStock() throws MException {

        return mMenuQueryService.queryMenuTotalStock();
    }

    /**
     * @Description 校验库存商品库存是否足够
     */
    @Override
    public void checkMenuStockEnough(List<BillItemVo> billItemVoList) throws MException {
        // No value comes back, so any problem the service reports reaches the caller only as an
        // MException. A normal return carries no result.
        mMenuQueryService.checkMenuStockEnough(billItemVoList);
    }

    /**
     * @Description 校验商品限购是否超过限定值
     */
    @Override
    public void checkMenuSalesLimitEnough(List<BillItemVo> billItemVoList) throws MException {
        // As with the stock check, the only outcome visible to the caller is whether MException is
        // thrown.
        mMenuQueryService.checkMenuSalesLimitEnough(billItemVoList);
    }

    /**
     * @Description 查询一级分类下需要打印的菜品总数
     */
    @Override
    public MenuTotalCount queryMenuTotalPrintCountByCategoryIdList(List<String> menuFirstCategoryUidList, List<String> menuUidList) throws MException {

        // Both ID lists are forwarded by reference; the service combines them into one
        // MenuTotalCount.
        return mMenuQueryService.queryMenuTotalPrintCountByCategoryIdList(menuFirstCategoryUidList, menuUidList);
    }

    /**
     * @Description 根据菜品ID列表查询需要打印的菜品个数
     */
    @Override
    public MenuTotalCount queryMenuTotalPrintCountByMenuIdList(List<String> menuIds) throws MException {

        return mMenuQueryService.queryMenuTotalPrintCountByMenuIdList(menuIds);
    }

    /**
     * @Description 根据条码查询需要打印的菜品总数
     */
    @Override
    public MenuTotalCount queryMenuTotalPrintCountByStockNumber(List<String> stockNumbers, List<String> menuFirstCategoryUidList, List<String> menuIds, Map<String, Integer> seqNoQuantityMap) throws MException {

        // All four collections are passed by reference to the service unchanged, including
        // seqNoQuantityMap with its Integer values.
        return mMenuQueryService.queryMenuTotalPrintCountByStockNumber(stockNumbers, menuFirstCategoryUidList, menuIds, seqNoQuantityMap);
    }

    /**
     * @Description 根据分类列表计算每种菜品的数量
     */
    @Override
    public MenuTotalCount queryMenuCountByCategoryIdList(List<String> menuFirstCategoryUidList, List<String> menuUidList, int quantity) throws MException {

        // quantity is an int passed as given; the service decides how it applies to the listed
        // categories and menus.
        return mMenuQueryService.queryMenuCountByCategoryIdList(menuFirstCategoryUidList, menuUidList, quantity);
    }

    /**
     * @Description 根据菜品ID列表查询菜品数量
     */
    @Override
    public MenuTotalCount queryMenuCountByMenuIdList(List<String> menuIdList) throws MException {

        return mMenuQueryService.queryMenuCountByMenuIdList(menuIdList);
    }

    /**
     * @Description 查询二级分类下所有菜品，排除指定的菜品
     */
    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeIDAndIgnoreMenuID(String secondCategoryID, List<String> menuIDList) throws MException {

        // The list of IDs to exclude is handed on as is; an empty list is not treated specially
        // here.
        return mMenuQueryService.queryMenuVoListByMenuTypeIDAndIgnoreMenuID(secondCategoryID, menuIDList);
    }

    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeIDAndIgnoreMenuID(String secondCategoryID, List<String> menuIds, int num) throws MException {

        // This overload forwards num to the matching service overload. The two-argument form above
        // does not supply a default num.
        return mMenuQueryService.queryMenuVoListByMenuTypeIDAndIgnoreMenuID(secondCategoryID, menuIds, num);
    }

    /**
     * @Description 根据菜品ID查询菜品列表信息
     */
    @Override
    public List<MenuVo> queryMenuVoListByByMenuIdList(List<String> menuIdList) throws MException {

        // The ID list goes straight to the service; order and duplicates are whatever the service
        // does with them.
        return mMenuQueryService.queryMenuVoListByByMenuIdList(menuIdList);
    }

    /**
     * @Description 查询库存商品的库存统计
     */
    @Override
    public GoodsStockTotal queryGoodsStockTotal(String id, String uid) throws MException {
        // Both id and uid are forwarded; this class does not choose between them or check either.
        return mMenuQueryService.queryGoodsStockTotal(id, uid);
    }

    /**
     * @Description 商品库存统计
     */
    @Override
    public MenuStockCount queryMenuStockCount() throws MException {
        return mMenuQueryService.queryMenuStockCount();
    }

    /**
     * @Description 分页查询限购商品列表
     */
    @Override
    public List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListByMenuTypeID(String secondCategoryID, int pageIndex, int pageSize) throws MException {
        // Pages limited-purchase plans by category with the same unchecked paging arguments as the
        // menu lists.
        return mMenuQueryService.querySalesLimitPlanMenuVoListByMenuTypeID(secondCategoryID, pageIndex, pageSize);
    }

    /**
     * @Description 按照关键字分页查询限购商品列表
     */
    @Override
    public List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListBySearchText(String keyword, int pageIndex, int pageSize) throws MException {
        // This is the keyword counterpart of the category-based plan query above, with identical
        // paging handling.
        return mMenuQueryService.querySalesLimitPlanMenuVoListBySearchText(keyword, pageIndex, pageSize);
    }

    @Override
    public List<MenuVo> queryMenuVoByUidList(List<String> uidList) throws MException {
        // Forwards the UID list unchanged and returns the service's list.
        return mMenuQueryService.queryMenuVoByUidList(uidList);
    }

    @Override
    public List<MenuAIPictureBindConfigVo> getMenuAIPictureBindConfigList() throws MException {
        // Takes no arguments and returns the service's binding config list as is.
        return mMenuQueryService.getMenuAIPictureBindConfigList();
    }

    @Override
    public List<MenuVo> queryMenuVoByLabelIndexList(List<String> labelIndexes) throws MException {
        // Forwards the label index list unchanged to the service.
        return mMenuQueryService.queryMenuVoByLabelIndexList(labelIndexes);
    }

    /**
     * @Description 根据goodsStockBillDetailList查询菜品信息列表
     */
    @Override
    public List<MenuVo> queryMenuVoListByGoodsStockBillDetailList(List<GoodsStockBillDetail> goodsStockBillDetailList) throws MException {
        // The detail list is passed by reference; the service maps its entries to menu view
        // objects.
        return mMenuQueryService.queryMenuVoListByGoodsStockBillDetailList(goodsStockBillDetailList);
    }

    /**
     * @Description 通过货号验证是否重复
     */
    @Override
    public boolean isExistArticleNumber(String articleNumber) throws MException {
        // The boolean is the service's answer. A lookup failure surfaces as MException and is not
        // turned into false here.
        return mMenuQueryService.isExistArticleNumber(articleNumber);
    }
}
