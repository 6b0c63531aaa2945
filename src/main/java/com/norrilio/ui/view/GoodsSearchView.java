/*
 * Runs an incremental goods search under an on-screen keyboard. Each keyboard change is debounced
 * through the handler, and OK searches at once. startSearch upper-cases the text, skips a repeat
 * of the last text, shows the hint on empty input, and otherwise queries the controller in the
 * background for at most MAX_LIMIT items. The results then go into the grid adapter, and the
 * no-data view is toggled. The weight flag picks the column count, the adapter's fresh-area mode
 * and which controller query is used. dismiss resets the text state so the next search is not
 * skipped as a repeat.
 */
package com.norrilio.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

public class GoodsSearchView {

	/**
	 * Both background queries start at offset 0 and request at most 12 items.
	 */
	private static final int MAX_LIMIT = 12;
	private BaseActivity mActivity;
	private IMenuQueryController mMenuQueryController;
	private View mGoodsSearchLayout;
	private GridView mSearchGridView;
	private View mKeyNoDataLayout;
	private MenuListAdapter mMenuListAdapter;
	private View mGoodsSearchHintLayout;
	private View mGoodsSearchGoCloseText;
	private View.OnClickListener mKeyEditClickListener;
	private KeyboardSearchView mKeyboardSearchView;
	private boolean mIsWeightMenu;
	private String mSearchText;
	/**
	 * Holds the last text that was searched, so a repeat can be skipped; onPostExecute sets it to
	 * null so the same text can be searched again once results are in.
	 */
	private String mLastSearchText;

	/**
	 * Uses the looper of the creating thread, so delayed searches run there; each message carries
	 * the search text in obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String aSearchText = (String) msg.obj;
			startSearch(aSearchText, false);
		}

	};

	public void setBackgroundResource(int aResid) {
		mGoodsSearchLayout.setBackgroundResource(aResid);
	}

	/**
	 * 构造方法
	 * 
	 * @param aActivity 所在页面
	 * @param aParentView 父页面指针
	 * @param aMenuQueryController 商品查询
	 * @param aKeyEditClickListener 输入框点击事件
	 * @param aIsWeightMenu 是否称重商品
	 */
	public GoodsSearchView(BaseActivity aActivity, View aParentView,
			IMenuQueryController aMenuQueryController, View.OnClickListener aKeyEditClickListener,
			boolean aIsWeightMenu) {
		this.mActivity = aActivity;
		this.mMenuQueryController = aMenuQueryController;
		this.mKeyEditClickListener = aKeyEditClickListener;
		this.mIsWeightMenu = aIsWeightMenu;
		setupView(aParentView);
	}

