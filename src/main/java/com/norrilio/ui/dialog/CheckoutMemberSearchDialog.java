/*
 * Runs the checkout member lookup as a right-side pop dialog, where a search condition and text
 * are queried page by page through Api.queryMemberV2, with face-photo search and add-member as
 * other ways to find a member. startSearchMember stores the query in mSearchText and mSearchType
 * and restarts paging, and startLoadMoreData reads them for each page. Choosing a member always
 * goes through the list view's item click listener, which callers must set with
 * setOnItemClickListener. Several paths fire it themselves at position 0: Enter with one result, a
 * face match, and a newly added member found by the search that mIsAddMember marks.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MemberQueryConditionEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.manager.TencentCloudManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.CheckoutMemberSearchListAdapter;
import com.norrilio.ui.dialog.base.Confirm2Dialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.ValueAddedServiceRenewalManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list, adapter, paging fields (mAdapter, mListView, mLoadMoreContainer, mOffSet, mLimit) and
 * mOkClickListener come from CustomLmDialog.
 */
public class CheckoutMemberSearchDialog extends CustomLmDialog {
	
	@ViewId(R.id.mMemberAddButton)
	private View mMemberAddButton;
	@ViewId(R.id.mMemberListLayout)
	private View mMemberListLayout;
	@ViewId(R.id.mMemberAddLayout)
	private View mMemberAddLayout;
	
	private TitleEditSearchView  mTitleEditSearchView;
	private NoDataView           mNoDataView;
	/**
	 * The query still in flight, cancelled before the next one starts so a stale response cannot
	 * append to the list.
	 */
	private Request              mRequest;
	/**
	 * The last submitted text and condition, reused for every further page of the same search.
	 */
	private String               mSearchText;
	private String               mSearchType;

	/**
	 * Kept typed so the face-picture column can be toggled on it.
	 */
	private CheckoutMemberSearchListAdapter mSearchAdapter; 
	@ViewId(R.id.mMemberPictureIndex)
	private View mMemberPictureIndex;
	@ViewId(R.id.mStoreNameIndex)
	private View mStoreNameIndex;

