/*
 * After setContentView completes in one of the listed base UI classes, outside types marked
 * HandWoven, this fills each field annotated with ViewId on that object with its view. It scans
 * the runtime class, then each superclass in turn. For each annotated field it reads the id, or
 * resolves R.id by the field's name when the id is 0. It then looks the view up through the
 * findViewById that matches the object's type.
 */
package com.norrilio.aop;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.base.BaseDialog;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.presentation.base.BasePresentation;
import com.norrilio.ui.view.base.BaseView;

import java.lang.reflect.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * ViewId注解
 */
@Aspect
public class ViewIdAspect {
    private static final ViewIdAspect mInstance = new ViewIdAspect();

    public static ViewIdAspect aspectOf() {
        return mInstance;
    }

    private static final String VIEW_ID_EXECUTION = "(execution(* com.norrilio.ui.activity.base.BaseActivity.setContentView(..))" +
            " || execution(* com.norrilio.ui.fragment.base.BaseFragment.setContentView(..))" +
            " || execution(* com.norrilio.ui.adapter.holder.base.BaseHolder.setContentView(..))" +
            " || execution(* com.norrilio.ui.view.base.BaseView.setContentView(..))" +
            " || execution(* com.norrilio.ui.dialog.base.BaseDialog.setContentView(..))" +
            " || execution(* com.norrilio.ui.presentation.base.BasePresentation.setContentView(..))" +
            " || execution(* com.norrilio.ui.dialog.base.CustomDialog.setContentView(..)))" +
            " && !within(@com.norrilio.aop.annotation.HandWoven *)";


    @Pointcut(VIEW_ID_EXECUTION)
    public void viewIdExecution() {
    }

    @After(value = "viewIdExecution()")
    public void afterSetContentView(JoinPoint joinPoint) {
        // getThis is the instance whose setContentView ran, so starting from its runtime class
        // covers subclass fields as well as inherited ones.
        Object self = joinPoint.getThis();
        findViewById(self, self.getClass());
    }


    /**
     * Types are tested in this fixed order and the first match wins. An object of none of these
     * types yields null, and that null is stored in the field.
     */
    private <T extends View> T findViewById(Object object, int viewId) {
        if (object instanceof Activity) {
            return (T) ((Activity) object).findViewById(viewId);
        } else if (object instanceof BaseFragment) {
            return ((BaseFragment) object).findViewById(viewId);
        } else if (object instanceof BaseHolder) {
            return ((BaseHolder) object).findViewById(viewId);
        } else if (object instanceof BaseView) {
            return ((BaseView) object).findViewById(viewId);
        } else if (object instanceof BaseDialog) {
            return (T) ((BaseDialog) object).findViewById(viewId);
        } else if (object instanceof CustomDialog) {
            return ((CustomDialog) object).findViewById(viewId);
        } else if (object instanceof BasePresentation) {
            return ((BasePresentation) object).findViewById(viewId);
        }

        return null;
    }


    private void findViewById(Object self, Class selfClass) {
        Field[] fields = selfClass.getDeclaredFields();

        if (fields == null) {
            return;
        }


        for (Field field : fields) {
            try {
                // Each field has its own try block, so a missing R.id name or a failed set is
                // printed and the loop continues with the next field.
                if (field.isAnnotationPresent(ViewId.class)) {
                    int ViewId = field.getAnnotation(ViewId.class).value();
                    if (ViewId == 0) {
                        // Example: a field named titleText with no value set reads the static int
                        // R.id.titleText by reflection; the receiver is null because the field is
                        // static.
                        ViewId = R.id.class.getField(field.getName()).getInt(null);
                    }
                    // Lets the aspect write private or protected fields declared on any class in
                    // the hierarchy.
                    field.setAccessible(true);
                    field.set(self, findViewById(self, ViewId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Class superClass = selfClass.getSuperclass();
        // The walk stops before AppCompatActivity, so fields of that class and its ancestors are
        // never scanned. It also stops when no superclass remains.
        if (superClass != null && superClass != AppCompatActivity.class) {
            findViewById(self, superClass);
        }
    }


}
