/*
 * Hosts one settings fragment chosen by the "KEY_TAG" string extra. Each of three tag values maps
 * to a new fragment, which replaces the content of R.id.mFragmentContainer; any other tag, or a
 * missing one, leaves the container empty. Clicking mLeftView finishes the activity.
 */
package com.norrilio.ui.activity.base;

import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.setting.MainSettingQrDishesBaseSettingFragment;
import com.norrilio.ui.fragment.setting.MainSettingQrDishesDeliveryServiceFragment;
import com.norrilio.ui.fragment.setting.MainSettingStoreInfoFragment;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 通用的主页设置activity
 */
public class BaseSettingActivity extends BaseActivity {

    //AspectJ 连接点静态信息
    private static final JoinPoint.StaticPart CONSTRUCTOR_STATIC_PART;

    static {
        Factory factory = new Factory("BaseSettingActivity.java", BaseSettingActivity.class);
        CONSTRUCTOR_STATIC_PART = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.base.BaseSettingActivity", "", "", ""), 15);
    }

    @ViewId(R.id.mLeftView)
    private View mLeftView;

    public BaseSettingActivity() {
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_STATIC_PART, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before setupView, because the container and the click view come from
        // it.
        setContentView(R.layout.activity_base_setting);

        setupView();
    }

    /**
     * setViewClick skips a null view, so no listener is attached if mLeftView is still unset at
     * this point.
     */
    private void setupView() {
        //设置点击监听
        setViewClick(mLeftView);

        //判断需要显示的fragment
        String tag = getIntent().getStringExtra("KEY_TAG");
        // For example, "TAG_STORE_INFO_SETTING" shows the store info fragment with its back button
        // enabled.
        if (CheckUtils.isEquals(tag, "TAG_QR_ORDER_BASE_SETTING")) {//扫码点菜基础设置
            showFragment(new MainSettingQrDishesBaseSettingFragment());
        } else if (CheckUtils.isEquals(tag, "TAG_QR_ORDER_DELIVERY_SERVICE")) {//扫码点菜外卖服务设置
            showFragment(new MainSettingQrDishesDeliveryServiceFragment());
        } else if (CheckUtils.isEquals(tag, "TAG_STORE_INFO_SETTING")) {//商店信息
            showFragment(new MainSettingStoreInfoFragment().setShowBackButton(true));
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Only mLeftView is handled here; clicks on any other view routed through setViewClick are
        // ignored.
        if (v == mLeftView) {
            finish();
        }
    }

    private void showFragment(BaseFragment fragment) {
        showFragment(R.id.mFragmentContainer, fragment, true);
    }
}
