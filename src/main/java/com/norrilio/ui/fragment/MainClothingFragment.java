/*
 * Specialises MainBarFragment for clothing goods. When goods are added, it first asks whether they
 * are clothing or normal goods and routes to the matching add dialog. After an order line,
 * updateMenuInfo raises sales and, for auto sale-out lines, lowers the sale limit and the matching
 * unit's stock, each rounded by UnitUtils.decimal2. A barcode scan queries clothing goods off the
 * main thread, then either orders the goods or asks for a unit, depending on how many units the
 * goods have.
 */
package com.norrilio.ui.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 服装主界面
 */
public class MainClothingFragment extends MainBarFragment {

    /**
     * Constructor join point, built once in the static block; AutowiredAspect receives each new
     * instance through it.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {

        Factory factory = new Factory("MainClothingFragment.java", MainClothingFragment.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.fragment.MainClothingFragment",
                        "", "", ""), 36);
    }

    public MainClothingFragment() {

        // Runs after the implicit MainBarFragment constructor has finished.
        JoinPoint joinPoint = Factory.makeJP(constructorJoinPoint,
                this, this);
        AutowiredAspect aspect = AutowiredAspect.aspectOf();
        aspect.beforeConstructor(joinPoint);
    }

    /**
     * 显示商品添加选择框
     *
     * @param menu
     */
    @Override
    protected void showMenuAddSelectDialog(final MenuVo menu) {
        // Keys 1 and 0 tag the two choices, and the click handler dispatches on the key rather
        // than the position, so reordering these two lines does not change the routing.
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.clothing_goods)).setKey(1));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.normal_goods)).setKey(0));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes itemList, the same list the dialog was given as its data.
                ListDialog.Item item = itemList.get(position);
                if (item.key == 0) {
                    // 普通商品
                    showMenuAddDialog(menu);
                } else if (item.key == 1) {
                    // 服装类商品
                    showClothingGoodsAddDialog(menu);
                }
            }
        }).show();
    }

    /**
     * 更新
     *
     * @param menu
     * @param billItem
     */
    @Override
    protected void updateMenuInfo(MenuVo menu, BillItemVo billItem) {
        // Sales grow by every ordered amount, whether or not auto sale-out is on; for example, 3.5
        // sold plus 2 ordered gives 5.5.
        menu.sales = UnitUtils.decimal2(menu.sales + billItem.AmountOrder);

        // Only lines with AutoSaleOut equal to 1 go on to touch the sale limit and unit stock.
        if (billItem.AutoSaleOut != 1) {
            return;
        }

        menu.saleLimitNumber = UnitUtils.decimal2(menu.saleLimitNumber - billItem.AmountOrder);

        // A line with no unit price code updates only the goods-level limit.
        if (CheckUtils.isEmpty(billItem.menuUnitPriceCode)) {
            return;
        }

        // Finds the unit whose menuUnitPriceCode matches the line's; with no match, unit stock is
        // left as it is.
        MenuUnitVo item = CommUtils.getItem(menu.menuUnitList, "menuUnitPriceCode", billItem.menuUnitPriceCode);
        if (item == null) {
            return;
        }

        // For example, a unit stock of 10 minus an order of 2.5 leaves 7.5.
        item.stockNumber = UnitUtils.decimal2(item.stockNumber - billItem.AmountOrder);
    }

    @Override
    public void startGoodsBarCodeSearch(final String barCode) {
        LogUtils.d("barCode:" + barCode);

        // The lookup runs in doInBackground, off the UI thread; onPostExecute then runs on the UI
        // thread, where toasts and dialogs can be shown.
        new AsyncTask<Integer, Integer, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Integer... params) {
                try {

                    // A null lookup result still passes through here; onPostExecute treats a
                    // successful result with no data as an unknown barcode.
                    return ResultHelper.successResultData(mMenuQueryController.queryClothingGoodsByBarCode(barCode));
                } catch (MException e) {
                    e.printStackTrace();
                    // Turns the MException into a failed result, so onPostExecute can show its
                    // message.
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> data) {
                if (!ResultHelper.isSuccess(data)) {
                    ToastUtils.show(data.message);
                    return;
                }

                if (data.data == null) {
                    ToastUtils.show(ResUtils.getString(R.string.goods_barcode_not_exist_hint_format, barCode));
                    return;
                }

                MenuVo menuVo = data.data;

                // With no units, the goods are ordered as they are; with one unit, they are
                // ordered with that unit; with several, the user picks one.
                if (CheckUtils.isEmpty(menuVo.menuUnitList)) {
                    orderMenu(menuVo);
                } else if (menuVo.menuUnitList.size() == 1) {
                    orderMenu(menuVo, menuVo.menuUnitList.get(0));
                } else {
                    showMenuUnitSelectDialog(menuVo);
                }
            }
        }.execute();

    }

}
