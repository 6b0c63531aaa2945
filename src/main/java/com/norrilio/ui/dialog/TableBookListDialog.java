/*
 * Shows one table's bookings in a right-side pop dialog and lets the user open the table directly,
 * open it for a chosen booking, or cancel a booking. setData must be called before show, because
 * show starts an AsyncTask that queries bookings by mTable.TableID and refills the adapter.
 * Tapping a row opens a PopDialog. The open choices dismiss the dialog and hand off to the
 * OnTableBookListListener. Cancel goes through LoginPrivilegeAspect, which reaches the cancel body
 * via TableBookListDialog$CancelClickClosure.
 */
package com.norrilio.ui.dialog;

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
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.ITableBookController;
import com.norrilio.controller.ITableQueryController;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.thirdpart.umeng.UmengAgent;
import com.norrilio.support.thirdpart.umeng.UmengCountEvent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.TableBookListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TableBookListDialog extends TitleDialog {

	// AspectJ 织入所需的静态连接点及缓存的权限注解
	private static Annotation doItemBookCancelClickPrivilege;
	/**
	 * Built once in preClinit and reused to create a fresh join point on each constructor call and
	 * each doItemBookCancelClick call.
	 */
	private static JoinPoint.StaticPart constructorJoinPoint = null;
	private static JoinPoint.StaticPart doItemBookCancelClickJoinPoint = null;

	@ViewId(R.id.mListView) private ListView mListView;

	TableVo mTable;
	TableBookListAdapter mAdapter;

	@Autowired
	ITableBookController mTableBookController;
	@Autowired
	private ITableQueryController mTableQueryController;

	static {
		preClinit();
	}

	private static void preClinit() {
		Factory factory = new Factory("TableBookListDialog.java", TableBookListDialog.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.ui.dialog.TableBookListDialog",
				"com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 63);
		doItemBookCancelClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "doItemBookCancelClick", "com.norrilio.ui.dialog.TableBookListDialog",
				"com.norrilio.controller.entity.TableBookVo", "tableBook", "", "void"), 168);
	}

	public TableBookListDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getTableLeftRate());
		// 注入 @Autowired 字段
		JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this, activity);
		// Autowired injection runs inside the constructor, so both controllers are set before show
		// can start a query or a cancel.
		AutowiredAspect.aspectOf().beforeConstructor(point);
		setupView();
	}

	private void setupView() {
		setViewClick(mBackButton, mOkButton);
		setupListView();
	}

	/**
	 * Back only dismisses; OK opens the table without any booking.
	 */
	protected void onViewClick(View v) {
		if (v == mBackButton) {
			dismiss();
		} else if (v == mOkButton) {
			doOpenTableClick();
		}
	}

	private void setupListView() {
		ArrayList<TableBookVo> list = Lists.newArrayList();
		mAdapter = new TableBookListAdapter(mActivity, list);
		mListView.setAdapter(mAdapter);

		mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
			@Override
			public void onChildClick(View view, int position, int id) {
				// The position indexes the adapter's current rows, so it must come from the list
				// the adapter is showing.
				TableBookVo tableBook = mAdapter.getItem(position);
				showItemMenuClick(view, tableBook);
			}
		});
	}

	// 显示菜单
	private void showItemMenuClick(View view, final TableBookVo tableBook) {
		// TableState 0 marks a table that can be opened; this flag goes with the open item and the
		// main-device flag with the cancel item.
		boolean isOpenTable = mTable.TableState == 0; // 是否开台
		boolean isMainDevice = StoreCache.isMainDevice(); // 是否是主设备

		PopDialog dialog = new PopDialog(mActivity);
		dialog.addItem(0, R.string.book_open_table, isOpenTable);
		dialog.addItem(1, R.string.book_cancel, isMainDevice);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Position 0 is open-for-booking and 1 is cancel, matching the order of the
				// addItem calls.
				if (position == 0) {
					doItemBookOpenClick(tableBook);
				} else if (position == 1) {
					doItemBookCancelClick(tableBook);
				}
			}
		});
		dialog.showAsDropDown(view);
	}

	// 直接开台
	private void doOpenTableClick() {
		dismiss();
		// The listener is optional; with none set, OK and open-for-booking only dismiss the
		// dialog.
		if (mTableBookListListener != null) {
			mTableBookListListener.onOpenTable(mTable);
		}
	}

	public void setData(TableVo table) {
		this.mTable = table;
	}

	public void show() {
		super.show();
		// Every show reloads the bookings, so reopening the dialog reflects changes made since the
		// last load.
		startQueryData();
	}

	private void startQueryData() {
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, ResultData<List<TableBookVo>>>() {
			@Override
			protected ResultData<List<TableBookVo>> doInBackground(Void... params) {
				// An MException becomes a failed ResultData, so onPostExecute handles success and
				// failure in one place on the UI thread.
				try {
					List<TableBookVo> tableBookList = mTableQueryController.queryTableBookListByTableId(mTable.TableID);
					return ResultHelper.successResultData(tableBookList);
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
			}

			@Override
			protected void onPostExecute(ResultData<List<TableBookVo>> result) {
				mActivity.dismissLoading();
				if (!ResultHelper.isSuccess(result)) {
					ToastUtils.show(result.message);
					return;
				}
				// Clearing first keeps repeated shows from duplicating rows; null or empty data
				// leaves the list empty.
				mAdapter.clear();
				if (!CheckUtils.isEmpty(result.data)) {
					mAdapter.addAll(result.data);
				}
			}
		}.execute();
	}

	// 取消预定, 经登录权限切面校验后执行
	@LoginPrivilege(UserPrivilege2Enum.BILL_TABLE_BOOK)
	private void doItemBookCancelClick(final TableBookVo tableBook) {
		try {
			JoinPoint point = Factory.makeJP(doItemBookCancelClickJoinPoint, this, this, tableBook);
			LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
			Object[] state = {this, tableBook, point};
			// The closure holds this, the booking and the join point; when the aspect proceeds,
			// its run passes them to doItemBookCancelClickBody.
			ProceedingJoinPoint proceedingPoint = new TableBookListDialog$CancelClickClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = doItemBookCancelClickPrivilege;
			// The LoginPrivilege annotation is found by reflection on the first call only and kept
			// in the static field for later calls.
			if (annotation == null) {
				annotation = TableBookListDialog.class.getDeclaredMethod("doItemBookCancelClick", TableBookVo.class)
						.getAnnotation(LoginPrivilege.class);
				doItemBookCancelClickPrivilege = annotation;
			}
			// The cancel body runs only if the aspect proceeds proceedingPoint; the annotation
			// tells it to check BILL_TABLE_BOOK.
			aspect.aroundCheckLoginPrivilege(proceedingPoint, (LoginPrivilege) annotation);
		} catch (Throwable t) {
			// rethrow never returns normally, so t propagates unchanged, whether checked or not.
			throw rethrow(t);
		}
	}

	// 取消预定的实际逻辑
	static final void doItemBookCancelClickBody(final TableBookListDialog dialog, final TableBookVo tableBook, JoinPoint point) {
		UmengAgent.onEvent(UmengCountEvent.BOOK_CANCEL);
		dialog.mActivity.showLoading(false);
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				try {
					String userID = LoginManager.getInstance().getUserID();
					dialog.mTableBookController.cancelBook(tableBook.BookID, userID);
					return ResultHelper.success();
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}

			@Override
			protected void onPostExecute(Result result) {
				dialog.mActivity.dismissLoading();
				if (!ResultHelper.isSuccess(result)) {
					ToastUtils.show(result.message);
					return;
				}
				// The row is removed only after the cancel call succeeds; on failure it stays and
				// a toast shows the message.
				dialog.mAdapter.remove(tableBook);
				// Two bookings with one cancelled leave BookState 1; cancelling the last booking
				// sets it to 0.
				dialog.mTable.BookState = dialog.mAdapter.isEmpty() ? 0 : 1;
			}
		}.execute();
	}

	// 选择订座开台
	private void doItemBookOpenClick(final TableBookVo tableBook) {
		UmengAgent.onEvent(UmengCountEvent.BOOK_OPEN);
		dismiss();
		if (mTableBookListListener != null) {
			mTableBookListListener.onBookOpenTable(mTable, tableBook);
		}
	}

	private OnTableBookListListener mTableBookListListener;

	public void setOnTableBookListListener(OnTableBookListListener listener) {
		this.mTableBookListListener = listener;
	}

	public interface OnTableBookListListener {
		void onOpenTable(TableVo table);

		void onBookOpenTable(TableVo table, TableBookVo tableBook);
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_table_book_list;
	}

	// 不经声明地重新抛出任意异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the inferred T lets a checked Throwable escape without a throws clause, and
		// the RuntimeException return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}

}
