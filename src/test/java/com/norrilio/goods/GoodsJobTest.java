package com.norrilio.goods;

import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.PackageFeeRuleEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.entity.MenuSalesLimitPlanVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;
import com.norrilio.model.http.entity.MenuPackageFeeConfigData;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.support.thirdpart.paddle.PaddleManager;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.GoodsManage2Activity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainBarActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.activity.MenuPackageFeeSettingActivity;
import com.norrilio.ui.activity.MenuAiPictureBindActivity;
import com.norrilio.ui.activity.MenuSalesLimitPlanSettingActivity;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.norrilio.goods.GoodsScreens.click;
import static com.norrilio.goods.GoodsScreens.item;
import static com.norrilio.goods.GoodsScreens.recyclerItem;
import static com.norrilio.goods.GoodsScreens.scan;
import static com.norrilio.goods.GoodsScreens.text;
import static com.norrilio.goods.GoodsScreens.top;
import static com.norrilio.goods.GoodsScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Goods: categories and goods (units, bar codes) made on the goods screens, kept and shown; a sales-limit plan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsJobTest {

    private TestShop shop;

    @After
    public void tearDown() {
        if (shop != null) {
            shop.close();
        }
    }

    @Test
    public void categoryAndGoodsWithTwoUnitsAreMadeOnTheGoodsScreen() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.RETAIL);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "goodsManage");
        GoodsManage2Activity goods = TestShop.next(main, GoodsManage2Activity.class);
        TestShop.idleFor(500);

        // a retail store has one first category; its second categories are added under it
        recyclerItem(goods, R.id.mFirstCategoryRecyclerView, ResUtils.getString(R.string.clothing_menu_first_category));
        recyclerItem(goods, R.id.mSecondCategoryRecyclerView, ResUtils.getString(R.string.retail_add_menu_second_category));
        click(goods, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.name_null), ShadowToast.getTextOfLatestToast());
        type(goods, R.id.mNameEdit, "Drinks");
        click(goods, R.id.mOkButton);
        TestShop.idleUntil(() -> !GoodsScreens.rows(StoreMenuSecondCategory.class).isEmpty(), 10000);
        TestShop.idleFor(300);
        assertEquals("Drinks", DbUtils.queryList(StoreMenuSecondCategory.class).get(0).MenuTypeName);

        recyclerItem(goods, R.id.mSecondCategoryRecyclerView, "Drinks");
        item(goods, ResUtils.getString(R.string.add) + "|");
        item(goods, ResUtils.getString(R.string.normal_goods));
        type(goods, R.id.mNameEdit, "Still water");
        type(goods, R.id.mUnitEdit, "bottle");
        type(goods, R.id.mPriceEdit, "2.5");
        click(goods, R.id.mBarcodeText);
        scan(goods, R.id.mDefaultEdit, "6901234567892");
        click(goods, R.id.mOkButton);
        // a second unit of the same goods: a pack of six
        click(goods, R.id.mPlusButton);
        GoodsScreens.toEnd(goods, R.id.mSkuListView);
        type(goods, R.id.mUnitEdit, "pack");
        type(goods, R.id.mPriceEdit, "12");
        click(goods, R.id.mOkButton);
        TestShop.idleUntil(() -> !GoodsScreens.rows(StoreMenu.class).isEmpty(), 10000);
        TestShop.idleFor(500);

        StoreMenu water = DbUtils.queryList(StoreMenu.class).get(0);
        assertEquals("Still water", water.MenuName);
        List<String> units = new ArrayList<>();
        for (StoreMenuUnit unit : DbUtils.queryList(StoreMenuUnit.class)) {
            assertEquals(water.MenuID, unit.MenuID);
            units.add(unit.MenuUnit + " " + unit.MenuPrice1);
        }
        assertEquals("[bottle 2.5, pack 12.0]", units.toString());
        StoreMenuBarCode code = DbUtils.queryList(StoreMenuBarCode.class).get(0);
        assertEquals("6901234567892", code.barCode);
        assertEquals(water.MenuID, code.menuId);
        // the cloud keeps the goods too, and the goods list of the category shows them
        assertEquals(1, shop.cloud.rows(shop.storeId, "StoreMenu").size());
        assertTrue(text(top(goods, R.id.mGridView)), text(top(goods, R.id.mGridView)).contains("Still water"));
    }

    /**
     * Weighed goods given five units (packs with no bar code of their own) on the settings' goods screen are
     * saved, and can then be edited and saved again, though its unit list shows only the first units.
     */
    @Test
    public void weighedGoodsWithFiveUnitsAreEditedTwice() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.RETAIL);
        String fruit = GoodsScreens.category("Fruit");
        GoodsScreens.weighed(fruit, "Apples", 12.8, 1);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        shop.standardStoreTrial();
        TestShop.clickTile(main, "setting");
        MainSettingActivity settings = TestShop.next(main, MainSettingActivity.class);
        click(settings, R.id.mGoodsButton);
        TestShop.idleFor(500);
        item(settings, "Fruit");

        item(settings, "Apples");
        click(settings, R.id.mAddSkuButton);
        android.widget.ListView skus = top(settings, R.id.mSkuListView);
        for (int i = 1; i < 5; i++) {
            sku(skus, i - 1, "pack of " + i, String.valueOf(10 * i)).findViewById(R.id.mPlusButton).performClick();
        }
        sku(skus, 4, "box", "60");
        click(settings, R.id.mOkButton);
        TestShop.idleFor(500);
        assertEquals(ResUtils.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        item(settings, "Apples");
        type(settings, R.id.mNameEdit, "Red apples");
        click(settings, R.id.mOkButton);
        TestShop.idleFor(500);
        assertEquals("Red apples", GoodsScreens.rows(StoreMenu.class).get(0).MenuName);
        List<String> units = new ArrayList<>();
        for (StoreMenuUnit unit : GoodsScreens.rows(StoreMenuUnit.class)) {
            units.add(unit.MenuUnit + " " + unit.MenuPrice1);
        }
        assertEquals("[pack of 1 10.0, pack of 2 20.0, pack of 3 30.0, pack of 4 40.0, box 60.0]", units.toString());
    }

    /** A unit's row of the weighed goods dialog as its list makes it (shown or not), its unit and price typed. */
    private static android.view.View sku(android.widget.ListView skus, int row, String unit, String price) {
        android.view.View sku = skus.getAdapter().getView(row, null, skus);
        ((TextView) sku.findViewById(R.id.mUnitEdit)).setText(unit);
        ((TextView) sku.findViewById(R.id.mPriceEdit)).setText(price);
        return sku;
    }

    /** A restaurant's dish gets a sales-limit plan from the goods screen's batch menu. */
    @Test
    public void aDishGetsASalesLimitPlan() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        GoodsScreens.dishes("Noodles", "Beef noodles", "Egg noodles");
        String[] rice = new String[21];
        for (int i = 0; i < rice.length; i++) {
            rice[i] = String.format("Rice %02d", i + 1);
        }
        GoodsScreens.dishes("Rice", rice);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "goodsManage");
        GoodsManage2Activity goods = TestShop.next(main, GoodsManage2Activity.class);
        click(goods, R.id.mTypeButton);
        item(goods, ResUtils.getString(R.string.set_sales_out_plan));
        MenuSalesLimitPlanSettingActivity plan = TestShop.next(goods, MenuSalesLimitPlanSettingActivity.class);

        click(plan, R.id.mSaveButton);
        assertEquals(ResUtils.getString(R.string.select_left_menu_set_sales_limit_plan), ShadowToast.getTextOfLatestToast());
        recyclerItem(plan, R.id.mFirstCategoryRecyclerView, "Noodles");
        item(plan, "Beef noodles");
        click(plan, R.id.mNumber2Button);
        click(plan, R.id.mNumber0Button);
        click(plan, R.id.mSaveButton);
        TestShop.idleUntil(() -> !GoodsScreens.rows(StoreMenuSalesLimitPlan.class).isEmpty(), 10000);
        StoreMenuSalesLimitPlan limit = GoodsScreens.rows(StoreMenuSalesLimitPlan.class).get(0);
        assertEquals(20, limit.planNumber, 0.001);
        // the plan is the picked dish's, looked up by the plan's menu id
        String planned = null;
        for (StoreMenu dish : GoodsScreens.rows(StoreMenu.class)) {
            planned = limit.menuId.equals(dish.MenuID) ? dish.MenuName : planned;
        }
        assertEquals("Beef noodles", planned);

        // sales out tapped for the beef noodles, and the egg noodles picked before its answer came: the beef
        // noodles are sold out, the egg noodles not, and the button shows the egg noodles' state
        android.widget.ListView dishes = top(plan, R.id.mListView);
        int egg = planRow(dishes, "Egg noodles");
        plan.findViewById(R.id.mSalesOutButton).performClick();
        dishes.performItemClick(dishes.getAdapter().getView(egg, null, dishes), egg, dishes.getAdapter().getItemId(egg));
        TestShop.idleUntil(() -> soldOut(dishes, "Beef noodles") || soldOut(dishes, "Egg noodles"), 10000);
        assertTrue(soldOut(dishes, "Beef noodles") && !soldOut(dishes, "Egg noodles"));
        assertEquals(ResUtils.getString(R.string.set_today_sales_out), shown(plan, R.id.mSalesOutButton));

        // 21 rice dishes (one page is 20): a search's results scrolled to their end stay the search's, and
        // the rice, picked again, shows its first page and pages on to its 21st dish
        recyclerItem(plan, R.id.mFirstCategoryRecyclerView, "Rice");
        TestShop.idleUntil(() -> dishes.getCount() - dishes.getFooterViewsCount() == 20, 10000);
        click(plan, R.id.mSearchButton);
        type(plan, R.id.mEditSearchEditText, "Rice 05");
        click(plan, R.id.mEditSearchButton);
        TestShop.idleUntil(() -> dishes.getCount() - dishes.getFooterViewsCount() == 1, 10000);
        GoodsScreens.swipeUp(plan, R.id.mListView);
        assertEquals(text(dishes), 1, dishes.getCount() - dishes.getFooterViewsCount());
        recyclerItem(plan, R.id.mFirstCategoryRecyclerView, "Rice");
        assertEquals(20, dishes.getCount() - dishes.getFooterViewsCount());
        GoodsScreens.swipeUp(plan, R.id.mListView);
        TestShop.idleUntil(() -> dishes.getCount() - dishes.getFooterViewsCount() == 21, 10000);
    }

    /** The position of a dish in the sales-limit plan screen's list. */
    private static int planRow(android.widget.ListView dishes, String dish) {
        for (int i = 0; i < dishes.getAdapter().getCount(); i++) {
            Object row = dishes.getAdapter().getItem(i);
            if (row instanceof MenuSalesLimitPlanVo && dish.equals(((MenuSalesLimitPlanVo) row).getMenuName())) {
                return i;
            }
        }
        throw new AssertionError("no dish " + dish);
    }

    /** Whether the sales-limit plan screen's list shows the dish sold out today. */
    private static boolean soldOut(android.widget.ListView dishes, String dish) {
        return BooleanEnum.toBoolean(((MenuSalesLimitPlanVo) dishes.getAdapter().getItem(planRow(dishes, dish))).getSalesOutState());
    }

    /**
     * A PES1150 cashier's picture recognition labels (the Paddle model's labels file) bound to weighed goods
     * from the goods screen's batch menu; only weighed goods are offered; a binding is cleared after a confirm.
     */
    @Test
    public void pictureLabelsAreBoundToWeighedGoods() throws Exception {
        ShadowBuild.setModel("PES1150");
        shop = TestShop.open(BusinessTypeEnum.RETAIL);
        String fruit = GoodsScreens.category("Fruit");
        GoodsScreens.weighed(fruit, "Apples", 12.8, 1);
        GoodsScreens.weighed(fruit, "Bananas", 6, 2);
        GoodsScreens.goods(fruit, "Fruit juice", "bottle", 5, "6900000000035");
        // the model and its labels load in the background at the program's start
        TestShop.idleUntil(() -> PaddleManager.getInstance().getBindConfigList().size() == 5, 5000);

        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "goodsManage");
        GoodsManage2Activity goods = TestShop.next(main, GoodsManage2Activity.class);
        click(goods, R.id.mTypeButton);
        item(goods, ResUtils.getString(R.string.menu_ai_ocr_bind));
        MenuAiPictureBindActivity bind = TestShop.next(goods, MenuAiPictureBindActivity.class);
        TestShop.idleFor(300);
        assertTrue(labelRow(bind, 0), labelRow(bind, 0).contains("apple|0|") && labelRow(bind, 4).contains("potato|4|"));

        labelButton(bind, 0, R.id.mAddRelatedButton);
        String offered = text(top(bind, R.id.mGridView));
        assertTrue(offered, offered.contains("Apples") && offered.contains("Bananas") && !offered.contains("Fruit juice"));
        item(bind, "Apples");
        labelButton(bind, 1, R.id.mAddRelatedButton);
        item(bind, "Bananas");
        TestShop.idleFor(300);
        assertTrue(labelRow(bind, 0), labelRow(bind, 0).contains("Apples|") && labelRow(bind, 0).contains("apple|0|"));
        assertTrue(labelRow(bind, 1), labelRow(bind, 1).contains("Bananas|") && labelRow(bind, 1).contains("banana|1|"));
        assertEquals(2, shop.cloud.rows(shop.storeId, "StoreMenuAIPictureBindConfig").size());

        labelButton(bind, 0, R.id.mCleanRelatedButton);
        TestShop.clickDialogButton(bind, ResUtils.getString(R.string.ok));
        TestShop.idleFor(300);
        List<String> bound = new ArrayList<>();
        for (StoreMenuAIPictureBindConfig config : GoodsScreens.rows(StoreMenuAIPictureBindConfig.class)) {
            bound.add(config.labelIndex + " " + config.labelName);
        }
        assertEquals("[1 banana]", bound.toString());
        assertTrue(labelRow(bind, 0), !labelRow(bind, 0).contains("Apples") && labelRow(bind, 1).contains("Bananas|"));
    }

    /**
     * Package fees of a restaurant's dishes for QR orders, set by goods (the QR dishes settings' package fee
     * rule "by goods"): a piece number and an amount typed for two of three dishes, kept by the cloud and counted.
     */
    @Test
    public void dishesGetPackageFees() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        GoodsScreens.dishes("Noodles", "Beef noodles", "Egg noodles", "Cold noodles");
        shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        shop.openService(ValueAddedServiceProductEnum.QR_DISHES);
        TestShop.waitFor(StoreValueAddedServiceCache::hasOpenQrDishes, 20000);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "setting");
        MainSettingActivity settings = TestShop.next(main, MainSettingActivity.class);
        click(settings, R.id.mQrOrderButton);
        click(settings, R.id.mQrOrderSwitch);
        click(settings, R.id.mPackageFeeSwitch);
        click(settings, R.id.mPackageFeeRuleLayout);
        TestShop.clickDialogItem(settings, PackageFeeRuleEnum.MENU.getName());
        click(settings, R.id.mPackageFeeMenuLayout);
        MenuPackageFeeSettingActivity fees = TestShop.next(settings, MenuPackageFeeSettingActivity.class);
        TestShop.idleFor(500);

        click(fees, R.id.mSaveButton);
        assertEquals(ResUtils.getString(R.string.menu_package_fee_save_empty), ShadowToast.getTextOfLatestToast());
        fee(fees, "Beef noodles", R.id.mNumber1Button, R.id.mNumber2Button);
        fee(fees, "Egg noodles", R.id.mNumber2Button, R.id.mNumber3Button);
        click(fees, R.id.mSaveButton);
        TestShop.idleFor(500);
        assertEquals(ResUtils.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
        assertEquals(ResUtils.getString(R.string.menu_package_fee_set_count_fmt, "2"), shown(fees, R.id.mSetCountText));
        assertEquals(ResUtils.getString(R.string.menu_package_fee_total_count_fmt, "3"), shown(fees, R.id.mTotalCountText));
        // the dishes with a fee, as the "set" filter lists them
        click(fees, R.id.mSetCountText);
        TestShop.idleFor(500);
        android.widget.ListView list = top(fees, R.id.mListView);
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuPackageFeeConfigData data = (MenuPackageFeeConfigData) list.getAdapter().getItem(i);
            // (the load-more footer holds no row)
            if (data == null) {
                continue;
            }
            listed.append(data.menuName).append(' ').append(data.number).append('/').append(data.amount).append(' ');
        }
        assertEquals("Beef noodles 1.0/2.0 Egg noodles 2.0/3.0 ", listed.toString());
    }

    private static String shown(android.app.Activity activity, int id) {
        return ((android.widget.TextView) top(activity, id)).getText().toString();
    }

    /** On the package fee screen: the dish picked, its piece number and amount typed on the keyboard. */
    private static void fee(MenuPackageFeeSettingActivity fees, String dish, int numberKey, int amountKey) {
        item(fees, dish);
        click(fees, numberKey);
        // the amount field of the editor (the rows of the list have one too)
        fees.findViewById(R.id.mMenuLayout).findViewById(R.id.mMenuAmountText).performClick();
        click(fees, amountKey);
    }

    /**
     * A taste type given to a dish and a set of two dishes, both made on the goods screen, are what the bar
     * cashier sells: the taste picked on the order line and the set are kept with the paid bill.
     */
    @Test
    public void tastesAndSetsMadeOnTheGoodsScreenAreSold() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.BAR);
        GoodsScreens.dishes("Noodles", "Beef noodles", "Egg noodles");
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "goodsManage");
        GoodsManage2Activity goods = TestShop.next(main, GoodsManage2Activity.class);
        TestShop.idleFor(300);
        recyclerItem(goods, R.id.mFirstCategoryRecyclerView, "Noodles");
        recyclerItem(goods, R.id.mSecondCategoryRecyclerView, "Noodles");

        // the beef noodles get a taste type "Spice" (mild or hot), added from the goods dialog
        item(goods, "Beef noodles");
        click(goods, R.id.mTasteText);
        click(goods, R.id.mAddButton);
        click(goods, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.name_null), ShadowToast.getTextOfLatestToast());
        type(goods, R.id.mNameEdit, "Spice");
        android.widget.ListView tastes = top(goods, R.id.mListView);
        ((TextView) tastes.getChildAt(0).findViewById(R.id.mTasteEdit)).setText("Mild");
        ((TextView) tastes.getChildAt(1).findViewById(R.id.mTasteEdit)).setText("Hot");
        click(goods, R.id.mOkButton);
        TestShop.idleFor(500);
        item(goods, "Spice");
        click(goods, R.id.mOkButton);
        click(goods, R.id.mOkButton);
        TestShop.idleFor(500);
        assertEquals(ResUtils.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());

        // a set of both noodles for 20.00: a set of nothing is refused
        item(goods, ResUtils.getString(R.string.add) + "|");
        item(goods, ResUtils.getString(R.string.menu_set));
        type(goods, R.id.mNameEdit, "Noodle set");
        type(goods, R.id.mPriceEdit, "20");
        click(goods, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.set_menu_null), ShadowToast.getTextOfLatestToast());
        click(goods, R.id.mSetAddButton);
        TestShop.idleFor(300);
        item(goods, "Beef noodles");
        item(goods, "Egg noodles");
        click(goods, R.id.mOkLayout);
        click(goods, R.id.mOkButton);
        TestShop.idleFor(500);
        assertEquals(ResUtils.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        goods.finish();

        // sold: beef noodles, hot, and the set
        TestShop.clickTile(main, "cashier");
        MainBarActivity bar = TestShop.next(main, MainBarActivity.class);
        TestShop.idleFor(300);
        item(bar, "Beef noodles");
        item(bar, "Noodle set");
        android.widget.ListView order = top(bar, R.id.mOrderListView);
        for (int i = 0; i < order.getAdapter().getCount(); i++) {
            if ("Beef noodles".equals(((BillItemVo) order.getAdapter().getItem(i)).MenuName)) {
                order.getAdapter().getView(i, null, order).findViewById(R.id.mTasteButton).performClick();
            }
        }
        TestShop.idleFor(300);
        item(bar, "Hot");
        click(bar, R.id.mOkButton);
        click(bar, R.id.mTotalConsumeText);
        BarCheckoutActivity checkout = TestShop.next(bar, BarCheckoutActivity.class);
        click(checkout, R.id.mNumber50);
        click(checkout, R.id.mCashProceedsView);
        TestShop.idleUntil(() -> !GoodsScreens.rows(StoreBill.class).isEmpty(), 10000);
        TestShop.idleFor(300);
        StringBuilder sold = new StringBuilder();
        for (StoreBillItem line : GoodsScreens.rows(StoreBillItem.class)) {
            sold.append(line.MenuName).append(' ').append(line.SumOfConsume).append(' ').append(line.CookWay).append("; ");
        }
        String bill = sold + " paid " + GoodsScreens.rows(StoreBill.class).get(0).SumToPay;
        // the set's dishes are kept as its lines, at no price of their own
        assertTrue(bill, bill.startsWith("Beef noodles 12.0 [{\"name\":\"Hot\"") && bill.contains("; Noodle set 20.0 null; ")
                && bill.contains("; Beef noodles 0.0 null; Egg noodles 0.0 null; ") && bill.endsWith(" paid 32.0"));
    }

    /** A proportional commission of 2.5 % typed on a dish's unit is kept as 0.025, not rounded to a whole percent. */
    @Test
    public void aDishKeepsAFractionalCommissionRate() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.BAR);
        GoodsScreens.dishes("Noodles", "Beef noodles");
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        config.commissionSwitch = true;
        TestShop.controller(IConfigController.class).saveCommonConfig(config);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "goodsManage");
        GoodsManage2Activity goods = TestShop.next(main, GoodsManage2Activity.class);
        TestShop.idleFor(300);
        recyclerItem(goods, R.id.mFirstCategoryRecyclerView, "Noodles");
        recyclerItem(goods, R.id.mSecondCategoryRecyclerView, "Noodles");
        item(goods, "Beef noodles");
        click(goods, R.id.mProportionalButton);
        type(goods, R.id.mCommissionEdit, "2.5");
        click(goods, R.id.mOkButton);
        TestShop.idleFor(500);
        assertEquals(ResUtils.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0.025, GoodsScreens.rows(StoreMenuUnit.class).get(0).commissionValue, 1e-9);
    }

    /** The text a row of the label list shows. */
    private static String labelRow(MenuAiPictureBindActivity bind, int row) {
        android.widget.ListView list = top(bind, R.id.mListView);
        return text(list.getChildAt(row - list.getFirstVisiblePosition()));
    }

    /** Clicks a view of the label list's row. */
    private static void labelButton(MenuAiPictureBindActivity bind, int row, int id) {
        android.widget.ListView list = top(bind, R.id.mListView);
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id).performClick();
        TestShop.idleFor(500);
    }
}
