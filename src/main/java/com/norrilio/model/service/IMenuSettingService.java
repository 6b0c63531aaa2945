package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.menu.BindAIPictureVo;
import com.norrilio.controller.entity.menu.MenuAIPictureBindConfigVo;
import com.norrilio.controller.entity.menu.UnBindAIPictureVo;
import com.norrilio.controller.entity.setting.ClothingGoodsAddVo;
import com.norrilio.controller.entity.setting.ClothingGoodsDeleteVo;
import com.norrilio.controller.entity.setting.ClothingGoodsUpdateVo;
import com.norrilio.controller.entity.setting.MenuCustomSetSettingVo;
import com.norrilio.controller.entity.setting.MenuSetSettingVo;
import com.norrilio.controller.entity.setting.MenuSettingDeleteVo;
import com.norrilio.controller.entity.setting.MenuSettingStateVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.controller.entity.setting.RetailGoodsDeleteVo;
import com.norrilio.controller.entity.setting.RetailGoodsUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.MenuSettingServiceImpl;
import com.norrilio.model.service.impl.MenuSettingServiceImplProxy;

import java.util.List;

/**
 * The annotation names a proxy class as well as the implementation. Return types differ by goods
 * kind. addRetailGoodsList turns one vo into a list of MenuVo, while addClothingGoods returns a
 * single MenuVo. updateClothingGoods returns the updated MenuVo, but updateRetailGoods returns
 * nothing. bindAIPicture returns the new binding config, and unbindAIPicture returns nothing. The
 * add and update methods for sets and custom sets also return nothing. batchDelete takes only the
 * id list, so callers cannot choose between the two behaviours in its doc. The batch drop and sort
 * methods take id or sort lists, not vo objects. repairGoodsStockData takes no arguments and works
 * over all stock data.
 */
@Service(value = MenuSettingServiceImpl.class, proxy = MenuSettingServiceImplProxy.class)
public interface IMenuSettingService {

    /**
     * 增加菜品
     *
     * @param menuSettingVo 菜品信息
     * @return 菜品信息
     */
    MenuVo addMenu(MenuSettingVo menuSettingVo) throws MException;

    /**
     * 增加服装货品
     *
     * @param clothingGoodsAddVo 货品信息
     * @return 货品信息
     */
    MenuVo addClothingGoods(ClothingGoodsAddVo clothingGoodsAddVo) throws MException;

    /**
     * 增加零售货品列表
     *
     * @param retailGoodsAddVo 货品信息
     * @return 货品信息列表
     */
    List<MenuVo> addRetailGoodsList(RetailGoodsAddVo retailGoodsAddVo) throws MException;

    /**
     * 修改菜品
     *
     * @param menuSettingVo 菜品信息
     * @return 菜品信息
     */
    MenuVo updateMenu(MenuSettingVo menuSettingVo) throws MException;

    /**
     * 修改服装货品
     *
     * @param clothingGoodsUpdateVo 货品信息
     * @return 货品信息
     */
    MenuVo updateClothingGoods(ClothingGoodsUpdateVo clothingGoodsUpdateVo) throws MException;

    /**
     * 批量删除服装货品
     *
     * @param clothingGoodsDeleteVo 货品编号列表
     */
    void deleteClothingGoods(ClothingGoodsDeleteVo clothingGoodsDeleteVo) throws MException;

    /**
     * 删除菜品
     *
     * @param menuSettingDeleteVo 菜品信息
     */
    void deleteMenu(MenuSettingDeleteVo menuSettingDeleteVo) throws MException;

    /**
     * 修改零售货品信息(修改商品条码或修改价格)
     *
     * @param retailGoodsUpdateVo 货品信息
     */
    void updateRetailGoods(RetailGoodsUpdateVo retailGoodsUpdateVo) throws MException;

    /**
     * 批量删除零售货品
     *
     * @param retailGoodsDeleteVo 货品编号列表
     */
    void deleteRetailGoods(RetailGoodsDeleteVo retailGoodsDeleteVo) throws MException;

    /**
     * 批量删除商品
     * isChainReturn=false 只改状态，用于服装商品、零售商品、二维码商品等  此时黑名单判断逻辑还存在
     * isChainReturn=true  直接删除，用于超市商品
     *
     * @param menuIdList 菜品编号列表
     */
    void batchDelete(List<String> menuIdList) throws MException;

    /**
     * 批量下架菜品
     *
     * @param menuIdList 菜品编号列表
     */
    void batchDropDown(List<String> menuIdList) throws MException;

    /**
     * 批量上架菜品
     *
     * @param menuIdList 菜品编号列表
     */
    void batchDropUp(List<String> menuIdList) throws MException;

    /**
     * 菜品排序
     *
     * @param idList 菜品排序状态列表
     */
    void sortMenu(List<SortItemVo> idList) throws MException;

    /**
     * 修改菜品停售或暂时隐藏
     *
     * @param menuSettingStateVo 菜品状态
     */
    void updateMenuState(MenuSettingStateVo menuSettingStateVo) throws MException;

    /**
     * 修改菜品售罄状态
     *
     * @param menuSettingStateVo 菜品状态
     */
    void updateMenuSaleOut(MenuSettingStateVo menuSettingStateVo) throws MException;

    /**
     * 补偿商品库存尺码或颜色
     *
     * @throws MException
     */
    void repairGoodsStockData() throws MException;

    /**
     * 修改所有菜品的税率
     *
     * @param taxRate 税率
     * @throws MException
     */
    void updateAllMenuTaxRate(double taxRate) throws MException;

    /**
     * 绑定AI图片
     *
     * @param bindAIPictureVo AI图片
     * @throws MException
     */
    MenuAIPictureBindConfigVo bindAIPicture(BindAIPictureVo bindAIPictureVo) throws MException;

    /**
     * 解绑AI图片
     *
     * @param unBindAIPictureVo 解绑AI图片
     * @throws MException
     */
    void unbindAIPicture(UnBindAIPictureVo unBindAIPictureVo) throws MException;

    /**
     * 增加菜品自定义套菜
     *
     * @param customSetVo
     * @throws MException
     */
    void addMenuCustomSet(MenuCustomSetSettingVo customSetVo) throws MException;

    /**
     * 编辑菜品自定义套菜
     *
     * @param customSetVo
     * @throws MException
     */
    void updateMenuCustomSet(MenuCustomSetSettingVo customSetVo) throws MException;

    /**
     * 增加菜品套菜
     *
     * @param menuSetVo
     * @throws MException
     */
    void addMenuSet(MenuSetSettingVo menuSetVo) throws MException;

    /**
     * 编辑菜品套菜
     *
     * @param menuSetVo
     * @throws MException
     */
    void updateMenuSet(MenuSetSettingVo menuSetVo) throws MException;


}
