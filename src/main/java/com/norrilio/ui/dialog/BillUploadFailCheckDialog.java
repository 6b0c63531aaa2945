/*
 * Shows how many bills failed to upload, the failure reason, and whether the server can be
 * reached. setData fills the count and reason views, then calls the timestamp API; that callback,
 * through showConnectText, swaps the loading bar for a coloured status text. The constructor
 * registers the dialog on the event bus and dismissFinish unregisters it. While registered, each
 * BillUploadEvent re-queries the failure data on a background task and passes it back through
 * setData, so the count, reason and connection status refresh together.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.entity.BillUploadFailReasonData;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.TimestampRsp;
import com.norrilio.support.eventBus.BillUploadEvent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BillUploadFailCheckDialog extends CustomDialog {

	@ViewId(R.id.mCloseButton) private View mCloseButton;
	@ViewId(R.id.mConnectLoadingBar) private View mConnectLoadingBar;
	@ViewId(R.id.mConnectText) private TextView mConnectText;
	@ViewId(R.id.mUploadFailCountLoadingText) private TextView mUploadFailCountLoadingText;
	@ViewId(R.id.mUploadFailCountText) private MTextView mUploadFailCountText;
	@ViewId(R.id.mFailReasonText) private TextView mFailReasonText;;

	@Autowired
	private IBillQueryController mBillQueryController;

	public BillUploadFailCheckDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);
		// Registering here lets upload events refresh the dialog from the moment it exists. The
		// matching unregister in dismissFinish must stay, or the bus keeps delivering events to a
		// closed dialog.
		EventBusUtils.register(this);
		setupView();
	}

	@Override
	public void dismissFinish() {
		super.dismissFinish();
		EventBusUtils.unregister(this);
	}

	private void setupView() {
		setViewClick(mCloseButton);
	}

	@Override
	protected void onViewClick(View v) {
		if(v == mCloseButton) {
			dismiss();
		}
	}

	public void setData(BillUploadFailReasonData data) {
		// 上传失败的数量
		mUploadFailCountText.setTextHtml(ResUtils.getString(R.string.bill_upload_fail_count_format2,
				data.uploadFailCount));
		// A count of 0 shows the finished text in green. Any other count, for example 3, shows the
		// auto-retry text in gray.
		if(data.uploadFailCount == 0) {
			mUploadFailCountLoadingText.setText(R.string.upload_finish);
			mUploadFailCountLoadingText.setTextColor(mActivity.getResources().getColor(R.color.comm_green));
		} else {
			mUploadFailCountLoadingText.setText(R.string.bill_upload_fail_auto);
			mUploadFailCountLoadingText.setTextColor(mActivity.getResources().getColor(R.color.txt_gray));
		}

		// 失败的原因
		if(CheckUtils.isEmpty(data.uploadFailReson)) {
			// An empty reason is shown as "--" so the field is never left blank.
			mFailReasonText.setText("--");
		} else {
			mFailReasonText.setText(data.uploadFailReson);
		}

		// 链接状态
		Api.getTimestamp(new OnApiCallback<TimestampRsp>() {
			// The connection status comes from a successful call whose result also passes
			// ResultHelper.isSuccess. A failed call shows the exception message in red.
			@Override
			public void onSuccess(TimestampRsp result) {
				showConnectText(ResultHelper.isSuccess(result), result.message);
			}

			@Override
			public void onFailed(MException e) {
				showConnectText(false, e.getMessage());
			}
		});
	}

	/**
	 * Can be called more than once. Each call hides the loading bar again and replaces the text
	 * and colour.
	 */
	private void showConnectText(boolean isSuccess, String resultMessage) {
		mConnectLoadingBar.setVisibility(View.GONE);
		mConnectText.setVisibility(View.VISIBLE);
		mConnectText.setText(resultMessage);
		mConnectText.setTextColor(mActivity.getResources().getColor(
				isSuccess ? R.color.comm_green : R.color.comm_red));
	}

	// 重新上传、上传处理，刷新上传失败的数据
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBillUploadEvent(BillUploadEvent event) {
		startQueryUploadFailData();
	}

	private void startQueryUploadFailData() {
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<BillUploadFailReasonData>() {
			@Override
			public BillUploadFailReasonData doInBackground() {
				// A controller exception is logged and turned into null. onPostExecute then
				// handles it the same way as no data.
				try {
					return mBillQueryController.queryBillUploadFailReasonData();
				} catch (MException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			public void onPostExecute(final BillUploadFailReasonData data) {
				// Null is replaced by a new BillUploadFailReasonData, so setData never
				// dereferences null.
				setData(data == null ? new BillUploadFailReasonData() : data);
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_bill_upload_fail_check;
	}

}
