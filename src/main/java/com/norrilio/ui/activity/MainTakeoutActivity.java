/*
 * Hosts MainTakeoutFragment in the shared table-menu layout and, on creation, asks
 * StoreRenewalManager whether to show its hint activity. Unlike the table and retail screens, it
 * has no onResume login check. The constructor hands a join point built at class load to
 * AutowiredAspect.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainTakeoutFragment;
import com.norrilio.ui.manager.StoreRenewalManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MainTakeoutActivity extends BaseActivity {
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MainTakeoutActivity.java", MainTakeoutActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.MainTakeoutActivity", "", "", ""), 10);
    }

    /**
     * AutowiredAspect hand-off, using constructorJoinPoint from the static block.
     */
    public MainTakeoutActivity() {
        // 构造时交给 AutowiredAspect 注入依赖
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_table_menu);
        // The layout is set first so that mTableMenuContainer exists when the fragment is placed.
        showFragment(R.id.mTableMenuContainer, new MainTakeoutFragment());
        // Runs after the fragment is placed and only on creation, not on resume.
        StoreRenewalManager.getInstance().checkShowHintActivity();
    }

}
