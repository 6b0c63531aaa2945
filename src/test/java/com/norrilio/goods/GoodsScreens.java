package com.norrilio.goods;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.IClothingGoodsStockController;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.stock.ClothingGoodsStockVo;
import com.norrilio.controller.entity.stock.ClothingGoodsUnitStockOutIn;
import com.norrilio.controller.entity.stock.ClothingGoodsStockOutIn;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

/**
 * The goods screens as a user works them (views of the program's own dialogs are laid over the screen
 * by HDialog, so the latest view of an id is the one on top), and goods and stock set up through the
 * controllers the goods and stock screens call.
 */
public final class GoodsScreens {

    private GoodsScreens() {
    }

    /** Each test on a store of this business type made by the first start (TestShop.open), closed after the test. */
    static TestRule store(BusinessTypeEnum type, Consumer<TestShop> opened) {
        return new ExternalResource() {
            private TestShop mShop;

            @Override
            protected void before() throws Throwable {
                mShop = TestShop.open(type);
                opened.accept(mShop);
            }

            @Override
            protected void after() {
                mShop.close();
            }
        };
    }

    /** The topmost visible view of this id (the one in the latest dialog). */
    @SuppressWarnings("unchecked")
    static <T extends View> T top(Activity activity, int id) {
        layout(activity);
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        if (found.isEmpty()) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on "
                    + activity.getClass().getSimpleName());
        }
        return (T) found.get(found.size() - 1);
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    static void click(Activity activity, int id) {
        top(activity, id).performClick();
        TestShop.idleFor(100);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) top(activity, id)).setText(text);
    }

    /** A scanner's input: the code typed into the field and Enter (ExternalInputView reads it on Enter). */
    static void scan(Activity activity, int editId, String code) {
        EditText edit = top(activity, editId);
        edit.setText(code);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestShop.idleFor(300);
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        TestShop.idleFor(50);
    }

    /** Scrolls the list of this id to its last row (a short list shows only its first rows). */
    static void toEnd(Activity activity, int listId) {
        android.widget.ListView list = top(activity, listId);
        list.setSelection(list.getAdapter().getCount() - 1);
        layout(activity);
    }

    /**
     * A finger laid on the first row of the list of this id and drawn up, as a user scrolls to its end. The
     * list is laid out 2400 px tall first: the screen's other rows leave it no room at 1280 x 800.
     */
    static void swipeUp(Activity activity, int listId) {
        layout(activity);
        android.widget.ListView list = top(activity, listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 2400);
        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, y - 80 * i, 0));
        }
        // held still before it is lifted, so the list stops where it is
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 800, 0));
        TestShop.idleFor(500);
    }

    /** Clicks the item of the (horizontal) list of this id that shows the text. */
    static void recyclerItem(Activity activity, int id, String text) {
        RecyclerView list = top(activity, id);
        StringBuilder seen = new StringBuilder();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            layout(activity);
            TestShop.idleFor(20);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            String shown = holder == null ? "" : text(holder.itemView);
            if (shown.contains(text)) {
                holder.itemView.performClick();
                TestShop.idleFor(300);
                return;
            }
            seen.append(shown).append(" / ");
        }
        throw new AssertionError("no '" + text + "' in " + seen);
    }

    /** Clicks the item showing the text in the topmost list (grid or list) that has one. */
    static void item(Activity activity, String text) {
        layout(activity);
        List<AdapterView<?>> lists = new ArrayList<>();
        collectLists(activity.getWindow().getDecorView(), lists);
        StringBuilder seen = new StringBuilder();
        for (int k = lists.size() - 1; k >= 0; k--) {
            AdapterView<?> list = lists.get(k);
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
                int child = p - list.getFirstVisiblePosition();
                View view = child >= 0 && child < list.getChildCount() ? list.getChildAt(child)
                        : list.getAdapter().getView(p, null, list);
                String shown = text(view);
                if (shown.contains(text)) {
                    list.performItemClick(view, p, list.getAdapter().getItemId(p));
                    TestShop.idleFor(300);
                    return;
                }
                seen.append(shown).append(" / ");
            }
        }
        throw new AssertionError("no list item '" + text + "' in " + seen);
    }

    private static void collectLists(View view, List<AdapterView<?>> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            out.add((AdapterView<?>) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    // ---- goods and stock through the controllers of the goods and stock screens

    /**
     * The common setting's stock switch turned on (MainSettingCommonFragment saves it so): a store set up
     * by the first start keeps the defaults made before it had a business type, stock off.
     */
    static void stockOn() throws Exception {
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        config.stockSwitch = true;
        config.stockLowSellSwitch = true;
        TestShop.controller(IConfigController.class).saveCommonConfig(config);
    }

    /** A second category of the retail store's one first category ("-1"), stock on; returns its id. */
    public static String category(String name) throws Exception {
        MenuSecondCategorySettingVo category = new MenuSecondCategorySettingVo();
        category.userId = LoginManager.getInstance().getUserID();
        category.departTypeId = "-1";
        category.menuTypeId = IdUtils.newId();
        category.menuTypeName = name;
        category.enableStock = true;
        category.enableBillDiscount = true;
        category.enableMemberDiscount = true;
        TestShop.controller(IMenuSecondCategorySettingController.class).addMenuSecondCategory(category);
        return category.menuTypeId;
    }

    /** Dishes in a category (first and second level of the name), as the goods screens store them. */
    static void dishes(String category, String... names) throws Exception {
        MenuFirstCategoryVo first = TestShop.controller(IMenuFirstCategorySettingController.class)
                .addMenuFirstCategory(IdUtils.newId(), category, TestShop.ADMIN);
        MenuSecondCategorySettingVo second = new MenuSecondCategorySettingVo();
        second.userId = TestShop.ADMIN;
        second.departTypeId = first.DepartTypeID;
        second.menuTypeId = IdUtils.newId();
        second.menuTypeName = category;
        TestShop.controller(IMenuSecondCategorySettingController.class).addMenuSecondCategory(second);
        for (String name : names) {
            MenuSettingVo menu = new MenuSettingVo();
            menu.MenuID = IdUtils.newId();
            menu.MenuTypeID = second.menuTypeId;
            menu.MenuName = name;
            menu.userId = TestShop.ADMIN;
            menu.menuUnitType = 2;
            MenuUnitVo unit = new MenuUnitVo();
            unit.MenuID = menu.MenuID;
            unit.MenuUnit = "plate";
            unit.MenuPrice1 = 12;
            menu.menuUnitList = Lists.newArrayList(unit);
            TestShop.controller(IMenuSettingController.class).addMenu(menu);
        }
    }

    /** Weighed goods as the weight goods setting saves them: price a kilo, a PLU and its weight bar code. */
    public static void weighed(String category, String name, double price, int plu) throws Exception {
        MenuVo goods = new MenuVo();
        goods.MenuTypeID = category;
        goods.MenuID = IdUtils.newId();
        goods.MenuName = name;
        goods.MenuUnit = "kg";
        goods.goodsType = "weight";
        goods.menuUnitType = 1;
        goods.MenuPrice1 = price;
        goods.MenuPrice3 = price;
        goods.plu = plu;
        StoreMenuBarCode code = new StoreMenuBarCode();
        code.barCode = CommUtils.parseAutoBarCode(plu);
        goods.barCodeList = Lists.newArrayList(code);
        RetailGoodsAddVo add = new RetailGoodsAddVo();
        add.MenuTypeID = category;
        add.menuList = Lists.newArrayList(goods);
        add.userId = TestShop.ADMIN;
        TestShop.controller(IMenuSettingController.class).addRetailGoodsList(add);
    }

    /** Goods of one unit with its bar code, as the goods dialog saves them; returns the goods id. */
    static String goods(String category, String name, String unitName, double price, String barcode) throws Exception {
        MenuSettingVo menu = new MenuSettingVo();
        menu.MenuID = IdUtils.newId();
        menu.MenuTypeID = category;
        menu.MenuName = name;
        menu.userId = LoginManager.getInstance().getUserID();
        menu.menuUnitType = 2;
        MenuUnitVo unit = new MenuUnitVo();
        unit.MenuID = menu.MenuID;
        unit.MenuUnit = unitName;
        unit.MenuPrice1 = price;
        unit.MenuPrice3 = price;
        StoreMenuBarCode code = new StoreMenuBarCode();
        code.barCode = barcode;
        unit.menuBarCodeList = Lists.newArrayList(code);
        menu.menuUnitList = Lists.newArrayList(unit);
        TestShop.controller(IMenuSettingController.class).addMenu(menu);
        return menu.MenuID;
    }

    /** The rows of a table of the program's database. */
    static <T> List<T> rows(Class<T> table) {
        try {
            return DbUtils.queryList(table);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The unit of a goods (its first). */
    static StoreMenuUnit unitOf(String menuId) throws Exception {
        for (StoreMenuUnit unit : DbUtils.queryList(StoreMenuUnit.class)) {
            if (menuId.equals(unit.MenuID)) {
                return unit;
            }
        }
        throw new AssertionError("no unit of " + menuId);
    }

    /** A stock-in bill of a goods' first unit (as the stock-in screen sends it). */
    public static void stockIn(String menuId, double number, double costPrice) throws Exception {
        stockIn(menuId, unitOf(menuId).menuUnitPriceCode, number, costPrice);
    }

    /** A stock-in bill of one unit of a goods. */
    static void stockIn(String menuId, String unitCode, double number, double costPrice) throws Exception {
        ClothingGoodsUnitStockOutIn unit = new ClothingGoodsUnitStockOutIn();
        unit.menuUnitPriceCode = unitCode;
        unit.number = number;
        unit.costPrice = costPrice;
        ClothingGoodsStockOutIn goods = new ClothingGoodsStockOutIn();
        goods.MenuID = menuId;
        goods.unitStockList = Lists.newArrayList(unit);
        ClothingGoodsStockVo bill = new ClothingGoodsStockVo();
        bill.list = Lists.newArrayList(goods);
        bill.userId = LoginManager.getInstance().getUserID();
        bill.billId = IdUtils.newId();
        TestShop.controller(IClothingGoodsStockController.class).stockIn(bill);
    }

    /** The local stock of a unit (StoreStockInventory, as the stock screens and the cashier read it). */
    static double unitStock(String unitCode) throws Exception {
        for (StoreStockInventory row : DbUtils.queryList(StoreStockInventory.class)) {
            if (unitCode.equals(row.itemID)) {
                return row.remainAmount;
            }
        }
        return 0;
    }

    /** The local stock of a goods' unit (StoreStockInventory, as the stock screens and the cashier read it). */
    static double stockOf(String menuId) throws Exception {
        return unitStock(unitOf(menuId).menuUnitPriceCode);
    }
}
