/*
 * Keeps a static list of activities, created on first add and kept free of duplicate instances.
 * Activities can be removed singly, by class, all at once, or all except given instances or
 * classes, and each removed activity can optionally be finished. Only removeAll synchronizes on
 * the class; the other methods use the list without a lock.
 */
package com.norrilio.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

  private static List<Activity> mActivityList;

  /**
   * 添加activity.
   */
  public static void add(Activity activity) {
    // The list exists only after the first add; the remove methods check it with
    // CheckUtils.isEmpty before use.
    if (null == mActivityList) {
      mActivityList = new ArrayList<>();
    }
    // Skips an activity already listed, so each instance appears at most once.
    if (!mActivityList.contains(activity)) {
      mActivityList.add(activity);
    }
  }

  public static void remove(Activity activity) {
    remove(activity, false);
  }

  public static void remove(Class<?> cls) {
    remove(cls, false);
  }

  public static void remove(Activity activity, boolean isClose) {
    if (CheckUtils.isEmpty(mActivityList) || activity == null) {
      return;
    }
    if (mActivityList.contains(activity)) {
      mActivityList.remove(activity);
    }

    // finish() runs whenever isClose is true, even if the activity was not in the list.
    if (isClose) {
      activity.finish();
    }
  }

  public static void remove(Class<?> cls, boolean isClose) {
    if (CheckUtils.isEmpty(mActivityList) || cls == null) {
      return;
    }

    // Matches are collected and removed after the loop, because removing from the list during the
    // for-each would break its iteration.
    List<Activity> copyTempList = new ArrayList<>();
    for (Activity activity : mActivityList) {
      // Exact class comparison, so instances of subclasses of cls stay in the list.
      if (activity.getClass() == cls) {
        copyTempList.add(activity);
        if (isClose) {
          activity.finish();
        }
      }
    }

    mActivityList.removeAll(copyTempList);
  }

  public static void removeAll() {
    removeAll(false);
  }

  public static void removeAll(boolean isClose) {
    synchronized (ActivityUtils.class) {
      if (CheckUtils.isEmpty(mActivityList)) {
        return;
      }
      if (isClose) {
        // Every tracked activity is finished before the list is cleared.
        for (int i = 0; i < mActivityList.size(); i++) {
          mActivityList.get(i).finish();
        }
      }
      mActivityList.clear();
    }
  }

  public static void removeAndCloseAll() {
    removeAll(true);
  }

  public static void removeAndClose(Activity activity) {
    remove(activity, true);
  }

  public static void removeAndColse(Class<?> cls) {
    remove(cls, true);
  }

  public static void removeIgnore(Activity... activities) {
    removeIgnore(false, activities);
  }

  public static void removeIgnore(boolean isClose, Activity... activities) {
    if (CheckUtils.isEmpty(mActivityList) || CheckUtils.isEmpty(activities)) {
      return;
    }
    List<Activity> copyTempList = new ArrayList<>();
    for (Activity src : mActivityList) {
      // Inverted filter: with list [A, B, C] and B passed in, A and C are removed, and finished if
      // isClose.
      if (!CheckUtils.isExist(src, activities)) {
        copyTempList.add(src);

        if (isClose) {
          src.finish();
        }
      }
    }
    mActivityList.removeAll(copyTempList);
  }

  public static void removeAndCloseIgnore(Activity... activities) {
    removeIgnore(true, activities);
  }

  public static void removeIgnore(Class<?>... cls) {
    removeIgnore(false, cls);
  }

  public static void removeIgnore(boolean isClose, Class<?>... cls) {
    if (CheckUtils.isEmpty(mActivityList) || CheckUtils.isEmpty(cls)) {
      return;
    }
    List<Activity> copyTempLis = new ArrayList<>();
    for (Activity src : mActivityList) {
      // An activity stays only when CheckUtils.isExist finds its runtime class among cls; all
      // others are removed, and finished if isClose.
      if (!CheckUtils.isExist(src.getClass(), cls)) {
        copyTempLis.add(src);

        if (isClose) {
          src.finish();
        }
      }
    }
    mActivityList.removeAll(copyTempLis);
  }

  public static void removeAndCloseIgnore(Class<?>... cls) {
    removeIgnore(true, cls);
  }
}
