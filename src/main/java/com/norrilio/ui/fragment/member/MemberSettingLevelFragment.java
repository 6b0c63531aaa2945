/*
 * Shows a store's member levels in a list, loaded from the level cache and kept sorted by discount
 * from highest to lowest, and lets the user add, edit or delete them. Add, edit and delete clicks
 * go through private methods that wrap their real bodies in closures. Those methods hand the
 * closures, with each method's @LoginPrivilege annotation, to the login privilege aspect, so
 * whether a body runs is left to that advice. Adding and editing open a setting dialog given the
 * highest current level ID. Deleting asks for confirmation, calls the member controller on a
 * background task and removes the row on success. For chain stores a description is also fetched
 * and shown as HTML.
 */
package com.norrilio.ui.fragment.member;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMemberController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.adapter.MemberSettingLevelListAdapter;
import com.norrilio.ui.dialog.MemberLevelSettingDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 会员级别设置
 */
public class MemberSettingLevelFragment extends BaseFragment{

    /**
     * Nothing in this class assigns it; only the delete task reads it, after the constructor has
     * passed this instance to the autowiring aspect.
     */
    @Autowired
    private IMemberController mMemberController;

    @ViewId(R.id.mDescText)
    private TextView mDescText;
    @ViewId(R.id.mAddButton)
    private View mAddButton;

