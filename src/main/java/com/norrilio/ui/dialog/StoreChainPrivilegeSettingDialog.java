/*
 * Side panel that turns chain privileges on and off, one module at a time, for one store in a
 * chain. Ten text views are each tagged with a StoreChainPrivilegeEnum and share one click
 * listener. setData records the chain and marks each view selected from the matching privilege in
 * the given list. A click asks the server to flip that module's state, and the view's selection
 * changes only after a successful result. setData must run before any toggle, since the update
 * request reads mChain.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.StoreChainPrivilegeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.dao.entity.StoreChainPrivilege;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

/**
 * 权限设置
 */

public class StoreChainPrivilegeSettingDialog extends TitleDialog {

	@ViewId(R.id.mPriceText)
	private TextView			mPriceText;

	@ViewId(R.id.mCostPriceText)
	private TextView			mCostPriceText;

	@ViewId(R.id.mMemberPriceText)
	private TextView			mMemberPriceText;

	@ViewId(R.id.mCommissionText)
	private TextView			mCommissionText;

	@ViewId(R.id.mGoodsAllocateText)
	private TextView			mGoodsAllocateText;

	@ViewId(R.id.mMenuSyncText)
	private TextView			mMenuSyncText;

	@ViewId(R.id.mLocalMenuMoveText)
	private TextView			mLocalMenuMoveText;

	@ViewId(R.id.mMainStoreMemberText)
	private TextView			mMainStoreMemberText;

	@ViewId(R.id.mOnlyLookMyMemberText)
	private TextView			mOnlyLookMyMemberText;

	@ViewId(R.id.mOnlyLookMyCountingCardText)
	private TextView			mOnlyLookMyCountingCardText;

	/**
	 * Holds every privilege view; both the click wiring and setData loop over it, so a new
	 * privilege view must be tagged and also added here.
	 */
	private List<View>			mViewList;

	private StoreChain			mChain;

	public StoreChainPrivilegeSettingDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
		setupView();
	}

	/**
	 * 初始化View
	 */
	private void setupView() {
		// The title bar's OK button is hidden because each toggle is saved at once by its own
		// request.
		mOkButton.setVisibility(View.GONE);
		setViewClick(mBackButton);

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				printClickView(v);
				// The tag set during setup tells which privilege module the clicked view controls.
				final StoreChainPrivilegeEnum chainPrivilegeEnum = (StoreChainPrivilegeEnum) v.getTag();
				startChangeState(v, chainPrivilegeEnum);
			}
		};

		mPriceText.setTag(StoreChainPrivilegeEnum.MENU_SALES);
		mCostPriceText.setTag(StoreChainPrivilegeEnum.MENU_COST_PRICE);
		mMemberPriceText.setTag(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE);
		mCommissionText.setTag(StoreChainPrivilegeEnum.MENU_COMMISSION);
		mGoodsAllocateText.setTag(StoreChainPrivilegeEnum.STOCK_MENU_MOVE);
		mMenuSyncText.setTag(StoreChainPrivilegeEnum.MENU_SYNC);
		mLocalMenuMoveText.setTag(StoreChainPrivilegeEnum.LOCAL_MENU_MOVE);
		mMainStoreMemberText.setTag(StoreChainPrivilegeEnum.MAIN_STORE_MEMBER);
		mOnlyLookMyMemberText.setTag(StoreChainPrivilegeEnum.ONLY_LOOK_MY_MEMBER);
		mOnlyLookMyCountingCardText.setTag(StoreChainPrivilegeEnum.ONLY_LOOK_MY_COUNTING_CARD);

		mViewList = Lists.newArrayList();
		mViewList.add(mPriceText);
		mViewList.add(mCostPriceText);
		mViewList.add(mMemberPriceText);
		mViewList.add(mCommissionText);
		mViewList.add(mGoodsAllocateText);
		mViewList.add(mMenuSyncText);
		mViewList.add(mLocalMenuMoveText);
		mViewList.add(mMainStoreMemberText);
		mViewList.add(mOnlyLookMyMemberText);
		mViewList.add(mOnlyLookMyCountingCardText);

		for (View view : mViewList) {
			view.setOnClickListener(clickListener);
		}
	}

	@Override
	protected void onViewClick(View v) {
		// Base click handling runs first; only the back button closes the panel.
		super.onViewClick(v);
		if (v == mBackButton) {
			dismiss();
		}
	}

	public void setData(StoreChain storeChain, List<StoreChainPrivilege> privilegeList) {
		mChain = storeChain;

		for (View v : mViewList) {
			StoreChainPrivilegeEnum chainPrivilegeEnum = (StoreChainPrivilegeEnum) v.getTag();
			// A module missing from the list gets a default privilege, so every view gets a state,
			// even when the list is null.
			StoreChainPrivilege chainPrivilege = getStoreChainPrivilege(privilegeList, chainPrivilegeEnum.getId());
			ViewUtils.setSelected(v, BooleanEnum.toBoolean(chainPrivilege.state));
		}
	}

	/**
	 * 通过ID，查询权限,不存在返回默认
	 */
	private StoreChainPrivilege getStoreChainPrivilege(List<StoreChainPrivilege> privilegeList, String module) {
		StoreChainPrivilege privilege = null;
		// A null or empty list skips the search; otherwise the first entry whose module equals the
		// id is used.
		if (!CheckUtils.isEmpty(privilegeList)) {
			for (StoreChainPrivilege privilegeSub : privilegeList) {
				if (CheckUtils.isEquals(privilegeSub.module, module)) {
					privilege = privilegeSub;
					break;
				}
			}
		}

		if (privilege == null) {
			privilege = new StoreChainPrivilege(); // 不存在，默认为不设置
			privilege.module = module;
		}

		return privilege;
	}

	/**
	 * 改变状态
	 */
	private void startChangeState(final View v, StoreChainPrivilegeEnum chainPrivilegeEnum) {
		// The target state is the opposite of the current selection: a selected view sends the
		// false value and an unselected one sends the true value.
		final int state = BooleanEnum.toInt(!v.isSelected());
		String module = chainPrivilegeEnum.getId();

		mActivity.showLoading(false);
		Api.storeChainPrivilegeUpdate(mChain.storeId, mChain.chainId, module, state, new OnApiCallback<Result>() {
			@Override
			public void onSuccess(Result result) {
				mActivity.dismissLoading();
				if (ResultHelper.isFailed(result)) {
					ToastUtils.show(result.message);
					return;
				}

				// Selection changes only here, so a failed result or an error leaves the view
				// showing the state stored on the server.
				ViewUtils.setSelected(v, BooleanEnum.toBoolean(state));
			}

			@Override
			public void onFailed(MException exception) {
				mActivity.dismissLoading();
				ToastUtils.show(exception.getMessage());
			}
		});
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_store_chain_privilege_setting;
	}

}
