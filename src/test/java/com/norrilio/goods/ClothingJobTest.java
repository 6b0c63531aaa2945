/*
 * Drives a clothing store's cashier through one sale of a shirt in two sizes. The category, the
 * stock-tracked second category and the shirt with its colour-and-size units are made directly
 * through controllers; the dialog screens are not used. Each unit is then stocked, and the cashier
 * sells one unit by scanning its bar code and the other by picking goods, colour and size. The
 * paid bill, the change and the stock left on each unit are checked at the end. The JUnit rule
 * opens the clothing store before the test and hands the opened TestShop to the shop field.
 */
package com.norrilio.goods;

import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.setting.ClothingGoodsAddVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainClothingActivity;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ResUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.norrilio.goods.GoodsScreens.click;
import static com.norrilio.goods.GoodsScreens.item;
import static com.norrilio.goods.GoodsScreens.rows;
import static com.norrilio.goods.GoodsScreens.scan;
import static com.norrilio.goods.GoodsScreens.top;
import static com.norrilio.goods.GoodsScreens.unitStock;
import static org.junit.Assert.assertEquals;

/** Clothing: goods in colours and sizes sold by bar code and by picking colour and size, stock per size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClothingJobTest {

    /**
     * Set only by the rule's callback. The test uses it just to start the program from the
     * launcher.
     */
    private TestShop shop;

    @Rule
    public final TestRule store = GoodsScreens.store(BusinessTypeEnum.CLOTHING, opened -> shop = opened);

    /**
     * Builds one colour-and-size unit for the clothing goods. The colour goes in MenuUnit, the
     * size in MenuUnit2, and exactly one bar code goes in menuBarCodeList. For example,
     * size("Red", "S", "2000000000011") is the red S shirt found by that code.
     */
    private static MenuUnitVo size(String colour, String size, String barcode) {
        MenuUnitVo unit = new MenuUnitVo();
        unit.MenuUnit = colour;
        unit.MenuUnit2 = size;
        StoreMenuBarCode code = new StoreMenuBarCode();
        code.barCode = barcode;
        unit.menuBarCodeList = Lists.newArrayList(code);
        return unit;
    }

    @Test
    public void shirtsSoldInTwoSizesLeaveTheStockOfEachSize() throws Exception {
        GoodsScreens.stockOn();
        String user = LoginManager.getInstance().getUserID();
        // The first category's DepartTypeID is what ties the second category "Shirts" to it.
        MenuFirstCategoryVo tops = TestShop.controller(IMenuFirstCategorySettingController.class)
                .addMenuFirstCategory(IdUtils.newId(), "Tops", user);
        MenuSecondCategorySettingVo shirts = new MenuSecondCategorySettingVo();
        shirts.userId = user;
        shirts.departTypeId = tops.DepartTypeID;
        shirts.menuTypeId = IdUtils.newId();
        shirts.menuTypeName = "Shirts";
        // The second category is created with stock enabled, and the per-size stock checks at the
        // end are made on its goods.
        shirts.enableStock = true;
        TestShop.controller(IMenuSecondCategorySettingController.class).addMenuSecondCategory(shirts);
        // the clothing goods dialog's save: one goods, a unit per colour and size
        ClothingGoodsAddVo shirt = new ClothingGoodsAddVo();
        shirt.MenuTypeID = shirts.menuTypeId;
        shirt.MenuID = IdUtils.newId();
        shirt.MenuName = "Shirt";
        shirt.MenuPrice1 = 20;
        shirt.goodsType = "clothing";
        shirt.userId = user;
        // Both units are red and differ only by size. Each has its own bar code, so a scan finds
        // exactly one of them.
        shirt.menuUnitList = Lists.newArrayList(size("Red", "S", "2000000000011"), size("Red", "M", "2000000000028"));
        TestShop.controller(IMenuSettingController.class).addClothingGoods(shirt);
        // The unit rows are read back from the database, because their menuUnitPriceCode exists
        // only once the goods are saved. The map is keyed by MenuUnit2, so two units of the same
        // size would leave only the last one in it.
        Map<String, String> units = new HashMap<>();
        for (StoreMenuUnit unit : rows(StoreMenuUnit.class)) {
            units.put(unit.MenuUnit2, unit.menuUnitPriceCode);
            // Each unit is stocked in with 3. After one of each is sold, the asserts expect 3 - 1
            // = 2.
            GoodsScreens.stockIn(shirt.MenuID, unit.menuUnitPriceCode, 3, 8);
        }

        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "cashier");
        MainClothingActivity cashier = TestShop.next(main, MainClothingActivity.class);

        // A bar code that belongs to no unit orders nothing and is named in the toast.
        scan(cashier, R.id.mInputEdit, "2000000000099");
        assertEquals(ResUtils.getString(R.string.goods_barcode_not_exist_hint_format, "2000000000099"),
                ShadowToast.getTextOfLatestToast());
        // the size M by its bar code, the size S picked by colour and size on the goods
        scan(cashier, R.id.mInputEdit, "2000000000028");
        // The goods, then its colour, then its size are picked, and OK adds that one unit to the
        // order.
        item(cashier, "Shirt");
        item(cashier, "Red");
        item(cashier, "S");
        click(cashier, R.id.mOkButton);
        AdapterView<?> order = top(cashier, R.id.mOrderListView);
        // Each order line is rendered as "unit name xamount". AmountOrder is a double, so one
        // piece prints as "x1.0".
        StringBuilder ordered = new StringBuilder();
        for (int i = 0; i < order.getAdapter().getCount(); i++) {
            BillItemVo item = (BillItemVo) order.getAdapter().getItem(i);
            ordered.append(item.MenuUnitName).append(" x").append(item.AmountOrder).append(' ');
        }
        // The picked S line is expected ahead of the scanned M line, even though M was added
        // first.
        assertEquals("Red S x1.0 Red M x1.0 ", ordered.toString());

        click(cashier, R.id.mTotalConsumeText);
        BarCheckoutActivity checkout = TestShop.next(cashier, BarCheckoutActivity.class);
        // 50 is paid in cash against 2 × 20.00 = 40.00.
        click(checkout, R.id.mNumber50);
        click(checkout, R.id.mCashProceedsView);
        // Waits until the bill is stored. The extra idle gives the checkout screen time to show
        // the change.
        TestShop.idleUntil(() -> !rows(StoreBill.class).isEmpty(), 10000);
        TestShop.idleFor(300);
        // 50.00 - 40.00 = 10.00 change.
        assertEquals("10.00", ((TextView) top(checkout, R.id.mChangeBackText)).getText().toString());
        assertEquals(40, rows(StoreBill.class).get(0).SumToPay, 0.001);
        // Each size had 3 in stock and lost 1 to the sale, leaving 2.
        assertEquals(2, unitStock(units.get("S")), 0.001);
        assertEquals(2, unitStock(units.get("M")), 0.001);
    }
}
