/*
 * Holds the shared state for service-market pages. That state is the category id, which is kept
 * across recreation through the saved-state bundle, and the host activity reference, which
 * setupView takes from mActivity when none was set. Subclasses supply their layout and override
 * notifyData to receive service config lists.
 */
package com.norrilio.ui.fragment.servicemarket;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.norrilio.constant.res.ValueAddedServiceCategoryEnum;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.ui.activity.ServiceMarket2Activity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.util.LogUtils;

import java.util.List;

public class ServiceMarketBaseFragment extends BaseFragment {

    protected ServiceMarket2Activity mServiceMarketActivity;
    /**
     * Category id; restored from the bundle only when there is saved state, and defaulting to the
     * ENHANCED category's id if the key is absent.
     */
    protected int mCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mCategory = savedInstanceState.getInt("KEY_CATEGORY", ValueAddedServiceCategoryEnum.ENHANCED.getId());
            LogUtils.d("mCategory" + mCategory);
        }

        LogUtils.d("ServiceMarketPagerFragment:" + this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_CATEGORY", mCategory);
        LogUtils.d("mCategory" + mCategory);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setServiceMarketActivity(ServiceMarket2Activity serviceMarketActivity) {
        mServiceMarketActivity = serviceMarketActivity;
    }

    @Override
    public int getContentViewRes() {
        return 0;
    }

    @Override
    public void setupView(View view) {
        // The reference is filled here only when setServiceMarketActivity was not called first;
        // the cast assumes the host is a ServiceMarket2Activity.
        if (mServiceMarketActivity == null) {
            mServiceMarketActivity = (ServiceMarket2Activity) mActivity;
        }
    }

    public void setCategory(int category) {
        mCategory = category;
    }

    public int getCategory() {
        return mCategory;
    }

    /**
     * The default does nothing; subclasses override it to show the list.
     */
    public void notifyData(List<StoreValueAddedServiceConfigVo> list) {

    }
}
