/*
 * Posts and removes status-bar notifications through the system NotificationManager. The overloads
 * that build a notification fill in defaults and all end in the eleven-argument show. On Honeycomb
 * and later, that method uses Notification.Builder. On earlier versions it falls back to the old
 * Notification constructor and a reflective call to setLatestEventInfo. Each show posts under the
 * given id and returns the notification, so posting again with the same id replaces the earlier
 * one.
 */
package com.norrilio.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * desc: 通知工具
 */
public class NotificationUtils {
  /**
   * Posts a notification the caller has already built and returns that same object.
   */
  public static Notification show(Context context, int notificationId, Notification notification) {
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, notification);
    return notification;
  }

  /**
   * Defaults: auto-cancel on, the default sound, FLAG_AUTO_CANCEL added to the flags, and no
   * custom layout.
   */
  public static Notification show(Context context, int notificationId, int defaultIcon, String defaultMsg, String showMsg, String showTitle, Intent intent) {
    return show(context, notificationId, defaultIcon, defaultMsg, showMsg, showTitle, intent, true, Notification.DEFAULT_SOUND, Notification.FLAG_AUTO_CANCEL);
  }

  /**
   * Same defaults, plus a custom layout resource.
   */
  public static Notification show(Context context, int notificationId, int defaultIcon, String defaultMsg, String showMsg, String showTitle, Intent intent, int remoteViewId) {
    return show(context, notificationId, defaultIcon, defaultMsg, showMsg, showTitle, intent, true, Notification.DEFAULT_SOUND, Notification.FLAG_AUTO_CANCEL, remoteViewId);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static Notification show(Context context, int notificationId, int defaultIcon, String defaultMsg, String showMsg, String showTitle, Intent intent, boolean isCanceled, int defaultsFlag, int notificationFlag) {
    return show(context, notificationId, defaultIcon, defaultMsg, showMsg, showTitle, intent, isCanceled, defaultsFlag, notificationFlag, 0);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static Notification show(Context context, int notificationId, int defaultIcon, String defaultMsg, String showMsg, String showTitle, Intent intent,
                                  boolean isCanceled, int defaultsFlag, int notificationFlag, int remoteViewId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      Notification.Builder builder = new Notification.Builder(context);
      builder.setSmallIcon(defaultIcon);
      // showMsg becomes the title, showTitle the body text, and defaultMsg the ticker text.
      builder.setContentTitle(showMsg);
      builder.setTicker(defaultMsg);
      builder.setContentText(showTitle);
      builder.setDefaults(defaultsFlag);
      builder.setAutoCancel(isCanceled);
      if (intent != null) {
        // Request code 0 with FLAG_UPDATE_CURRENT means that intents differing only in their
        // extras share one PendingIntent. Each call replaces the extras with the latest ones,
        // including for notifications already posted.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
      }

      // An id of 0 or below means no custom layout; a positive layout id becomes the
      // notification's content view.
      if (remoteViewId > 0) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), remoteViewId);
        builder.setContent(remoteViews);
      }

      Notification notification = builder.build();
      // Combined by OR with the flags that build() already set, so the given flags are added
      // rather than replacing the existing ones.
      notification.flags |= notificationFlag;

      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(notificationId, notification);
      return notification;
    } else {
      return showLowVersion(context, notificationId, defaultIcon, defaultMsg, showMsg, showTitle, intent, isCanceled, defaultsFlag, notificationFlag);
    }
  }

  private static Notification showLowVersion(Context context, int notificationId, int defaultIcon, String defaultMsg, String showMsg, String showTitle, Intent intent,
                                             boolean isCanceled, int defaultsFlag, int notificationFlag) {
    return showLowVersion(context, notificationId, defaultIcon, defaultMsg, showMsg, showTitle, intent, isCanceled, defaultsFlag, notificationFlag, 0);
  }

  private static Notification showLowVersion(Context context, int notificationId, int defaultIcon, String defaultMsg, String showMsg, String showTitle, Intent intent,
                                             boolean isCanceled, int defaultsFlag, int notificationFlag, int remoteViewId) {
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The old constructor takes the icon, the ticker text and the post time; the title and text
    // come from setLatestEventInfo below.
    Notification notification = new Notification(defaultIcon, defaultMsg, System.currentTimeMillis());
    notification.flags |= notificationFlag;
    notification.defaults = defaultsFlag;

    if (remoteViewId > 0) {
      notification.contentView = new RemoteViews(context.getPackageName(), remoteViewId);
    }

    PendingIntent pendingIntent = (intent == null ? null : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    // Called by reflection because setLatestEventInfo no longer exists in newer SDKs. It is given
    // the same title and text as the Builder path; a null intent is passed as a null
    // PendingIntent.
    ReflectUtils.invoke(notification, "setLatestEventInfo", new Class[]{Context.class, CharSequence.class, CharSequence.class, PendingIntent.class},
        new Object[]{context, showMsg, showTitle, pendingIntent});

    notificationManager.notify(notificationId, notification);
    return notification;
  }

  /**
   * An id of -1 clears every notification this app has posted, so -1 should not be used as a real
   * id with show.
   */
  public static void dismiss(Context context, int notificationId) {
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationId == -1) {
      notificationManager.cancelAll();
    } else {
      notificationManager.cancel(notificationId);
    }
  }
}
