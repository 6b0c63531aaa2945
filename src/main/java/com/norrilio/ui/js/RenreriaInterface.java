/*
 * Lets script in a web page open GuideActivity: showGuide passes the guide type string on
 * unchanged as the GUIDE_TYPE extra and starts the activity from the held BaseActivity.
 */
package com.norrilio.ui.js;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.norrilio.ui.activity.GuideActivity;
import com.norrilio.ui.activity.base.BaseActivity;

public class RenreriaInterface {

    private BaseActivity mActivity;

    public RenreriaInterface(BaseActivity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void showGuide(String guideType) {
        Intent intent = new Intent(mActivity, GuideActivity.class);
        intent.putExtra("GUIDE_TYPE", guideType);
        mActivity.startActivity(intent);
    }

}
