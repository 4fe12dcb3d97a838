/*
 * Puts an unread count on the launcher icon in two ways. setBadgeCount always sends the
 * BADGE_COUNT_UPDATE broadcast, which names the app's launcher activity. When asked, it also posts
 * or cancels one silent notification whose number launchers can read. Both paths use the same
 * clamped count, and resetBadgeCount is the count-0 call, which cancels the notification. Every
 * post reuses NOTIFICATION_ID and CHANNEL_ID, so a new count replaces the old notification instead
 * of adding another.
 */
package com.brisavio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The unread count on the launcher icon: the common BADGE_COUNT_UPDATE broadcast and, for launchers
 * that take the count from notifications (Android 8+ dots), a silent notification that carries it.
 */
public class BadgeUtils {
    /**
     * Channel shared by every count notification; on Android 8+ it is created again before each
     * post, and repeating that with the same id gives no second channel.
     */
    public static final String CHANNEL_ID = "unread_badge";
    /**
     * A fixed id, so notify replaces and cancel removes the single count notification.
     */
    public static final int NOTIFICATION_ID = 0x0BADE;

    /**
     * Shows count on the app icon. iconRes is the small icon of the count notification, which is
     * posted only when withNotification is true.
     */
    public static void setBadgeCount(Context context, int count, int iconRes, boolean withNotification) {
        // Negative counts become 0; for example, -3 acts as a reset and, with withNotification,
        // cancels the notification.
        count = Math.max(0, count);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName app = launch == null ? null : launch.getComponent();
        // Without a launcher activity there is no class name for the broadcast, so the method
        // returns early and skips the notification as well.
        if (app == null) {
            return;
        }
        context.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", count)
                .putExtra("badge_count_package_name", app.getPackageName())
                .putExtra("badge_count_class_name", app.getClassName()));
        if (withNotification) {
            notifyCount(context, count, iconRes);
        }
    }

    /** Clears the count from the app icon (and its notification). */
    public static void resetBadgeCount(Context context, int iconRes, boolean withNotification) {
        setBadgeCount(context, 0, iconRes, withNotification);
    }

    /** Posts a silent notification with the count; count 0 removes it. */
    private static void notifyCount(Context context, int count, int iconRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Count 0 cancels instead of posting, so no notification is left showing zero.
        if (count == 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Notification channels exist only from Android 8 (O), so older versions skip this step
        // and use the builder alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the post silent, and setShowBadge lets the launcher show a dot
            // or number for this channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "未读消息", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        // setNumber carries the count to launchers. setOnlyAlertOnce keeps later updates under the
        // same id from alerting again, and setAutoCancel removes the notification when it is
        // tapped.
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
            // FLAG_UPDATE_CURRENT refreshes an earlier PendingIntent that has request code 0.
            // FLAG_IMMUTABLE is only added from API 23, and older versions add nothing for it.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
