/*
 * Checks two rules a retail store's goods rest on: the stock check a sale passes through, and how
 * a barcode scale's price label becomes a cashier line. Each test gets a freshly opened store from
 * the `store` rule, which also hands that store to `shop`. Every setting change follows the same
 * path: read the config from `CommonConfigCache`, flip one switch, and save it through
 * `IConfigController`. Only after that does the test act.
 */
package com.norrilio.goods;

import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainRetailActivity;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ResUtils;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.norrilio.goods.GoodsScreens.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The rules the goods, retail and stock jobs rest on: the stock a sale may take, the scale's price labels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsRulesTest {

    /**
     * Set by the rule's callback before each test body runs; only the label test uses it, to start
     * the launcher and log in.
     */
    private TestShop shop;

    @Rule
    public final TestRule store = GoodsScreens.store(BusinessTypeEnum.RETAIL, opened -> shop = opened);

    /**
     * Finds the goods by bar code and builds a line of its first unit with quantity 1. It then
     * overwrites `AmountOrder` with the amount that `checkMenuStockEnough` weighs against stock.
     */
    private static BillItemVo line(String barcode, double amount) throws MException {
        MenuVo goods = TestShop.controller(IMenuQueryController.class).queryClothingGoodsByBarCode(barcode);
        BillItemVo line = BillBuilder.buildBillItemVo(goods, goods.menuUnitList.get(0), 1);
        line.AmountOrder = amount;
        return line;
    }

    /** With selling below the stock off, a sale may take what stock-in brought, not more; with it on, more. */
    @Test
    public void aSaleMayNotTakeMoreThanTheStockUnlessSellingBelowItIsOn() throws Exception {
        // `stockOn` turns selling below the stock on as well, so the test turns that switch back
        // off before checking.
        GoodsScreens.stockOn();
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        config.stockLowSellSwitch = false;
        TestShop.controller(IConfigController.class).saveCommonConfig(config);
        String chips = GoodsScreens.goods(GoodsScreens.category("Snacks"), "Chips", "bag", 3.5, "6900000000011");
        // Brings in 3 bags at a cost of 2 each, so the stock the check sees is 3.
        GoodsScreens.stockIn(chips, 3, 2);

        IMenuQueryController query = TestShop.controller(IMenuQueryController.class);
        // 3 of a stock of 3 passes without an exception.
        query.checkMenuStockEnough(Lists.newArrayList(line("6900000000011", 3)));
        try {
            query.checkMenuStockEnough(Lists.newArrayList(line("6900000000011", 4)));
            fail("4 bags sold from a stock of 3");
        } catch (MException e) {
            // The expected message is the resource format filled with the goods name, so only this
            // exact refusal passes.
            assertEquals(ResUtils.getString(R.string.exception_goods_stock_no_enough_format, "Chips"), e.getMessage());
        }

        // Turns the switch on again. The same 4-bag line that was refused now passes, with the
        // stock still at 3.
        config = CommonConfigCache.getStoreCommonConfig();
        config.stockLowSellSwitch = true;
        TestShop.controller(IConfigController.class).saveCommonConfig(config);
        query.checkMenuStockEnough(Lists.newArrayList(line("6900000000011", 4)));
    }

    /**
     * A barcode scale's price label (13 digits: "10", the goods' 5-digit code, the price in cents, a
     * check digit) adds the weighed goods at the cashier with the weight its price buys.
     */
    @Test
    public void aScalesPriceLabelAddsTheWeightItsPriceBuys() throws Exception {
        // The scale switch is saved before the goods and the cashier are set up, so it is in
        // effect when the labels are scanned.
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        config.barcodeScaleSwitch = true;
        TestShop.controller(IConfigController.class).saveCommonConfig(config);
        // Built the same way `GoodsScreens.weighed` builds weighed goods: 12.8 a kilo and PLU 7.
        // The labels' goods code 00007 names this PLU.
        MenuVo apples = new MenuVo();
        apples.MenuTypeID = GoodsScreens.category("Fruit");
        apples.MenuID = IdUtils.newId();
        apples.MenuName = "Apples";
        apples.MenuUnit = "kg";
        apples.goodsType = "weight";
        apples.menuUnitType = 1;
        apples.MenuPrice1 = 12.8;
        apples.MenuPrice3 = 12.8;
        apples.plu = 7;
        StoreMenuBarCode code = new StoreMenuBarCode();
        code.barCode = CommUtils.parseAutoBarCode(7);
        apples.barCodeList = Lists.newArrayList(code);
        RetailGoodsAddVo add = new RetailGoodsAddVo();
        add.MenuTypeID = apples.MenuTypeID;
        add.menuList = Lists.newArrayList(apples);
        add.userId = TestShop.ADMIN;
        TestShop.controller(IMenuSettingController.class).addRetailGoodsList(add);

        // Logs in as the admin and walks from the main screen to the cashier, as a user would.
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "cashier");
        MainRetailActivity cashier = TestShop.next(main, MainRetailActivity.class);
        // a label of 6.40 and one of 3.20 for the same apples: 0.5 kg and 0.25 kg more
        scan(cashier, R.id.mInputEdit, "1000007006400");
        scan(cashier, R.id.mInputEdit, "1000007003200");
        // Both labels merge into one order line of 0.5 + 0.25 = 0.75 kg, and 0.75 × 12.8 gives the
        // 9.60 shown on screen.
        ListView order = cashier.findViewById(R.id.mListView);
        assertEquals(1, order.getAdapter().getCount());
        BillItemVo line = (BillItemVo) order.getAdapter().getItem(0);
        assertEquals("Apples", line.MenuName);
        assertEquals(0.75, line.AmountOrder, 0.0001);
        assertEquals(true, TestShop.screenText(cashier).contains("￥9.60"));
    }
}
