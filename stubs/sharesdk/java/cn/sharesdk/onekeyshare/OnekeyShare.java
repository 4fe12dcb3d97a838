// Stand-in for ShareSDK's one-key share (MobSDK sign-in and share service, not rebuilt): hands the
// content to the system's share targets (ACTION_SEND). The callback hears completion when a target
// is there to take it, otherwise an error.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String siteUrl;
    private String imagePath;
    private PlatformActionListener callback;

    /** Sign-in is not part of sharing here. */
    public void disableSSOWhenAuthorize() {
    }

    /** The system chooser has no per-platform list to hide entries from. */
    public void addHiddenPlatform(String platformName) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** May be set after show(): the result arrives later on the main thread. */
    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                share(context);
            }
        });
    }

    private void share(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (imagePath != null) {
            File image = new File(imagePath);
            if (!image.isFile()) {
                fail(new FileNotFoundException(imagePath));
                return;
            }
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, join(text, url != null ? url : titleUrl != null ? titleUrl : siteUrl));
        }
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(send, 0);
        if (targets.isEmpty()) {
            fail(new IllegalStateException("no share target is installed"));
            return;
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // Completion is reported as soon as the chooser opens, even if the user backs out, and it
        // names the first matching target's package rather than the app the user picks; ShareSDK
        // reports after the share on the chosen platform.
        if (callback != null) {
            Platform target = new Platform(targets.get(0).activityInfo.packageName);
            callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private void fail(Throwable t) {
        if (callback != null) {
            callback.onError(new Platform("system"), Platform.ACTION_SHARE, t);
        }
    }

    private static String join(String a, String b) {
        if (a == null) {
            return b;
        }
        return b == null ? a : a + " " + b;
    }
}
