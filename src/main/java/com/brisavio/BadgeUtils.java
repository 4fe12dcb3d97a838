package com.brisavio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.brisavio.common.baseUtils.LogUtil;

import java.lang.reflect.Field;

/**
 * The unread count on the launcher icon, best effort: the default launcher's documented way
 * (broadcast or ContentProvider), the common BADGE_COUNT_UPDATE broadcast, and, where the
 * launcher takes the count from notifications (MIUI, Android 8+ dots, unknown launchers), a silent
 * notification that carries the count.
 */
public class BadgeUtils {
    private static final String TAG = "BadgeUtils";
    public static final String CHANNEL_ID = "unread_badge";
    public static final int NOTIFICATION_ID = 0x0BADE;

    /**
     * Shows count on the app icon. iconRes is the small icon of the count notification, which is
     * posted only when withNotification is true. Returns true when some launcher way was used.
     */
    public static boolean setBadgeCount(Context context, int count, int iconRes, boolean withNotification) {
        count = Math.max(0, count);
        ComponentName app = launchComponent(context);
        if (app == null) {
            return false;
        }
        String launcher = defaultLauncher(context);
        boolean known = setByLauncher(context, launcher == null ? "" : launcher, app, count);
        boolean generic = broadcast(context, new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", count)
                .putExtra("badge_count_package_name", app.getPackageName())
                .putExtra("badge_count_class_name", app.getClassName()));
        boolean notified = false;
        if (withNotification && (!known || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER))) {
            notified = notifyCount(context, count, iconRes);
        }
        return known || generic || notified;
    }

    /** Clears the count from the app icon (and its notification). */
    public static boolean resetBadgeCount(Context context, int iconRes, boolean withNotification) {
        return setBadgeCount(context, 0, iconRes, withNotification);
    }

    private static ComponentName launchComponent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null ? null : intent.getComponent();
    }

    private static String defaultLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    /** the launcher's own documented way; false when the launcher is not known here */
    private static boolean setByLauncher(Context context, String launcher, ComponentName app, int count) {
        String pkg = app.getPackageName();
        String cls = app.getClassName();
        switch (launcher) {
            case "com.huawei.android.launcher": {
                Bundle extra = new Bundle();
                extra.putString("package", pkg);
                extra.putString("class", cls);
                extra.putInt("badgenumber", count);
                return call(context, "content://com.huawei.android.launcher.settings/badge/", "change_badge", extra);
            }
            case "com.oppo.launcher":
            case "com.zui.launcher": {
                Bundle extra = new Bundle();
                extra.putInt("app_badge_count", count);
                return call(context, "content://com.android.badge/badge", "setAppBadgeCount", extra);
            }
            case "com.bbk.launcher2":
                return broadcast(context, new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                        .putExtra("packageName", pkg)
                        .putExtra("className", cls)
                        .putExtra("notificationNum", count));
            case "com.sonyericsson.home":
            case "com.sonymobile.home":
                return broadcast(context, new Intent("com.sonyericsson.home.action.UPDATE_BADGE")
                        .putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", cls)
                        .putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0)
                        .putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count))
                        .putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", pkg));
            case "com.htc.launcher":
                boolean sent = broadcast(context, new Intent("com.htc.launcher.action.SET_NOTIFICATION")
                        .putExtra("com.htc.launcher.extra.COMPONENT", app.flattenToShortString())
                        .putExtra("com.htc.launcher.extra.COUNT", count));
                return broadcast(context, new Intent("com.htc.launcher.action.UPDATE_SHORTCUT")
                        .putExtra("packagename", pkg)
                        .putExtra("count", count)) || sent;
            case "com.teslacoilsw.launcher":
                try {
                    ContentValues values = new ContentValues();
                    values.put("tag", pkg + "/" + cls);
                    values.put("count", count);
                    context.getContentResolver().insert(Uri.parse("content://com.teslacoilsw.notifier/unread_count"), values);
                    return true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "nova: " + e);
                    return false;
                }
            default:
                return false;
        }
    }

    private static boolean call(Context context, String uri, String method, Bundle extra) {
        try {
            context.getContentResolver().call(Uri.parse(uri), method, null, extra);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, method + ": " + e);
            return false;
        }
    }

    private static boolean broadcast(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, intent.getAction() + ": " + e);
            return false;
        }
    }

    /** a silent notification with the count; count 0 removes it */
    private static boolean notifyCount(Context context, int count, int iconRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (count == 0) {
            manager.cancel(NOTIFICATION_ID);
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "未读消息", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("您有" + count + "条未读消息")
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        }
        Notification notification = builder.build();
        setMiuiCount(notification, count);
        manager.notify(NOTIFICATION_ID, notification);
        return true;
    }

    /** MIUI reads the count from the notification's extraNotification */
    private static void setMiuiCount(Notification notification, int count) {
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extra = field.get(notification);
            extra.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(extra, count);
        } catch (Exception e) {
            // not MIUI
        }
    }
}
