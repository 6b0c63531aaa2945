/*
 * Centered dialog that lists DeviceLoginStore entries through StoreSelectListAdapter, which starts
 * empty. setData replaces the list's contents, and item clicks go to whatever listener the caller
 * sets. The dialog itself only handles its close button.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.http.entity.DeviceLoginStore;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.StoreSelectListAdapter;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * 门店选择菜单源
 */

public class StoreSelectListDialog extends CustomDialog {

	@ViewId(R.id.mCloseButton)
	private View				mCloseButton;

	@ViewId(R.id.mListView)
	private ListView			mListView;
	private StoreSelectListAdapter mAdapter;

	public StoreSelectListDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.CENTER_FADE, 2);
		setupView();
	}

	/**
	 * 初始化View
	 */
	private void setupView() {
		mAdapter = new StoreSelectListAdapter(mActivity, Lists.<DeviceLoginStore> newArrayList());
		mListView.setAdapter(mAdapter);

		setViewClick(mCloseButton);
	}

	@Override
	protected void onViewClick(View view) {
		if (view == mCloseButton) {
			dismiss();
		}
	}

	/**
	 * The adapter is cleared first, so a null or empty list leaves the list empty instead of
	 * keeping older items.
	 */
	public void setData(List<DeviceLoginStore> list) {
		mAdapter.clear();
		if (!CheckUtils.isEmpty(list)) {
			mAdapter.addAll(list);
		}
	}

	/**
	 * Item clicks do not close the dialog; the caller's listener has to call dismiss if it should
	 * close.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	protected int getContentView() {
		return R.layout.dialog_store_select_list;
	}

}
