/*
 * Static helpers that each build a ConfirmDialog with one left button, set the given hint as its
 * title, show it and return it so the caller can keep configuring it. The overloads vary the title
 * source (string or resource), the button label (R.string.i_know by default, or a given resource
 * or text), an optional size rate passed to the ConfirmDialog constructor, and an optional click
 * listener for the button.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.ResUtils;

/**
 * Dialog工具类
 */
public class DialogUtils {


    /**
     * Resolves the resource to text through ResUtils and delegates to the String overload, so the
     * default button label applies.
     */
    public static ConfirmDialog show(BaseActivity activity, int hintStrRes) {
        ConfirmDialog dialog = show(activity, ResUtils.getString(hintStrRes));
        return dialog;
    }

    public static ConfirmDialog show(BaseActivity activity, String hint) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(hint);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(R.string.i_know);
        dialog.show();
        return dialog;
    }

    /**
     * Rate and button resource are both third arguments; a call like show(a, "x", 2) picks the int
     * overload and treats 2 as a button resource, so a rate must be passed as a float, for example
     * 2f.
     */
    public static ConfirmDialog show(BaseActivity activity, String hint, float rate) {
        ConfirmDialog dialog = new ConfirmDialog(activity, rate);
        dialog.setTitle(hint);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(R.string.i_know);
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog show(BaseActivity activity, String hint, int btnResId) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(hint);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(btnResId);
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog show(BaseActivity activity, int hintStrRes, int btnResId) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // This is the only overload that passes the title as a resource id straight to
        // ConfirmDialog.
        dialog.setTitle(hintStrRes);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(btnResId);
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog show(BaseActivity activity, String hint, View.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(hint);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(R.string.i_know);
        // The listener is attached only to the single left button; with no listener, the button's
        // behaviour is whatever ConfirmDialog gives by default.
        dialog.setOnLeftButtonClickListener(listener);
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog show(BaseActivity activity, String hint, String buttonTxt, View.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(hint);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(buttonTxt);
        dialog.setOnLeftButtonClickListener(listener);
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog show(BaseActivity activity, String hint, float rate, View.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity, rate);
        dialog.setTitle(hint);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(R.string.i_know);
        dialog.setOnLeftButtonClickListener(listener);
        dialog.show();
        return dialog;
    }

}
