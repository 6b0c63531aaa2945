/*
 * Goods management screen whose mode is held in mCurrentModel: either default or one of four batch
 * modes. GoodsManageView shows and loads the goods, and GoodsBatchOperateView carries out batch
 * actions. The type button opens a PopDialog whose items dispatch to those batch actions, to the
 * sales-out plan screen through LoginPrivilegeAspect, or to AI picture binding. Pressing back
 * while in a batch mode asks for confirmation before returning to default. The public methods at
 * the end pass selection and refresh calls through to the two views.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.activity.view.goodsmanage.GoodsBatchOperateView;
import com.norrilio.ui.activity.view.goodsmanage.GoodsManageView;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.ui.manager.ImageManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.util.SystemUtils;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GoodsManage2Activity extends BaseActivity {

    /**
     * These are the values of mCurrentModel. Only MODEL_DEFAULT counts as not selecting, and any
     * other value makes isSelectModel return true.
     */
    public static final int MODEL_DEFAULT = 0;
    public static final int MODEL_BATCH_PRINT = 1;
    public static final int MODEL_DROP_UP = 2;
    public static final int MODEL_DROP_DOWN = 3;
    public static final int MODEL_DELETE = 4;

    /**
     * Null until the first call to doMenuSalesOutSettingClick, which reads the annotation by
     * reflection and stores it here.
     */
    private static Annotation doMenuSalesOutSettingClickPrivilege;
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    private static JoinPoint.StaticPart doMenuSalesOutSettingClickJoinPoint = null;

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mTypeButton)
    private View mTypeButton;

    private GoodsManageView mGoodsManageView;
    private GoodsBatchOperateView mGoodsBatchChangeStateView;
    private int mCurrentModel;

    static {
        preClinit();
    }

    // AspectJ join points for the constructor and the privilege-checked click handler
    private static void preClinit() {
        Factory factory = new Factory("GoodsManage2Activity.java", GoodsManage2Activity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.GoodsManage2Activity", "", "", ""), 52);
        doMenuSalesOutSettingClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "doMenuSalesOutSettingClick", "com.norrilio.ui.activity.GoodsManage2Activity",
                        "", "", "", "void"), 146);
    }

    public GoodsManage2Activity() {
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // Starting in default mode means the first back press finishes the activity instead of
        // asking for confirmation.
        mCurrentModel = MODEL_DEFAULT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_manage2);
        // The menu image set is cleared before the views are built and the first query starts.
        ImageManager.getInstance().clearMenuImageSet();
        setupView();
        // This must follow setupView, because mGoodsManageView is created there and would still be
        // null before it.
        mGoodsManageView.startQueryData();

        BDStatManager.getInstance().event(BaiduEventEnum.GM_PAGE_ENTER);
        GuideManager.getInstance().showGoodsManage(this);
        StoreRenewalManager.getInstance().checkShowHintActivity();

        // On a device that is not the main device the type button is hidden, so the batch menu
        // cannot be opened there.
        if (!StoreCache.isMainDevice()) {
            mTypeButton.setVisibility(View.GONE);
        }

    }

    private void setupView() {
        // Both views are created here. onCreate, onDestroy and every public delegate below need
        // them to exist.
        mGoodsManageView = new GoodsManageView(this);
        mGoodsBatchChangeStateView = new GoodsBatchOperateView(this);

        setViewClick(mBackButton, mTypeButton);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            // In any batch mode, back opens the confirmation dialog and leaves the activity open;
            // confirming returns to default mode through showDefaultView.
            if (isSelectModel()) {
                showBatchEditBackHintDialog();
            } else {
                finish();
            }

        } else if (v == mTypeButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.GM_CLICK_BATCH_MODEL);
            doTypeButtonClick();
        }
    }

    private void doTypeButtonClick() {
        PopDialog dialog = new PopDialog(mActivity);

        // The click listener maps position to item through getItem because optional entries shift
        // positions away from ids. For example, on a table business without delete privilege and
        // not PES1150, the items are ids 0, 1, 2 and -1, so position 3 is id -1.
        dialog.addItem(0, R.string.batch_print);
        dialog.addItem(1, R.string.goods_drop_up);
        dialog.addItem(2, R.string.goods_drop_down);

        if (StoreCache.isTableBusinessType()) {
            // The sales-out plan entry, with id -1, appears only for the table business type.
            dialog.addItem(-1, R.string.set_sales_out_plan);
        }

        if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_GOODS_BATCH_DELETE)) {
            dialog.addItem(3, R.string.delete);
        }

        if (SystemUtils.isPES1150()) {
            dialog.addItem(4, R.string.menu_ai_ocr_bind);
        }

        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopDialog.Item item = dialog.getItem(position);
                if (item.id == 0) {
                    BDStatManager.getInstance().event(BaiduEventEnum.GM_CLICK_BATCH_PRINT);
                    mGoodsBatchChangeStateView.doBatchPrint();
                } else if (item.id == 1) {
                    BDStatManager.getInstance().event(BaiduEventEnum.GM_CLICK_BATCH_DROP_ON);
                    mGoodsBatchChangeStateView.doDropUp();
                } else if (item.id == 2) {
                    BDStatManager.getInstance().event(BaiduEventEnum.GM_CLICK_BATCH_DROP_OFF);
                    mGoodsBatchChangeStateView.doDropDown();
                } else if (item.id == 3) {
                    BDStatManager.getInstance().event(BaiduEventEnum.GM_CLICK_BATCH_DELETE);
                    mGoodsBatchChangeStateView.doDelete();
                } else if (item.id == -1) {
                    // This goes through the privilege-wrapped method, not directly to the settings
                    // screen.
                    doMenuSalesOutSettingClick();
                } else if (item.id == 4) {
                    startActivity(MenuAiPictureBindActivity.class);
                }
            }
        });
        dialog.showAsDropDown(mTypeButton);

    }

    // Runs the body through LoginPrivilegeAspect, which checks the annotated privilege first
    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS_SALES_OUT)
    private void doMenuSalesOutSettingClick() {
        try {
            JoinPoint point = Factory.makeJP(doMenuSalesOutSettingClickJoinPoint, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] state = {this, point};
            // The closure holds this activity and the join point, so proceeding it calls
            // doMenuSalesOutSettingClick_aroundBody0.
            ProceedingJoinPoint proceedingPoint = new GoodsManage2Activity$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = doMenuSalesOutSettingClickPrivilege;
            // The annotation is read by reflection on the first call and cached in
            // doMenuSalesOutSettingClickPrivilege for later calls.
            if (annotation == null) {
                annotation = GoodsManage2Activity.class.getDeclaredMethod("doMenuSalesOutSettingClick")
                        .getAnnotation(LoginPrivilege.class);
                doMenuSalesOutSettingClickPrivilege = annotation;
            }
            // aroundCheckLoginPrivilege decides whether the body runs. This method never starts
            // the settings activity itself.
            aspect.aroundCheckLoginPrivilege(proceedingPoint, (LoginPrivilege) annotation);
        } catch (Throwable thrown) {
            // A NoSuchMethodException from getDeclaredMethod, and anything thrown by the aspect or
            // the body, propagates unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * This is the real body, reached only through GoodsManage2Activity$AjcClosure1.run with the
     * activity taken from state[0].
     */
    static final void doMenuSalesOutSettingClick_aroundBody0(GoodsManage2Activity activity, JoinPoint point) {
        activity.startActivity(MenuSalesLimitPlanSettingActivity.class);
    }

    public void showDefaultView() {
        // The mode is reset before the views switch, so isSelectModel is already false when
        // default view shows.
        mCurrentModel = MODEL_DEFAULT;
        mGoodsManageView.showDefaultView();
        mGoodsBatchChangeStateView.hideDefaultView();
    }

    public void showBatchEditBackHintDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.batch_edit_back_hint);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Only the right (ok) button gets a listener here, and confirming calls showDefaultView.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultView();
            }
        }).show();
    }

    public void showBatchPrintView() {
        // Each show*View method sets its mode and switches GoodsManageView to the select view.
        // They differ only in the mode value that getCurrentModel later reports.
        mCurrentModel = MODEL_BATCH_PRINT;
        mGoodsManageView.showSelectView();
    }

    public void showBatchDropUpView() {
        mCurrentModel = MODEL_DROP_UP;
        mGoodsManageView.showSelectView();
    }

    public void showBatchDropDownView() {
        mCurrentModel = MODEL_DROP_DOWN;
        mGoodsManageView.showSelectView();
    }

    public void showBatchDeleteView() {
        mCurrentModel = MODEL_DELETE;
        mGoodsManageView.showSelectView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GoodsManageView is destroyed after the base onDestroy has run.
        mGoodsManageView.destroy();
    }

    public boolean isSelectModel() {
        return mCurrentModel != MODEL_DEFAULT;
    }

    public int getCurrentModel() {
        return mCurrentModel;
    }


    /*-----------------对外的一些接口-----------------*/

    public void selectFirstCategory(List<MenuFirstCategoryVo> data, boolean select) {
        // The selection calls from here on pass straight to GoodsBatchOperateView and do not
        // change mCurrentModel.
        mGoodsBatchChangeStateView.selectFirstCategory(data, select);
    }

    public void selectSecondCategory(MenuSecondCategoryVo vo, boolean select) {
        mGoodsBatchChangeStateView.selectSecondCategory(vo, select);
    }

    public void selectMenu(MenuVo vo, boolean select) {
        mGoodsBatchChangeStateView.selectMenu(vo, select);
    }

    public void selectMenuList(List<MenuVo> data, boolean select) {
        mGoodsBatchChangeStateView.selectMenuList(data, select);
    }

    public MenuSecondCategoryVo getCurrentMenuSecondCategoryVo() {
        return mGoodsManageView.getCurrentMenuSecondCategoryVo();
    }

    public void startRefreshCurrentData() {
        // The current second category's loadOffset is set to 0 before refreshing, so the refresh
        // starts from offset 0. A current second category must exist, because a null return throws
        // NullPointerException here.
        getCurrentMenuSecondCategoryVo().loadOffset = 0;
        startRefreshData();
    }

    public void startRefreshData() {
        mGoodsManageView.startRefreshData();
    }

    public void startQueryData() {
        mGoodsManageView.startQueryData();
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

}
