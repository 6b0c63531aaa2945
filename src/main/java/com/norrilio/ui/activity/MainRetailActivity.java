/*
 * Hosts MainRetailFragment in the shared table-menu layout and re-checks login each time the
 * screen comes back to the foreground. A static join point is built once when the class loads, and
 * every constructor passes it to AutowiredAspect, so that hand-off happens before onCreate runs.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.MainRetailFragment;
import com.norrilio.ui.manager.LoginManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MainRetailActivity extends BaseActivity {
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MainRetailActivity.java", MainRetailActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.MainRetailActivity", "", "", ""), 10);
    }

    /**
     * Hands each new instance to AutowiredAspect; constructorJoinPoint is set in the static block
     * before any constructor can run.
     */
    public MainRetailActivity() {
        // 构造时交给 AutowiredAspect 注入依赖
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_table_menu);

        // setContentView has to come first so that mTableMenuContainer exists in the inflated
        // layout when the fragment is placed in it. A new MainRetailFragment is created on every
        // onCreate.
        showFragment(R.id.mTableMenuContainer, new MainRetailFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on first creation, so coming back from another
        // screen also triggers the login check.
        LoginManager.getInstance().checkLogin();
    }
}
