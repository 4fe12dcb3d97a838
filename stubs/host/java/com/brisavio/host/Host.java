package com.brisavio.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brisavio.common.baseUtils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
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
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in: plays Android's part for the app under Robolectric. It starts activities (and
 * each activity and service the app starts), destroys finished screens, finishes page loads, lets
 * time pass on the main thread while background work finishes, reads what a screen shows, types,
 * taps, and draws the screen to a PNG.
 */
public class Host {
    private Activity current;
    private int toastsSeen;
    /** The screens started, oldest first. */
    private final List<Activity> screens = new ArrayList<>();
    /** Each activity started for a result, with the activity that asked for it. */
    private final Map<Activity, Activity> askedBy = new HashMap<>();
    /** What drives each screen's lifecycle. */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /** Each service of the app that was created, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStarts;
    /** The address each page has loaded, once its client was told. */
    private final Map<WebView, String> pageLoads = new IdentityHashMap<>();

    public Activity current() {
        return current;
    }

    public Activity start(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        // A singleTask screen already in the task gets the intent, and the screens above it finish.
        for (int i = 0; info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < screens.size(); i++) {
            Activity screen = screens.get(i);
            if (!screen.isFinishing() && screen.getClass().getName().equals(name)) {
                for (Activity above : screens.subList(i + 1, screens.size())) {
                    above.finish();
                }
                controllers.get(screen).newIntent(intent);
                return current = screen;
            }
        }
        // The screen that was shown stays resumed here: Android would pause and stop an activity
        // covered by a new full-screen one and resume it when it shows again, but neither start
        // nor returnResult drives those lifecycle steps.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), intent).setup();
        current = controller.get();
        screens.add(current);
        controllers.put(current, controller);
        return current;
    }

