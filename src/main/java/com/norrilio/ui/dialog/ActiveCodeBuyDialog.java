/*
 * Runs the activation-code purchase dialog. setData shows the amount due and builds a QR code for
 * the order's payment URL on a background task. show then starts a QueryThread that polls the
 * order until the server returns code data, and the get-code button runs the same check once
 * through the async API. Either route ends in showSuccessView, which switches from the payment
 * panel to the code panel. setData must come before show, because startQueryResult reads
 * mData.orderId, and dismissFinish stops the polling.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ActivateCodeData;
import com.norrilio.model.http.entity.ActivateCodeQueryRsp;
import com.norrilio.model.http.entity.ActiveCodePrepaidInfo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.thread.LoopThread;

public class ActiveCodeBuyDialog extends CustomDialog {

  /**
   * Delay handed to each QueryThread's LoopThread between successive order queries.
   */
  private static final Long DEFAULT_QUERY_DELAY = 1000L;

  @ViewId(R.id.mCloseButton)
  private View mCloseButton;

  // 支付信息显示
  @ViewId(R.id.mPayInfoLayout)
  private View mPayInfoLayout;
  @ViewId(R.id.mPayAmountText)
  private TextView mPayAmountText;
  @ViewId(R.id.mImageView)
  private ImageView mImageView;
  @ViewId(R.id.mGetCodeButton)
  private View mGetCodeButton;

  // 支付成功显示
  @ViewId(R.id.mPaySuccessLayout)
  private View mPaySuccessLayout;
  @ViewId(R.id.mActiveCodeText)
  private TextView mActiveCodeText;
  @ViewId(R.id.mGotoUseButton)
  private View mGotoUseButton;

  /**
   * Prepaid order from setData: its orderId drives both the manual and the polled queries, and its
   * payUrl becomes the QR code.
   */
  private ActiveCodePrepaidInfo mData;
  /**
   * Null until a query succeeds; showSuccessView sets it and callers read it through
   * getActivateCodeData.
   */
  private ActivateCodeData mActivateCodeData;
  /**
   * Null whenever no poll is running.
   */
  private QueryThread mQueryThread;

  public ActiveCodeBuyDialog(BaseActivity activity) {
    super(activity, HDialog.ShowType.CENTER_FADE, 3f);
    setupView();
  }

  @Override
  protected int getContentView() {
    return R.layout.dialog_active_code_buy;
  }

  private void setupView() {
    // Back and outside taps cannot close the dialog while payment is pending, so only the close
    // button can.
    setCancelable(false);
    setViewClick(mCloseButton, mGetCodeButton, mGotoUseButton);
  }

  @Override
  protected void onViewClick(View v) {
    if (v == mCloseButton) {
      dismiss();
    } else if (v == mGetCodeButton) {
      doGetClick();
    } else if (v == mGotoUseButton) {
      doGotoUseClick();
    }
  }

  private void doGetClick() {
    // Both callbacks dismiss this loading indicator before doing anything else.
    mActivity.showLoading(false);
    Api.queryActivateCode(mData.orderId, new OnApiCallback<ResultData<ActivateCodeData>>() {
      @Override
      public void onSuccess(ResultData<ActivateCodeData> result) {
        mActivity.dismissLoading();
        // On failure or null data a toast is shown and the dialog stays on the payment panel, so
        // the user can tap again.
        if (ResultHelper.isFailed(result)) {
          ToastUtils.show(result.message);
          return;
        }

        if (result.data == null) {
          ToastUtils.show(R.string.query_pay_info_null);
          return;
        }

        showSuccessView(result.data);
      }

      @Override
      public void onFailed(MException exception) {
        mActivity.dismissLoading();
        ToastUtils.show(exception.getMessage());
      }
    });
  }

  private void doGotoUseClick() {
    dismiss();
    // The listener is called with a null view, so it must not use its argument.
    if (mOkClickListener != null) {
      mOkClickListener.onClick(null);
    }
  }

  private void showSuccessView(ActivateCodeData data) {
    mActivateCodeData = data;

    mPayInfoLayout.setVisibility(View.INVISIBLE);
    mPaySuccessLayout.setVisibility(View.VISIBLE);
    // With the close button gone, the success panel can only be left through the go-to-use button.
    mCloseButton.setVisibility(View.GONE);

    mActiveCodeText.setText(ParseUtils.filling(data.activationCode, 4, " "));
  }

  public ActivateCodeData getActivateCodeData() {
    return mActivateCodeData;
  }

  public void setData(ActiveCodePrepaidInfo data) {
    mData = data;

    mPayAmountText.setText(ResUtils.getString(
        R.string.money_format, ParseUtils.decimal2(data.payAmount)));

    AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
      @Override
      public Bitmap doInBackground() {
        // The QR bitmap is built off the main thread at the dimension-defined size and set on
        // mImageView in onPostExecute.
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
        Bitmap bitmap = CommUtils.createQrCode(mData.payUrl, size, size, true);
        return bitmap;
      }

      @Override
      public void onPostExecute(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
      }
    });
  }

  private void postQuerySuccess(final ActivateCodeData data) {
    // This is called from the polling thread, so the view change is posted to the decor view to
    // run on the UI thread.
    mActivity.getWindow().getDecorView().post(new Runnable() {
      @Override
      public void run() {
        showSuccessView(data);
      }
    });
  }

  @Override
  public void show() {
    super.show();
    startQueryResult();
  }

  @Override
  public void dismissFinish() {
    super.dismissFinish();
    stopQueryResult();
  }

  private void startQueryResult() {
    // Stopping any earlier thread first keeps a repeated show from leaving two loops polling the
    // same order.
    stopQueryResult();

    mQueryThread = new QueryThread(mData.orderId);
    mQueryThread.start();
  }

  public void stopQueryResult() {
    if (mQueryThread != null) {
      mQueryThread.setStop();
    }
    mQueryThread = null;
  }

  private class QueryThread extends LoopThread {
    private String mOrderId;

    public QueryThread(String orderId) {
      super(DEFAULT_QUERY_DELAY);
      mOrderId = orderId;
    }

    @Override
    public void loopRun() throws Exception {
      // Blocking query on the loop thread; any other result leaves the loop running to retry after
      // the delay.
      ActivateCodeQueryRsp result = Api.queryActivateCode(mOrderId);
      if (ResultHelper.isSuccess(result) && result.data != null) {
        // The loop is stopped before the success is posted, so the view switch is requested once.
        setStop();
        postQuerySuccess(result.data);
      }
    }
  }
}
