/*
 * Shows the current store's points-exchange goods in a grid and lets the user add, edit or delete
 * them. Once the views are set up, startQueryData loads the list into the shared adapter, and
 * every later change goes through that adapter followed by showNoDataLayout so the grid and the
 * empty view stay in step. Each of the three actions is split in two: a private method builds a
 * join point and closure and hands them to LoginPrivilegeAspect, and a static Body method holding
 * the dialog code runs only if the aspect proceeds. A tap on a row opens the edit dialog and a
 * long press opens the delete confirmation.
 */
package com.norrilio.ui.fragment.member;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.http.entity.PointsExchangeGoodsListRsp;
import com.norrilio.ui.adapter.MemberSettingPointsExchangeGoodsListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.setting.PointsExchangePointsSettingDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 会员设置-积分兑换商品
 */
public class MemberSettingPointsGoodsExchangeFragment extends BaseFragment {

    // Cached @LoginPrivilege annotations of the guarded methods
    private static Annotation sAddButtonClickPrivilege;
    /**
     * Each of these stays null until its guarded method first runs, then holds the looked-up
     * annotation for every later call.
     */
    private static Annotation sEditDialogPrivilege;
    private static Annotation sDeleteDialogPrivilege;

    /**
     * Static join point descriptions, one for the constructor and one per guarded method, built
     * once by initJoinPoints and shared by all instances.
     */
    private static JoinPoint.StaticPart sConstructorPart = null;
    private static JoinPoint.StaticPart sAddButtonClickPart = null;
    private static JoinPoint.StaticPart sEditDialogPart = null;
    private static JoinPoint.StaticPart sDeleteDialogPart = null;

    @ViewId(R.id.mAddButton)
    private View mAddButton;

    @ViewId(R.id.mGridView)
    private GridView mGridView;

    private NoDataView mNoDataView;

    MemberSettingPointsExchangeGoodsListAdapter mAdapter;

