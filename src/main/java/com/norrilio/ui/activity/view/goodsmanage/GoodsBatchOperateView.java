/*
 * Drives the goods batch screen in four modes, read on each use from the activity's
 * getCurrentModel(). The choices live in the inherited mSelectCategoryMap, which maps a category
 * id to an entity with isSelectAll and selectMenuList; per-goods and per-unit print counts set by
 * hand live in mSelectMenuNumberMap. doDropUp, doDropDown, doDelete and doBatchPrint switch the
 * activity into a mode and build the matching adapter. Background tasks recompute mTotalCount,
 * which doOkClick checks before it changes goods state through mMenuSettingController or hands
 * printing to GoodsBatchPrintManager. doDelete goes through LoginPrivilegeAspect, and the aspect
 * runs the real body through the closure class.
 */
package com.norrilio.ui.activity.view.goodsmanage;

import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuTotalCount;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.manager.GoodsTagModelManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.GoodsManage2Activity;
import com.norrilio.ui.adapter.GoodsManageDropUpDownListAdapter;
import com.norrilio.ui.adapter.GoodsManageSelectListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.GoodsTagModelDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.PriceModelSelectDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.entity.MenuCategorySelectEntity;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.GoodsBatchPrintManager;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 商品批量处理（批量上下架、打印、删除）操作页面
 * 当前模式：1 批量打印，2 批量上架，3 批量下架，4 批量删除
 */

public class GoodsBatchOperateView extends GoodsBatchBaseView {

    /**
     * Cache of the LoginPrivilege annotation on doDelete; it is looked up by reflection on the
     * first call and reused on later calls.
     */
    private static Annotation sDoDeleteAnnotation;
    /**
     * Static join point descriptors built once in the static block; the constructor one goes to
     * AutowiredAspect and the doDelete one to the privilege aspect.
     */
    private static JoinPoint.StaticPart sConstructorJoinPoint = null;
    private static JoinPoint.StaticPart sDoDeleteJoinPoint = null;

    /**
     * No code in this class assigns this field; it relies on the injection call in the
     * constructor, so it is only usable after construction finishes.
     */
    @Autowired
    protected IMenuSettingController mMenuSettingController;
    private GoodsManageSelectListAdapter mPrintListAdapter;//打印列表适配器
    private GoodsManageDropUpDownListAdapter mStateListAdapter;//上下架列表适配器
    private QuantityOperateView mPrintCountQuantityOperateView;
    /**
     * Per-item default print quantity; it is also the base of the print total in
     * startGetTotalPrintCount and goes back to 1 in resetData.
     */
    private int mDefaultPrintCount = 1;//默认每个商品打印数量
    /**
     * The price tag template chosen in showPrintModelView, passed to the print manager on confirm.
     */
    private PriceModelConfigVo mModelConfig;

    static {
        // Runs once at class load, so both descriptors exist before any constructor or doDelete
        // call reads them.
        initJoinPoints();
    }

    /**
     * 构建切面使用的连接点信息
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsBatchOperateView.java", GoodsBatchOperateView.class);
        sConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.view.goodsmanage.GoodsBatchOperateView",
                        "com.norrilio.ui.activity.GoodsManage2Activity", "a", ""), 64);
        sDoDeleteJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "doDelete", "com.norrilio.ui.activity.view.goodsmanage.GoodsBatchOperateView",
                        "", "", "", "void"), 361);
    }

    public GoodsBatchOperateView(GoodsManage2Activity activity) {
        super(activity);
        //注入@Autowired字段
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this, activity);
        // The join point carries this instance and the activity argument; it is built after
        // super(activity), so the injected fields are set only once the base view has been
        // constructed.
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void setupView() {
        super.setupView();
        // Registers the template row for clicks so that onViewClick can open the template dialog.
        setViewClick(mPrintModelSelectLayout);
        // The stepper is bound to the activity window's decor view and starts at the current
        // default count.
        mPrintCountQuantityOperateView = new QuantityOperateView(
            mActivity.getWindow().getDecorView());
        mPrintCountQuantityOperateView.setQuantity(mDefaultPrintCount);
        mPrintCountQuantityOperateView.setOnQuantityOperateListener(
                new QuantityOperateView.OnQuantityOperateListener() {
                    @Override
                    public void onQuantityOperate(View view, double quantity,
                                                  boolean isEdit) {
                        // isEdit means the user asked to type a number, so a keyboard dialog
                        // opens; otherwise the stepper has already changed the value and it is
                        // applied at once.
                        if (isEdit) {//手动输入
                            showChangeQuantityDialog(quantity);
                        } else {
                            updateDefaultPrintCount(quantity);
                        }
                    }
                });
    }

    /**
     * 修改默认打印数量
     */
    private void updateDefaultPrintCount(double quantity) {
        // Rounds to the nearest whole count, so 2.6 becomes 3. Clearing the override map makes
        // every goods item and every unit take the new default, and the total is then recomputed.
        mDefaultPrintCount = (int) Math.round(quantity);
        mSelectMenuNumberMap.clear();
        // mPrintListAdapter is only created in print mode by createAdapter, so this path assumes
        // mode 1.
        for (final MenuVo vo : mPrintListAdapter.getList()) {
            vo.Amount = mDefaultPrintCount;
            if (!CheckUtils.isEmpty(vo.menuUnitList)) {
                for (MenuUnitVo menuUnitVo : vo.menuUnitList) {
                    menuUnitVo.number = mDefaultPrintCount;
                }
            }
        }
        mPrintListAdapter.notifyDataSetChanged();
        startGetTotalPrintCount();
    }

