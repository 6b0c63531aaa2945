/*
 * Hosts MainSelfOrderFragment in the table-menu layout and keeps LoginManager's self-order flag on
 * for the life of this activity: onCreate sets it and onDestroy clears it. The back key is
 * swallowed, and login is re-checked on every resume. As on the other main screens, the
 * constructor passes a join point built at class load to AutowiredAspect.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainSelfOrderFragment;
import com.norrilio.ui.manager.LoginManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MainSelfOrderActivity extends BaseActivity {
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MainSelfOrderActivity.java", MainSelfOrderActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.MainSelfOrderActivity", "", "", ""), 13);
    }

    /**
     * Same AutowiredAspect hand-off as the other main screens, using constructorJoinPoint from the
     * static block.
     */
    public MainSelfOrderActivity() {
        // 构造时交给 AutowiredAspect 注入依赖
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_table_menu);

        showFragment(R.id.mTableMenuContainer, new MainSelfOrderFragment());

        LoginManager.getInstance().setSelfOrderMode(true);
    }

    /**
     * super is never called here, so the back key does not close this screen. When the activity
     * does end by some other path, onDestroy turns the mode back off.
     */
    @Override
    public void onBackPressed() {
        // 自助点餐模式下屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared as the activity goes away, so screens opened afterwards no longer
        // see self-order mode.
        LoginManager.getInstance().setSelfOrderMode(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is checked on every resume, including a return from another activity.
        LoginManager.getInstance().checkLogin();
    }
}
