package com.brisavio.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brisavio.common.baseUtils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in: plays Android's part for the app under Robolectric. It starts activities (and
 * each activity the app starts), lets time pass on the main thread while background work
 * finishes, reads what a screen shows, types, taps, and draws the screen to a PNG.
 */
public class Host {
    private Activity current;
    private int toastsSeen;

    public Activity current() {
        return current;
    }

    public Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(cls, intent).setup().get();
        return current;
    }

    /**
     * Starts each activity that the app has asked to start since the last call; returns the newest.
     */
    public Activity followStarted() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands the newest start first: start them in the order the app asked
        java.util.LinkedList<Intent> started = new java.util.LinkedList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.addFirst(next);
        }
        for (Intent next : started) {
            if (next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app.getPackageManager()));
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("  started outside the app: " + next);
                continue;
            }
            start(next);
        }
        return current;
    }

    /**
     * Lets about ms milliseconds pass: the main thread runs what is due and background threads
     * (requests, timers) go on.
     */
    public static void pass(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + ms;
        do {
            main.idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        main.idle();
    }

    public View view(String idName) {
        Activity a = current;
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getName());
        }
        return v;
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /**
     * Answers the current activity's last permission request as the system's dialog would.
     */
    public void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public void click(String idName) {
        view(idName).performClick();
    }

    private static int pageCallbacks;

    /**
     * Plays a loaded page that calls a native handler through the bridge: the page's message
     * reaches the web view's client as the page's navigation to yy://return/_fetchQueue/ would.
     * Returns the handler's answer, or null when it has not answered (yet).
     */
    public static String pageCalls(WebView view, String handlerName, String data) throws Exception {
        String callbackId = "cb_" + (++pageCallbacks);
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", callbackId);
        String queue = "[" + message.toJSONString() + "]";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        pass(300);
        String last = shadowOf(view).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        if (last == null || !last.startsWith(prefix) || !last.contains(callbackId)) {
            return null;
        }
        String json = last.substring(prefix.length(), last.length() - "');".length())
                .replace("\\'", "'").replace("\\\\", "\\");
        return JSONObject.parseObject(json).getString("responseData");
    }

    /**
     * What the web login page does with the platform before it calls the LOGIN handler: it logs
     * in (the WebView keeps the session cookies) and gets the login data.
     */
    public static String pageLogsIn(String username, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.LOGIN_URL).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        JSONObject body = new JSONObject();
        body.put("username", username);
        body.put("password", password);
        c.getOutputStream().write(body.toJSONString().getBytes("UTF-8"));
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            if ("set-cookie".equalsIgnoreCase(h.getKey())) {
                for (String cookie : h.getValue()) {
                    CookieManager.getInstance().setCookie(Constants.REQUEST_URL_HD_HOST, cookie.split(";")[0]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        return JSONObject.parseObject(out.toString("UTF-8")).getString("body");
    }

    /** the visible texts of a view tree, in order */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** the newest toast's text, or null */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("screen: ").append(current.getClass().getName())
                .append(current.isFinishing() ? " (finished)" : "").append('\n');
        sb.append("  texts: ").append(texts(current.getWindow().getDecorView())).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("  dialog: ").append(texts(dialog.getWindow().getDecorView())).append('\n');
        }
        int shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        if (shown > toastsSeen) {
            toastsSeen = shown;
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    public void savePng(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