    /**
     * 手动输入数量，弹出键盘
     *
     * @param quantity 默认数量
     */
    private void showChangeQuantityDialog(double quantity) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_quantity);
        // Starts the keyboard at the current default.
        dialog.setNumber(ParseUtils.parseDouble(quantity));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed number is cut to an int; because the dialog bypasses the stepper, the
                // stepper display is set afterwards to stay in sync.
                int count = ParseUtils.parseInt(dialog.getNumber());
                updateDefaultPrintCount(count);
                mPrintCountQuantityOperateView.setQuantity(count);
            }
        }).show();
    }

    /**
     * 手动输入规格数量，弹出键盘
     *
     * @param view 规格item view
     * @param vo   商品规格实体
     */
    private void showChangeMenUnitQuantityDialog(final View view,
                                                 final MenuUnitVo vo) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setNumber(ParseUtils.parseDouble(vo.number));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed count becomes an override for this unit; the clicked view shows the
                // new number only when it is a TextView.
                int count = ParseUtils.parseInt(dialog.getNumber());
                updateMenuUnitSelectCount(vo, count);
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.valueOf(count));
                }
            }
        }).show();
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Mode 1 gets the selectable print adapter with per-unit quantity callbacks; every other
        // mode gets the up/down adapter, so one of the two adapter fields stays null for each
        // mode.
        if (mGoodsManageActivity.getCurrentModel() == 1) {
            mPrintListAdapter = new GoodsManageSelectListAdapter(mActivity,
                    new ArrayList<MenuVo>());
            mPrintListAdapter.setOnQuantitySelectPositionListener(
                new GoodsManageSelectListAdapter.OnQuantitySelectPositionListener() {
                    @Override
                    public void onQuantitySelectPosition(View view,
                                                         MenuUnitVo vo,
                                                         boolean isEdit) {
                        if (isEdit) {//手动输入
                            showChangeMenUnitQuantityDialog(view, vo);
                        } else {
                            // The stepper has already updated vo.number, so it is only rounded and
                            // stored as an override.
                            updateMenuUnitSelectCount(vo,
                                    (int) Math.round(vo.number));

                        }
                    }
                });
            return mPrintListAdapter;
        } else {
            mStateListAdapter = new GoodsManageDropUpDownListAdapter(mActivity,
                    new ArrayList<MenuVo>());
            return mStateListAdapter;
        }
    }

    /**
     * 商品规格数量修改
     *
     * @param vo 商品规格实体
     * @param count 选择数量
     */
    private void updateMenuUnitSelectCount(MenuUnitVo vo, int count) {
        // Overrides are keyed by menuUnitPriceCode, so setting the same unit again replaces its
        // earlier count; the total is then recomputed.
        mSelectMenuNumberMap.put(vo.menuUnitPriceCode, count);
        startGetTotalPrintCount();
    }

    /**
     * 点击确定按钮,上架类型直接执行，打印、下架、删除类型进入二次确认框
     */
    @Override
    protected void doOkClick() {
        // With nothing selected, or a total of zero (which is also what a failed count query
        // yields), the click does nothing.
        if (mSelectCategoryMap.isEmpty() || mTotalCount == 0) {
            return;
        }
        final int currentModel = mGoodsManageActivity.getCurrentModel();
        // One statistics event for each mode before the action.
        if (currentModel == 1) {
            BDStatManager.getInstance().event(BaiduEventEnum.BATCH_PRINT_CLICK_OK);
        } else if (currentModel == 2) {
            BDStatManager.getInstance().event(BaiduEventEnum.BATCH_DROP_ON_CLICK_OK);
        } else if (currentModel == 3) {
            BDStatManager.getInstance().event(BaiduEventEnum.BATCH_DROP_OFF_CLICK_OK);
        } else if (currentModel == 4) {
            BDStatManager.getInstance().event(BaiduEventEnum.BATCH_DELETE_CLICK_OK);
        }
        // Mode 2 applies at once; modes 1, 3 and 4 go through a confirm dialog first.
        if (currentModel == 2) {
            startChangeGoodsState(mSelectCategoryMap);
        } else {
            showGoodsOperateConfirmDialog();
        }
    }

    /**
     * 打印、下架、删除类型之前的二次确认弹框
     */
    private void showGoodsOperateConfirmDialog() {
        // Both texts start empty; mode 1 sets only a title, so its dialog shows an empty alert
        // text.
        String title = "";
        String alertText = "";
        final int currentModel = mGoodsManageActivity.getCurrentModel();
        if (currentModel == 3) {
            title = ResUtils.getString(R.string.drop_down_count_format, mTotalCount);
            alertText = ResUtils.getString(R.string.drop_down_alert);
        } else if (currentModel == 4) {
            title = ResUtils.getString(R.string.delete_goods_count_format, mTotalCount);
            alertText = ResUtils.getString(R.string.alert_select);
        } else if (currentModel == 1) {
            title = ResUtils.getString(R.string.batch_print_count_format, mTotalCount);
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(title);
        dialog.setAlertText(alertText);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In print mode the manager gets both selection maps, the default count and the
                // template. Success and cancel reset the screen; stop instead refreshes this list
                // and the activity's current data.
                if (currentModel == 1) {
                    GoodsBatchPrintManager manager = new GoodsBatchPrintManager(mActivity,mMenuQueryController);
                    manager.startPrint(mSelectCategoryMap, mSelectMenuNumberMap,
                            mDefaultPrintCount,mModelConfig,new GoodsBatchPrintManager.OnGoodsBatchPrintListener(){
                                @Override
                                public void onSuccess() {
                                    resetData();
                                }

                                @Override
                                public void onStop() {
                                    BDStatManager.getInstance().event(BaiduEventEnum.BATCH_PRINT_CLICK_STOP);
                                    startRefreshListData();
                                    mGoodsManageActivity.startRefreshCurrentData();
                                }

                                @Override
                                public void onCancel() {
                                    resetData();
                                }
                            });
                } else {
                    // Modes 3 and 4 reach the state change only after the user confirms here.
                    startChangeGoodsState(mSelectCategoryMap);
                }
            }
        }).show();
    }

    /**
     * 批量上下架、删除操作（上架在确定之后直接执行，下架、删除在二次确认弹框点击确定之后执行）
     */
    private void startChangeGoodsState(
            final Map<String, MenuCategorySelectEntity> selectCategoryMap) {
        // Loading is shown before the work starts and dismissed in onPostExecute, whether the work
        // succeeded or failed.
        mGoodsManageActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // For a select-all category, selectMenuList holds the goods to leave out;
                // otherwise it holds the chosen goods. The ignore-list query gets an extra
                // argument in modes 2 and 3, and mode 4 uses the overload without it.
                for (MenuCategorySelectEntity entity : selectCategoryMap.values()) {
                    try {
                        List<MenuVo> list;
                        if (entity.isSelectAll) {
                            int currentModel =
                                    mGoodsManageActivity.getCurrentModel();
                            if (currentModel == 2) {
                                list =
                                    mMenuQueryController.queryMenuVoListByMenuTypeIDAndIgnoreMenuID(
                                        entity.menuTypeID, entity.selectMenuList,
                                        2);
                            } else if (currentModel == 3) {
                                list =
                                    mMenuQueryController.queryMenuVoListByMenuTypeIDAndIgnoreMenuID(
                                        entity.menuTypeID, entity.selectMenuList,
                                        0);
                            } else {
                                list = mMenuQueryController.queryMenuVoListByMenuTypeIDAndIgnoreMenuID(
                                    entity.menuTypeID, entity.selectMenuList);
                            }
                        } else {
                            list = mMenuQueryController
                                       .queryMenuVoListByByMenuIdList(
                                           entity.selectMenuList);
                        }
                        // A category whose query finds no goods is skipped, so no batch call is
                        // made for it.
                        if (CheckUtils.isEmpty(list)) {
                            continue;
                        }
                        // Collects the MenuID of each goods item for the batch call of the current
                        // mode.
                        List<String> menuIds = ParseUtils.parseToStringList(
                            list, "MenuID");
                        int currentModel = mGoodsManageActivity.getCurrentModel();
                        if (currentModel == 2) {
                            mMenuSettingController.batchDropUp(menuIds);
                        } else if (currentModel == 3) {
                            mMenuSettingController.batchDropDown(menuIds);
                        } else if (currentModel == 4) {
                            mMenuSettingController.batchDelete(menuIds);
                        }
                    } catch (MException e) {
                        e.printStackTrace();
                        return ResultHelper.result(e);
                    }
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                mGoodsManageActivity.dismissLoading();
                // A failure shows the result message in a dialog; success shows a toast and resets
                // the screen.
                if (ResultHelper.isFailed(result)) {
                    DialogUtils.show(mActivity, result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    resetData();
                }
            }
        });
    }

    @Override
    protected void showEmptyView(boolean show) {
        super.showEmptyView(show);
        final int currentModel = mGoodsManageActivity.getCurrentModel();
        // show=true hides the header and footer of the current mode: the print title and bottom
        // bar in mode 1, the state title and count row otherwise.
        if (currentModel == 1) {
            mPrintTitleLayout.setVisibility(
                    show ? View.GONE : View.VISIBLE);
            mPrintBottomLayout.setVisibility(
                    show ? View.GONE : View.VISIBLE);
        } else {
            mChangeStateTitleLayout.setVisibility(
                    show ? View.GONE : View.VISIBLE);
            mSelectTotalCountLayout.setVisibility(
                    show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 点击批量上架按钮
     */
    public void doDropUp() {
        // The activity is switched to the new mode before setupAdapter, and mStateListAdapter is
        // used only after it; createAdapter chooses its adapter by getCurrentModel.
        resetDefaultView();
        mGoodsManageActivity.showBatchDropUpView();
        setupAdapter();
        mSelectTitleText.setVisibility(View.VISIBLE);
        mSelectTitleText.setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_batch_drop_up, 0, 0, 0);
        mSelectTitleText.setText(R.string.batch_drop_up_goods);
        mSelectEmptyText.setText(R.string.batch_drop_up_hint);
        //隐藏取消下架按钮
        mStateListAdapter.setIsCancelText(false);
        mTipsView.show(true);
        mTipsView.setText(R.string.tips_drop_up);
        // The screen opens in its empty state until goods are selected.
        showEmptyView(true);
    }

    /**
     * 点击批量下架按钮
     */
    public void doDropDown() {
        resetDefaultView();
        mGoodsManageActivity.showBatchDropDownView();
        setupAdapter();
        mSelectTitleText.setVisibility(View.VISIBLE);
        mSelectTitleText.setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_batch_drop_down, 0, 0, 0);
        mSelectTitleText.setText(R.string.batch_drop_down_goods);
        mSelectEmptyText.setText(R.string.batch_drop_down_hint);
        //隐藏取消下架按钮
        mStateListAdapter.setIsCancelText(false);
        mTipsView.show(true);
        mTipsView.setText(R.string.tips_drop_down);
        showEmptyView(true);
    }

    /**
     * 批量删除的实际处理，权限校验通过后执行
     */
    static final void doDelete_aroundBody0(GoodsBatchOperateView view, JoinPoint point) {
        view.resetDefaultView();
        view.mGoodsManageActivity.showBatchDeleteView();
        view.setupAdapter();
        view.mSelectTitleText.setVisibility(View.VISIBLE);
        view.mSelectTitleText
                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_batch_delete,
                        0, 0, 0);
        view.mSelectTitleText.setText(R.string.batch_delete_goods);
        view.mSelectEmptyText.setText(R.string.batch_delete_hint);
        //显示取消下架按钮
        view.mStateListAdapter.setIsCancelText(true);
        view.showEmptyView(true);
    }

    /**
     * 点击批量删除按钮
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS_BATCH_DELETE)
    public void doDelete() {
        // Builds the join point, packs this and the point as closure state and links the closure
        // into a ProceedingJoinPoint; the aspect decides whether the body runs.
        try {
            JoinPoint point = Factory.makeJP(sDoDeleteJoinPoint, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] state = {this, point};
            ProceedingJoinPoint proceedingPoint = new GoodsBatchOperateView$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = sDoDeleteAnnotation;
            // The annotation is read by reflection only while the cache is empty.
            if (annotation == null) {
                annotation = GoodsBatchOperateView.class.getDeclaredMethod("doDelete")
                        .getAnnotation(LoginPrivilege.class);
                sDoDeleteAnnotation = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingPoint, (LoginPrivilege) annotation);
        } catch (Throwable throwable) {
            // Any throwable from the aspect is thrown again unchanged; rethrow throws it itself,
            // and the throw keyword here only meets Java's rules for a method with no return.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void startRefreshListData() {
        // After the list reloads, the count matching the mode is recomputed.
        super.startRefreshListData();
        getTotalCount();
    }

    @Override
    protected void getTotalCount() {
        super.getTotalCount();
        final int currentModel = mGoodsManageActivity.getCurrentModel();
        // Print mode totals print copies; the other modes total goods.
        if (currentModel == 1) {
            startGetTotalPrintCount();
        } else {
            startGetTotalCount();
        }
    }

    private void startGetTotalCount() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Integer>() {
            @Override
            public Integer doInBackground() {
                // Splits the selection into three lists. Example: category A selected in full
                // except m1, and category B with m2 and m3 chosen, gives categoryIdList [A],
                // ignoreMenuList [m1] and selectMenuList [m2, m3].
                List<String> categoryIdList = Lists.newArrayList();
                List<String> ignoreMenuList = Lists.newArrayList();
                List<String> selectMenuList = Lists.newArrayList();
                for (String id : mSelectCategoryMap.keySet()) {
                    MenuCategorySelectEntity selectEntity =
                            mSelectCategoryMap.get(id);
                    if (selectEntity.isSelectAll) {
                        categoryIdList.add(id);
                        ignoreMenuList.addAll(selectEntity.selectMenuList);
                    } else {
                        selectMenuList.addAll(selectEntity.selectMenuList);
                    }
                }
                try {
                    int currentModel = mGoodsManageActivity.getCurrentModel();
                    MenuTotalCount totalCount1;
                    // The last argument differs by mode: 2 in mode 2, 0 in mode 3 and -1 in every
                    // other mode.
                    if (currentModel == 2) {
                            totalCount1 = mMenuQueryController.queryMenuCountByCategoryIdList(
                                categoryIdList, ignoreMenuList,
                                2);
                    } else if (currentModel == 3) {
                            totalCount1 = mMenuQueryController.queryMenuCountByCategoryIdList(
                                    categoryIdList, ignoreMenuList,
                                    0);
                    }
                    else {
                        totalCount1 = mMenuQueryController.queryMenuCountByCategoryIdList(
                                  categoryIdList, ignoreMenuList, -1);
                    }
                    MenuTotalCount totalCount2 = mMenuQueryController
                            .queryMenuCountByMenuIdList(selectMenuList);
                    LogUtils.d("totalPrintCount1:" + totalCount1);
                    LogUtils.d("totalPrintCount2:" + totalCount2);
                    // Goods counted from whole categories plus the goods chosen one by one; an
                    // MException leaves 0.
                    return totalCount1.menuCount + totalCount2.menuCount;
                } catch (MException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public void onPostExecute(Integer integer) {
                // Stores the total that doOkClick checks and the confirm title shows, and displays
                // it as "x" followed by the count.
                mTotalCount = integer;
                mSelectTotalCountText.setText("x" + integer);
            }
        });
    }

    private void startGetTotalPrintCount() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Integer>() {
            @Override
            public Integer doInBackground() {
                List<String> categoryIdList = Lists.newArrayList();
                List<String> ignoreMenuList = Lists.newArrayList();
                List<String> selectMenuList = Lists.newArrayList();
                for (String id : mSelectCategoryMap.keySet()) {
                    MenuCategorySelectEntity selectEntity =
                            mSelectCategoryMap.get(id);
                    if (selectEntity.isSelectAll) {
                        categoryIdList.add(id);
                        ignoreMenuList.addAll(selectEntity.selectMenuList);
                    } else {
                        selectMenuList.addAll(selectEntity.selectMenuList);
                    }
                }
                try {
                    // When the stock switch is on, the query works out the print count itself from
                    // the three lists and the override map.
                    boolean status = SPUtils.getBoolean(null, "SET_STOCK_NUMBER_SWITCH");
                    if(status) {
                           return mMenuQueryController.queryMenuTotalPrintCountByStockNumber(
                                    categoryIdList, ignoreMenuList, selectMenuList,
                                    mSelectMenuNumberMap).printCount;
                    }else {
                        MenuTotalCount totalCount1 =
                                mMenuQueryController.queryMenuTotalPrintCountByCategoryIdList(
                                        categoryIdList, ignoreMenuList);
                        MenuTotalCount totalCount2 =
                                mMenuQueryController.queryMenuTotalPrintCountByMenuIdList(
                                        selectMenuList);
                        LogUtils.d("totalPrintCount1:" + totalCount1);
                        LogUtils.d("totalPrintCount2:" + totalCount2);
                        // Every goods item first counts at the default, then each override
                        // replaces one default. Example: 10 goods at default 2 give 20; overrides
                        // 5 and 0 give 20-2+5-2+0 = 21.
                        int totalCount = (totalCount1.menuCount + totalCount2.menuCount)
                                * mDefaultPrintCount;
                        for (Integer i : mSelectMenuNumberMap.values()) {
                            totalCount = totalCount - mDefaultPrintCount + i;
                        }
                        return totalCount;
                    }
                } catch (MException e) {
                    e.printStackTrace();
                }
                // A failed query leaves the total at 0.
                return 0;
            }

            @Override
            public void onPostExecute(Integer integer) {
                mTotalCount = integer;
                // The OK button shows the print total, formatted with print_count_fmt.
                mOkButton.setText(ResUtils.getString(R.string.print_count_fmt, integer));
            }
        });
    }

    @Override
    protected void notifyMenuList(List<MenuVo> list) {
        // Prefills quantities: with the stock switch on, goods use saleLimitNumber and units use
        // stockNumber, each floored at 0 (for example -3 becomes 0); with it off, both use the
        // default. An override wins, looked up by MenuID for goods and by menuUnitPriceCode for
        // units.
        boolean status = SPUtils.getBoolean(null, "SET_STOCK_NUMBER_SWITCH");
        for (MenuVo menuVo : list) {
            double amount = status ? Math.max(0.0, menuVo.saleLimitNumber) : mDefaultPrintCount;
            Integer integerAmount = mSelectMenuNumberMap.get(menuVo.MenuID);
            if (integerAmount != null) {
                amount = integerAmount;
            }
            menuVo.Amount = amount;
            if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
                for (MenuUnitVo unitVo : menuVo.menuUnitList) {
                    double unitAmount = status ? Math.max(0.0, unitVo.stockNumber): mDefaultPrintCount;
                     integerAmount =mSelectMenuNumberMap.get(unitVo.menuUnitPriceCode);
                    if (integerAmount != null) {
                        unitAmount = integerAmount;
                    }
                    unitVo.number = unitAmount;
                }
            }
        }
    }

    /**
     * 点击打印单据模板选择
     */
    @Override
    protected void onViewClick(View view){
        super.onViewClick(view);
        // Only the template row gets handling beyond the base class.
        if(view==mPrintModelSelectLayout){
            showBatchPrintDialog();
        }
    }
    /**
     * 点击全盘库存开关
     */
    @Override
    protected void doSetStockNumberCheckboxClick(){
        // The new state is saved before any recount, so the count queries and notifyMenuList read
        // it. The stepper is hidden while stock counts are used; turning the switch off reapplies
        // the stepper's current value.
        boolean status = !mSetStockNumberCheckbox.isSelected();
        SPUtils.putBoolean(null, "SET_STOCK_NUMBER_SWITCH",status);
        mSetStockNumberCheckbox.setSelected(status);
        mBatchQuantityOperateLayout.setVisibility(status?View.GONE:View.VISIBLE);
        if(status) {
            updateStockNumberPrintCount();
        }else{
            updateDefaultPrintCount(mPrintCountQuantityOperateView.getQuantity());
        }
    }

    /**
     * 根据全盘库存更新打印数量
     */
    private void updateStockNumberPrintCount() {
        // Clears overrides, then sets each goods item to its sale limit and each unit to its stock
        // floored at 0, and recomputes the total.
        mSelectMenuNumberMap.clear();
        for (final MenuVo vo : mPrintListAdapter.getList()) {
            vo.Amount = vo.saleLimitNumber;
            if (!CheckUtils.isEmpty(vo.menuUnitList)) {
                for (MenuUnitVo menuUnitVo : vo.menuUnitList) {
                    menuUnitVo.number = Math.max(0.0, menuUnitVo.stockNumber);
                }
            }
        }
        mPrintListAdapter.notifyDataSetChanged();
        startGetTotalPrintCount();
    }

    /**
     * 点击批量打印按钮
     */
    public void doBatchPrint() {
        // Without a store config or a priceTagModelType, the user picks a template; otherwise the
        // default template from GoodsTagModelManager is used at once.
        StoreCommonConfig storeCommonConfig = CommonConfigCache.getStoreCommonConfig();
        if (storeCommonConfig == null
                || CheckUtils.isEmpty(storeCommonConfig.priceTagModelType)) {
            showBatchPrintDialog();
            return;
        }
        showPrintModelView(GoodsTagModelManager.getInstance().getDefaultPriceModelConfigVo());
    }
    /**
     * 批量选择默认的模板
     */
    private void showBatchPrintDialog() {
        final PriceModelSelectDialog dialog = new PriceModelSelectDialog(mActivity);
        dialog.setTitle(R.string.select_print_model);
        dialog.show();
        // Picking a template opens the edit dialog while this picker stays open.
        dialog.setOnSettingListener(new OnSettingListener<PriceModelConfigVo>(){
            @Override
            public void onSetting(PriceModelConfigVo model) {
                showGoodsTagModelDialog(model,dialog);
            }
        });

    }

    /**
     * 选中的打印模板矫正对话框
     */

    private void showGoodsTagModelDialog(PriceModelConfigVo model,final PriceModelSelectDialog dialog){
        final GoodsTagModelDialog modelDialog = new GoodsTagModelDialog(mActivity);
        modelDialog.setTitle(R.string.please_edit_print_model);
        modelDialog.useBatchPrintModel(model);
        modelDialog.setOnOkListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The picker is closed only when the edited template is confirmed, and that edited
                // config starts print mode.
                dialog.dismiss();
                PriceModelConfigVo modelConfigVo = modelDialog.getModelConfig();
                showPrintModelView(modelConfigVo);
            }
        }).show();
    }

    /**
     * The activity enters print mode before setupAdapter, so createAdapter builds the print
     * adapter; the template is kept for the print manager and the stepper is reset to the default.
     */
    private void showPrintModelView(PriceModelConfigVo modelConfig){
        resetDefaultView();
        mGoodsManageActivity.showBatchPrintView();
        setupAdapter();
        mModelConfig=modelConfig;
        mPrintModelSelectLayout.setVisibility(View.VISIBLE);
        mPrintModelText.setText(mModelConfig.name);
        mPrintCountQuantityOperateView.setQuantity(mDefaultPrintCount);
        mSelectEmptyText.setText(R.string.batch_print_hint);
        mTipsView.show(true);
        mTipsView.setText(R.string.tips_print_not_barcode);
        showEmptyView(true);
    }

    @Override
    protected void resetData() {
        super.resetData();
        // The default goes back to 1, the button shows a count of 0 and the stepper is set to
        // match.
        mDefaultPrintCount = 1;
        mOkButton.setText(
                ResUtils.getString(R.string.print_count_fmt, 0));
        mPrintCountQuantityOperateView.setQuantity(mDefaultPrintCount);
    }

    /**
     * 原样抛出切面调用中的受检异常
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the erased type T does no check, so a checked throwable passes through
        // unwrapped; the RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
