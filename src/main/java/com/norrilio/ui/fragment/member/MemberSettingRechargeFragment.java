/*
 * Lists the store's member recharge rules and lets the user add one (button), edit one (tap) or
 * delete one (long press). setupView builds an empty adapter and the listeners, and
 * onSetupViewFinish then fills the list from MemberRechargeRuleCache. Each user action goes
 * through a do*Click method, which builds a join point and a closure and passes them to
 * LoginPrivilegeAspect. The matching static show*Dialog method runs only if the aspect proceeds.
 * Dialog callbacks and the background delete task then update the shared adapter and the
 * empty-state view.
 */
package com.norrilio.ui.fragment.member;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.MemberRechargeRuleCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMemberController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.adapter.MemberSettingRechargeListAdapter;
import com.norrilio.ui.dialog.MemberRechargeSettingDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MemberSettingRechargeFragment extends BaseFragment {

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mAddButton)
    private View mAddButton;

    @Autowired
    private IMemberController mMemberController;

    /**
     * Shared by the list listeners, the dialog callbacks and the delete task; every visible change
     * to the rule list goes through this adapter.
     */
    MemberSettingRechargeListAdapter mAdapter;

    /**
     * Read only once, in setupView, so setShowBackButton must be called before the view is set up
     * to have any effect.
     */
    private boolean mShowBackButton;

    private NoDataView mNoDataView;

    /**
     * Returns the same instance so the call can be chained, e.g. new
     * MemberSettingRechargeFragment().setShowBackButton(true).
     */
    public MemberSettingRechargeFragment setShowBackButton(boolean show) {
        mShowBackButton = show;
        return MemberSettingRechargeFragment.this;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_member_setting_recharge;
    }

    @Override
    public void setupView(View root) {
        setViewClick(mAddButton);
        // The list starts empty; rows arrive in startQueryData, which runs after setup finishes.
        List<StoreMemberRechargeRule> tempShopList = Lists.newArrayList();
        mAdapter = new MemberSettingRechargeListAdapter(mActivity, tempShopList);
        mListView.setAdapter(mAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position i is used directly as the adapter index.
                StoreMemberRechargeRule storeMemberRechargeRule = mAdapter.getItem(i);
                doItemEditClick(storeMemberRechargeRule);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                StoreMemberRechargeRule storeMemberRechargeRule = mAdapter.getItem(i);
                doItemDeleteClick(storeMemberRechargeRule);
                // Returning true consumes the long press, so Android does not also fire the item
                // click and open the edit dialog.
                return true;
            }
        });
        // showNoDataView dereferences this view, so nothing may call it before setupView has
        // reached this line.
        mNoDataView = new NoDataView(root);

        mBackButton.setVisibility(mShowBackButton ? View.VISIBLE : View.GONE);
    }

    /**
     * For example, isEmpty true hides the list and shows the empty placeholder; false does the
     * reverse.
     */
    final void showNoDataView(boolean isEmpty) {
        mNoDataView.show(isEmpty);
        mListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onViewClick(View v) {
        // Only the add button is handled here; clicks from any other view are ignored.
        if (v == mAddButton) {
            doAddButtonClick();
        }
    }

    // Runs the dialog body through the login privilege aspect; 69648 are the closure's join point flags
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_RECHARGE_SETTING)
    private void doAddButtonClick() {
        try {
            // The runtime join point uses this as both the executing object and the target, with
            // no arguments.
            JoinPoint joinPoint = Factory.makeJP(addButtonJoinPoint, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] state = {this, joinPoint};
            // The dialog opens only if the aspect proceeds this join point, which invokes
            // AddButtonClickClosure.run with the saved state.
            ProceedingJoinPoint proceedingJoinPoint = new AddButtonClickClosure(state)
                    .linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection on the first call and cached in a static
            // field. If the method is renamed without updating the string, getDeclaredMethod
            // throws NoSuchMethodException.
            Annotation annotation = doAddButtonClickAnnotation;
            if (annotation == null) {
                annotation = MemberSettingRechargeFragment.class.getDeclaredMethod("doAddButtonClick")
                        .getAnnotation(LoginPrivilege.class);
                doAddButtonClickAnnotation = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingJoinPoint, (LoginPrivilege) annotation);
        } catch (Throwable throwable) {
            // Any throwable, including checked ones from the aspect, leaves this method unchanged
            // through rethrow.
            throw rethrow(throwable);
        }
    }

    @LoginPrivilege(UserPrivilege2Enum.MEMBER_RECHARGE_SETTING)
    private void doItemEditClick(final StoreMemberRechargeRule storeMemberRechargeRule) {
        try {
            // The rule is passed as the join point's single argument, so the aspect can see which
            // row was tapped.
            JoinPoint joinPoint = Factory.makeJP(itemEditJoinPoint, this, this, storeMemberRechargeRule);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] state = {this, storeMemberRechargeRule, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ItemEditClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = doItemEditClickAnnotation;
            if (annotation == null) {
                // The parameter type list must match the declared signature exactly, or the lookup
                // fails.
                annotation = MemberSettingRechargeFragment.class
                        .getDeclaredMethod("doItemEditClick", StoreMemberRechargeRule.class)
                        .getAnnotation(LoginPrivilege.class);
                doItemEditClickAnnotation = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingJoinPoint, (LoginPrivilege) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @LoginPrivilege(UserPrivilege2Enum.MEMBER_RECHARGE_SETTING)
    private void doItemDeleteClick(final StoreMemberRechargeRule rule) {
        try {
            // The same setup as the edit path, but the closure leads to the delete confirmation
            // instead of the edit dialog.
            JoinPoint joinPoint = Factory.makeJP(itemDeleteJoinPoint, this, this, rule);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] state = {this, rule, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ItemDeleteClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = doItemDeleteClickAnnotation;
            if (annotation == null) {
                annotation = MemberSettingRechargeFragment.class
                        .getDeclaredMethod("doItemDeleteClick", StoreMemberRechargeRule.class)
                        .getAnnotation(LoginPrivilege.class);
                doItemDeleteClickAnnotation = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingJoinPoint, (LoginPrivilege) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Deletes the rule on a background thread behind a loading indicator. On failure, the message
     * is shown as a toast and the list is unchanged. On success, the row is removed and the empty
     * view is refreshed.
     */
    final void startMemberRechargeRuleDelete(final StoreMemberRechargeRule rule) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    // The delete call is keyed by the rule's rechargeId plus the logged-in user's
                    // ID.
                    mMemberController.memberRechargeRuleDelete(rule.rechargeId, LoginManager.getInstance().getUserID());
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    // The MException becomes a Result, so onPostExecute handles success and
                    // failure the same way.
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                // The loading indicator is dismissed before the result is checked, so it closes on
                // both paths.
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // Only the adapter is updated here; MemberRechargeRuleCache is not touched by this
                // method.
                mAdapter.remove(rule);
                showNoDataView(mAdapter.isEmpty());
            }
        }.execute();
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // Loading waits until setup is done because startQueryData needs both mAdapter and
        // mNoDataView.
        startQueryData();
    }

    private void startQueryData() {
        // Rules come from the in-memory cache only; no remote query is made here.
        List<StoreMemberRechargeRule> memberRechargeRuleList = MemberRechargeRuleCache.getMemberRechargeRuleList();

        // The adapter is cleared first so that repeated calls replace the rows instead of
        // appending duplicates.
        mAdapter.clear();
        // A null or empty cache list leaves the adapter empty, which shows the no-data view.
        if (!CheckUtils.isEmpty(memberRechargeRuleList)) {
            mAdapter.addAll(memberRechargeRuleList);
        }
        showNoDataView(mAdapter.isEmpty());
    }

    /**
     * Builds the static join point parts for the constructor and the three guarded methods. Each
     * signature records the method name, declaring type, parameter types and names, and return
     * type, matching the declarations above.
     */
    private static void preClinit() {
        Factory factory = new Factory("MemberSettingRechargeFragment.java", MemberSettingRechargeFragment.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.ui.fragment.member.MemberSettingRechargeFragment", "", "", ""), 36);
        addButtonJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doAddButtonClick", "com.norrilio.ui.fragment.member.MemberSettingRechargeFragment", "", "", "", "void"), 106);
        itemEditJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doItemEditClick", "com.norrilio.ui.fragment.member.MemberSettingRechargeFragment", "com.norrilio.model.dao.entity.StoreMemberRechargeRule", "rule", "", "void"), 120);
        itemDeleteJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doItemDeleteClick", "com.norrilio.ui.fragment.member.MemberSettingRechargeFragment", "com.norrilio.model.dao.entity.StoreMemberRechargeRule", "rule", "", "void"), 134);
    }

    /**
     * Java runs these null initializers before the static block further down. Moving that block
     * above them would reset the join points to null after preClinit sets them.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    private static JoinPoint.StaticPart addButtonJoinPoint = null;
    private static JoinPoint.StaticPart itemEditJoinPoint = null;
    private static JoinPoint.StaticPart itemDeleteJoinPoint = null;
    /**
     * These annotation caches start null and are filled lazily by the matching do*Click method.
     */
    private static Annotation doAddButtonClickAnnotation;
    private static Annotation doItemEditClickAnnotation;
    private static Annotation doItemDeleteClickAnnotation;

    /**
     * Opens an empty rule dialog. When the dialog reports a saved rule, the rule is appended to
     * the list and the empty view is updated, so adding a first rule hides the placeholder.
     */
    static final void showAddRechargeDialog(final MemberSettingRechargeFragment memberSettingRechargeFragment, JoinPoint joinPoint) {
        final MemberRechargeSettingDialog dialog = new MemberRechargeSettingDialog(memberSettingRechargeFragment.mActivity);
        dialog.setTitle(R.string.add_member_recharge);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<StoreMemberRechargeRule>() {

            @Override
            public void onSetting(StoreMemberRechargeRule data) {
                memberSettingRechargeFragment.mAdapter.add(data);
                memberSettingRechargeFragment.showNoDataView(memberSettingRechargeFragment.mAdapter.isEmpty());
            }
        });
    }

    /**
     * Opens the dialog prefilled with the tapped rule. The callback only redraws the rows and does
     * not replace the item, so the row shows whatever fields that same rule object holds
     * afterwards.
     */
    static final void showEditRechargeDialog(final MemberSettingRechargeFragment memberSettingRechargeFragment, StoreMemberRechargeRule storeMemberRechargeRule, JoinPoint joinPoint) {
        MemberRechargeSettingDialog dialog = new MemberRechargeSettingDialog(memberSettingRechargeFragment.mActivity);
        dialog.setTitle(R.string.update_member_recharge);
        dialog.setData(storeMemberRechargeRule);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<StoreMemberRechargeRule>() {

            @Override
            public void onSetting(StoreMemberRechargeRule data) {
                memberSettingRechargeFragment.mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks for confirmation before deleting. Only the right button gets a listener here; it starts
     * the background delete for the captured rule.
     */
    static final void showDeleteRechargeDialog(final MemberSettingRechargeFragment memberSettingRechargeFragment, final StoreMemberRechargeRule storeMemberRechargeRule, JoinPoint joinPoint) {
        ConfirmDialog dialog2 = new ConfirmDialog(memberSettingRechargeFragment.mActivity);
        dialog2.setTitle(R.string.ok_delete_member_recharge_rule);
        dialog2.setLeftButton(R.string.cancel);
        dialog2.setRightButton(R.string.delete);
        dialog2.setOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                memberSettingRechargeFragment.startMemberRechargeRuleDelete(storeMemberRechargeRule);
            }
        }).show();
    }

    static {
        // Static initialization runs in textual order, so this block executes after the null
        // initializers above and leaves the join points set.
        preClinit();
    }

    public MemberSettingRechargeFragment() {
        // Each new instance is passed to AutowiredAspect.beforeConstructor through its own
        // constructor join point.
        AutowiredAspect.aspectOf().beforeConstructor(Factory.makeJP(constructorJoinPoint, this, this));
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, so the original throwable is thrown
        // unchanged. The RuntimeException return type lets callers write throw rethrow(t), which
        // ends the catch block for Java's flow analysis.
        throw (T) thrown;
    }
}
