/*
 * Requests at runtime every dangerous permission the app's manifest declares but does not yet
 * hold, then reports one combined yes or no through OnPermissionGrantListener.
 * requestAllPermission builds the denied list from PackageManager and either reports at once or
 * starts the system request. The answer comes back only if the Activity forwards
 * onRequestPermissionsResult here. The listener should be set before requesting, because with
 * nothing to ask it is called synchronously.
 */
package com.norrilio.support.thirdpart.yunzhuo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norrilio.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请清单中声明的运行时权限，结果通过 OnPermissionGrantListener 回调
 */
public class PermissionGrant {

    /**
     * Used to pick this class's answer out of whatever else the Activity forwards; results with
     * other codes are ignored.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x5000;

    private Activity mActivity;
    private OnPermissionGrantListener mPermissionGrantListener;

    public PermissionGrant(Activity activity) {
        mActivity = activity;
    }

    public void setOnPermissionGrantListener(OnPermissionGrantListener listener) {
        mPermissionGrantListener = listener;
    }

    /**
     * 申请全部未授予的危险权限；都已授予时直接回调
     */
    public void requestAllPermission() {
        List<String> deniedList = getDeniedPermissionList();
        if (deniedList.isEmpty()) {
            // When nothing is denied, the listener is called at once with true and no system
            // dialog appears.
            notifyPermissionGrant(true);
            return;
        }
        ActivityCompat.requestPermissions(mActivity, deniedList.toArray(new String[deniedList.size()]), REQUEST_CODE_PERMISSION);
    }

    /**
     * 由 Activity 的 onRequestPermissionsResult 转发
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // An empty result array, as Android sends when a request is interrupted, counts as not
        // granted.
        boolean isAllGrant = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("permission denied:" + permissions[i]);
                isAllGrant = false;
            }
        }
        notifyPermissionGrant(isAllGrant);
    }

    private void notifyPermissionGrant(boolean isAllGrant) {
        if (mPermissionGrantListener != null) {
            mPermissionGrantListener.onPermissionGrant(isAllGrant);
        }
    }

    private List<String> getDeniedPermissionList() {
        List<String> deniedList = new ArrayList<>();
        PackageManager pm = mActivity.getPackageManager();
        String[] requestedPermissions;
        try {
            PackageInfo info = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requestedPermissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package cannot be found, the list is empty and the caller reports
            // all permissions as granted.
            return deniedList;
        }
        if (requestedPermissions == null) {
            return deniedList;
        }
        for (String permission : requestedPermissions) {
            if (!isDangerousPermission(pm, permission)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    /**
     * 只有危险权限需要运行时申请
     */
    private boolean isDangerousPermission(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // Only the base protection level is compared; flag bits above PROTECTION_MASK_BASE are
            // masked off first.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // Permissions the system does not know are skipped and never requested.
            return false;
        }
    }

    public interface OnPermissionGrantListener {
        void onPermissionGrant(boolean isAllPermissionsGrant);
    }
}
