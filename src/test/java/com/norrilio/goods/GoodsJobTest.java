package com.norrilio.goods;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.GoodsManage2Activity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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

/** Job 18, goods: categories and goods (units, bar codes) made on the goods screens, kept and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.RETAIL);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void categoryAndGoodsWithTwoUnitsAreMadeOnTheGoodsScreen() throws Exception {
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
}
