/*
 * Wraps every method marked @LoginPrivilege. If the logged-in employee holds the privilege, the
 * method runs at once. Otherwise the call returns null, and when the target leads to an activity,
 * a chain of dialogs opens. It picks another employee, asks for that employee's password and runs
 * the held join point only if the login succeeds and that employee holds the privilege. Because
 * the first call has already returned null by then, a marked method's return value reaches its
 * caller only when it ran directly. Methods bound to a device type never show the dialogs.
 */
package com.norrilio.aop;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.UserQueryDialog;
import com.norrilio.ui.dialog.base.BaseDialog;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 登录权限，当前登录员工有权限时执行被标记的方法，没有权限时请有权限的员工输入密码授权
 */
@Aspect
public class LoginPrivilegeAspect {
    private static final String POINTCUT = "execution(@com.norrilio.aop.annotation.LoginPrivilege * *(..))" +
            " && !within(@com.norrilio.aop.annotation.HandWoven *)";

    private static final LoginPrivilegeAspect mInstance = new LoginPrivilegeAspect();

    public static LoginPrivilegeAspect aspectOf() {
        return mInstance;
    }

    @Pointcut(POINTCUT)
    public void checkLoginPrivilege() {
    }


    @Around(value = "checkLoginPrivilege() && @annotation(loginPrivilege)")
    public Object aroundCheckLoginPrivilege(ProceedingJoinPoint joinPoint, LoginPrivilege loginPrivilege) throws Throwable {
        UserPrivilege2Enum privilege = loginPrivilege.value();

        // With a device type the marked method only sets up a view for that device, so it is
        // skipped quietly when the device or the privilege does not fit.
        if (loginPrivilege.deviceType() != -1) {
            if (StoreCache.getDeviceType() == loginPrivilege.deviceType()
                    && LoginManager.getInstance().hasPrivilege(privilege)) {
                return joinPoint.proceed();
            }
            return null;
        }

        if (LoginManager.getInstance().hasPrivilege(privilege)) {
            return joinPoint.proceed();
        }

        BaseActivity activity = getActivity(joinPoint.getThis());
        if (activity == null) {
            // With no screen to host the dialogs, the employee only sees a toast, and the call is
            // dropped.
            ToastUtils.show(R.string.title_privilege_failed);
            return null;
        }
        // The call goes on later, once an employee holding the privilege has given a password.
        showUserSelectDialog(activity, joinPoint, privilege);
        return null;
    }

    private void showUserSelectDialog(final BaseActivity activity, final ProceedingJoinPoint joinPoint,
                                      final UserPrivilege2Enum privilege) {
        UserQueryDialog dialog = new UserQueryDialog(activity);
        dialog.setTitle(R.string.title_privilege_failed);
        dialog.setOnSettingListener(new OnSettingListener<UserVo>() {
            @Override
            public void onSetting(UserVo user) {
                showPasswordDialog(activity, joinPoint, privilege, user);
            }
        });
        dialog.show();
    }

    private void showPasswordDialog(final BaseActivity activity, final ProceedingJoinPoint joinPoint,
                                    final UserPrivilege2Enum privilege, final UserVo user) {
        final EditDialog dialog = new EditDialog(activity);
        dialog.setTitle(user.UserName);
        dialog.setEditTextHint(R.string.hint_input_password);
        EditText editText = dialog.findViewById(R.id.mEditText);
        if (editText != null) {
            // Masks the typed characters as a password.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // The dialog stays open on OK so an empty entry can be refused with a toast. It is
        // dismissed by hand only once a password is present.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = dialog.getEditTextString();
                if (CheckUtils.isEmpty(password)) {
                    ToastUtils.show(R.string.hint_input_password);
                    return;
                }
                dialog.dismiss();
                checkGrantUser(activity, joinPoint, privilege, user.UserID, password);
            }
        });
        dialog.show();
    }

    private void checkGrantUser(BaseActivity activity, ProceedingJoinPoint joinPoint, UserPrivilege2Enum privilege,
                                String userId, String password) {
        try {
            // The aspect is not injected itself, so it fetches the controller through the injector
            // and gets the shared instance.
            IUserController userController = (IUserController) AutowiredAspect.aspectOf().getImplementation(IUserController.class);
            // Only checks the password; the logged-in employee stays logged in.
            UserVo grantUser = userController.login(userId, EncryptUtils.md5(password));
            if (!hasPrivilege(grantUser, privilege)) {
                CommUtils.showPrivilegeDialog(activity);
                return;
            }
            // Runs the held call on the click thread. Its return value is dropped, and anything it
            // throws is only printed by the catch below.
            joinPoint.proceed();
        } catch (MException e) {
            e.printStackTrace();
            // An MException, for example a rejected login, is shown to the employee as a toast.
            ToastUtils.show(e.getMessage());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The same rule as LoginManager.hasPrivilege, for an employee other than the logged-in one.
     */
    private boolean hasPrivilege(UserVo user, UserPrivilege2Enum privilege) {
        if (user == null) {
            return false;
        }
        // User ID "10000" passes every privilege check without a list.
        if (CheckUtils.isEquals(user.UserID, "10000")) {
            return true;
        }
        if (CheckUtils.isEmpty(user.privilegeList)) {
            return false;
        }
        for (String id : user.privilegeList) {
            // An entry matches either the privilege's current id or its old one, so a list that
            // still carries the old id also passes.
            if (CheckUtils.isOrEquals(id, new String[]{privilege.getId(), privilege.getOldPrivilege()})) {
                return true;
            }
        }
        return false;
    }

    /**
     * The screen the marked method belongs to, where the dialogs are shown.
     */
    private BaseActivity getActivity(Object self) {
        if (self instanceof BaseActivity) {
            return (BaseActivity) self;
        } else if (self instanceof BaseFragment) {
            return ((BaseFragment) self).getBaseActivity();
        } else if (self instanceof CustomDialog) {
            // CustomDialog is tested before BaseDialog and gives its mActivity field. Any other
            // target yields null.
            return ((CustomDialog) self).mActivity;
        } else if (self instanceof BaseDialog) {
            return ((BaseDialog) self).getBaseActivity();
        }
        return null;
    }


}
