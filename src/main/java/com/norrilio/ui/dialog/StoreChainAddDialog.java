/*
 * Dialog that links another store into a chain: the user enters a store code starting with "600"
 * and requests an SMS code for that store. Pressing OK opens ChainRelatedHintDialog, where the
 * user picks sync options before the relation request is sent. After a successful relation the
 * flow either ends or, when goods sync was chosen, runs a sync request that can be retried from an
 * error dialog. mCountDown and mHandler together block repeat SMS requests while a countdown runs.
 * setData must be called before either button that reads mStoreChainInfo is pressed.
 */
package com.norrilio.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreChainInfo;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.VerifyCodeByStoreResult;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.KeyboardLayoutManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

/**
 * 门店链接
 */

public class StoreChainAddDialog extends CustomDialog {

	/**
	 * Seconds in the resend countdown; mCountDown equal to this value means no countdown is
	 * running, which isCountDowning relies on.
	 */
	private static final int DEFAULT_COUNT_DOWN = 60;

	@ViewId(R.id.mStoreCodeEdit)
	private EditText			mStoreCodeEdit;
	@ViewId(R.id.mVerifyCodeEdit)
	private EditText			mVerifyCodeEdit;

	@ViewId(R.id.mVerifyCodeHintText)
	private TextView			mVerifyCodeHintText;
	@ViewId(R.id.mGetCodeButton)
	private TextView			mGetCodeButton;

	@ViewId(R.id.mCloseButton)
	private View				mCloseButton;
	@ViewId(R.id.mOkButton)
	private View				mOkButton;

	private KeyboardLayoutManager mKeyboardLayoutManager;

	/**
	 * Chain the store will join; its chainId is read by both the SMS request and the relation
	 * request, and it stays null until setData runs.
	 */
	private StoreChainInfo		mStoreChainInfo;

	private int					mCountDown	= DEFAULT_COUNT_DOWN;
	private Handler				mHandler;

