/*
 * Package manager helpers that build and start a launch intent for a package name and read an
 * app's icon and label. Others check whether an app carries system flags and whether a package is
 * installed. Most failures from PackageManager are caught and printed, and the method then returns
 * null or false instead of throwing.
 */
package com.norrilio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppUtils {
  public static Intent getAppIntent(Context context, String path) {
    if (context == null || path == null) {
      return null;
    }
    final PackageManager manager = context.getPackageManager();
    Intent intent = null;
    try {
      // getLaunchIntentForPackage returns null when the package has no launcher entry, so callers
      // must handle a null intent.
      intent = manager.getLaunchIntentForPackage(path);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return intent;
  }

  public static boolean startApp(Context context, String path) {
    Intent intent = getAppIntent(context, path);
    LogUtils.d("intent:" + intent);
    // A null intent, from a null context or path or an unknown package, makes startApp return
    // false without starting anything.
    if (intent != null) {
      try {
        // If startActivity throws, the catch falls through and the method returns false.
        context.startActivity(intent);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  public static Intent getAppIntent(Context context) {
    if (context == null) {
      return null;
    }
    // Launch intent for the calling app's own package.
    return getAppIntent(context, context.getPackageName());
  }

  public static Drawable getAppIcon(Context context, String path) {
    Drawable icon = null;
    final PackageManager manager = context.getPackageManager();
    try {
      icon = manager.getApplicationIcon(path);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return icon;
  }

  public static String getAppName(Context context) {
    if (context == null) {
      return null;
    }
    String appName = null;
    final PackageManager packageManager = context.getPackageManager();
    try {
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
          PackageManager.GET_ACTIVITIES);
      // getApplicationLabel returns a CharSequence; a label that is not a String makes the cast
      // throw, and the catch leaves appName null.
      appName = (String) packageManager.getApplicationLabel(applicationInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return appName;
  }

  public static boolean isSystemApp(Context context) {
    if (context == null) {
      return false;
    }
    final ApplicationInfo appInfo = context.getApplicationInfo();
    boolean ret = false;
    if (appInfo != null) {
      // True for apps in the system image and for system apps that have since been updated.
      ret = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (appInfo.flags
          & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }
    return ret;
  }

  public static boolean isAppInstall(Context context, String path) {
    if (context == null || path == null) {
      return false;
    }
    final PackageManager manager = context.getPackageManager();
    try {
      // The call is made only for its exception: NameNotFoundException means the package is not
      // installed.
      manager.getApplicationInfo(path, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return false;
    }
  }
}