    /**
     * Runs each service and starts each activity that the app has asked to start since the last
     * call, destroys the screens that have finished and lets the pages' loads finish; returns the
     * newest screen.
     */
    public Activity followStarted() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            runService(next);
        }
        Map<Intent, Boolean> forResult = new IdentityHashMap<>();
        for (ShadowActivity.IntentForResult r; current != null
                && (r = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode >= 0) {
                forResult.put(r.intent, true);
            }
        }
        // Robolectric hands the newest start first: start them in the order the app asked
        java.util.LinkedList<Intent> started = new java.util.LinkedList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.addFirst(next);
        }
        // A screen that finished without starting another uncovers the newest one beneath it.
        for (int i = screens.size() - 1; started.isEmpty() && i >= 0 && current.isFinishing()
                && !askedBy.containsKey(current); i--) {
            current = screens.get(i).isFinishing() ? current : screens.get(i);
        }
        destroyFinished();
        for (Intent next : started) {
            if (next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app.getPackageManager()));
            }
            // Android would hand an intent for another app's activity to that app; here it is only
            // printed and dropped, so a screen that asked it for a result never gets one.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("  started outside the app: " + next);
                continue;
            }
            Activity asking = current;
            start(next);
            if (forResult.containsKey(next)) {
                askedBy.put(current, asking);
            }
        }
        // A screen started for a result that has finished hands it back.
        if (returnResult()) {
            return followStarted();
        }
        finishPageLoads();
        return current;
    }

    /**
     * Android's part for a started service: it is created unless it runs (one that stopped itself
     * is destroyed first), then gets the intent; an IntentService's work runs on its own thread.
     */
    private void runService(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        // Android destroys a started service as soon as it stops itself and nothing is bound to
        // it; here its onDestroy waits until that same service is started again.
        if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
            if (service != null) {
                service.destroy();
            }
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
        }
        // Android numbers start ids per running service, but this counter is shared by every
        // service the host runs, so a service's first start id can be above 1 and its ids can
        // skip.
        service.withIntent(intent).startCommand(0, ++serviceStarts);
    }

    /**
     * Each screen that has finished (but the one shown, and one whose result is still to be
     * handed back) is paused, stopped and destroyed, as Android does.
     */
    private void destroyFinished() {
        for (Activity screen : new ArrayList<>(screens)) {
            if (screen.isFinishing() && screen != current && !askedBy.containsKey(screen)) {
                // Android destroys a finished activity shortly after finish; here that happens
                // only when followStarted (or back, which calls it) runs, so a finished screen
                // stays created until then.
                controllers.remove(screen).pause().stop().destroy();
                screens.remove(screen);
            }
        }
    }

    /**
     * A device's WebView tells its client when a page has loaded: each page of a screen that has
     * loaded an address since the last call gets onPageFinished.
     */
    private void finishPageLoads() {
        for (Activity screen : new ArrayList<>(screens)) {
            List<WebView> pages = new ArrayList<>();
            collectPages(screen.getWindow().getDecorView(), pages);
            for (WebView page : pages) {
                String url = shadowOf(page).getLastLoadedUrl();
                // A device's WebView also calls onPageStarted, and calls onPageFinished again when
                // the same address is loaded anew; here only onPageFinished is called, once per
                // page for each new address, and only for loads seen when followStarted runs.
                if (url != null && !url.startsWith("javascript:") && !url.equals(pageLoads.get(page))
                        && shadowOf(page).getWebViewClient() != null) {
                    pageLoads.put(page, url);
                    shadowOf(page).getWebViewClient().onPageFinished(page, url);
                }
            }
        }
    }

    /**
     * Android's part when the current activity has finished after being started for a result: the
     * activity that asked gets the result and is shown again. Answers whether a result was handed.
     */
    public boolean returnResult() {
        Activity asking = askedBy.get(current);
        if (current == null || !current.isFinishing() || asking == null) {
            return false;
        }
        Activity done = current;
        askedBy.remove(done);
        current = asking;
        shadowOf(asking).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        return true;
    }

    /**
     * The screen on top finishes with RESULT_OK and data (as a scanner does when it reads a code)
     * and the screen that started it receives them; returns the screen now shown.
     */
    public Activity returnResult(Intent data) {
        Activity top = current;
        finishWithResult(Activity.RESULT_OK, data);
        Activity asking = askedBy.remove(top);
        for (int i = screens.size() - 1; asking == null && i >= 0; i--) {
            asking = screens.get(i).isFinishing() ? null : screens.get(i);
        }
        current = asking;
        shadowOf(current).receiveResult(top.getIntent(), Activity.RESULT_OK, data);
        return current;
    }

    /** The device gets an app that takes text shares (ACTION_SEND), as a phone's messaging app does. */
    public static void installTextShareApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.messaging";
        info.activityInfo.name = "com.android.messaging.ShareIntentActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** The current activity finishes with this result (as a scanner does when it reads a code). */
    public void finishWithResult(int resultCode, Intent data) {
        current.setResult(resultCode, data);
        current.finish();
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = id == 0 || dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        if (v == null && id != 0) {
            v = a.findViewById(id);
        }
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
        // The system dialog lets the user grant some permissions of a request and deny others;
        // here the whole request is granted or denied at once and onRequestPermissionsResult is
        // called directly.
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

    /**
     * Taps what shows this text (in the dialog shown, else on the screen): a list row gets its item
     * click, anything else the click of the nearest clickable view holding it.
     */
    public void tap(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? showing(dialog.getWindow().getDecorView(), text) : null;
        if (v == null) {
            v = showing(current.getWindow().getDecorView(), text);
        }
        if (v == null) {
            throw new IllegalArgumentException("nothing shows " + text + " on " + current.getClass().getName());
        }
        for (View child = v; child != null; child = child.getParent() instanceof View ? (View) child.getParent() : null) {
            if (child.isClickable()) {
                // performClick runs only the click listener; a finger's tap on Android goes
                // through dispatchTouchEvent first, so the view's touch listeners, pressed state
                // and gesture detectors are skipped here.
                child.performClick();
                return;
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static View showing(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = showing(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger taps the view at x,y (pixels from its top left corner). */
    public void touch(String idName, float x, float y) {
        View v = view(idName);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses the keyboard's action key (search, go, done) in a text box, which gets the focus first. */
    public void imeAction(String idName) {
        TextView box = (TextView) view(idName);
        box.requestFocus();
        // Robolectric's activity answers getCurrentFocus only with what it is told.
        shadowOf(current).setCurrentFocus(box);
        box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    /** A finger scrolls a list, a screenful at a time, until its last row shows. */
    public void scrollToEnd(String idName) {
        AbsListView list = (AbsListView) view(idName);
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
    }

    /** Taps row n of a list (header rows count). */
    public void pickRow(String idName, int n) {
        AbsListView list = (AbsListView) view(idName);
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
    }

    /** The device's GPS reports a fix at lat,lng. */
    public static void locate(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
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
                    // Only the name=value part of each Set-Cookie header is kept, so attributes
                    // such as Path, Expires and HttpOnly that a WebView would store with the
                    // cookie are dropped.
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

    /** Returns the address a page has loaded once the load has finished, or null before. */
    public String pageUrl(WebView page) {
        return pageLoads.get(page);
    }

    /**
     * The back key, pressed and let go through the screen's key dispatch; when the screen has
     * finished the one below shows again.
     */
    public Activity back() throws ClassNotFoundException {
        long down = SystemClock.uptimeMillis();
        current.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        current.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        followStarted();
        for (int i = screens.size() - 1; current.isFinishing() && i >= 0; i--) {
            current = screens.get(i);
        }
        return current;
    }

    /** Presses the keyboard's action key of a text field, as set by its imeOptions. */
    public void submit(String idName) {
        imeAction(idName);
    }

    /** Long-presses (or taps) what shows text: the nearest view holding it that takes the touch. */
    public void tap(String text, boolean longPress) {
        if (!longPress) {
            tap(text);
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? showing(dialog.getWindow().getDecorView(), text) : null;
        for (v = v != null ? v : showing(current.getWindow().getDecorView(), text); v != null;
             v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isLongClickable()) {
                v.performLongClick();
                return;
            }
        }
        throw new IllegalArgumentException("nothing to long-press shows " + text + " on " + current.getClass().getName());
    }

    /** What a web view would show for an http address: the page fetched with its cookies. */
    public static String page(String url) throws Exception {
        // Unlike a web view, only the raw response is read: scripts in it never run, and cookies
        // the response sets are not stored back in CookieManager.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            c.setRequestProperty("Cookie", cookies);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            for (int b; in != null && (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        return out.toString("UTF-8");
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void longClick(String idName) {
        view(idName).performLongClick();
    }

    /** Picks the item with this text in the list dialog on screen. */
    public void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.contentEquals((CharSequence) list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new IllegalArgumentException("no item " + text + " in the dialog");
    }

    /** Swipes the pager with this id to the page at index. */
    public void swipe(String idName, int index) {
        ((android.support.v4.view.ViewPager) view(idName)).setCurrentItem(index, false);
    }

    /**
     * Plays the screen the current one returns from: it finishes with RESULT_OK and this answer
     * (e.g. a scanner's text), which reaches the screen that asked on the next followStarted.
     */
    public void finishWithResult(Intent data) {
        finishWithResult(Activity.RESULT_OK, data);
    }

    /**
     * Plays the outside app (image picker, gallery, camera) that the current screen asked last:
     * it answers with this file; a camera writes it to the EXTRA_OUTPUT it was given.
     */
    public void answerWithFile(File file) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(current).getNextStartedActivityForResult();
        Intent data = new Intent().setData(android.net.Uri.fromFile(file));
        android.net.Uri output = asked.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (java.io.OutputStream out = current.getContentResolver().openOutputStream(output)) {
                java.nio.file.Files.copy(file.toPath(), out);
            }
            data = null;
        }
        // onActivityResult is called straight away here; on Android it comes only after the picker
        // has finished and the asking screen is shown again.
        shadowOf(current).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, data);
    }

    /** The web view the user sees (on the main screen: the tab on screen). */
    public WebView shownPage() {
        List<WebView> pages = new ArrayList<>();
        if (current instanceof android.support.v4.app.FragmentActivity) {
            // A pager shows the fragment whose user-visible hint is set.
            for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) current)
                    .getSupportFragmentManager().getFragments()) {
                if (f.getUserVisibleHint() && f.getView() != null) {
                    collectPages(f.getView(), pages);
                }
            }
        }
        collectPages(current.getWindow().getDecorView(), pages);
        return pages.isEmpty() ? null : pages.get(0);
    }

    private static void collectPages(View v, List<WebView> out) {
        if (v instanceof WebView) {
            out.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectPages(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Plays a page whose file input (&lt;input type=file&gt;) is tapped: the web view asks the app
     * for files, and what the page then gets goes to {@code received}.
     */
    public static void pageChoosesFile(WebView view, android.webkit.ValueCallback<android.net.Uri[]> received) {
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, received, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        });
    }

    /** Holds a finger on the view for ms milliseconds. */
    public void hold(String idName, long ms) {
        View v = view(idName);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Draws a stroke across the view, from its upper left quarter to its lower right one. */
    public void draw(String idName) {
        View v = view(idName);
        long down = SystemClock.uptimeMillis();
        float w = v.getWidth();
        float h = v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w / 4, h / 4, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE,
                    w / 4 + i * w / 20, h / 4 + i * h / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, w * 3 / 4, h * 3 / 4, 0));
    }

    /** Shakes the device: the accelerometer reads well over gravity. */
    public static void shake() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{25f, 3f, 9.8f}).setTimestamp(System.nanoTime()).build());
    }

    /** Taps the view that the app shows in an overlay window of its own (over other screens). */
    public void tapOverlay() {
        WindowManager wm = (WindowManager) current.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams lp = views.get(i).getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) lp).type
                    >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                views.get(i).performClick();
                return;
            }
        }
        throw new IllegalStateException("no overlay window");
    }

    /**
     * A push service delivers a broadcast to the app: action, then optional extras as
     * ?key=value&key=value (strings).
     */
    public static void broadcast(String actionAndExtras) {
        Application app = RuntimeEnvironment.getApplication();
        String[] parts = actionAndExtras.split("\\?", 2);
        Intent intent = new Intent(parts[0]).setPackage(app.getPackageName());
        for (String kv : parts.length > 1 ? parts[1].split("&") : new String[0]) {
            String[] p = kv.split("=", 2);
            intent.putExtra(p[0], p.length > 1 ? p[1] : "");
        }
        app.sendBroadcast(intent);
    }

    /**
     * Another device logs in to the platform with that account and then to IM, which ends this
     * device's IM session.
     */
    public static void logsInElsewhere(String username, String password) throws Exception {
        JSONObject body = new JSONObject();
        body.put("username", username);
        body.put("password", password);
        JSONObject customer = JSONObject.parseObject(post(Constants.LOGIN_URL, body).getString("body"))
                .getJSONObject("customer");
        JSONObject im = new JSONObject();
        im.put("accid", customer.getString("imAccid"));
        im.put("token", customer.getString("imToken"));
        post(Constants.REQUEST_URL + "nim/login", im);
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toJSONString().getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        return JSONObject.parseObject(out.toString("UTF-8"));
    }

    /** The visible texts of a view tree, in order. */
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

    /** The newest toast's text, or null. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("screen: ").append(current.getClass().getName())
                .append(current.isFinishing() ? " (finished)" : "").append('\n');
        Intent result = shadowOf(current).getResultIntent();
        if (current.isFinishing() && result != null && result.getExtras() != null) {
            sb.append("  result ").append(shadowOf(current).getResultCode()).append(':');
            for (String key : result.getExtras().keySet()) {
                sb.append(' ').append(key).append('=').append(JSON.toJSONString(result.getExtras().get(key)));
            }
            sb.append('\n');
        }
        sb.append("  texts: ").append(texts(current.getWindow().getDecorView())).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("  dialog: ").append(texts(dialog.getWindow().getDecorView())).append('\n');
        }
        WebView web = webView(current.getWindow().getDecorView());
        String url = web == null ? null : pageUrl(web);
        if (url != null) {
            sb.append("  page: ").append(url);
            if (url.startsWith("http")) {
                try {
                    java.util.regex.Matcher title = java.util.regex.Pattern.compile("<title>(.*)</title>").matcher(page(url));
                    sb.append(title.find() ? " (" + title.group(1) + ")" : "");
                } catch (Exception e) {
                    sb.append(" (").append(e).append(')');
                }
            }
            sb.append('\n');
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