	public StoreChainAddDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.CENTER_FADE, 2);
		setupView();
	}

	/**
	 * 初始化View
	 */
	private void setupView() {
		// Countdown tick: each message lowers mCountDown by one, shows the remaining seconds on
		// the get-code button and reposts itself after 1000 ms. The first message sent by
		// startGetSms turns 60 into 59, and the tick that reaches 0 calls resetCountDown to
		// restore the button.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mCountDown--;
				mGetCodeButton.setText(ResUtils.getString(R.string.get_later_format, mCountDown));
				if (mCountDown > 0) {
					mHandler.sendEmptyMessageDelayed(msg.what, 1000);
				} else {
					resetCountDown();
				}
			};
		};

		mKeyboardLayoutManager = new KeyboardLayoutManager(mActivity.getWindow().getDecorView());

		// Not cancelable, so the dialog closes only through the close button or the success and
		// sync paths.
		setCancelable(false);

		setViewClick(mOkButton, mCloseButton, mGetCodeButton);
	}

	public void show() {
		super.show();
		// The keyboard listener starts only after super.show(), and it is given the dialog's root
		// background and the OK button.
		mKeyboardLayoutManager.startListener(getDialogRootBackground(), mOkButton);
	}

	public void setData(StoreChainInfo storeChainInfo) {
		mStoreChainInfo = storeChainInfo;
	}

	@Override
	protected void onViewClick(View view) {
		if (view == mCloseButton) {
			dismiss();

		} else if (view == mOkButton) {
			doOkButtonClick();

		} else if (view == mGetCodeButton) {
			doGetCodeButtonClick();
		}
	}

	/**
	 * 获取验证码
	 */
	private void doGetCodeButtonClick() {
		String storeCode = mStoreCodeEdit.getText().toString();
		// The code must start with "600" and the rest is parsed as the store id, so "600123" gives
		// 123.
		if (CheckUtils.isEmpty(storeCode) || !storeCode.startsWith("600")) {
			ToastUtils.show(R.string.store_code_null);
			return;
		}

		// While a countdown runs, further SMS requests are refused until resetCountDown restores
		// the default value.
		if (isCountDowning()) {
			ToastUtils.show(R.string.try_after);
			return;
		}

		int mid = ParseUtils.parseInt(storeCode.substring(3)); // 获取门店Id
		startGetSms(mid);
	}

	/**
	 * 确定
	 */
	private void doOkButtonClick() {
		String storeCode = mStoreCodeEdit.getText().toString();
		if (CheckUtils.isEmpty(storeCode) || !storeCode.startsWith("600")) {
			ToastUtils.show(R.string.store_code_null);
			return;
		}

		String verifyCode = mVerifyCodeEdit.getText().toString();
		if (CheckUtils.isEmpty(verifyCode)) {
			ToastUtils.show(R.string.verify_code_null);
			return;
		}

		int linkStoreId = ParseUtils.parseInt(storeCode.substring(3));
		// A suffix that parses to zero or less is rejected before any request is made.
		if (linkStoreId <= 0) {
			ToastUtils.show(R.string.store_code_null);
			return;
		}

		// The relation request is not sent here; it waits until the user confirms
		// ChainRelatedHintDialog.
		showChainRelatedHintDialog(mStoreChainInfo.chainId, linkStoreId, verifyCode);
	}

	private void showChainRelatedHintDialog(final int chainId, final int relationStoreId, final String verifyCode) {
		final ChainRelatedHintDialog dialog = new ChainRelatedHintDialog(mActivity);
		dialog.show();
		dialog.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// The two choices are read at the moment OK is pressed and passed on as the sync
				// flag and the replace flag.
				boolean isSyncGoodsData = dialog.isSyncGoodsSelected();
				boolean isRepeatGoodsName = dialog.isRepeatGoodsSelected();
				startAddRelation(chainId, relationStoreId, verifyCode, isSyncGoodsData, isRepeatGoodsName);
			}
		});
	}

	/**
	 * 发起添加门店关系请求
	 *
	 * @param chainId 连锁ID
	 * @param relationStoreId 关联的门店ID
	 * @param verifyCode 验证码
	 * @param syncGoods 同步菜单数据
	 */
	private void startAddRelation(int chainId, final int relationStoreId, String verifyCode, final boolean syncGoods,
			final boolean replaceGoods) {

		mActivity.showLoading(false);
		Api.storeChainAdd(chainId, relationStoreId, verifyCode, new OnApiCallback<Result>() {

			@Override
			public void onSuccess(Result result) {
				mActivity.dismissLoading();
				// A failed result keeps this dialog open, so the user can correct the code and try
				// again.
				if (ResultHelper.isFailed(result)) {
					ToastUtils.show(result.message);
					return;
				}

				// With sync chosen, success handling moves to startSyncGoodsData, which then does
				// the dismissing and listener call itself.
				if (syncGoods) { // 同步数据
					startSyncGoodsData(relationStoreId, replaceGoods);
					return;
				}

				ToastUtils.show(R.string.operate_success);
				dismiss();
				if (mOkClickListener != null) {
					mOkClickListener.onClick(null);
				}
			}

			@Override
			public void onFailed(MException exception) {
				mActivity.dismissLoading();
				ToastUtils.show(exception.getMessage());
			}
		});

	}

	private void showGoodsInfoSyncConfirmDialog(final int chainId) {
		final ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(R.string.confirm_goods_info_sync);
		dialog.setAlertText(R.string.confirm_goods_info_sync_hint);
		dialog.setLeftButton(R.string.no_need);
		dialog.setRightButton(R.string.need);
		dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mOkClickListener != null) {
					mOkClickListener.onClick(null);
				}
			}
		}).setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		}).show();
	}

	private void startSyncGoodsData(final int chainId, final boolean replaceGoods) {
		mActivity.showLoading(false);
		// The sync uses the current store from StoreCache together with the id passed in, and
		// sends replaceGoods as an int through BooleanEnum.
		Api.storeChainSyncMenuData(StoreCache.getStoreId(), chainId, BooleanEnum.toInt(replaceGoods),
				new OnApiCallback<Result>() {

					@Override
					public void onSuccess(Result result) {
						mActivity.dismissLoading();
						if (ResultHelper.isFailed(result)) {
							// Both a failed result and a request error lead to the retry dialog,
							// carrying the server message or the exception message.
							showSyncMenuDataAgainDialog(chainId, result.message, replaceGoods);

						} else {
							ToastUtils.show(R.string.operate_success);
							dismiss();
							if (mOkClickListener != null) {
								mOkClickListener.onClick(null);
							}
						}
					}

					@Override
					public void onFailed(MException exception) {
						mActivity.dismissLoading();
						showSyncMenuDataAgainDialog(chainId, exception.getMessage(), replaceGoods);
					}
				});
	}

	private void showSyncMenuDataAgainDialog(final int chainId, String errorMessage, final boolean replaceGoods) {
		final ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(R.string.confirm_goods_info_again);
		dialog.setAlertText(errorMessage);
		dialog.setLeftButton(R.string.cancel);
		dialog.setRightButton(R.string.retry);
		dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The relation was already added before the sync started, so cancelling still
				// closes this dialog and notifies the listener.
				dismiss();
				if (mOkClickListener != null) {
					mOkClickListener.onClick(null);
				}
			}
		}).setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry repeats the same sync with the same id and flag, so this dialog can appear
				// again after each failure.
				startSyncGoodsData(chainId, replaceGoods);
			}
		}).show();
	}

	private boolean isCountDowning() {
		return mCountDown != DEFAULT_COUNT_DOWN;
	}

	/**
	 * 获取验证码
	 */
	private void startGetSms(int relationStoreId) {
		mActivity.showLoading(false);
		Api.getStoreChainAddSms(relationStoreId, mStoreChainInfo.chainId,
				new OnApiCallback<ResultData<VerifyCodeByStoreResult>>() {

					@Override
					public void onSuccess(ResultData<VerifyCodeByStoreResult> result) {
						mActivity.dismissLoading();
						if (ResultHelper.isFailed(result)) {
							ToastUtils.show(result.message);
							return;
						}

						ToastUtils.show(R.string.sms_send_success);

						// The hint shows the phone number masked by CommUtils.getStarPhone.
						mVerifyCodeHintText.setText(ResUtils.getString(R.string.verify_code_hint_format,
								CommUtils.getStarPhone(result.data.mobile)));

						// 设置验证码
						if (!CheckUtils.isEmpty(result.data.verifyCode)) {
							// When the response carries the code itself, it is filled in so the
							// user does not have to type it.
							mVerifyCodeEdit.setText(result.data.verifyCode);
						}

						// 短信发送成功，开始倒计时
						mGetCodeButton.setEnabled(false);
						// The button is disabled, and message 0 starts the tick loop at once; the
						// handler reposts using the same msg.what.
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onFailed(MException exception) {
						mActivity.dismissLoading();
						ToastUtils.show(exception.getMessage());
						// No countdown has started on this path; the reset only ensures the button
						// is enabled and shows its default text.
						resetCountDown();
					}
				});
	}

	/**
	 * 重置倒计时
	 */
	private void resetCountDown() {
		// Pending ticks are removed first, so a queued message cannot lower the count again after
		// it is restored to 60.
		mHandler.removeCallbacksAndMessages(null);
		mCountDown = DEFAULT_COUNT_DOWN;
		mGetCodeButton.setEnabled(true);
		mGetCodeButton.setText(R.string.get_verify_code);
	}

	protected int getContentView() {
		return R.layout.dialog_store_chain_add;
	}

}
