/*
 * Hosts MainTableFragment in the shared table-menu layout and runs the login check on every
 * resume. Its constructor passes a join point built at class load to AutowiredAspect, the same
 * hand-off used by the other main screens.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainTableFragment;
import com.norrilio.ui.manager.LoginManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MainTableActivity extends BaseActivity {
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MainTableActivity.java", MainTableActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.MainTableActivity", "", "", ""), 10);
    }

    /**
     * Hands each instance to AutowiredAspect; constructorJoinPoint is already set by the static
     * block.
     */
    public MainTableActivity() {
        // 构造时交给 AutowiredAspect 注入依赖
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_table_menu);

        // setContentView comes first so that mTableMenuContainer exists in the inflated layout. A
        // new MainTableFragment is created on every onCreate.
        showFragment(R.id.mTableMenuContainer, new MainTableFragment());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another activity also re-checks login.
        LoginManager.getInstance().checkLogin();
    }

}