    static {
        // Runs at class load, so the static parts exist before any constructor or guarded method
        // reads them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MemberSettingPointsGoodsExchangeFragment.java",
                MemberSettingPointsGoodsExchangeFragment.class);
        // The modifier strings are Java modifier bits, "1" for the public constructor and "2" for
        // the private methods; the two item methods also list their PointsExchangeGoods parameter
        // so the signature matches.
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1",
                "com.norrilio.ui.fragment.member.MemberSettingPointsGoodsExchangeFragment", "", "", ""), 34);
        sAddButtonClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "doAddButtonClick",
                "com.norrilio.ui.fragment.member.MemberSettingPointsGoodsExchangeFragment", "", "", "", "void"), 86);
        sEditDialogPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "showPointsExchangeGoodsEditDialog",
                "com.norrilio.ui.fragment.member.MemberSettingPointsGoodsExchangeFragment",
                "com.norrilio.model.http.entity.PointsExchangeGoods", "item", "", "void"), 100);
        sDeleteDialogPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "showPointsExchangeGoodsDeleteConfirmDialog",
                "com.norrilio.ui.fragment.member.MemberSettingPointsGoodsExchangeFragment",
                "com.norrilio.model.http.entity.PointsExchangeGoods", "item", "", "void"), 114);
    }

    public MemberSettingPointsGoodsExchangeFragment() {
        // Reports constructor execution to AutowiredAspect; mAddButton and mGridView carry @ViewId
        // and are not assigned anywhere in this class, yet setupView dereferences them.
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void setupView(View view) {
        // Created here, so showNoDataLayout must not run before setupView.
        mNoDataView = new NoDataView(view);
        setViewClick(mAddButton);

        // The adapter starts empty; rows arrive only from startQueryData or the add dialog.
        mAdapter = new MemberSettingPointsExchangeGoodsListAdapter(mActivity, new ArrayList<>());
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointsExchangeGoods item = mAdapter.getItem(position);
                showPointsExchangeGoodsEditDialog(item);
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PointsExchangeGoods item = mAdapter.getItem(position);
                showPointsExchangeGoodsDeleteConfirmDialog(item);
                // Returning true consumes the long press, so the tap listener does not also open
                // the edit dialog.
                return true;
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        // The base handling runs first; only a click on mAddButton, matched by identity, adds
        // anything here.
        super.onViewClick(view);
        if (view == mAddButton) {
            doAddButtonClick();
        }
    }

    @LoginPrivilege(UserPrivilege2Enum.MEMBER_SETTING)
    private void doAddButtonClick() {
        try {
            JoinPoint point = Factory.makeJP(sAddButtonClickPart, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            // Order must match DoAddButtonClickClosure.run: index 0 is the fragment, index 1 the
            // join point.
            Object[] args = {this, point};
            ProceedingJoinPoint proceedingPoint = new DoAddButtonClickClosure(args)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = sAddButtonClickPrivilege;
            // Lazy reflection lookup on the first call; two threads racing here only repeat the
            // lookup.
            if (annotation == null) {
                annotation = MemberSettingPointsGoodsExchangeFragment.class.getDeclaredMethod("doAddButtonClick")
                        .getAnnotation(LoginPrivilege.class);
                sAddButtonClickPrivilege = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingPoint, (LoginPrivilege) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * On confirm the new item is appended and the empty state is checked again, so adding to an
     * empty list switches from the no-data view to the grid.
     */
    static final void doAddButtonClickBody(MemberSettingPointsGoodsExchangeFragment fragment, JoinPoint point) {
        PointsExchangePointsSettingDialog dialog = new PointsExchangePointsSettingDialog(fragment.mActivity);
        dialog.setTitle(R.string.add_exchange_goods);
        dialog.setOnSettingListener(new OnSettingListener<PointsExchangeGoods>() {
            @Override
            public void onSetting(PointsExchangeGoods data) {
                fragment.mAdapter.add(data);
                fragment.showNoDataLayout(fragment.mAdapter.isEmpty());
            }
        });
        dialog.show();
    }

    @LoginPrivilege(UserPrivilege2Enum.MEMBER_SETTING)
    private void showPointsExchangeGoodsEditDialog(PointsExchangeGoods item) {
        try {
            JoinPoint point = Factory.makeJP(sEditDialogPart, this, this, item);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] args = {this, item, point};
            ProceedingJoinPoint proceedingPoint = new ShowEditDialogClosure(args)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = sEditDialogPrivilege;
            if (annotation == null) {
                // The parameter type is needed for getDeclaredMethod to find this method.
                annotation = MemberSettingPointsGoodsExchangeFragment.class
                        .getDeclaredMethod("showPointsExchangeGoodsEditDialog", PointsExchangeGoods.class)
                        .getAnnotation(LoginPrivilege.class);
                sEditDialogPrivilege = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingPoint, (LoginPrivilege) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The dialog is seeded with item; its listener only redraws the grid and leaves the list size
     * and empty view as they are.
     */
    static final void showPointsExchangeGoodsEditDialogBody(MemberSettingPointsGoodsExchangeFragment fragment,
            PointsExchangeGoods item, JoinPoint point) {
        PointsExchangePointsSettingDialog dialog = new PointsExchangePointsSettingDialog(fragment.mActivity);
        dialog.setTitle(R.string.add_exchange_goods);
        dialog.setData(item);
        dialog.setOnSettingListener(new OnSettingListener<PointsExchangeGoods>() {
            @Override
            public void onSetting(PointsExchangeGoods data) {
                fragment.mAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @LoginPrivilege(UserPrivilege2Enum.MEMBER_DELETE)
    private void showPointsExchangeGoodsDeleteConfirmDialog(PointsExchangeGoods item) {
        try {
            JoinPoint point = Factory.makeJP(sDeleteDialogPart, this, this, item);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] args = {this, item, point};
            ProceedingJoinPoint proceedingPoint = new ShowDeleteConfirmDialogClosure(args)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = sDeleteDialogPrivilege;
            if (annotation == null) {
                annotation = MemberSettingPointsGoodsExchangeFragment.class
                        .getDeclaredMethod("showPointsExchangeGoodsDeleteConfirmDialog", PointsExchangeGoods.class)
                        .getAnnotation(LoginPrivilege.class);
                sDeleteDialogPrivilege = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingPoint, (LoginPrivilege) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void showPointsExchangeGoodsDeleteConfirmDialogBody(MemberSettingPointsGoodsExchangeFragment fragment,
            PointsExchangeGoods item, JoinPoint point) {
        // Only the right button starts deletion; the left one just closes, and nothing is removed
        // locally until the server answers.
        ConfirmDialog dialog = new ConfirmDialog(fragment.mActivity);
        dialog.setTitle(R.string.confirm_delete_points_exchange_goods);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.startPointsExchangeGoodsDelete(item);
            }
        }).show();
    }


    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // Queries only after setup, because the callback writes into mAdapter and mNoDataView,
        // both created in setupView.
        startQueryData();
    }

    /**
     * The grid and the empty view are exclusive: true hides the grid and shows NoDataView, false
     * does the reverse.
     */
    final void showNoDataLayout(boolean show) {
        mNoDataView.show(show);
        mGridView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the full goods list for the store from StoreCache and replaces the adapter contents
     * with it.
     */
    private void startQueryData() {
        showLoading(false);
        Api.queryPointsExchangeGoodsList(StoreCache.getStoreId(), new OnApiCallback<PointsExchangeGoodsListRsp>() {
            @Override
            public void onSuccess(PointsExchangeGoodsListRsp result) {
                dismissLoading();
                // A response that is not a success shows its message and leaves whatever the grid
                // already holds.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // Clearing first makes a repeated query replace rows rather than duplicate them;
                // null or empty data leaves the list empty and shows the no-data view.
                mAdapter.clear();
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                showNoDataLayout(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                // Loading is dismissed on the success and failure paths alike.
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Deletes by item.id for the current store; the row leaves the adapter only after a successful
     * result, so a failed or rejected call keeps it in the grid.
     */
    final void startPointsExchangeGoodsDelete(PointsExchangeGoods item) {
        showLoading(false);
        Api.deletePointsExchangeGoods(StoreCache.getStoreId(), item.id, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.delete_success);
                mAdapter.remove(item);
                // Removing the last item, for example going from one row to zero, switches to the
                // no-data view.
                showNoDataLayout(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_member_setting_points_goods_exchange;
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
