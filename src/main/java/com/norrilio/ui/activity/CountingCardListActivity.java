/*
 * Shows the current store's counting cards in a paged list and lets the user refill a card, open
 * its times-change record, edit it with a tap or delete it after a long press and confirmation.
 * The same handlers are wired to the activity's own adapter and to the search dialog's adapter;
 * when an edit or delete acts on the dialog's adapter rather than mAdapter, the main list is
 * reloaded so both stay in step. The times-change record is reached through a standard-store
 * check, and the long-click delete runs through LoginPrivilegeAspect, which proceeds via the
 * closure into doItemLongClick_aroundBody2. Edits and deletes are refused for any card whose
 * storeId differs from the cached store id.
 */
package com.norrilio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.StandardStorePrivilegeAspect;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.StandardStorePrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardListRsp;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.CountingCardListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.CountingCardEditDialog;
import com.norrilio.ui.dialog.CountingCardRefillDialog;
import com.norrilio.ui.dialog.CountingCardSearchDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CountingCardListActivity extends LmActivity {
    /**
     * Holds the LoginPrivilege annotation of doItemLongClick once it has been read by reflection;
     * it is static, so every instance shares one lookup.
     */
    private static Annotation doItemLongClickPrivilege;
    /**
     * These static parts are filled by preClinit from the static initializer, and the constructor
     * and the advised methods read them.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart doItemLongClickJoinPoint = null;

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mStoreNameText)
    private View mStoreNameText;

    private NoDataView mNoDataView;

    static {
        // Class initialisation runs before any instance is built, so the constructor never reads
        // an unset constructorJoinPoint.
        preClinit();
    }

    // Join point descriptors for the woven aspects
    private static void preClinit() {
        Factory factory = new Factory("CountingCardListActivity.java", CountingCardListActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.CountingCardListActivity", "", "", ""), 39);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startTimesChangeRecordActivity",
                "com.norrilio.ui.activity.CountingCardListActivity", "com.norrilio.model.http.entity.CountingCard", "item",
                "", "void"), 103);
        doItemLongClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "doItemLongClick", "com.norrilio.ui.activity.CountingCardListActivity",
                "com.norrilio.model.http.entity.CountingCard:com.norrilio.ui.adapter.base.ArrayAdapter", "card:adapter", "",
                "void"), 129);
    }

    public CountingCardListActivity() {
        // Builds a join point for this new instance and runs the autowiring aspect's
        // before-constructor advice with it.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counting_card_list);

        // setupView creates mNoDataView and installs the adapter, which the callbacks in
        // startLoadMoreData use, so it must run before any data is requested.
        setupView();
        showLoading(false);
        startRefreshData();
    }

    private void setupView() {
        setViewClick(mBackButton, mSearchButton);
        // Sets the base class's starting page offset for this list to 1.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());
        final CountingCardListAdapter adapter = new CountingCardListAdapter(mActivity, new ArrayList<CountingCard>());
        setAutoLoadMore(true);
        setAdapter(adapter);
        // Child index 0 looks the card up by id and opens the refill dialog, passing no search
        // dialog because the tap came from the main list; index 1 opens the times-change record,
        // and any other index does nothing.
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, final int position, int childIndex) {
                CountingCard card = adapter.getItem(position);
                if (childIndex == 0) {
                    startQueryCardId(card.cardId, null);
                } else if (childIndex == 1) {
                    startTimesChangeRecordActivity(card);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doItemClick(adapter.getItem(position), adapter);
            }
        });
        // Returning true consumes the long press, so the item click listener does not also fire
        // for it.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                doItemLongClick(adapter.getItem(position), adapter);
                return true;
            }
        });
        // The store name is shown only for chain stores.
        mStoreNameText.setVisibility(!StoreCache.isChain() ? View.GONE : View.VISIBLE);
    }

    @StandardStorePrivilege
    private void startTimesChangeRecordActivity(CountingCard item) {
        // Routes the call through the standard-store advice, which either starts the record
        // activity or redirects to the buy page.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, item);
        startTimesChangeRecordActivity_aroundBody1$advice(this, item, point, StandardStorePrivilegeAspect.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    // Trial stores whose standard-store service has expired are sent to the buy page instead
    private static final Object startTimesChangeRecordActivity_aroundBody1$advice(CountingCardListActivity activity,
            CountingCard item, JoinPoint point, StandardStorePrivilegeAspect aspect, ProceedingJoinPoint proceedingPoint) {
        if (StoreCache.isTrialVersion() && StoreValueAddedServiceCache.hasStandardStoreTimeout()) {
            ToastUtils.show(R.string.trial_version_hint);
            // The intent is started from the application context rather than an activity, which is
            // why FLAG_ACTIVITY_NEW_TASK is set.
            Intent intent = new Intent(MyApp.getInstance(), TrialVersionStoreBuyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getInstance().startActivity(intent);
            // Returns without starting the record activity.
            return null;
        }
        startTimesChangeRecordActivity_aroundBody0(activity, item, proceedingPoint);
        return null;
    }

    private static final void startTimesChangeRecordActivity_aroundBody0(CountingCardListActivity activity,
            CountingCard item, JoinPoint point) {
        // The card travels under the key KEY_COUNTING_CARD, so the receiving activity must read it
        // with that same key.
        activity.startActivity(CountingCardTimesChangeRecordActivity.class, "KEY_COUNTING_CARD", item);
    }

    /**
     * Opens the edit dialog only for cards of the current store. On OK the given adapter is
     * redrawn, and if it belongs to the search dialog (not mAdapter) the main list is reloaded
     * too, since it holds its own copy of the card.
     */
    private void doItemClick(final CountingCard card, final ArrayAdapter adapter) {
        if (card.storeId != StoreCache.getStoreId()) {
            ToastUtils.show(R.string.title_privilege_failed);
            return;
        }
        CountingCardEditDialog dialog = new CountingCardEditDialog(mActivity);
        dialog.setTitle(R.string.edit_counting_card);
        dialog.setData(card);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.notifyDataSetChanged();
                if (adapter != mAdapter) {
                    startRefreshData();
                }
            }
        }).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
    private void doItemLongClick(final CountingCard card, final ArrayAdapter adapter) {
        try {
            JoinPoint point = Factory.makeJP(doItemLongClickJoinPoint, this, this, card, adapter);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            // The order here must match the casts in the closure's run: activity, card, adapter,
            // join point.
            Object[] state = {this, card, adapter, point};
            ProceedingJoinPoint proceedingPoint = new CountingCardListActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = doItemLongClickPrivilege;
            // The first call reads the annotation from the declared method and stores it in the
            // static field; later calls skip the reflective lookup.
            if (annotation == null) {
                annotation = CountingCardListActivity.class
                        .getDeclaredMethod("doItemLongClick", CountingCard.class, ArrayAdapter.class)
                        .getAnnotation(LoginPrivilege.class);
                doItemLongClickPrivilege = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingPoint, (LoginPrivilege) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Reached only when the privilege advice proceeds. It repeats the same-store check and then
     * asks for confirmation; only the delete button starts the deletion.
     */
    static final void doItemLongClick_aroundBody2(final CountingCardListActivity activity, final CountingCard card,
            final ArrayAdapter adapter, JoinPoint point) {
        if (card.storeId != StoreCache.getStoreId()) {
            ToastUtils.show(R.string.title_privilege_failed);
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity.mActivity);
        dialog.setTitle(R.string.ok_delete_counting_card);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startDeleteCountingCard(card, adapter);
            }
        }).show();
    }

    /**
     * searchDialog is null when called from the main list; when it is set, a later refill also
     * refreshes that dialog. A failed result or an empty card list stops here with a toast.
     */
    private void startQueryCardId(String cardId, final CountingCardSearchDialog searchDialog) {
        showLoading(false);
        Api.getCountingCardByCardId(StoreCache.getStoreId(), cardId, new OnApiCallback<CountingCardListRsp>() {
            @Override
            public void onSuccess(CountingCardListRsp data) {
                dismissLoading();
                if (ResultHelper.isFailed(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                if (CheckUtils.isEmpty(data.data)) {
                    ToastUtils.show(R.string.counting_card_not_found);
                    return;
                }
                // When several cards match the id, only the first is offered for refill.
                CountingCard card = data.data.get(0);
                showCountingCardRefillDialog(card, searchDialog);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * The buy button is hidden. After a refill is set, the main list is reloaded, and the search
     * dialog, if there is one, is refreshed as well.
     */
    private void showCountingCardRefillDialog(CountingCard card, final CountingCardSearchDialog searchDialog) {
        CountingCardRefillDialog refillDialog = new CountingCardRefillDialog(mActivity);
        refillDialog.setTitle(R.string.refill_card);
        refillDialog.setData(card);
        refillDialog.showBuyButton(false);
        refillDialog.show();
        refillDialog.setOnSettingListener(new OnSettingListener<CountingCard>() {
            @Override
            public void onSetting(CountingCard data) {
                startRefreshData();
                if (searchDialog != null) {
                    searchDialog.startRefresh();
                }
            }
        });
    }

    /**
     * Shows either the list layout or the empty view, never both.
     */
    private void showNoDataView(boolean showNoDataView) {
        mListViewLayout.setVisibility(showNoDataView ? View.GONE : View.VISIBLE);
        mNoDataView.show(showNoDataView);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            finish();
        } else if (view == mSearchButton) {
            doSearchButtonClick();
        }
    }

    /**
     * Wires the search dialog's list exactly like the main list but against the dialog's adapter,
     * so edits and deletes made there also reload the main list, and refills refresh the dialog.
     */
    private void doSearchButtonClick() {
        final CountingCardSearchDialog dialog = new CountingCardSearchDialog(mActivity);
        dialog.show();
        dialog.getAdapter().setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, final int position, int childIndex) {
                CountingCard card = dialog.getItem(position);
                if (childIndex == 0) {
                    startQueryCardId(card.cardId, dialog);
                } else if (childIndex == 1) {
                    startTimesChangeRecordActivity(card);
                }
            }
        });
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doItemClick(dialog.getItem(position), dialog.getAdapter());
            }
        });
        dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                doItemLongClick(dialog.getItem(position), dialog.getAdapter());
                return true;
            }
        });
    }

    @Override
    protected void startLoadMoreData() {
        // Requests the page at mOffSet with mLimit rows, leaving the two optional arguments null.
        Api.queryCountingCardList(StoreCache.getStoreId(), null, null, mOffSet, mLimit, new OnApiCallback<CountingCardListRsp>() {
            @Override
            public void onSuccess(CountingCardListRsp data) {
                dismissLoading();
                // On a non-success result the offset is not advanced, so the next load asks for
                // the same page again.
                if (!ResultHelper.isSuccess(data)) {
                    ToastUtils.show(data.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                // An empty page is not added, but the offset still moves on. For example, an empty
                // first page gives loadMoreFinish(true, false) and shows the no-data view.
                if (!CheckUtils.isEmpty(data.data)) {
                    mAdapter.addAll(data.data);
                }
                addOffset();
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(data.data));
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // A transport failure also leaves the offset unchanged.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

    /**
     * Deletes on the server, then removes the card from whichever adapter showed it. If that was
     * the search dialog's adapter, the main list is reloaded as well.
     */
    final void startDeleteCountingCard(final CountingCard card, final ArrayAdapter adapter) {
        showLoading(false);
        Api.deleteCountingCard(StoreCache.getStoreId(), card.id, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result data) {
                dismissLoading();
                if (ResultHelper.isFailed(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                ToastUtils.show(R.string.delete_success);
                adapter.remove(card);
                if (adapter != mAdapter) {
                    startRefreshData();
                }
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens and the original throwable is thrown. The
        // declared return type only lets callers write "throw rethrow(...)", and the method never
        // returns.
        throw (T) thrown;
    }
}
