/*
 * Shows the member-service page of the service market: a guide image chosen by whether the store
 * looks overseas or food-type, and the expiry date once the member product is opened. notifyData
 * picks the member product out of a list and keeps it in mServiceConfigVo. The buy button then
 * queries that product's config list and opens a purchase dialog, and a successful purchase makes
 * the host activity query its data again. setupView must make its super call first so the host
 * activity reference is set before startFilterData uses it.
 */
package com.norrilio.ui.fragment.servicemarket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.ui.dialog.ServiceValueAddedServiceBuyDialog;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;
import java.util.TimeZone;

public class ServiceMarketMemberServiceFragment extends ServiceMarketBaseFragment {

    @ViewId(R.id.mTopLayout)
    private View mTopLayout;
    @ViewId(R.id.mGuideImage)
    private ImageView mGuideImage;
    @ViewId(R.id.mBuyButton)
    private TextView mBuyButton;
    @ViewId(R.id.mStressText)
    private TextView mStressText;

    /**
     * Null until a list containing the member product arrives; a later list without it leaves the
     * earlier match in place.
     */
    private StoreValueAddedServiceConfigVo mServiceConfigVo;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_service_market_member_service;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        setViewClick(mBuyButton);
        mServiceMarketActivity.startFilterData(this);

        // Overseas wins over food type: overseas stores lose the top layout and get the third
        // image, and the others pick an image by business type.
        if (isOverseasBusiness()) {
            mTopLayout.setVisibility(View.GONE);
            mGuideImage.setImageResource(R.mipmap.renreria_business_3);
        } else if (StoreCache.isFoodBusinessType()) {
            mGuideImage.setImageResource(R.mipmap.renreria_business_1);
        } else {
            mGuideImage.setImageResource(R.mipmap.renreria_business_2);
        }
    }

    /**
     * 是否是海外业务
     */
    private boolean isOverseasBusiness() {
        // Any one signal is enough, checked in order: a stored country name other than 中国, an
        // overseas locale, a currency symbol other than the one compared against, and then the
        // time zone.
        String countryName = SPUtils.getString(null, "KEY_COUNTRY_NAME");
        if (!CheckUtils.isEmpty(countryName) && !CheckUtils.isEquals(countryName, "中国")) {
            return true;
        }

        if (StoreLocaleManager.getInstance().isOverseasLocale()) {
            return true;
        }

        if (!CheckUtils.isEquals(CommonConfigCache.currencySymbol(), "\uffe5")) {
            return true;
        }

        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneId = timeZone.getID();
        // Reached only when every earlier check failed; for example Asia/Shanghai gives false and
        // Europe/Berlin gives true.
        return !timeZoneId.contains("China") && !timeZoneId.contains("Shanghai");
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBuyButton) {
            doBuyClick();
        }
    }

    private void doBuyClick() {
        startQueryValueAddedServiceConfigData(mServiceConfigVo);
    }

    @Override
    public void notifyData(List<StoreValueAddedServiceConfigVo> list) {
        // Hidden first so it stays hidden when the list has no member product or the product is
        // not opened.
        mStressText.setVisibility(View.GONE);

        StoreValueAddedServiceConfigVo serviceConfigVo = CommUtils.getItem(list, "serviceProductCode", ValueAddedServiceProductEnum.RENRERIA_BUSINESS_MEMBER.getCode());
        if (serviceConfigVo == null) {
            return;
        }
        mServiceConfigVo = serviceConfigVo;
        // For an opened product the text shows the expiry date formatted from serviceTimeout.
        if (mServiceConfigVo.isOpened) {
            mStressText.setVisibility(View.VISIBLE);
            String dateText = TimeUtils.getDateString(mServiceConfigVo.serviceTimeout);
            mStressText.setText(ResUtils.getString(R.string.expire_date_format, dateText));
        }
    }

    private void startQueryValueAddedServiceConfigData(StoreValueAddedServiceConfigVo item) {
        // Null when no list has yet contained the member product.
        if (item == null) {
            ToastUtils.show(R.string.no_data);
            return;
        }

        mActivity.showLoading(false);
        Api.getValueAddedServiceConfigList(StoreCache.getStoreId(), item.serviceProductCode, item.countryCode, new OnApiCallback<ValueAddedServiceConfigListRsp>() {
            @Override
            public void onSuccess(ValueAddedServiceConfigListRsp rsp) {
                mActivity.dismissLoading();
                // Each exit of both callbacks comes after dismissLoading; an unsuccessful result
                // is shown as the response's own text.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.toString());
                    return;
                }
                if (CheckUtils.isEmpty(rsp.data)) {
                    ToastUtils.show(R.string.service_not_config);
                    return;
                }

                ServiceValueAddedServiceBuyDialog dialog = new ServiceValueAddedServiceBuyDialog(mActivity);
                dialog.setData(item, rsp.data);
                dialog.show();
                dialog.setOnDismissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a completed purchase reloads the activity's data; closing without
                        // buying changes nothing.
                        if (dialog.isBuySuccess()) {
                            mServiceMarketActivity.startQueryData();
                        }
                    }
                });
            }

            @Override
            public void onFailed(MException exception) {
                mActivity.dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }
}
