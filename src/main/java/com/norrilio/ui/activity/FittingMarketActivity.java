/*
 * Shows two store images that StoreImageManager fetches: the home bitmap goes into mImageView and
 * the menu bitmap goes into mImageView2. Each image view is shown or hidden according to whether
 * its listener receives a bitmap. The back button finishes the activity.
 */
package com.norrilio.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.manager.StoreImageManager;
import com.norrilio.ui.activity.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FittingMarketActivity extends BaseActivity {
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mImageView)
    private ImageView mImageView;
    @ViewId(R.id.mImageView2)
    private ImageView mImageView2;

    static {
        preClinit();
    }

    // AspectJ join point for the constructor execution
    private static void preClinit() {
        Factory factory = new Factory("FittingMarketActivity.java", FittingMarketActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.FittingMarketActivity", "", "", ""), 18);
    }

    public FittingMarketActivity() {
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fitting_market);

        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton);
        // Both requests start from onCreate, and each listener writes only to its own view. The
        // order in which the bitmaps arrive therefore does not matter.
        updateQrCodeView();

        updateMiniprogramCodeView();
    }

    private void updateMiniprogramCodeView() {
        StoreImageManager.getInstance().startGetConsumeMarketMenuBitmap(new StoreImageManager.OnLoadBitmapListener() {
            @Override
            public void onLoadBitmap(Bitmap bitmap) {
                // A null bitmap sets the view to GONE, so it takes no layout space, and
                // setImageBitmap(null) then clears it. A non-null bitmap makes the view VISIBLE.
                mImageView2.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
                mImageView2.setImageBitmap(bitmap);
            }
        });
    }

    private void updateQrCodeView() {
        StoreImageManager.getInstance().startGetConsumeMarketHomeBitmap(new StoreImageManager.OnLoadBitmapListener() {
            @Override
            public void onLoadBitmap(Bitmap bitmap) {
                mImageView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
                mImageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            // Back only finishes this screen and does nothing else.
            finish();
        }
    }
}
