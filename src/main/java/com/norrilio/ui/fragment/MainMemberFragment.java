/*
 * Shows a store's member list with paging, three two-way sorts, a multi-field filter, search,
 * totals and per-member actions such as recharge, edit, delete, balance reversal, counting cards
 * and face enrollment. setupView wires the list and calls startQueryData, which refreshes the list
 * and reloads the totals; the overridden startLoadMoreData fetches each page and picks the sorted
 * query or the filter query from the filter fields. Actions can start from the main list or from a
 * search dialog's own adapter, so each write redraws the adapter it came from and, when that is
 * not mAdapter, copies the change into the main-list row with the same memberId. Screen-level
 * resources are paired: EventBus registration in onCreate with unregistration in onDestroy, and
 * the external input view started in setupView and destroyed in onDestroy.
 */
package com.norrilio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.StandardStorePrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMemberController;
import com.norrilio.controller.manager.TencentCloudManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardListRsp;
import com.norrilio.model.http.entity.MemberCollect;
import com.norrilio.model.http.entity.MemberCollectRsp;
import com.norrilio.model.http.entity.MemberFaceAddData;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.support.eventBus.MemberFaceToggleEvent;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.MainCountingCardActivity;
import com.norrilio.ui.activity.MemberBalanceChangeRecordActivity;
import com.norrilio.ui.activity.MemberDetailActivity;
import com.norrilio.ui.activity.MemberPointsChangeRecordActivity;
import com.norrilio.ui.activity.MemberSettingActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MainMemberListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.CloudStorageHintDialog;
import com.norrilio.ui.dialog.CountingCardRefillDialog;
import com.norrilio.ui.dialog.FaceDetectorDialog;
import com.norrilio.ui.dialog.MemberAddDialog;
import com.norrilio.ui.dialog.MemberListFilterDialog;
import com.norrilio.ui.dialog.MemberRechargeDialog;
import com.norrilio.ui.dialog.MemberSearchDialog;
import com.norrilio.ui.dialog.PictureShowDialog;
import com.norrilio.ui.dialog.PointsExchangeDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.tencentcloudapi.iai.v20180301.models.Candidate;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员列表
 */
public class MainMemberFragment extends BaseLmFragment {

    /**
     * Header column shown only when StoreCache reports a chain store, set once in setupView.
     */
    @ViewId(R.id.mStoreNameIndex)
    private View mStoreNameIndex;

    @ViewId(R.id.mAddButton)
    private View mAddButton;

    @ViewId(R.id.mSearchButton)
    private View mSearchButton;

    /**
     * The three sort headers carry a down or up arrow drawable chosen by showSortType; at most one
     * of them shows an arrow at a time.
     */
    @ViewId(R.id.mBalanceSortButton)
    private TextView mBalanceSortButton;

    @ViewId(R.id.mTimeSortButton)
    private TextView mTimeSortButton;

    @ViewId(R.id.mPointsSortButton)
    private TextView mPointsSortButton;

    /**
     * Input field handed to ExternalInputView; text it reports opens the member search dialog with
     * that text as the keyword.
     */
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    /**
     * Its visibility doubles as the filter flag: isFilterState reads it, and updateFilterView
     * makes it visible only when at least one filter value is set.
     */
    @ViewId(R.id.mFilterLayout)
    private View mFilterLayout;

    @ViewId(R.id.mFilterButton)
    private View mFilterButton;

    @ViewId(R.id.mFilterText)
    private TextView mFilterText;

    @ViewId(R.id.mFilterCloseButton)
    private View mFilterCloseButton;

    /**
     * Built in setupView from the root view rather than injected; showNoDataView toggles it
     * against the list layout.
     */
    private NoDataView mNoDataView;
    /**
     * Created in setupView and destroyed in onDestroy, so onDestroy depends on setupView having
     * run.
     */
    private ExternalInputView mExternalInputView;

    /**
     * Header for the member face column, visible while CommUtils.isShowMemberFacePaySetting() is
     * true; set in setupView and again on each MemberFaceToggleEvent.
     */
    @ViewId(R.id.mMemberPictureIndex)
    private View mMemberPictureIndex;

    /**
     * Injected controller, used here only for the balance reversal in startRevertMember, which
     * calls it on a background thread.
     */
    @Autowired
    private IMemberController mMemberController;

    /**
     * Sort code sent to queryMemberV2: 1 and 2 for registration time, 3 and 4 for balance, 5 and 6
     * for points, odd codes drawn with a down arrow and even with an up arrow. It starts at 1, but
     * showSortType is only called from the sort click handlers, so no arrow shows until the first
     * sort click.
     */
    private int mSortType = 1;

    /**
     * Registers with EventBus so onMemberFaceToggleEvent is delivered, and records the page-enter
     * stat event; onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBusUtils.register(this);
        BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_PAGE_ENTER);
    }

    /**
     * Stores a birthday range before the view exists; setupView passes these two values into
     * updateFilterView, so a call made before setupView opens the list already filtered by
     * birthday. A later call only sets the fields and does not redraw the filter bar or refresh
     * the list.
     */
    public void setFilterMemberBirthdayTime(Long startTime, Long endTime) {
        this.mBirthdayStartTime = startTime;
        this.mBirthdayEndTime = endTime;
    }

