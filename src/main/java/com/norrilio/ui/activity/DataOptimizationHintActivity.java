/*
 * Runs a blocking, four-step data optimization in a fixed order: upload stock data through the
 * stock controller, ask the server to start optimizing, poll the server until it reports
 * completion, then re-download login data. Each step begins only from the previous step's success
 * callback. Each step first writes its own state into mState, so when showErrorView reveals the
 * retry button, a retry resumes at the step that failed instead of starting over. Back presses are
 * ignored, and the screen calls finish itself once the download succeeds.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.IClothingGoodsStockController;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.DataOptimizationManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 数据优化提醒
 */
public class DataOptimizationHintActivity extends BaseActivity {

    /**
     * These states name the step to resume on retry; they are not ordered by their numeric values.
     */
    private static final int STATE_DATA_OPTIMIZATION = 0;
    private static final int STATE_QUERY_OPTIMIZATION = 1;
    private static final int STATE_DOWNLOAD_OPTIMIZATION = 2;
    private static final int STATE_STOCK_UPLOAD = -1;
    /**
     * Starts at the stock upload state, the same step onCreate launches first.
     */
    private int mState = STATE_STOCK_UPLOAD;

    @ViewId(R.id.mProgressBar)
    private View mProgressBar;
    @ViewId(R.id.mLoadingText)
    private TextView mLoadingText;
    @ViewId(R.id.mErrorText)
    private TextView mErrorText;
    @ViewId(R.id.mRetryButton)
    private View mRetryButton;

    @Autowired
    private IApiController mApiController;
    @Autowired
    private IClothingGoodsStockController mStockController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_optimization_hint);
        setupView();
        startStockUpload();
    }

    private void setupView() {
        setViewClick(mRetryButton);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mRetryButton) {
            doRetryButtonClick();
        }
    }

    private void doRetryButtonClick() {
        // Any state that matches none of the first three branches, which in practice is
        // STATE_DOWNLOAD_OPTIMIZATION, falls through to the download step.
        if (mState == STATE_STOCK_UPLOAD) {
            startStockUpload();
        } else if (mState == STATE_DATA_OPTIMIZATION) {
            startDataOptimization();
        } else if (mState == STATE_QUERY_OPTIMIZATION) {
            startQueryDataOptimizationState();
        } else {
            startDownloadData();
        }
    }

    private void showLoadingView() {
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadingText.setText(R.string.loading_data_optimization);
        mErrorText.setVisibility(View.GONE);
        mRetryButton.setVisibility(View.GONE);
    }

    private void showErrorView(String msg) {
        mProgressBar.setVisibility(View.GONE);
        mLoadingText.setText(R.string.data_optimization_error);
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(msg);
        mRetryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // 不能返回
    }

    private void startStockUpload() {
        mState = STATE_STOCK_UPLOAD;
        showLoadingView();
        // The upload runs off the main thread; a thrown MException is turned into a failed Result,
        // so onPostExecute can show its message and offer a retry.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mStockController.stockV1DataUpload();
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                if (ResultHelper.isFailed(result)) {
                    showErrorView(result.message);
                    return;
                }
                // Only a successful upload moves on, and it does so from onPostExecute on the main
                // thread.
                startDataOptimization();
            }
        });
    }

    private void startDataOptimization() {
        mState = STATE_DATA_OPTIMIZATION;
        showLoadingView();
        // Sends the store id and the app version code; a failed result or a failed call shows the
        // error and leaves mState at STATE_DATA_OPTIMIZATION.
        Api.dataOptimization(StoreCache.getStoreId(), DeviceUtils.appVersionCode, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (ResultHelper.isFailed(result)) {
                    showErrorView(result.message);
                    return;
                }
                startQueryDataOptimizationState();
            }

            @Override
            public void onFailed(MException e) {
                showErrorView(e.getMessage());
            }
        });
    }

    private void startQueryDataOptimizationState() {
        mState = STATE_QUERY_OPTIMIZATION;
        showLoadingView();
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                // 轮询直到优化完成或请求出错
                while (true) {
                    try {
                        // Each poll is a blocking call on the background thread. It counts as done
                        // only when the response is successful and data equals 1; otherwise the
                        // loop sleeps 2000 ms and polls again. Only a thrown MException ends
                        // polling early.
                        IntRsp rsp = Api.dataOptimizationState(StoreCache.getStoreId(), DeviceUtils.appVersionCode);
                        if (ResultHelper.isSuccess(rsp) && rsp.data == 1) {
                            return ResultHelper.success();
                        }
                    } catch (MException e) {
                        e.printStackTrace();
                        return ResultHelper.result(e);
                    }
                    SystemUtils.sleep(2000);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                if (ResultHelper.isFailed(result)) {
                    showErrorView(result.message);
                    return;
                }
                // The manager is marked as optimized before the download starts, so this flag
                // stays set even if the download step later fails and waits for a retry.
                DataOptimizationManager.getInstance().setIsDataOptimization(true);
                startDownloadData();
            }
        }.execute();
    }

    private void startDownloadData() {
        mState = STATE_DOWNLOAD_OPTIMIZATION;
        showLoadingView();
        // A failed download keeps mState at STATE_DOWNLOAD_OPTIMIZATION, so a retry calls
        // startLoginDataDownload again.
        mApiController.startLoginDataDownload(new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                ToastUtils.show(R.string.data_optimization_success);
                // Records when the download finished under LAST_UPDATE_DATA_TIME, then clears the
                // store and printer caches before closing.
                SPUtils.putString(mActivity, "LAST_UPDATE_DATA_TIME", TimeUtils.nowDateTime());
                // 清除缓存
                StoreCache.clear();
                PrinterCache.clear();
                finish();
            }

            @Override
            public void onFailed(List<AbsDownloadTask> failTasks, MException e) {
                // Only the exception message is shown; the list of failed tasks is not used here.
                showErrorView(e.getMessage());
            }
        });
    }
}