    @ViewId(R.id.mListView)
    private ListView mListView;
    /**
     * Created in setupView from the root view; showNoDataView dereferences it, so that method must
     * not run before setupView.
     */
    private NoDataView mNoDataView;
    /**
     * Package-visible so the static click bodies can reach it through the fragment they are given;
     * it is the one source of rows for sorting, ID lookup and removal.
     */
    MemberSettingLevelListAdapter mAdapter;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_member_setting_level;
    }

    @Override
    public void setupView(View root) {
        // Records a page-enter statistics event each time the view is set up.
        BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LEVEL_PAGE_ENTER);
        setViewClick(mAddButton);

        // The adapter starts empty; rows arrive from startQueryData once setup finishes.
        ArrayList<StoreMemberLevel> list = Lists.newArrayList();
        mAdapter = new MemberSettingLevelListAdapter(mActivity, list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LEVEL_CLICK_EDIT);

                // The level is read back from the adapter by position, so the edit dialog gets the
                // same object the row shows.
                StoreMemberLevel level = mAdapter.getItem(position);
                doItemEditClick(level);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                StoreMemberLevel level = mAdapter.getItem(position);
                doItemDeleteClick(level);
                // Returning true consumes the long press so it is not also handled as a normal
                // click that would open the edit dialog.
                return true;
            }
        });

        mNoDataView = new NoDataView(root);
    }

    /**
     * Makes exactly one of the placeholder and the list visible; callers pass mAdapter.isEmpty()
     * after each change to the rows.
     */
    final void showNoDataView(boolean show) {
        mNoDataView.show(show);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onViewClick(View view) {
        // Only the add button is registered through setViewClick, so any other view reaching here
        // is ignored.
        if (view == mAddButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LEVEL_CLICK_LEVEL_ADD);

            doAddButtonClick();
        }
    }

    /**
     * Orders rows by discount, highest first, then refreshes the list; an empty list returns
     * without notifying.
     */
    final void sortMemberLevel() {
        List<StoreMemberLevel> list = mAdapter.getList();
        if (CheckUtils.isEmpty(list)) {
            return;
        }

        Collections.sort(list, new Comparator<StoreMemberLevel>() {
            @Override
            public int compare(StoreMemberLevel lhs, StoreMemberLevel rhs) {
                double lhsDiscount = lhs.discount;
                double rhsDiscount = rhs.discount;

                // Arguments are swapped to sort descending, e.g. discounts 0.8, 0.95, 0.9 become
                // 0.95, 0.9, 0.8.
                return Double.compare(rhsDiscount, lhsDiscount);
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a loading indicator and deletes the level on a background thread. Back on the UI
     * thread it hides the indicator and either shows the error message or removes the row.
     */
    final void startMemberLevelDelete(final StoreMemberLevel level) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                // An MException becomes a failed Result instead of escaping the background thread,
                // so onPostExecute gets a result to report.
                try {
                    mMemberController.memberLevelDelete(level.levelID, LoginManager.getInstance().getUserID());
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }

            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // The row is removed only after the delete call succeeded; on failure the list
                // stays as it was.
                mAdapter.remove(level);
                // Deleting the last row switches to the empty placeholder.
                showNoDataView(mAdapter.isEmpty());
            }
        }.execute();
    }

    /**
     * 获取当前最大的级别 ID
     * @return 级别ID，列表为空时为 0
     */
    private int getLastLevelID() {
        if (mAdapter.isEmpty()) {
            return 0;
        }

        // Level IDs are strings parsed to int, and the largest wins regardless of row order; e.g.
        // IDs "1", "3", "2" give 3. Starting from 0 means the result is never negative.
        int maxLevelID = 0;
        List<StoreMemberLevel> list = mAdapter.getList();
        for (StoreMemberLevel level : list) {
            int levelID = ParseUtils.parseInt(level.levelID);
            if (maxLevelID < levelID) {
                maxLevelID = levelID;
            }
        }
        return maxLevelID;
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();

        // Cached levels are shown at once; the description request runs asynchronously and fills
        // the text only when it answers.
        startQueryData();
        startQueryLevelDesc();
    }

    /**
     * 获取会员级别描述信息（仅连锁店）
     */
    private void startQueryLevelDesc() {
        // Non-chain stores skip the request, leaving mDescText untouched.
        if (!StoreCache.isChain()) {
            return;
        }

        Api.queryMemberLevelDesc(StoreCache.getStoreId(), new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp result) {
                // A failed response, an empty description or a call to onFailed all leave the
                // current text unchanged without telling the user.
                if (ResultHelper.isFailed(result)) {
                    return;
                }

                if (CheckUtils.isEmpty(result.data)) {
                    return;
                }

                // The description is HTML, so its markup is rendered rather than shown as raw
                // tags.
                mDescText.setText(Html.fromHtml(result.data));
            }

            @Override
            public void onFailed(MException error) {}
        });
    }

    /**
     * 从缓存加载会员级别
     */
    private void startQueryData() {
        List<StoreMemberLevel> dataList = MemberLevelCache.getMemberLevelList();
        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        mAdapter.clear();
        if (!CheckUtils.isEmpty(dataList)) {
            mAdapter.addAll(dataList);
        }
        // An empty cache shows the placeholder instead of an empty list.
        showNoDataView(mAdapter.isEmpty());
    }

    private static Annotation addButtonAnnotation;
    private static Annotation itemEditAnnotation;
    private static Annotation itemDeleteAnnotation;

    /**
     * AspectJ 织入所需的连接点信息
     */
    static {
        // Runs when the class initializes, before any constructor, because the constructor and the
        // click wrappers read the join point statics it fills.
        initJoinPoints();
    }

    /**
     * Builds one static join point description each for the constructor and the three click
     * methods. The names and parameter types given here describe those declarations to the
     * aspects.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MemberSettingLevelFragment.java", MemberSettingLevelFragment.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.ui.fragment.member.MemberSettingLevelFragment", "", "", ""), 47);

        addButtonJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doAddButtonClick", "com.norrilio.ui.fragment.member.MemberSettingLevelFragment", "", "", "", "void"), 129);
        itemEditJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doItemEditClick", "com.norrilio.ui.fragment.member.MemberSettingLevelFragment", "com.norrilio.model.dao.entity.StoreMemberLevel", "level", "", "void"), 146);
        itemDeleteJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doItemDeleteClick", "com.norrilio.ui.fragment.member.MemberSettingLevelFragment", "com.norrilio.model.dao.entity.StoreMemberLevel", "level", "", "void"), 163);
    }

    /**
     * These are declared after the static block yet keep their values, because fields without
     * initializers are not reset. Giving them an initializer such as null would overwrite what
     * initJoinPoints set.
     */
    private static JoinPoint.StaticPart constructorJoinPoint;
    private static JoinPoint.StaticPart addButtonJoinPoint;
    private static JoinPoint.StaticPart itemEditJoinPoint;
    private static JoinPoint.StaticPart itemDeleteJoinPoint;
    /**
     * Passes a constructor join point for this instance to the autowiring aspect's
     * before-constructor advice.
     */
    public MemberSettingLevelFragment() {
        JoinPoint joinPoint = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(joinPoint);
    }

    @LoginPrivilege(UserPrivilege2Enum.MEMBER_SETTING)
    private void doAddButtonClick() {
        try {
            JoinPoint joinPoint = Factory.makeJP(addButtonJoinPoint, this, this);
            // Wraps the body in a closure with this call's join point and hands it, with this
            // method's annotation, to the privilege advice, which decides whether
            // addButtonClickBody runs.
            LoginPrivilegeAspect.aspectOf().aroundCheckLoginPrivilege(new MemberSettingLevelFragment$AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648), (LoginPrivilege) (addButtonAnnotation != null ? addButtonAnnotation : (addButtonAnnotation = MemberSettingLevelFragment.class.getDeclaredMethod("doAddButtonClick").getAnnotation(LoginPrivilege.class))));
        } catch (Throwable throwable) {
            // Any Throwable, including a NoSuchMethodException from the annotation lookup, is
            // rethrown unchanged rather than wrapped.
            throw rethrow(throwable);
        }
    }

    @LoginPrivilege(UserPrivilege2Enum.MEMBER_SETTING)
    private void doItemEditClick(StoreMemberLevel level) {
        try {
            // The level goes into both the join point arguments and the closure state, so the
            // advice can see it and the body gets the same object.
            JoinPoint joinPoint = Factory.makeJP(itemEditJoinPoint, this, this, level);
            LoginPrivilegeAspect.aspectOf().aroundCheckLoginPrivilege(new MemberSettingLevelFragment$AjcClosure3(new Object[]{this, level, joinPoint}).linkClosureAndJoinPoint(69648), (LoginPrivilege) (itemEditAnnotation != null ? itemEditAnnotation : (itemEditAnnotation = MemberSettingLevelFragment.class.getDeclaredMethod("doItemEditClick", StoreMemberLevel.class).getAnnotation(LoginPrivilege.class))));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_SETTING)
    private void doItemDeleteClick(StoreMemberLevel level) {
        try {
            JoinPoint joinPoint = Factory.makeJP(itemDeleteJoinPoint, this, this, level);
            // The state order {this, level, joinPoint} must match the casts in the closure's run.
            LoginPrivilegeAspect.aspectOf().aroundCheckLoginPrivilege(new MemberSettingLevelFragment$AjcClosure5(new Object[]{this, level, joinPoint}).linkClosureAndJoinPoint(69648), (LoginPrivilege) (itemDeleteAnnotation != null ? itemDeleteAnnotation : (itemDeleteAnnotation = MemberSettingLevelFragment.class.getDeclaredMethod("doItemDeleteClick", StoreMemberLevel.class).getAnnotation(LoginPrivilege.class))));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    /**
     * Opens the setting dialog for a new level with the current highest level ID. When the dialog
     * reports a saved level, it is appended, the placeholder is updated and the list re-sorted, so
     * the new row lands at its discount position.
     */
    static final void addButtonClickBody(final MemberSettingLevelFragment fragment, JoinPoint joinPoint) {
        int lastLevelID = fragment.getLastLevelID();
        MemberLevelSettingDialog dialog = new MemberLevelSettingDialog(fragment.mActivity);
        dialog.setTitle(R.string.add_member_level);
        dialog.setLastLevelID(lastLevelID);

        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<StoreMemberLevel>() {
            @Override
            public void onSetting(StoreMemberLevel value) {
                fragment.mAdapter.add(value);
                fragment.showNoDataView(fragment.mAdapter.isEmpty());
                fragment.sortMemberLevel();
            }
        });
    }
    /**
     * Uses the same dialog preloaded with the tapped level. On save the row is not added again;
     * the list is only refreshed and re-sorted, so a changed discount moves the row.
     */
    static final void itemEditClickBody(final MemberSettingLevelFragment fragment, final StoreMemberLevel level, JoinPoint joinPoint) {
        int lastLevelID = fragment.getLastLevelID();

        MemberLevelSettingDialog dialog = new MemberLevelSettingDialog(fragment.mActivity);
        dialog.setTitle(R.string.edit_member_level);
        dialog.setLastLevelID(lastLevelID);
        dialog.setData(level);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<StoreMemberLevel>() {
            @Override
            public void onSetting(StoreMemberLevel value) {
                fragment.mAdapter.notifyDataSetChanged();
                fragment.sortMemberLevel();
            }
        });
    }
    /**
     * Only the right-hand delete button starts deletion; the cancel button has no listener here,
     * so choosing it leaves the list untouched.
     */
    static final void itemDeleteClickBody(final MemberSettingLevelFragment fragment, final StoreMemberLevel level, JoinPoint joinPoint) {

        ConfirmDialog dialog = new ConfirmDialog(fragment.mActivity);
        dialog.setTitle(R.string.ok_delete_member_level);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.startMemberLevelDelete(level);
                    }
                })
                .show();
    }

    /**
     * 不声明受检异常地重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unwrapped.
        // The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
