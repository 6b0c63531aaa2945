/*
 * Lets the user generate up to 20 new tables for one table area, adjust or drop them, then save
 * them all in one background request. The seat count and table count typed into the two fields
 * become TableVo rows. Their IDs continue from the last table ID read from the controller. The
 * adapter holds the pending rows until the OK button submits them. On success the dialog closes
 * and hands the submitted list to the setting listener. setTableArea must be called before the
 * create button is used, because row creation reads the area's ID and name.
 */
package com.norrilio.ui.dialog.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.ITableSettingController;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.controller.entity.table.TableAdd;
import com.norrilio.controller.entity.table.TableBatchAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.TableSettingListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TableBatchAddSettingDialog extends BaseSettingDialog<List<TableVo>> {

	@Autowired
	private ITableSettingController mTableSettingController;
	@ViewId(R.id.mTableListView)
	private ListView mTableListView;
	@ViewId(R.id.mTable1Edit)
	public EditText mTable1Edit;
	@ViewId(R.id.mTable2Edit)
	public EditText mTable2Edit;
	@ViewId(R.id.mCreateTableListButton)
	private View mCreateTableListButton;

	private TableSettingListAdapter mAdapter;
	private TableAreaVo mTableArea;
	/**
	 * Numbering counter for generated tables. It is loaded from the controller at setup and after
	 * each generation, and incremented once per generated row. It keeps its old value if the
	 * controller throws.
	 */
	private int mLastTableId;

	public TableBatchAddSettingDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getTableLeftRate());
		setupView();
	}

	protected void setupView() {
		setViewClick(mBackButton, mOkButton, mCreateTableListButton);

		initListView();

		resetLastTableId();
	}

	/**
	 * Reloads the counter from the stored last ID. If the lookup throws MException, the previous
	 * value stays, so a later generation continues from where the last one ended.
	 */
	private void resetLastTableId() {
		try {
			mLastTableId = mTableSettingController.getLastTableId();
		} catch (MException e) {
			e.printStackTrace();
		}
	}

	private void initListView() {
		mAdapter = new TableSettingListAdapter(mActivity, new ArrayList<TableVo>());
		mTableListView.setAdapter(mAdapter);
		mTableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showEditTableDialog(mAdapter.getItem(position));
			}
		});
		mTableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Writing the reduced row count back into the table-count field means a later
				// regenerate produces the same number of rows as now remain.
				mAdapter.remove(position);
				mTable2Edit.setText(String.valueOf(mAdapter.getCount()));
				return true;
			}
		});
	}
	
	/**
	 * The edit dialog receives the very TableVo held by the adapter. The listener only redraws the
	 * list and never replaces the row, so the list shows whatever the edit dialog leaves in that
	 * object.
	 */
	private void showEditTableDialog(TableVo vo) {
		TableBatchAddEditSettingDialog dialog = new TableBatchAddEditSettingDialog(mActivity);
		dialog.setTitle(R.string.update_table);
		dialog.setIsEdit(false);
		dialog.setData(vo);
		dialog.show();
		dialog.setOnSettingListener(new OnSettingListener<TableVo>() {
			@Override
			public void onSetting(TableVo data) {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	public void setTableArea(TableAreaVo vo) {
		mTableArea = vo;
	}

	@Override
	public void show() {
		super.show();
		mTable1Edit.requestFocus();
		SystemUtils.showKeyboard(mTable1Edit);
	}
	
	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_table_batch_add_setting;
	}

	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
		if (v == mBackButton) {
			dismiss();
		} else if (v == mOkButton) {
			doOk();
		} else if (v == mCreateTableListButton) {
			doCreateTableList();
		}
	}
	
	private void doOk() {
		List<TableVo> list = mAdapter.getList();
		// Guards against submitting before any rows were generated, or after every row was
		// long-pressed away.
		if (CheckUtils.isEmpty(list)) {
			ToastUtils.show("新增桌台不能为空");
			return ;
		}
		startAddBatchTable(list);
	}

	/**
	 * Checks stop at the first failure: seats must be above 0, then the count must be from 1 to
	 * 20. Example: seats "4", count "3", last ID 10 gives three rows with IDs from
	 * parseAutoTableId(11), (12) and (13). Each row has a name equal to its ID and 4 seats.
	 */
	private void doCreateTableList() {
		String M1 = mTable1Edit.getText().toString();
		String M2 = mTable2Edit.getText().toString();
		int peopleCount = ParseUtils.parseInt(M1);
		if (peopleCount <= 0) {
			ToastUtils.show("就餐人数需要大于0");
			return ;
		}
		int tableCount = ParseUtils.parseInt(M2);
		if (tableCount <= 0) {
			ToastUtils.show("桌台数量需要大于0");
			return ;
		}
		if (tableCount > 20) {
			ToastUtils.show("一次性增加桌台数量过多");
			return ;
		}
		SystemUtils.hideKeyboard(mActivity);
		List<TableVo> list = Lists.newArrayList();
		for (int i = 0; i < tableCount; i++) {
			TableVo vo = new TableVo();
			vo.TableAreaID = mTableArea.TableAreaID;
			vo.TableAreaName = mTableArea.TableAreaName;
			vo.TableID = getAutoLastTableId();
			vo.TableName = vo.TableID;
			vo.seatsNum = peopleCount;
			list.add(vo);
		}
		// Reloading the counter makes a regenerate reuse the same IDs (11, 12, 13 in the example)
		// instead of carrying on from 14.
		resetLastTableId();
		// Clearing first means generation replaces all pending rows, including any edits made to
		// them.
		mAdapter.clear();
		mAdapter.addAll(list);
	}
	
	private String getAutoLastTableId() {
		mLastTableId += 1;
		return CommUtils.parseAutoTableId(mLastTableId);
	}

	/**
	 * Runs addBatchTable off the UI thread and turns MException into a failed Result.
	 * onPostExecute runs on the UI thread. On failure it shows the message and leaves the dialog
	 * and its rows open, so the user can retry.
	 */
	private void startAddBatchTable(final List<TableVo> tableList) {
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				TableBatchAddVo vo = new TableBatchAddVo();
				vo.tableAddList = parseToTableAddList(tableList);
				vo.userId = LoginManager.getInstance().getUserID();
				try {
					mTableSettingController.addBatchTable(vo);
					return ResultHelper.success();
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}

			@Override
			protected void onPostExecute(Result result) {
				mActivity.dismissLoading();
				if (ResultHelper.isSuccess(result) == false) {
					ToastUtils.show(result.message);
					return ;
				}
				ToastUtils.show(R.string.add_success);
				dismiss();
				if (mSettingListener != null) {
					mSettingListener.onSetting(tableList);
				}
			}
		}.execute();
	}

	/**
	 * Each row is copied into a TableAdd stamped with the current store ID. TableAreaName is not
	 * carried over.
	 */
	private List<TableAdd> parseToTableAddList(List<TableVo> list) {
		List<TableAdd> result = Lists.newArrayList();
		for (TableVo vo : list) {
			TableAdd settingVo = new TableAdd();
			settingVo.storeId = StoreCache.getStoreId();
			settingVo.tableAreaID = vo.TableAreaID;
			settingVo.tableID = vo.TableID;
			settingVo.tableName = vo.TableName;
			settingVo.seatsNum = vo.seatsNum;
			result.add(settingVo);
		}
		return result;
	}
}