    @Override
    public void setupView(View root) {
        // Sets the base paging start offset to 1 before the adapter is attached and the first
        // query runs.
        mDefaultOffSet = 1;
        setViewClick(mAddButton, mSearchButton, mBalanceSortButton, mTimeSortButton, mPointsSortButton, mFilterCloseButton, mFilterButton);
        mNoDataView = new NoDataView(root);
        mTipsView = new TipsView(root);
        // Rows hold their own clickable children handled through OnChildClickListener; turning off
        // item focus lets row taps and long presses still reach the ListView.
        mListView.setItemsCanFocus(false);
        mListView.setFocusable(false);
        // The adapter starts empty; pages are appended by the load-more callbacks.
        mAdapter = new MainMemberListAdapter(mActivity, Lists.newArrayList());
        setAutoLoadMore(true);
        setAdapter(mAdapter);

        // Child buttons in a row go through doAdapterChildClick with the main adapter, the same
        // entry the search dialog uses with its own adapter.
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                StoreMember member = (StoreMember) mAdapter.getItem(position);
                doAdapterChildClick(view, member, childPosition, mAdapter);
            }
        });
        // A row tap records its stat event and opens the member detail screen.
        mListView.setOnItemClickListener(new BaseFragment.OnMyItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_EDIT);
                StoreMember member = (StoreMember) mAdapter.getItem(position);
                showMemberDetailActivity(member, mAdapter);
            }
        });
        // A long press opens the delete confirmation and returns true to consume the press.
        mListView.setOnItemLongClickListener(new BaseFragment.onMyItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemLongClick(parent, view, position, id);
                StoreMember member = (StoreMember) mAdapter.getItem(position);
                showMemberDeleteConfirmDialog(member, mAdapter);
                return true;
            }
        });
        setupExternalInputView();
        // Hidden until a load result decides through showNoDataView.
        mNoDataView.show(false);

        mStoreNameIndex.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
        mMemberPictureIndex.setVisibility(CommUtils.isShowMemberFacePaySetting() ? View.VISIBLE : View.GONE);
        setupTotalCollectView();
        // Applies any birthday range set by setFilterMemberBirthdayTime; every other filter starts
        // null, so without a birthday range the filter bar is hidden.
        updateFilterView(null, null, null, mBirthdayStartTime, mBirthdayEndTime, null, null, null, null, null, null);
        // startQueryData shows loading, refreshes the list and then fetches the totals.
        startQueryData();
    }

    /**
     * Totals strip; shown only with the DATA_LOOK_MEMBER_COLLECT privilege, though
     * startQueryCollectData still sets its text either way.
     */
    protected TipsView mTipsView;

    /**
     * Current filter values; all null selects the unfiltered sorted query. They are written only
     * by updateFilterView and setFilterMemberBirthdayTime, and startLoadMoreData reads them on
     * every page.
     */
    private String mLevelID;
    private Integer mBalanceStart;
    private Integer mBalanceEnd;
    private Long mStartTime;
    private Long mEndTime;
    private Long mBirthdayStartTime;
    private Long mBirthdayEndTime;
    private Integer mPointsStart;
    private Integer mPointsEnd;
    private Integer mGrowthStart;
    private Integer mGrowthEnd;

    /**
     * True while the filter bar is visible; the sort handlers use it to refuse sorting while
     * filtered, since the filter query does not send mSortType.
     */
    private boolean isFilterState() {
        return mFilterLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Stores every filter value and rebuilds the filter bar text. With all values null the bar is
     * hidden and the method returns early. Otherwise each set group contributes a label and its
     * text, while unset groups pass empty strings into member_list_filter_format2, which is
     * rendered as HTML.
     */
    private void updateFilterView(StoreMemberLevel level, Long startTime, Long endTime, Long birthdayStartTime, Long birthdayEndTime, Integer balanceStart, Integer balanceEnd, Integer pointsStart, Integer pointsEnd, Integer growthStart, Integer growthEnd) {
        mLevelID = (level == null ? null : level.levelID);
        mStartTime = startTime;
        mEndTime = endTime;
        mBirthdayStartTime = birthdayStartTime;
        mBirthdayEndTime = birthdayEndTime;
        mBalanceStart = balanceStart;
        mBalanceEnd = balanceEnd;
        mPointsStart = pointsStart;
        mPointsEnd = pointsEnd;
        mGrowthStart = growthStart;
        mGrowthEnd = growthEnd;
        if (level == null && mStartTime == null && mEndTime == null && mBirthdayStartTime == null && mBirthdayEndTime == null && mBalanceStart == null
                && mBalanceEnd == null && mPointsStart == null && mPointsEnd == null && mGrowthStart == null && mGrowthEnd == null) {
            mFilterLayout.setVisibility(View.GONE);
            return;
        }
        mFilterLayout.setVisibility(View.VISIBLE);
        // Only the level text gets a full-width semicolon appended here.
        String levelTip = "", levelTxt = "";
        if (level != null) {
            levelTip = ResUtils.getString(R.string.member_level_index);
            levelTxt = level.levelName + "；";
        }

        String timeTip = "", timeTxt = "";
        // A range with one open end shows "-" for that end; for example a start date with a null
        // end gives the start date and "-" in member_list_filter_time_format.
        if (mStartTime != null || mEndTime != null) {
            timeTip = ResUtils.getString(R.string.register_time_index);
            timeTxt = ResUtils.getString(R.string.member_list_filter_time_format, (mStartTime == null ? "-" : (TimeUtils.getDate(mStartTime))), (mEndTime == null ? "-" : (TimeUtils.getDate(mEndTime))));
        }

        String birthdayTip = "", birthdayTxt = "";
        // Birthday ends are shown as month-day only, matching the month-day strings sent by
        // startLoadMoreDataForFilter.
        if (mBirthdayStartTime != null || mBirthdayEndTime != null) {
            birthdayTip = ResUtils.getString(R.string.birthday_index);
            birthdayTxt = ResUtils.getString(R.string.member_list_filter_time_format, (mBirthdayStartTime == null ? "-" : (TimeUtils.getMonthDay(mBirthdayStartTime))), (mBirthdayEndTime == null ? "-" : (TimeUtils.getMonthDay(mBirthdayEndTime))));
        }

        String balanceTip = "", balanceTxt = "";
        // Balance, points and growth ranges reuse the time-range format with plain integer text;
        // for example a start of 100 and a null end become "100" and "-".
        if (mBalanceStart != null || mBalanceEnd != null) {
            balanceTip = ResUtils.getString(R.string.balance_index);
            balanceTxt = ResUtils.getString(R.string.member_list_filter_time_format, (mBalanceStart == null ? "-" : (String.valueOf(mBalanceStart))), (mBalanceEnd == null ? "-" : (String.valueOf(mBalanceEnd))));
        }

        String pointTip = "", pointTxt = "";
        if (mPointsStart != null || mPointsEnd != null) {
            pointTip = ResUtils.getString(R.string.points_index);
            pointTxt = ResUtils.getString(R.string.member_list_filter_time_format, (mPointsStart == null ? "-" : (String.valueOf(mPointsStart))), (mPointsEnd == null ? "-" : (String.valueOf(mPointsEnd))));
        }

        String growthTip = "", growthTxt = "";
        if (mGrowthStart != null || mGrowthEnd != null) {
            growthTip = ResUtils.getString(R.string.growth_value_index);
            growthTxt = ResUtils.getString(R.string.member_list_filter_time_format, (mGrowthStart == null ? "-" : (String.valueOf(mGrowthStart))), (mGrowthEnd == null ? "-" : (String.valueOf(mGrowthEnd))));
        }

        mFilterText.setText(Html.fromHtml(ResUtils.getString(R.string.member_list_filter_format2,
                levelTip, levelTxt, timeTip, timeTxt, birthdayTip, birthdayTxt, balanceTip, balanceTxt, pointTip, pointTxt, growthTip, growthTxt)));
    }

    /**
     * Shows the totals strip only for users with DATA_LOOK_MEMBER_COLLECT; called once from
     * setupView.
     */
    private void setupTotalCollectView() {
        boolean hasPrivilege = LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.DATA_LOOK_MEMBER_COLLECT);
        mTipsView.show(hasPrivilege);
    }

    /**
     * Clears all three arrows, then draws one on the button matching the code: odd codes a down
     * arrow, even codes an up arrow. Any other code leaves all three bare.
     */
    private void showSortType(int type) {
        mTimeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mBalanceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mPointsSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (type == 1) {
            mTimeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down_accent, 0);
        } else if (type == 2) {
            mTimeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_up_accent, 0);
        } else if (type == 3) {
            mBalanceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down_accent, 0);
        } else if (type == 4) {
            mBalanceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_up_accent, 0);
        } else if (type == 5) {
            mPointsSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down_accent, 0);
        } else if (type == 6) {
            mPointsSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_up_accent, 0);
        }
    }

    /**
     * Wraps mInputEdit so externally entered text opens the search dialog with that text as
     * keyword; the start call here pairs with destroy in onDestroy.
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String text) {
                showMemberSearchDialog(text);
            }
        });
        mExternalInputView.start();
    }

    /**
     * Releases the input view and the EventBus subscription taken in setupView and onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mExternalInputView.destroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Popup menu whose positions 0, 1 and 2 map to recharge, edit and delete for the given member
     * and adapter.
     */
    private void showItemMenu(View anchor, final StoreMember member, final MainMemberListAdapter adapter) {
        PopDialog popDialog = new PopDialog(mActivity);
        popDialog.addItem(0, ResUtils.getString(R.string.recharge));
        popDialog.addItem(1, ResUtils.getString(R.string.edit));
        popDialog.addItem(2, ResUtils.getString(R.string.delete));
        popDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showMemberRechargeDialog(member, adapter);
                } else if (position == 1) {
                    showMemberUpdateDialog(member, adapter);
                } else if (position == 2) {
                    showMemberDeleteConfirmDialog(member, adapter);
                }
            }
        });
        popDialog.showAsDropDown(anchor);
    }

    /**
     * Swaps the empty-state view and the list layout so exactly one of them is visible.
     */
    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The add, sort and search clicks record a stat event first, the filter and close buttons do
     * not. The three sort buttons then refuse to act while the filter bar is visible, since the
     * filter query does not use the sort code.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mAddButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_MEMBER_ADD);
            showMemberAddDialog();

        } else if (v == mBalanceSortButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_BALANCE_SORT);
            if (isFilterState()) {
                ToastUtils.show(R.string.filter_state_not_support_sort);
                return;
            }
            doBalanceSortButtonClick();

        } else if (v == mTimeSortButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_TIME_SORT);
            if (isFilterState()) {
                ToastUtils.show(R.string.filter_state_not_support_sort);
                return;
            }
            doTimeSortButtonClick();

        } else if (v == mPointsSortButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_POINTS_SORT);
            if (isFilterState()) {
                ToastUtils.show(R.string.filter_state_not_support_sort);
                return;
            }
            doPointsSortButtonClick();

        } else if (v == mSearchButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_SEARCH);
            showMemberSearchDialog(null);

        } else if (v == mFilterButton) {
            doFilterButtonClick();

        } else if (v == mFilterCloseButton) {
            doFilterCloseButtonClick();
        }
    }

    /**
     * Clears every filter, which hides the bar, then refreshes the list; with all fields null,
     * startLoadMoreData takes the sorted path again.
     */
    private void doFilterCloseButtonClick() {
        updateFilterView(null, null, null, null, null, null, null,
                null, null, null, null);
        showLoading(false);
        startRefreshData();
    }

    /**
     * Opens the filter dialog; its callback replaces all filter values at once, so a field left
     * empty there clears any earlier value, including a birthday range set through
     * setFilterMemberBirthdayTime, and then refreshes the list.
     */
    private void doFilterButtonClick() {
        MemberListFilterDialog dialog = new MemberListFilterDialog(mActivity);
        dialog.setTitle(R.string.filter);
        dialog.setOnFilterListener(new MemberListFilterDialog.OnFilterListener() {
            @Override
            public void OnFilter(StoreMemberLevel level, Long startTime, Long endTime, Long birthdayStartTime, Long birthdayEndTime,
                                 Integer balanceStart, Integer balanceEnd, Integer pointsStart, Integer pointsEnd,
                                 Integer growthStart, Integer growthEnd) {
                updateFilterView(level, startTime, endTime, birthdayStartTime, birthdayEndTime,
                        balanceStart, balanceEnd, pointsStart, pointsEnd,
                        growthStart, growthEnd);
                showLoading(false);
                startRefreshData();
            }
        });
        dialog.show();
    }

    /**
     * Toggles the points sort: from 6 it goes to 5, from any other code, such as 1 after a time
     * sort, it goes to 6. The arrow is redrawn and the list refreshed with the new code.
     */
    private void doPointsSortButtonClick() {
        mSortType = (mSortType == 6 ? 5 : 6);
        showSortType(mSortType);
        showLoading(false);
        startRefreshData();
    }

    /**
     * Same toggle for registration time: 2 becomes 1 and every other code becomes 2, so the first
     * click after start (code 1) gives 2 and an up arrow.
     */
    private void doTimeSortButtonClick() {
        mSortType = (mSortType == 2 ? 1 : 2);
        showSortType(mSortType);
        showLoading(false);
        startRefreshData();
    }

    /**
     * Balance toggle: 4 becomes 3 and any other code becomes 4.
     */
    private void doBalanceSortButtonClick() {
        mSortType = (mSortType == 4 ? 3 : 4);
        showSortType(mSortType);
        showLoading(false);
        startRefreshData();
    }

    /**
     * The listener is attached after show; the exchanged member is copied into the matching
     * main-list row by memberId, and nothing changes if that member is not loaded.
     */
    @StandardStorePrivilege
    private void showPointsExchangeDialog() {
        PointsExchangeDialog dialog = new PointsExchangeDialog(mActivity);
        dialog.setTitle(R.string.points_exchange);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<StoreMember>() {
            @Override
            public void onSetting(StoreMember result) {
                updateCurrentAdapter(result);
            }
        });
    }

    private void showMemberSettingActivity() {
        startActivity(MemberSettingActivity.class);
    }

    /**
     * Builds a search dialog whose own adapter gets the same child, tap and long-press actions as
     * the main list, passing that adapter so later writes redraw it and sync the main list. A
     * non-empty keyword starts a card-ID search directly instead of calling show; a null or empty
     * keyword just shows the dialog.
     */
    private void showMemberSearchDialog(String keyword) {
        final MemberSearchDialog dialog = new MemberSearchDialog(mActivity);
        final ArrayAdapter adapter = dialog.getAdapter();
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                StoreMember member = dialog.getItem(position);
                doAdapterChildClick(view, member, childPosition, adapter);
            }
        });
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreMember member = dialog.getItem(position);
                showMemberDetailActivity(member, adapter);
            }
        });
        dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                StoreMember member = dialog.getItem(position);
                showMemberDeleteConfirmDialog(member, adapter);
                return true;
            }
        });

        if (!CheckUtils.isEmpty(keyword)) {
            dialog.startSearchMemberByCardId(keyword);
        } else {
            dialog.show();
        }
    }

    /**
     * Maps a row's child button index to an action: 0 balance records, 1 points records, 2
     * recharge, 3 counting card, 4 reversal of the last prepaid record, 5 face enrollment. Other
     * indexes do nothing, and stat events are recorded for 2, 3 and 4 only.
     */
    private void doAdapterChildClick(View view, StoreMember member, int position, ArrayAdapter adapter) {
        if (position == 0) {
            startMemberBalanceChangeRecordActivity(member);
        } else if (position == 1) {
            startMemberPointsChangeRecordActivity(member);
        } else if (position == 2) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_RECHARGE);
            showMemberRechargeDialog(member, adapter);
        } else if (position == 3) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_CARD);
            doCountingCardButtonClick(member, adapter);
        } else if (position == 4) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_LIST_CLICK_REVERT);
            doRevertButtonClick(member, adapter);

        } else if (position == 5) {
            doFaceDetectClick(member, adapter);
        }
    }

    /**
     * Face actions only work for members of the current store. A member without the face flag goes
     * to the hint dialog and then capture; one with a face first shows the stored picture, whose
     * confirm button starts a new capture.
     */
    private void doFaceDetectClick(final StoreMember member, final ArrayAdapter adapter) {
        if (member.storeId != StoreCache.getStoreId()) {
            DialogUtils.show(mActivity, R.string.member_not_belong_store, R.string.i_know);
            return;
        }
        if (!BooleanEnum.toBoolean(member.faceFlag)) {
            showFaceDetectHintDialog(member, adapter);
        } else {
            startQueryMemberFaceImageUrl(member, adapter);
        }
    }

    /**
     * Fetches the stored face image URL; the picture dialog's confirm button is made visible after
     * show and leads to a new capture. Loading is dismissed before the result is checked, so
     * neither outcome leaves it showing.
     */
    private void startQueryMemberFaceImageUrl(final StoreMember member, final ArrayAdapter adapter) {
        showLoading(false);
        Api.getMemberFaceImageUrl(StoreCache.getStoreId(), member.memberId, new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                PictureShowDialog dialog = new PictureShowDialog(mActivity);
                dialog.setData(result.data);
                dialog.show();
                dialog.setConfirmButtonVisible(true);
                dialog.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFaceDetectDialog(member, adapter);
                    }
                });
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Asks before capture; only the right button opens the face capture dialog.
     */
    private void showFaceDetectHintDialog(final StoreMember member, final ArrayAdapter adapter) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.title_face_not_detect_hint);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.go_detect);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaceDetectDialog(member, adapter);
            }
        }).show();
    }

    /**
     * Capture needs a camera device; otherwise a notice is shown and nothing starts. On OK the
     * captured bitmap goes to the duplicate check.
     */
    private void showFaceDetectDialog(final StoreMember member, final ArrayAdapter adapter) {
        if (!SystemUtils.isCameraDevice()) {
            DialogUtils.show(mActivity, R.string.current_device_not_support);
            return;
        }

        final FaceDetectorDialog dialog = new FaceDetectorDialog(mActivity);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap bitmap = dialog.getBitmap();
                startCheckFaceExist(member, bitmap, adapter);
            }
        }).show();
    }

    /**
     * Runs the face candidate lookup off the main thread with the bitmap as Base64, wrapping an
     * MException into a failed ResultData so onPostExecute gets one result shape. A match whose
     * personId differs from the member's ID as text, for example candidate "57" for member 42,
     * blocks enrollment; no match, or a match on the same member, goes on to startAddFace.
     */
    private void startCheckFaceExist(final StoreMember member, final Bitmap bitmap, final ArrayAdapter adapter) {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<Candidate>>() {
            @Override
            public ResultData<Candidate> doInBackground() {
                try {
                    Candidate candidate = TencentCloudManager.getInstance().getFaceCandidate(ImageUtils.bitmapToBase64(bitmap));
                    return ResultHelper.successResultData(candidate);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<Candidate> result) {
                // On failure or a duplicate the loading indicator is dismissed here; on the
                // go-ahead path it stays up and startAddFace takes it over.
                if (ResultHelper.isFailed(result)) {
                    dismissLoading();
                    ToastUtils.show(result.message);
                    return;
                }
                if (result.data != null && !CheckUtils.isEquals(result.data.getPersonId(), String.valueOf(member.memberId))) {
                    dismissLoading();
                    ToastUtils.show(R.string.face_exist);
                    return;
                }
                startAddFace(member, bitmap, adapter);
            }
        });
    }

    /**
     * Uploads the bitmap as the member's face. Both a failed result and a transport error offer a
     * retry dialog that re-sends the same bitmap through this method. On success faceFlag becomes
     * 1, so the next face click shows the stored picture instead of the hint.
     */
    private void startAddFace(final StoreMember member, final Bitmap bitmap, final ArrayAdapter adapter) {
        showLoading(false);
        String base64 = ImageUtils.bitmapToBase64(bitmap);
        Api.memberFaceAdd(StoreCache.getStoreId(), member.memberId, base64, new OnApiCallback<ResultData<MemberFaceAddData>>() {
            @Override
            public void onSuccess(ResultData<MemberFaceAddData> result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    showFaceRetryDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startAddFace(member, bitmap, adapter);
                        }
                    });
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                member.faceFlag = 1;
                adapter.notifyDataSetChanged();
                // When the action came from the search dialog, the main-list row with the same
                // memberId gets the updated fields too.
                if (adapter != mAdapter) {
                    updateCurrentAdapter(member);
                }
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                showFaceRetryDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAddFace(member, bitmap, adapter);
                    }
                });
            }
        });
    }

    /**
     * Shared retry prompt; the given listener runs only from the right button.
     */
    private void showFaceRetryDialog(View.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.add_face_failed_hint);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.retry);
        dialog.setOnRightButtonClickListener(listener).show();
    }

    /**
     * Fetches the member's last prepaid record; a failed result or a null record ends with a
     * toast, otherwise the confirmation dialog shows for that record.
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_REVERT)
    private void doRevertButtonClick(final StoreMember member, final ArrayAdapter adapter) {
        showLoading(false);
        Api.getMemberLastPrepaidRecord(StoreCache.getStoreId(), member.memberId, new OnApiCallback<ResultData<MemberPrepaidRecord>>() {
            @Override
            public void onSuccess(ResultData<MemberPrepaidRecord> result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (result.data == null) {
                    ToastUtils.show(R.string.prepaid_record_null);
                    return;
                }
                showRevertMemberConfirmDialog(result.data, member, adapter);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Confirmation for the reversal; when CommUtils.hasQrPay(record) is true an extra content hint
     * is shown. Only the right button calls startRevertMember with the same record.
     */
    final void showRevertMemberConfirmDialog(final MemberPrepaidRecord record, final StoreMember member, final ArrayAdapter adapter) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.revert_hint);
        if (CommUtils.hasQrPay(record)) {
            dialog.setContentText(R.string.member_prepaid_reverse_hint);
        }
        dialog.setLeftButtonAccent(true);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRevertMember(record, member, adapter);
            }
        });
        dialog.show();
    }

    /**
     * Blocked for members of another store. A member with an empty cardPayPerUseCardId opens the
     * counting card screen directly; otherwise the existing cards are looked up first by mobile
     * number.
     */
    private void doCountingCardButtonClick(StoreMember member, ArrayAdapter adapter) {
        if (member.storeId != StoreCache.getStoreId()) {
            DialogUtils.show(mActivity, R.string.member_not_belong_store, R.string.i_know);
            return;
        }
        if (CheckUtils.isEmpty(member.cardPayPerUseCardId)) {
            startMainCountingCardActivity(member);
        } else {
            startQueryCountingCardByMobile(member);
        }
    }

    /**
     * An empty card list shows a not-found toast instead of the refill dialog.
     */
    private void startQueryCountingCardByMobile(final StoreMember member) {
        showLoading(false);
        Api.getCountingCardListByMobile(StoreCache.getStoreId(), member.mobile, new OnApiCallback<CountingCardListRsp>() {
            @Override
            public void onSuccess(CountingCardListRsp result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (CheckUtils.isEmpty(result.data)) {
                    ToastUtils.show(R.string.counting_card_not_found);
                    return;
                }
                showCountingCardRefillDialog(member, result.data);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * The buy button opens the counting card screen for the member; its listener is set after
     * show.
     */
    private void showCountingCardRefillDialog(final StoreMember member, List<CountingCard> cards) {
        CountingCardRefillDialog dialog = new CountingCardRefillDialog(mActivity);
        dialog.setTitle(R.string.refill_card);
        dialog.setData(cards);
        dialog.show();
        dialog.setOnBuyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainCountingCardActivity(member);
            }
        });
    }

    /**
     * Starts the counting card screen with request code 1001 and a one-shot listener on the host
     * activity: the listener clears itself on the first result it gets, whatever the code, and
     * reloads list and totals only for 1001 with RESULT_OK. startMemberDetailActivity uses the
     * same code and sets its own listener the same way.
     */
    private void startMainCountingCardActivity(StoreMember member) {
        startActivityForResult(MainCountingCardActivity.class, 1001, "KEY_MEMBER", member);
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mActivity.setOnActivityResultListener(null);
                if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                    startQueryData();
                }
            }
        });
    }

    /**
     * Both record screens receive the member under KEY_MEMBER and are started without a result
     * listener.
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_LOOK_DETAIL)
    @StandardStorePrivilege
    private void startMemberBalanceChangeRecordActivity(StoreMember member) {
        startActivity(MemberBalanceChangeRecordActivity.class, "KEY_MEMBER", member);
    }

    @LoginPrivilege(UserPrivilege2Enum.MEMBER_LOOK_DETAIL)
    @StandardStorePrivilege
    private void startMemberPointsChangeRecordActivity(StoreMember member) {
        startActivity(MemberPointsChangeRecordActivity.class, "KEY_MEMBER", member);
    }

    /**
     * Shows loading, refreshes the list through the base class and then reloads totals; used after
     * adds and after successful detail or counting card screens.
     */
    final void startQueryData() {
        showLoading(false);
        startRefreshData();
        startQueryCollectData();
    }

    /**
     * Copies the fields of result onto the loaded main-list member with the same memberId and
     * redraws; does nothing if that member is not on a loaded page.
     */
    final void updateCurrentAdapter(StoreMember result) {
        StoreMember member = getMember(result.memberId);
        if (member == null) {
            return;
        }
        MappingUtils.mappingObject(result, member);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the main-list row with the same memberId; used after a delete made from the search
     * dialog.
     */
    private void deleteCurrentAdapter(StoreMember result) {
        StoreMember member = getMember(result.memberId);
        if (member == null) {
            return;
        }
        mAdapter.remove(member);
    }

    /**
     * Linear scan over loaded rows only; returns the first row with the given memberId, or null.
     */
    private StoreMember getMember(int memberID) {
        StoreMember value;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            value = (StoreMember) mAdapter.getItem(i);
            if (value.memberId == memberID) {
                return value;
            }
        }
        return null;
    }

    /**
     * Totals shown as zeros (0 members, 0.00 balance, 0 credits) while a new totals request is
     * running.
     */
    private void resetTotalCollectView() {
        String text = ResUtils.getString(R.string.member_list_collect_format, 0, ParseUtils.decimal2(0.0), 0);
        mTipsView.setText(text);
    }

    /**
     * A null payload leaves the current text, usually the zeros from resetTotalCollectView.
     */
    private void updateTotalCollectView(MemberCollect result) {
        if (result == null) {
            return;
        }
        String text = ResUtils.getString(R.string.member_list_collect_format, result.memberCount, ParseUtils.decimal2(result.balance), result.credits);
        mTipsView.setText(text);
    }

    /**
     * Deletes on the server; only after success is the member removed from the adapter it came
     * from and, if that was the search dialog's, from the main list too. Totals are not re-fetched
     * here.
     */
    final void startMemberDelete(final StoreMember member, final ArrayAdapter adapter) {
        showLoading(false);
        Api.memberDelete(StoreCache.getStoreId(), member.memberId, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                adapter.remove(member);
                if (mAdapter != adapter) {
                    deleteCurrentAdapter(member);
                }
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Runs the reversal through the controller off the main thread with the logged-in user ID. On
     * success eight balance, points, level and discount fields are copied onto the member, both
     * lists are redrawn and totals reloaded. A success with null data shows the success toast but
     * changes nothing on screen.
     */
    private void startRevertMember(final MemberPrepaidRecord record, final StoreMember member, final ArrayAdapter adapter) {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreMember>>() {
            @Override
            public ResultData<StoreMember> doInBackground() {
                try {
                    StoreMember result = mMemberController.revert(record, LoginManager.getInstance().getUserID());
                    return ResultHelper.successResultData(result);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<StoreMember> result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                if (result.data != null) {
                    member.balance = result.data.balance;
                    member.myCredits = result.data.myCredits;
                    member.cardLevelID = result.data.cardLevelID;
                    member.levelName = result.data.levelName;
                    member.myGrowthValue = result.data.myGrowthValue;
                    member.discount = result.data.discount;
                    member.giveMoney = result.data.giveMoney;
                    member.subsidyMoney = result.data.subsidyMoney;
                    adapter.notifyDataSetChanged();
                    if (adapter != mAdapter) {
                        updateCurrentAdapter(member);
                    }
                    startQueryCollectData();
                }
            }
        });
    }

    /**
     * When cloud storage renewal must be shown, that notice replaces the add dialog. After the
     * dialog's right button the whole list and totals are reloaded rather than inserting a row
     * locally.
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_ADD)
    private void showMemberAddDialog() {
        if (StoreCache.isNeedShowCloudStorageRenewal()) {
            new CloudStorageHintDialog(mActivity).show();
            return;
        }
        MemberAddDialog dialog = new MemberAddDialog(mActivity);
        dialog.setTitle(R.string.title_member_add);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQueryData();
            }
        }).show();
    }

    /**
     * Blocked for members of another store. The dialog gets the member object itself; after its
     * right button the source adapter is redrawn and the main-list copy synced, with no server
     * reload.
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_UPDATE)
    private void showMemberUpdateDialog(final StoreMember member, final ArrayAdapter adapter) {
        if (member.storeId != StoreCache.getStoreId()) {
            DialogUtils.show(mActivity, R.string.member_not_belong_store, R.string.i_know);
            return;
        }
        MemberAddDialog dialog = new MemberAddDialog(mActivity);
        dialog.setTitle(R.string.title_member_update);
        dialog.setData(member);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.notifyDataSetChanged();
                if (adapter != mAdapter) {
                    updateCurrentAdapter(member);
                }
            }
        }).show();
    }

    /**
     * Blocked for members of another store; the delete only runs from the dialog's right button.
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_DELETE)
    private void showMemberDeleteConfirmDialog(final StoreMember member, final ArrayAdapter adapter) {
        if (member.storeId != StoreCache.getStoreId()) {
            DialogUtils.show(mActivity, R.string.member_not_belong_store, R.string.i_know);
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_member);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMemberDelete(member, adapter);
            }
        }).show();
    }

    /**
     * Not cancelable, so it ends through its own buttons. After OK the source list is redrawn, the
     * main-list copy synced and totals reloaded, since the totals include balance.
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_RECHARGE)
    private void showMemberRechargeDialog(final StoreMember member, final ArrayAdapter adapter) {
        MemberRechargeDialog dialog = new MemberRechargeDialog(mActivity);
        dialog.setTitle(R.string.title_member_recharge);
        dialog.setData(member);
        dialog.setCancelable(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.notifyDataSetChanged();
                if (adapter != mAdapter) {
                    updateCurrentAdapter(member);
                }
                startQueryCollectData();
            }
        }).show();
    }

    private void showMemberDetailActivity(StoreMember member, ArrayAdapter adapter) {
        startMemberDetailActivity(member);
    }

    /**
     * Opens member details under request code 1001 with a one-shot result listener; RESULT_OK
     * reloads the list and totals.
     */
    private void startMemberDetailActivity(StoreMember member) {
        startActivityForResult(MemberDetailActivity.class, 1001, "KEY_MEMBER", member);
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mActivity.setOnActivityResultListener(null);
                if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                    startQueryData();
                }
            }
        });
    }

    /**
     * Resets the totals to zeros, then fetches them; no loading indicator is shown, and errors
     * only show a toast.
     */
    final void startQueryCollectData() {
        resetTotalCollectView();
        Api.queryMemberCollect(StoreCache.getStoreId(), new OnApiCallback<MemberCollectRsp>() {
            @Override
            public void onSuccess(MemberCollectRsp result) {
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                updateTotalCollectView(result.data);
            }

            @Override
            public void onFailed(MException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Chooses the query for each page: with the level ID empty and every range null the sorted
     * query runs, otherwise the filter query, which does not send mSortType.
     */
    @Override
    protected void startLoadMoreData() {
        if (CheckUtils.isEmpty(mLevelID) && mStartTime == null && mEndTime == null && mBirthdayStartTime == null && mBirthdayEndTime == null
                && mBalanceStart == null && mBalanceEnd == null && mPointsStart == null
                && mPointsEnd == null && mGrowthStart == null && mGrowthEnd == null) {
            startLoadMoreDataForNormal();
        } else {
            startLoadMoreDataForFilter();
        }
    }

    /**
     * Converts the filter fields to request values: level "-100" is sent as null, registration
     * dates become day-start and day-end strings, and birthdays become month-day strings; numeric
     * ranges go as they are, with null for an open end.
     */
    private void startLoadMoreDataForFilter() {
        String levelID = (CheckUtils.isEquals(mLevelID, "-100") ? null : mLevelID);
        String startTime = (mStartTime == null ? null : TimeUtils.getDateStart(mStartTime));
        String endTime = (mEndTime == null ? null : TimeUtils.getDateEnd(mEndTime));
        String birthdayStartTime = (mBirthdayStartTime == null ? null : TimeUtils.getMonthDay(mBirthdayStartTime));
        String birthdayEndTime = (mBirthdayEndTime == null ? null : TimeUtils.getMonthDay(mBirthdayEndTime));
        Api.filterMember(StoreCache.getStoreId(), levelID, startTime, endTime, birthdayStartTime, birthdayEndTime,
                mBalanceStart, mBalanceEnd, mPointsStart, mPointsEnd,
                mGrowthStart, mGrowthEnd, mOffSet, mLimit, new OnApiCallback<ResultData<List<StoreMember>>>() {
                    @Override
                    public void onSuccess(ResultData<List<StoreMember>> result) {
                        dismissLoading();
                        // A server-reported failure finishes the loading footer without marking
                        // the list empty and without moving the offset.
                        if (!ResultHelper.isSuccess(result)) {
                            ToastUtils.show(result.message);
                            mLoadMoreContainer.loadMoreFinish(false, true);
                            return;
                        }
                        // Rows are appended, then the offset advances even for an empty page; the
                        // second loadMoreFinish flag is true only when this page had rows, and the
                        // empty view follows the whole adapter.
                        if (!CheckUtils.isEmpty(result.data)) {
                            mAdapter.addAll(result.data);
                        }
                        addOffset();
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                        showNoDataView(mAdapter.isEmpty());
                    }

                    // A transport error leaves the offset unchanged, so the next load asks for the
                    // same page.
                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    }
                });
    }

    /**
     * Unfiltered page query: passes three empty strings and mSortType with the paging values;
     * result handling matches the filter path.
     */
    private void startLoadMoreDataForNormal() {
        Api.queryMemberV2(StoreCache.getStoreId(), "", "", "", mOffSet, mLimit, mSortType, new OnApiCallback<ResultData<List<StoreMember>>>() {
            @Override
            public void onSuccess(ResultData<List<StoreMember>> result) {
                dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                addOffset();
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

    /**
     * Delivered on the main thread after a face setting change; re-reads the setting for both the
     * header column and the adapter's face column. The cast holds because setupView always assigns
     * a MainMemberListAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberFaceToggleEvent(MemberFaceToggleEvent event) {
        mMemberPictureIndex.setVisibility(CommUtils.isShowMemberFacePaySetting() ? View.VISIBLE : View.GONE);
        MainMemberListAdapter adapter = (MainMemberListAdapter) mAdapter;
        adapter.setIsShowMemberFace(CommUtils.isShowMemberFacePaySetting());
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_member;
    }
}
