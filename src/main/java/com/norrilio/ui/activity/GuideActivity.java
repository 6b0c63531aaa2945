/*
 * Full-screen guide screen. It reads the "GUIDE_TYPE" string extra and passes it to a
 * GuideDirector built on the window's decor view, and it ignores the back key.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.guide.GuideDirector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GuideActivity extends BaseActivity {
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    private String mType;

    private GuideDirector mGuideDirector;

    static {
        preClinit();
    }

    // AspectJ join point for the constructor execution
    private static void preClinit() {
        Factory factory = new Factory("GuideActivity.java", GuideActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.GuideActivity", "", "", ""), 10);
    }

    public GuideActivity() {
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // If the extra is absent this is null, and it is passed to showGuide as is.
        mType = getIntent().getStringExtra("GUIDE_TYPE");

        setupView();
    }

    /**
     * The empty override means the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void setupView() {
        // The decor view covers the whole window, and it is taken after setContentView so the
        // guide layout is already attached.
        mGuideDirector = new GuideDirector(getWindow().getDecorView(), this);
        mGuideDirector.showGuide(mType);
    }

}