	public CheckoutMemberSearchDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, 4f);
		setupView();
	}

	private void setupView() {
		mDefaultOffSet = 1;// 会员接口的pageIndex从1开始
		setViewClick(mMemberAddButton);
		mNoDataView = new NoDataView(mFindView);
		setupSearchView();
		setupListView();
		showMemberListLayout(true);
		// The store name column is only shown for chain stores.
		mStoreNameIndex.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
	}

	public void setIsShowMemberPicture(boolean isShow){
		// Pictures need both the caller's request and the store's face-pay setting, and one flag
		// drives the adapter, the column header and the face search button together.
		boolean isShowMemberPicture = isShow && CommUtils.isShowMemberFacePaySetting();
		mSearchAdapter.setIsShowMemberPicture(isShowMemberPicture);
		mMemberPictureIndex.setVisibility(isShowMemberPicture ? View.VISIBLE : View.GONE);
		mTitleEditSearchView.showPrimarySearchButton(isShowMemberPicture);
	}

	private void setupSearchView() {
		mTitleEditSearchView = new TitleEditSearchView(mFindView);
		mTitleEditSearchView.setActivity(mActivity);
		mTitleEditSearchView.setSelectItemKey("KEY_EDIT_SEARCH_MEMBER");
		mTitleEditSearchView.showConditionView(true);
		mTitleEditSearchView.setConditionList(MemberQueryConditionEnum.parseToItemList());
		mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckoutMemberSearchDialog.this.dismiss();
			}
		});
		
		mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String searchText = mTitleEditSearchView.getText();
				String type = MemberQueryConditionEnum.getConditionById(mTitleEditSearchView.getType());
				// Empty text clears the results and shows the list layout instead of querying
				// every member.
				if (CheckUtils.isEmpty(searchText)) {
					showMemberListLayout(true);
					mAdapter.clear();
				} else if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MEMBER_HIDE_INFO) &&
						MemberQueryConditionEnum.MOBILE.getCondition().equals(type) && searchText.length() < 3) {
					mAdapter.clear();
				} else {
					startSearchMember(searchText, type, true);
				}
			}
		});
		
		mTitleEditSearchView.setOnSearchPrimaryButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The face search needs a camera device and stops when the value-added service
				// check reports a timeout.
				SystemUtils.hideKeyboard(mActivity);
				if (!SystemUtils.isCameraDevice()) {
					DialogUtils.show(mActivity, R.string.current_device_not_support);
					return;
				}
				if (ValueAddedServiceRenewalManager.getInstance().hasMemberFacePayTimeout(mActivity)) {
					return;
				}
				showFaceDetectDialog();
			}

		});


		mTitleEditSearchView.mEditSearchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogUtils.d("setOnKeyListener keyCode:" + keyCode + "  event:" + event);
				// The key-down Enter selects the only result; any other Enter event (such as
				// key-up) is also consumed so the field does nothing more with it.
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
					doOkClick();
					return true;
				} else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {// 其他回车事件也消费掉
					return true;
				}
				return false;
			}
		});
	}

	private void doOkClick(){
		// Only a single result is picked; zero or several do nothing. The listener gets null views
		// and position 0, so it must look the member up with getItem(position).
		if(mAdapter.getCount() == 1){
			mListView.getOnItemClickListener().onItemClick(null,null,0,0);
		}
	}

	private void showFaceDetectDialog() {
		final FaceDetectorDialog dialog = new FaceDetectorDialog(mActivity);
		dialog.setIsDetectToOk(true);
		dialog.setIsCheckoutFace(true);
		// The detector stays open after OK, so the search result decides whether it closes or
		// offers a retry.
		dialog.setClickOkDismiss(false);
		dialog.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Bitmap bitmap = dialog.getBitmap();
				startSearchMemberFace(bitmap, dialog);
			}
		}).show();
	}

	private void startSearchMemberFace(final Bitmap bitmap, final FaceDetectorDialog dialog) {
		mActivity.showLoading(false);//阻塞loading
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreMember>>() {
			@Override
			public ResultData<StoreMember> doInBackground() {
				// Encoding and the cloud face search run off the main thread. An MException
				// becomes a failed ResultData, so onPostExecute sees both outcomes.
				String base64 = ImageUtils.bitmapToBase64(bitmap);
				try {
					return ResultHelper.successResultData(TencentCloudManager.getInstance().searchFace(base64));
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
			}

			@Override
			public void onPostExecute(ResultData<StoreMember> resultData) {
				mActivity.dismissLoading();
				// A failed call and a search with no match both lead to the same retry prompt.
				if (ResultHelper.isFailed(resultData)) {
					showFaceNotExistHintDialog(dialog);
				} else if (resultData.data == null) {
					showFaceNotExistHintDialog(dialog);
				} else {
					// A match replaces the list with that one member and selects it as position 0.
					dialog.dismiss();
					mAdapter.clear();
					mAdapter.add(resultData.data);
					mListView.getOnItemClickListener().onItemClick(null,null,0,0);
				}
			}
		});
	}

	/**
	 * Cancel closes this search dialog and calls mOkClickListener with a null view, while retry
	 * runs the given listener.
	 */
	private void showFaceRetryDialog(View.OnClickListener clickListener) {
		ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(R.string.query_face_failed_hint);
		dialog.setLeftButton(R.string.cancel);
		dialog.setRightButton(R.string.retry);
		dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckoutMemberSearchDialog.this.dismiss();
				if (mOkClickListener != null) {
					mOkClickListener.onClick(null);
				}
			}
		}).setOnRightButtonClickListener(clickListener).show();
	}

	private void showFaceNotExistHintDialog(final FaceDetectorDialog detectorDialog) {
		Confirm2Dialog confirmDialog = new Confirm2Dialog(mActivity);
		// Not cancelable, so the cashier must pick retry or member pay. Retry closes this detector
		// and opens a new one, while both other buttons just close the detector and leave this
		// dialog for a manual search.
		confirmDialog.setCancelable(false);
		confirmDialog.setTitleText(R.string.face_not_exist);
		confirmDialog.setCancelButtonText(R.string.retry_detect);
		confirmDialog.setOkButtonText(R.string.use_member_pay);
		confirmDialog.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				detectorDialog.dismiss();
				showFaceDetectDialog();
			}
		}).setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				detectorDialog.dismiss();
			}
		}).setOnCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				detectorDialog.dismiss();
			}
		}).show();
	}

	/**
	 * true shows the result list and false the add-member layout, so exactly one is visible.
	 */
	private void showMemberListLayout(boolean isSearch) {
		mMemberListLayout.setVisibility(isSearch ? View.VISIBLE : View.GONE);
		mMemberAddLayout.setVisibility(isSearch ? View.GONE : View.VISIBLE);
	}

	private void setupListView() {
		// Starts empty and relies on auto load-more to fetch further pages as the list scrolls.
		ArrayList<StoreMember> members = Lists.newArrayList();
		mSearchAdapter = new CheckoutMemberSearchListAdapter(mActivity, members);
		setAutoLoadMore(true);
		setAdapter(mSearchAdapter);
	}

	/**
	 * showLoading puts up a blocking loader, which the request callbacks dismiss.
	 */
	final void startSearchMember(String member, String conditionType, boolean showLoading){
		this.mSearchText = member;
		this.mSearchType = conditionType;
		showMemberListLayout(true);
		if (showLoading) {
			mActivity.showLoading(false);//阻塞loading
		}
		// Restarts the base class's paging for the newly stored query.
		startRefreshData();
	}
	
	public StoreMember getItem(int position) {
		// The cast assumes the adapter only holds StoreMember rows.
		return (StoreMember) mAdapter.getItem(position);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	@Override
	public void show() {
		super.show();
		// Focus and keyboard are requested after super.show so the cashier can type at once.
		mTitleEditSearchView.mEditSearchEditText.requestFocus();
		SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
	}

	@Override
	protected void onViewClick(View v) {
		if (v == mMemberAddButton) {
			showMemberAddDialog();
		}
	}

	@LoginPrivilege(UserPrivilege2Enum.MEMBER_ADD)
	private void showMemberAddDialog() {
		// The current search text prefills the phone field whatever the selected condition is.
		String phone = mTitleEditSearchView.getText();
		final MemberAddDialog dialog = new MemberAddDialog(mActivity);
		dialog.setTitle(R.string.title_member_add);
		dialog.setPhoneText(phone);
		dialog.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchText = dialog.getPhoneText();
				// Flags the next non-empty result so it is selected at once, then searches by
				// mobile for the entered phone.
				mIsAddMember = true;
				startSearchMember(searchText, MemberQueryConditionEnum.MOBILE.getCondition(), true);
			}
		}).show();
	}

	/**
	 * Set before the post-add search and cleared when a page with rows arrives and its first row
	 * is selected.
	 */
	boolean mIsAddMember;

	private void showNoDataView(boolean show) {
		mNoDataView.show(show);
		// The no-data view and the list swap visibility so only one shows.
		mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_checkout_member_search;
	}

	@Override
	protected void startLoadMoreData() {
		if (mRequest != null) {
			mRequest.cancel();
		}

		// Captured now so the callback judges the text this request searched, even if mSearchText
		// changes before the response.
		final String searchText = mSearchText;
		mRequest = Api.queryMemberV2(StoreCache.getStoreId(), mSearchText, mSearchType, "", mOffSet, mLimit, 1,
				new OnApiCallback<ResultData<List<StoreMember>>>() {
					@Override
					public void onSuccess(ResultData<List<StoreMember>> result) {
						mActivity.dismissLoading();
						if (ResultHelper.isSuccess(result)) {
							if (!CheckUtils.isEmpty(result.data)) {
								mAdapter.addAll(result.data);
							}
							// The offset advances even on an empty page; loadMoreFinish gets
							// whether the list is empty and whether this page returned rows.
							addOffset();
							mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
							showNoDataView(mAdapter.isEmpty());

							if (mAdapter.getCount() <= 0) {
								// With no results, a text that passes the mobile-number check
								// switches to the add-member layout so that number can be
								// registered; other text keeps the empty list view.
								boolean isMobileNumber = CheckUtils.isMobileNumber(searchText);
								showMemberListLayout(!isMobileNumber);
							}
							// After adding a member, the first row of the returned list is treated
							// as the new member and selected.
							if (mIsAddMember && !CheckUtils.isEmpty(result.data)) {
								mIsAddMember = false;
								mListView.getOnItemClickListener().onItemClick(null,null,0,0);
							}
						} else {
							// The server's error message is toasted and load-more is told the list
							// is not empty, leaving the current rows in place.
							ToastUtils.show(result.message);
							mLoadMoreContainer.loadMoreFinish(false, true);
						}
					}

					@Override
					public void onFailed(MException e) {
						// The loader is dismissed here too, since startSearchMember may have shown
						// a blocking one.
						mActivity.dismissLoading();
						ToastUtils.show(e.getMessage());
						mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
					}
				});
	}
}
