/*
 * Builds test goods by filling setting value objects and passing them to the goods setting
 * controllers that TestShop.controller hands out, so tests get categories, unit-priced goods,
 * weighed goods and set meals stored as the app's own dialogs store them. Each helper makes fresh
 * ids with IdUtils.newId and stamps the logged-in user's id from LoginManager, so a shop must
 * already be open. Each returns the id that later helpers take: category returns the second-level
 * id that add, weighed and set expect as their category argument, and set reads back the goods ids
 * it is given, so those goods must be added first.
 */
package com.norrilio.sell;

import com.google.common.collect.Lists;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.setting.MenuSetSettingVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;

/** The shop's goods, set up through the goods setting controllers as the goods screens do. */
final class Goods {

    private Goods() {
    }

    /** A category (first and second level of the same name); returns the second level's id. */
    static String category(String name, String kitchenPrinterId) throws Exception {
        // The first level is created by the controller and returned, and its DepartTypeID then
        // links the second level to it.
        MenuFirstCategoryVo first = TestShop.controller(IMenuFirstCategorySettingController.class)
                .addMenuFirstCategory(IdUtils.newId(), name, LoginManager.getInstance().getUserID());
        MenuSecondCategorySettingVo second = new MenuSecondCategorySettingVo();
        second.userId = LoginManager.getInstance().getUserID();
        second.departTypeId = first.DepartTypeID;
        // The second-level id is generated here, not returned by the controller, which is why the
        // method can return it after the add call.
        second.menuTypeId = IdUtils.newId();
        second.menuTypeName = name;
        // Passed through unchanged; the tests here all pass null.
        second.partDepartId = kitchenPrinterId;
        // as the category dialog's switches: bill discount, service charge and member discount apply
        second.enableBillDiscount = true;
        second.enableService = true;
        second.enableMemberDiscount = true;
        second.discountRate = 1;
        TestShop.controller(IMenuSecondCategorySettingController.class).addMenuSecondCategory(second);
        return second.menuTypeId;
    }

    /** Goods with one unit per price (unit names "u1", "u2", ... when more than one); returns its id. */
    static String add(String category, String name, double... prices) throws Exception {
        MenuSettingVo menu = new MenuSettingVo();
        menu.MenuID = IdUtils.newId();
        menu.MenuTypeID = category;
        menu.MenuName = name;
        menu.userId = LoginManager.getInstance().getUserID();
        // the goods dialog's unit type: every unit, the first too, in the unit list
        menu.menuUnitType = 2;
        menu.menuUnitList = Lists.newArrayList();
        // One unit per price, in argument order; with no prices the unit list stays empty and the
        // goods is added without units.
        for (int i = 0; i < prices.length; i++) {
            MenuUnitVo unit = new MenuUnitVo();
            unit.MenuID = menu.MenuID;
            // A single price gets the unit name "cup"; with several, names count from one, so
            // prices 3.5 and 5 give "u1" at 3.5 and "u2" at 5.
            unit.MenuUnit = prices.length == 1 ? "cup" : "u" + (i + 1);
            // Both price fields get the same value, so the two price columns always agree for
            // goods added here.
            unit.MenuPrice0 = prices[i];
            unit.MenuPrice1 = prices[i];
            menu.menuUnitList.add(unit);
        }
        TestShop.controller(IMenuSettingController.class).addMenu(menu);
        return menu.MenuID;
    }

    /** Goods sold by weight (kg), as the weighed goods dialog adds them; returns its id. */
    static String weighed(String category, String name, double pricePerKg) throws Exception {
        // Unlike add, weighed goods go in as a MenuVo inside a RetailGoodsAddVo list, with the
        // category set on the wrapper rather than on the goods.
        MenuVo menu = new MenuVo();
        menu.MenuID = IdUtils.newId();
        menu.MenuName = name;
        menu.MenuUnit = "kg";
        menu.goodsType = "weight";
        // menuUnitType 1, not add's 2, with the unit held on the goods itself as MenuUnit instead
        // of in a unit list.
        menu.menuUnitType = 1;
        // The one price per kg fills MenuPrice1 and MenuPrice3 alike, as set does with its price.
        menu.MenuPrice1 = pricePerKg;
        menu.MenuPrice3 = pricePerKg;
        RetailGoodsAddVo vo = new RetailGoodsAddVo();
        vo.MenuTypeID = category;
        vo.menuList = Lists.newArrayList(menu);
        vo.userId = LoginManager.getInstance().getUserID();
        TestShop.controller(IMenuSettingController.class).addRetailGoodsList(vo);
        return menu.MenuID;
    }

    /** A set meal of one of each given goods, as the set dialog adds it; returns its id. */
    static String set(String category, String name, double price, String... goodsIds) throws Exception {
        MenuSetSettingVo vo = new MenuSetSettingVo();
        vo.menuID = IdUtils.newId();
        vo.menuTypeID = category;
        vo.menuName = name;
        vo.menuUnit = "set";
        vo.menuPrice1 = price;
        vo.menuPrice3 = price;
        vo.userId = LoginManager.getInstance().getUserID();
        vo.setList = Lists.newArrayList();
        // Each member is read back through the query controller and mapped field by field into a
        // MenuSetVo, so every id must name goods already stored by add or weighed.
        for (String id : goodsIds) {
            MenuVo goods = TestShop.controller(IMenuQueryController.class).queryMenuByMenuID(id);
            MenuSetVo item = MappingUtils.mapping(goods, MenuSetVo.class);
            // Links the item to the new set and fixes one of it; an id given twice makes two items
            // of one each, not one item of two.
            item.ParentMenuID = vo.menuID;
            item.Amount = 1;
            vo.setList.add(item);
        }
        TestShop.controller(IMenuSettingController.class).addMenuSet(vo);
        return vo.menuID;
    }
}
