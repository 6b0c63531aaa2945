/*
 * Shows a centered dialog with sample ordering QR codes for the current store and lets the user
 * request those codes by email. The constructor draws the codes once from cached store flags, then
 * fetches the brand mini-program info. On success that info is cached, kept in mOnlineBrandMpInfo,
 * and setupView runs again so the codes can point at the brand's store. The email request reads
 * the same field to report whether a usable mini program exists. A successful send hides the input
 * form and the close button and shows a success hint naming the address.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.OnlineBrandMpInfoCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.Constants;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.QrTableCardCodeTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.OnlineBrandMpInfo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

public class OrderDishesQrCodeObtainDialog extends CustomDialog {

    @ViewId(R.id.mTitleText) private TextView mTitleText;
    @ViewId(R.id.mTitleHintText) private TextView mTitleHintText;
    @ViewId(R.id.mCloseButton) private View mCloseButton;
    @ViewId(R.id.mQRLayout) private View mQRLayout;
    @ViewId(R.id.mQRImage) private ImageView mQRImage;
    @ViewId(R.id.mTakeoutQRLayout) private View mTakeoutQRLayout;
    @ViewId(R.id.mTakeoutQRImage) private ImageView mTakeoutQRImage;
    @ViewId(R.id.mObtainLayout) private View mObtainLayout;
    @ViewId(R.id.mEditText) private EditText mEditText;
    @ViewId(R.id.mObtainButton) private View mObtainButton;
    @ViewId(R.id.mTableCodeText) private TextView mTableCodeText;
    @ViewId(R.id.mSuccessLayout) private View mSuccessLayout;
    @ViewId(R.id.mSuccessHintText) private TextView mSuccessHintText;
    @ViewId(R.id.mOkButton) private View mOkButton;

    @ViewId(R.id.mNormalLayout) private View mNormalLayout;
    @ViewId(R.id.mNewLayout) private View mNewLayout;
    @ViewId(R.id.mNewQRImage) private ImageView mNewQRImage;
    @ViewId(R.id.mNewTakeoutQRLayout) private View mNewTakeoutQRLayout;
    @ViewId(R.id.mNewTakeoutQRImage) private ImageView mNewTakeoutQRImage;
    /**
     * Brand mini-program info from the last successful query. It is null until startQueryData
     * succeeds, and both setupView and startSendToEmail treat null as no usable mini program.
     */
    private OnlineBrandMpInfo mOnlineBrandMpInfo;

    public OrderDishesQrCodeObtainDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.0F);
        setupView();

        // Order matters: setupView runs first so codes are visible at once, and the query later
        // redraws them with the fetched info.
        startQueryData();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_order_dishes_qrcode_obtain;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton || v == mOkButton) {
            dismiss();
        } else if (v == mObtainButton) {
            doObtainButtonClick();
        }
    }

    private void doObtainButtonClick() {
        String email = mEditText.getText().toString();
        // An address that fails the email check stops here with a toast, and no request is sent.
        if (!CheckUtils.isEmail(email)) {
            ToastUtils.show(R.string.invalid_email);
            return ;
        }

        startSendToEmail(email);
    }

    private void startSendToEmail(final String email) {

        // code type sent to the server: 30 for food business stores, 1 otherwise
        int codeType = StoreCache.isFoodBusinessType() ? 30 : 1;
        // Canteen stores ask for the QR_ORDER card type and all other stores for MERGE_MINI; the
        // Uyghur language setting then forces MERGE_MINI for every store.
        Integer qrTableCardCodeTypeEnum = StoreCache.isCanteenBusinessType() ? QrTableCardCodeTypeEnum.QR_ORDER.getValue() :
                QrTableCardCodeTypeEnum.MERGE_MINI.getValue();
        if (SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId())) {
            qrTableCardCodeTypeEnum = QrTableCardCodeTypeEnum.MERGE_MINI.getValue();
        }
        // BooleanEnum turns the check into an int flag. It is true only when info is loaded, has a
        // non-empty appId and its service has not timed out, so it is false if the query has not
        // succeeded.
        int hasMiniProgram = BooleanEnum.toInt(mOnlineBrandMpInfo != null &&
                !CheckUtils.isEmpty(mOnlineBrandMpInfo.appId) && !BooleanEnum.toBoolean(mOnlineBrandMpInfo.isServiceTimeout));

        // Loading is dismissed in both callbacks. A failed result only shows its message and
        // leaves the form open, so the user can send again.
        mActivity.showLoading(false);
        Api.sendQrOrderDishCodeToEmail(StoreCache.getStoreId(),1, codeType, email, qrTableCardCodeTypeEnum,
                hasMiniProgram, new OnApiCallback<Result>() {
            @Override public void onSuccess(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    showSuccessView(email);
                }
            }

            @Override public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Renders the table-order code and the takeout code by picking one URL family per branch: a
     * fixed default mini-program store id for isYunZhuoFrom, the brand's store when the loaded
     * info is usable, another default id for isXinGuoDuFrom, a canteen path, or the plain path.
     * This method can run twice, so it resets the normal/new layout choice before the branches and
     * rewrites every image it touches.
     */
    private void setupView() {
        mTitleText.setText(ResTemplate.get_order_dishes_qrcode.resId());
        mTitleHintText.setText(ResTemplate.qrcode_obtain_hint.resId());
        mEditText.setHint(ResTemplate.qrcode_obtain_input.resId());
        setViewClick(mCloseButton, mOkButton, mObtainButton);

        // Every code below is built for table 001, the same code this label shows.
        mTableCodeText.setText(ResUtils.getString(R.string.table_code_index) + "001");
        boolean isFood = StoreCache.isFoodBusinessType();
        int qrSize = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size_small);
        mNormalLayout.setVisibility(View.VISIBLE);
        mNewLayout.setVisibility(View.GONE);

        if (StoreCache.isYunZhuoFrom()) {
            Bitmap qrBitmap = CommUtils.createQrCode(isFood ?
                    String.format("https://api.v2.shop.example/mimall/{storeId}?p=%s&tableCode=%s&target=restaurant".replace("{storeId}",
                            String.valueOf(Constants.DEFAULT_YUNZHUO_MP_STORE_ID)), StoreCache.getStoreId(), "001") :
                    String.format("https://api.v2.shop.example/mimall/{storeId}?p=%s".replace("{storeId}",
                            String.valueOf(Constants.DEFAULT_YUNZHUO_MP_STORE_ID)), StoreCache.getStoreId()),
                    qrSize, qrSize, true);
            mQRImage.setImageBitmap(qrBitmap);

            Bitmap qrImageBitmap = CommUtils.createQrCode(String.format("https://api.v2.shop.example/mimall/{storeId}?p=%s&hasTakeout=1&target=restaurant".replace("{storeId}",
                    String.valueOf(Constants.DEFAULT_YUNZHUO_MP_STORE_ID)), StoreCache.getStoreId(), "001"), qrSize, qrSize, true);
            mTakeoutQRImage.setImageBitmap(qrImageBitmap);
        } else {
            if (mOnlineBrandMpInfo != null && !BooleanEnum.toBoolean(mOnlineBrandMpInfo.isServiceTimeout) &&
                !CheckUtils.isEmpty(mOnlineBrandMpInfo.appId)) {
                // The brand's storeId fills the path segment only when it is positive; otherwise
                // the current store id does. The p parameter is always the current store id, so
                // with brand storeId 0 and current store 42 both places read 42.
                int storeId = mOnlineBrandMpInfo.storeId > 0 ? mOnlineBrandMpInfo.storeId : StoreCache.getStoreId();
                // Food stores get a link with tableCode=001 and target=restaurant; other stores
                // get a plain store link.
                Bitmap qrBitmap = CommUtils.createQrCode(isFood ?
                        String.format("https://api.v2.shop.example/mimall/{storeId}?p=%s&tableCode=%s&target=restaurant".replace("{storeId}", String.valueOf(storeId)), StoreCache.getStoreId(), "001") :
                        String.format("https://api.v2.shop.example/mimall/{storeId}?p=%s".replace("{storeId}", String.valueOf(storeId)), StoreCache.getStoreId()),
                        qrSize, qrSize, true);
                mQRImage.setImageBitmap(qrBitmap);

                Bitmap qrImageBitmap = CommUtils.createQrCode(String.format("https://api.v2.shop.example/mimall/{storeId}?p=%s&hasTakeout=1&target=restaurant".replace("{storeId}", String.valueOf(storeId)), StoreCache.getStoreId(), "001"), qrSize, qrSize, true);
                mTakeoutQRImage.setImageBitmap(qrImageBitmap);
            } else {
                if (StoreCache.isXinGuoDuFrom()) {
                    Bitmap qrBitmap = CommUtils.createQrCode(isFood ?
                        String.format("https://api.v2.shop.example/mimall/{storeId}?p=%s&tableCode=%s&target=restaurant".replace("{storeId}",
                                String.valueOf(Constants.DEFAULT_XGD_MP_STORE_ID)), StoreCache.getStoreId(), "001") :
                        String.format("https://api.v2.shop.example/mimall/{storeId}?p=%s".replace("{storeId}",
                                String.valueOf(Constants.DEFAULT_XGD_MP_STORE_ID)), StoreCache.getStoreId()),
                        qrSize, qrSize, true);
                    mQRImage.setImageBitmap(qrBitmap);

                    Bitmap qrImageBitmap = CommUtils.createQrCode(String.format("https://api.v2.shop.example/mimall/{storeId}?p=%s&hasTakeout=1&target=restaurant".replace("{storeId}",
                            String.valueOf(Constants.DEFAULT_XGD_MP_STORE_ID)), StoreCache.getStoreId(), "001"), qrSize, qrSize, true);
                    mTakeoutQRImage.setImageBitmap(qrImageBitmap);

                } else if (StoreCache.isCanteenBusinessType()) {
                    // Canteen food stores use a different path where the table code is joined to
                    // the store id with a hyphen in p, so store 42 gives p=42-001.
                    Bitmap qrBitmap = CommUtils.createQrCode(isFood ?
                                    String.format("https://api.v2.shop.example/wx/wxChatPay/store?p=%s-%s", StoreCache.getStoreId(), "001") :
                                    String.format("https://api.v2.shop.example/mimall?p=%s", StoreCache.getStoreId()),
                            qrSize, qrSize, true);
                    mQRImage.setImageBitmap(qrBitmap);
                    Bitmap qrImageBitmap = CommUtils.createQrCode(isFood ?
                                    String.format("https://api.v2.shop.example/wx/wxChatPay/store?p=%s-%s&hasTakeout=1", StoreCache.getStoreId(), "001"):
                                    String.format("https://api.v2.shop.example/mimall?p=%s&hasTakeout=1&target=restaurant", StoreCache.getStoreId()),
                            qrSize, qrSize, true);
                    mTakeoutQRImage.setImageBitmap(qrImageBitmap);
                } else {
                    Bitmap qrBitmap = CommUtils.createQrCode(isFood ?
                                    String.format("https://api.v2.shop.example/mimall?p=%s&tableCode=%s&target=restaurant", StoreCache.getStoreId(), "001") :
                                    String.format("https://api.v2.shop.example/mimall?p=%s", StoreCache.getStoreId()),
                            qrSize, qrSize, true);
                    mQRImage.setImageBitmap(qrBitmap);

                    // Only this last branch fills the new-layout images, reusing the same bitmaps.
                    // The new layout replaces the normal one only for food stores whose language
                    // is not Uyghur. Every other branch keeps the normal layout set near the top.
                    mNewQRImage.setImageBitmap(qrBitmap);

                    // This takeout link is the same for food and non-food stores.
                    Bitmap qrImageBitmap = CommUtils.createQrCode(String.format("https://api.v2.shop.example/mimall?p=%s&hasTakeout=1&target=restaurant", StoreCache.getStoreId()), qrSize, qrSize, true);
                    mTakeoutQRImage.setImageBitmap(qrImageBitmap);

                    mNewTakeoutQRImage.setImageBitmap(qrImageBitmap);
                    if (StoreCache.isFoodBusinessType() && !LanguageTypeEnum.UYGHUR.getId().equals(SystemUtils.getLang())) {
                        mNormalLayout.setVisibility(View.GONE);
                        mNewLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The table code label and the takeout code are shown only for food stores. The takeout
        // bitmap is still generated for other stores but stays hidden.
        mTableCodeText.setVisibility(isFood ? View.VISIBLE : View.GONE);

        mTakeoutQRLayout.setVisibility(isFood ? View.VISIBLE : View.GONE);
        mQRLayout.setBackgroundResource(isFood ? R.mipmap.bg_qr_code2 : R.mipmap.bg_qr_code);
    }

    /**
     * Switches from the input form to the success layout and fills the address into the hint
     * format.
     */
    private void showSuccessView(String email) {
        mCloseButton.setVisibility(View.GONE);
        mObtainLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.VISIBLE);
        mSuccessHintText.setText(ResTemplate.get_qrcode_success_hint_format.getString(email));
    }

    /**
     * A failed result returns silently, so the codes from the first setupView stay on screen. A
     * transport failure shows its message instead. Fetched data is saved to OnlineBrandMpInfoCache
     * before the redraw.
     */
    private void startQueryData() {
        mActivity.showLoading(false);
        Api.getOnlineBrandMpInfo(StoreCache.getStoreId(), new OnApiCallback<ResultData<OnlineBrandMpInfo>>() {
            @Override public void onSuccess(ResultData<OnlineBrandMpInfo> resultData) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(resultData)) {
                    return;
                }
                OnlineBrandMpInfoCache.save(resultData.data);
                mOnlineBrandMpInfo = resultData.data;
                setupView();
            }

            @Override public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }
}