	private void setupView(View aParentView) {
		mGoodsSearchLayout = aParentView.findViewById(R.id.mGoodsSearchLayout);
		mSearchGridView = (GridView) aParentView.findViewById(R.id.mSearchGridView);
		mKeyNoDataLayout = aParentView.findViewById(R.id.mKeyNoDataLayout);
		mGoodsSearchHintLayout = aParentView.findViewById(R.id.mGoodsSearchHintLayout);
		mGoodsSearchGoCloseText = aParentView.findViewById(R.id.mGoodsSearchGoCloseText);
		setupSearchGridView();
		setupKeyboardView(aParentView);

		// 前往关闭
		mGoodsSearchGoCloseText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the settings screen with a page key telling it where to land.
				mActivity.startActivity(MainSettingActivity.class, "KEY_PAGE",
						"PAGE_SETTING_COMMON_SCROLL_BOTTOM");
			}
		});
	}

	public void show() {
		mGoodsSearchLayout.setVisibility(View.VISIBLE);
		mGoodsSearchHintLayout.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		mSearchText = "";
		mLastSearchText = "";
		// Clearing the keyboard fires onValueChange(""), which queues an empty search; it is
		// skipped because both texts were just set to "".
		mKeyboardSearchView.clear();
		mMenuListAdapter.clear();
		showNoDataView(false);
		mGoodsSearchLayout.setVisibility(View.GONE);
	}

	public void setKeyBottomLayoutClickable(boolean aIsClickable) {
		mKeyboardSearchView.setKeyBottomLayoutClickable(aIsClickable);
	}

	public void clear() {
		mKeyboardSearchView.clear();
	}

	/**
	 * 设置查询GridView
	 */
	private void setupSearchGridView() {
		mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);
		mMenuListAdapter.setIsShowAll(true); // 显示全部
		mMenuListAdapter.setShowStock(CommonConfigCache.stockSwitch()); // 设置库存开关
		mMenuListAdapter.setIsFreshArea(mIsWeightMenu);

		// Weighed goods use their own column count, matching the adapter's fresh-area mode.
		int aColumnNumber = CommUtils.getGoodsNumber();
		if (mIsWeightMenu) {
			aColumnNumber = CommUtils.getFreshGoodsNumber();
		}
		mSearchGridView.setNumColumns(aColumnNumber);
		mSearchGridView.setAdapter(mMenuListAdapter);
	}

	/**
	 * 设置查询键盘View
	 * 
	 * @param aParentView
	 */
	private void setupKeyboardView(View aParentView) {
		mKeyboardSearchView = new KeyboardSearchView(aParentView);
		mKeyboardSearchView.setOnKeyboardListener(new KeyboardSearchView.OnKeyboardListener() {

			@Override
			public void onValueChange(String aValue) {
				sendSearchTextDelay(aValue);
			}

			@Override
			public void onEditClick() {
				if (mKeyEditClickListener != null) {
					// The click listener receives a null view, so it must not rely on its
					// argument.
					mKeyEditClickListener.onClick(null);
				}
			}

			@Override
			public void onCloseClick() {
				dismiss();
			}

			@Override
			public void onOkClick() {
				String aSearchText = mKeyboardSearchView.getText();
				// OK reads the edit field and searches at once instead of waiting for the
				// debounce.
				startSearch(aSearchText, false);
			}

		});
	}

	/**
	 * Dropping pending messages first means only the last value within 300 ms is searched; typing
	 * A then B quickly searches "AB" once.
	 */
	private void sendSearchTextDelay(String aKeyword) {
		// 移除所有事件
		mHandler.removeMessages(0);
		// 延迟发送
		mHandler.sendMessageDelayed(mHandler.obtainMessage(0, aKeyword), 300);
	}

	/**
	 * 是否显示无数数据
	 * 
	 * @param isShow
	 */
	private void showNoDataView(boolean isShow) {
		mKeyNoDataLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 是否显示搜索提示
	 * 
	 * @param isShow
	 */
	private void showSearchHintView(boolean isShow) {
		mGoodsSearchHintLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public MenuVo getItem(int aPosition) {
		return mMenuListAdapter.getItem(aPosition);
	}

	public MenuListAdapter getAdapter() {
		return mMenuListAdapter;
	}

	/*********
	 * Item点击事件
	 * 
	 * @param aListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener aListener) {
		mSearchGridView.setOnItemClickListener(aListener);
	}

	/**
	 * 设置长按事件
	 * 
	 * @param aListener
	 */
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener aListener) {
		mSearchGridView.setOnItemLongClickListener(aListener);
	}

	/**
	 * 开始搜索
	 * 
	 * @param aSearchText
	 */
	private void startSearch(String aSearchText, boolean aIsNeedLoading) {

		// Both callers pass false, so the loading dialog is not shown from this class.
		mSearchText = aSearchText;

		if (aIsNeedLoading) {
			mActivity.showLoading();
		}

		// mSearchText is updated before this check, so it always holds the latest request, even a
		// skipped one.
		if (CheckUtils.isEquals(mSearchText, mLastSearchText)) {
			LogUtils.d("search return, same text:" + mSearchText);
			return;
		}

		mLastSearchText = mSearchText;
		// The query is upper-cased, e.g. "ab" becomes "AB", and the adapter receives the same
		// text.
		String aQueryKeyWord = CheckUtils.isEmpty(aSearchText) ? "" : mSearchText.toUpperCase();
		mMenuListAdapter.setSearchText(aQueryKeyWord);

		// An empty query clears the results and shows the hint without querying the controller.
		if (CheckUtils.isEmpty(aQueryKeyWord)) {
			mMenuListAdapter.clear();
			showSearchHintView(true);
			return;
		}

		final String searText = aQueryKeyWord;
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {

			@Override
			public List<MenuVo> doInBackground() {
				try {
					if (mIsWeightMenu) {
						return mMenuQueryController.queryWeightMenuVoListBySearchText(searText, 0,
								MAX_LIMIT);
					} else {
						return mMenuQueryController.queryMenuVoListBySearchText(searText, true, 0,
								MAX_LIMIT);
					}

				} catch (MException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void onPostExecute(List<MenuVo> aResultList) {
				mActivity.dismissLoading();
				// Old results are removed even when the query failed, so the grid never mixes two
				// searches.
				mMenuListAdapter.clear();
				if (!CheckUtils.isEmpty(aResultList)) {
					mMenuListAdapter.addAll(aResultList);
				}

				// Shows the no-data view only when nothing was added, and hides the hint in both
				// cases.
				showNoDataView(mMenuListAdapter.isEmpty());
				showSearchHintView(false);
				mLastSearchText = null;
			}

		});
	}

}
