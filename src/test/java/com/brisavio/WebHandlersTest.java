/*
 * Robolectric tests that drive the app's web screens through the page-to-native bridge
 * (Host.pageCalls) and check what each handler leaves behind: started or finishing activities,
 * stored settings, phone-book rows, viewer pictures, location fixes, QR routing, third-party login
 * results and file-chooser answers. Before every test, setUp clears the backend stub and the
 * static web config and builds a fresh Host, so no test sees state left by another. openPage
 * starts a screen on a route, and started pops the next recorded activity start. loggedInMain
 * prepares a logged-in main screen; picture and plain make image files; lastAnswer reads an answer
 * that arrives later as a loaded URL.
 */
package com.brisavio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.WebJSKey;
import com.brisavio.common.baseUtils.localData.AppConfigUtils;
import com.brisavio.host.Host;
import com.brisavio.im.login.LoginHelper;
import com.brisavio.im.main.activity.UserInfoActivity;
import com.brisavio.im.qr.QRCodeCheckerActivity;
import com.brisavio.im.qr.QRCodeErrorActivity;
import com.brisavio.im.qr.util.QRUtil;
import com.brisavio.image.CommonPictureActivity;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;
import com.brisavio.webView.LoginActivityWebView;
import com.brisavio.webView.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import stub.backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap compress, eraseColor and getPixel work on real pixels, which
 * the colour checks and QR encode/decode below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebHandlersTest {
    /**
     * Passed straight to onKeyDown so a test can check its return value (key consumed) apart from
     * what host.back does.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    private Application app;
    /**
     * Built fresh in setUp for every test, so activities from one test never stay current in the
     * next.
     */
    private Host host;

    @Before
    public void setUp() {
        BackendServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
        // webData is a static field, so without this a config set by an earlier test would still
        // be seen here.
        AppConfigUtils.webData = null;
    }

    /**
     * The route travels in the "router" extra; the page is looked up by R.id.webView on the
     * activity that host.start returns.
     */
    private WebView openPage(Class<? extends Activity> screen, String router) throws Exception {
        return host.start(new Intent(app, screen).putExtra("router", router)).findViewById(R.id.webView);
    }

    /**
     * Each call takes one entry off the recorded-start queue, so two checks need two calls; it
     * gives null when nothing was started.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Logs in as zhangwei, web and IM, and opens the main screen. */
    private MainActivity loggedInMain() throws Exception {
        // The login JSON and isLogin flag go into "loginData" before MainActivity starts, so the
        // screen starts as logged in.
        String login = WebLoginTest.pageLogsIn("zhangwei");
        app.getSharedPreferences("loginData", 0).edit().putString("data", login).putBoolean("isLogin", true).commit();
        // Each cookie of the web host is saved under its own name with the whole pair as value:
        // "a=1; b=2" stores key "a" as "a=1" and key "b" as "b=2".
        for (String cookie : android.webkit.CookieManager.getInstance().getCookie(Constants.REQUEST_URL_HD_HOST).split(";")) {
            com.brisavio.common.baseUtils.SPValueUtil.saveStringValue(app, cookie.split("=")[0].trim(), cookie.trim());
        }
        MainActivity main = (MainActivity) host.start(new Intent(app, MainActivity.class));
        LoginHelper.IMlogin(main, "sup_zhang", "7f3a9c2e8b1d4f60a5e2c9d1b7384e6f");
        // IM login finishes on the host's clock, so 2500 ms are let pass before the screen is
        // used.
        Host.pass(2500);
        // The queue is drained so that later checks of started activities see only what the test
        // itself set off.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // This drops what the start-up started.
        }
        return main;
    }

    /**
     * The picture is written as PNG into the cache dir, replacing any file of that name; PNG is
     * lossless, so colours read back unchanged and 100 only fills the quality slot.
     */
    private static File picture(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap plain(int color) {
        // 60 by 40 pixels, so the point (5, 5) read in the viewer test lies inside the picture.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    // A
    @Test
    public void navigationHandlersOpenAndCloseScreensAndRequestStateBlocksBack() throws Exception {
        // skipWeb picks the screen by "name" and passes "router" on; without "destroy" the calling
        // screen keeps running.
        WebView page = openPage(CommonActivityWebView.class, "/Order/List");
        Activity common = host.current();
        Host.pageCalls(page, "skipWeb", "{\"name\":\"login\",\"router\":\"/login\"}");
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivityWebView.class.getName(), login.getComponent().getClassName());
        assertEquals("/login", login.getStringExtra("router"));
        Host.pageCalls(page, "skipWeb", "{\"name\":\"main\"}");
        assertEquals(MainActivity.class.getName(), started());
        assertFalse(common.isFinishing());

        // While requestState is true, back is swallowed and the screen stays; setting it false
        // lets the next back finish it.
        Host.pageCalls(page, "requestState", "{\"state\":true}");
        host.back();
        assertFalse(common.isFinishing());
        Host.pageCalls(page, "requestState", "{\"state\":false}");
        host.back();
        assertTrue(common.isFinishing());

        page = openPage(CommonActivityWebView.class, "/Order/List");
        // With "destroy" true the opener finishes right after starting the new screen.
        Host.pageCalls(page, "skipWeb", "{\"name\":\"common\",\"router\":\"/Order/Detail?id=3\",\"destroy\":true}");
        assertEquals("/Order/Detail?id=3", shadowOf(app).getNextStartedActivity().getStringExtra("router"));
        assertTrue(host.current().isFinishing());
        page = openPage(LoginActivityWebView.class, "/login");
        Host.pageCalls(page, "requestState", "{\"state\":true}");
        // Even while back is blocked, onKeyDown returns true, meaning the key was taken, and the
        // screen does not finish.
        assertTrue(host.current().onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertFalse(host.current().isFinishing());
        Host.pageCalls(page, "closeWeb", "");
        assertTrue(host.current().isFinishing());

        MainActivity main = loggedInMain();
        WebView home = host.shownPage();
        // An outer link is handed to the started screen in the "url" extra.
        Host.pageCalls(home, WebJSKey.EXTERNAL_SKIPWEB, "{\"outerUrl\":\"https://example.org/a\"}");
        assertEquals("https://example.org/a", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // This handler switches the main screen's pager to page index 1.
        Host.pageCalls(home, WebJSKey.PUSHMESSAGEVC, "");
        assertEquals(1, main.getViewPager().getCurrentItem());
        // A reload asked for from another web screen reloads the main screen's shown page, so the
        // reload count grows by exactly one.
        int reloads = shadowOf(home).getReloadInvocations();
        Host.pageCalls(openPage(CommonActivityWebView.class, "/Order/List"), WebJSKey.ReloadWebview, "");
        assertEquals(reloads + 1, shadowOf(home).getReloadInvocations());
    }

    // B
    @Test
    public void settingsAndSearchMemory() throws Exception {
        WebView page = openPage(CommonActivityWebView.class, "/Search");
        // GET_APPCONFIG reports the shake setting made just before as {"shake":false}.
        Host.pageCalls(page, WebJSKey.SHAKE, "{\"isShake\":false}");
        assertEquals("{\"shake\":false}", Host.pageCalls(page, WebJSKey.GET_APPCONFIG, ""));

        // Nothing has been saved yet, so the search memory answers null rather than an empty
        // string.
        assertNull(Host.pageCalls(page, WebJSKey.UrlSearchGet, ""));
        Host.pageCalls(page, WebJSKey.UrlSearchSave, "{\"value\":\"钢筋\"}");
        assertEquals("钢筋", Host.pageCalls(page, WebJSKey.UrlSearchGet, ""));

        // Histories are kept per name: a second, shorter save for "goods" does not shrink its
        // list, which still answers both entries in first-saved order, while "shops" keeps its own
        // list.
        Host.pageCalls(page, WebJSKey.HistorySave, "{\"name\":\"goods\",\"value\":[{\"k\":\"钢筋\"},{\"k\":\"水泥\"}]}");
        Host.pageCalls(page, WebJSKey.HistorySave, "{\"name\":\"goods\",\"value\":[{\"k\":\"钢筋\"}]}");
        Host.pageCalls(page, WebJSKey.HistorySave, "{\"name\":\"shops\",\"value\":[{\"k\":\"华东\"}]}");
        assertEquals("[{\"k\":\"钢筋\"},{\"k\":\"水泥\"}]", Host.pageCalls(page, WebJSKey.HistoryGet, "{\"name\":\"goods\"}"));
        assertEquals("[{\"k\":\"华东\"}]", Host.pageCalls(page, WebJSKey.HistoryGet, "{\"name\":\"shops\"}"));
        // Cleaning answers "[]" afterwards, not null.
        Host.pageCalls(page, WebJSKey.HistoryClean, "{\"name\":\"goods\"}");
        assertEquals("[]", Host.pageCalls(page, WebJSKey.HistoryGet, "{\"name\":\"goods\"}"));
    }

    // C
    @Test
    public void saveMobileWritesThePhoneBookWhenAllowed() throws Exception {
        WebView page = openPage(CommonActivityWebView.class, "/Customer/Detail");
        // The write waits for the contacts permission; once granted, the page gets "1" and both
        // people are in the phone book.
        Host.pageCalls(page, WebJSKey.SaveMobile, "{\"saveMobile\":[{\"employeeName\":\"李雷\",\"mobile\":\"13800000001\"},"
                + "{\"employeeName\":\"韩梅梅\",\"mobile\":\"13800000002\"}]}");
        host.answerPermissions(true);
        assertEquals("1", lastAnswer(page));
        List<String> book = new ArrayList<>();
        // Rows are sorted by data1, the number, so ...01 always comes before ...02 and the list
        // compare is stable.
        try (Cursor c = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"display_name", "data1"}, null, null, "data1")) {
            while (c.moveToNext()) {
                book.add(c.getString(0) + " " + c.getString(1));
            }
        }
        assertEquals(Arrays.asList("李雷 13800000001", "韩梅梅 13800000002"), book);
    }

    /**
     * A refusal answers "0" and shows a toast instead of writing contacts.
     */
    @Test
    public void saveMobileDeniedAnswersZero() throws Exception {
        WebView page = openPage(CommonActivityWebView.class, "/Customer/Detail");
        Host.pageCalls(page, WebJSKey.SaveMobile, "{\"saveMobile\":[{\"employeeName\":\"李雷\",\"mobile\":\"13800000001\"}]}");
        host.answerPermissions(false);
        assertEquals("0", lastAnswer(page));
        assertEquals("抱歉！您没有赋予联系人读写权限", Host.latestToast());
    }

    /** Returns the answer to the page's last call, when it came after the call. */
    private static String lastAnswer(WebView page) {
        Host.pass(200);
        String last = shadowOf(page).getLastLoadedUrl();
        String json = last.substring(last.indexOf("('") + 2, last.length() - "');".length());
        return JSONObject.parseObject(json.replace("\\\\", "\\")).getString("responseData");
    }

    // D
    @Test
    public void imgPreviewShowsTheListAndSavesTheLongPressedPicture() throws Exception {
        // Two plain pictures, red and blue, plus a third entry whose ".gone" path has no file, to
        // make that page's load fail.
        File red = picture("red.png", plain(0xffff0000));
        File blue = picture("blue.png", plain(0xff0000ff));
        WebView page = openPage(CommonActivityWebView.class, "/Inquiry/Detail");
        // index 1 makes the viewer open on the blue picture.
        Host.pageCalls(page, "imgPreview", "{\"index\":1,\"imgList\":[{\"url\":\"" + red + "\",\"uuid\":\"r1\"},"
                + "{\"url\":\"" + blue + "\",\"uuid\":\"b2\"},{\"url\":\"" + red + ".gone\",\"uuid\":\"g3\"}]}");
        Activity viewer = host.followStarted();
        assertTrue(viewer instanceof CommonPictureActivity);
        Host.pass(1500);
        // Pages hold their position as view tag, so findViewWithTag(n) finds the page for picture
        // n.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) host.view("view_pager_image");
        assertEquals(1, pager.getCurrentItem());
        // Swiped away and back before the other page has loaded, the page keeps its own picture.
        host.swipe("view_pager_image", 0);
        host.swipe("view_pager_image", 1);
        Host.pass(1500);
        ImageView second = (ImageView) pager.findViewWithTag(1).findViewById(R.id.watch_image_view);
        // The second page still shows blue after the fast swipes, not the picture of the page
        // loaded meanwhile.
        assertEquals(0xff0000ff, ((BitmapDrawable) second.getDrawable()).getBitmap().getPixel(5, 5));
        host.swipe("view_pager_image", 0);
        Host.pass(1500);

        ImageView shown = (ImageView) pager.findViewWithTag(0).findViewById(R.id.watch_image_view);
        assertEquals(0xffff0000, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5));
        // A long press offers the save list; the first img_save entry saves the picture under its
        // uuid, here r1.jpg.
        shown.performLongClick();
        host.choose(app.getResources().getStringArray(R.array.img_save)[0]);
        File saved = new File(Constants.STORAGE_PICTURE + "/r1.jpg");
        assertTrue(saved.isFile());
        assertEquals(app.getString(R.string.picture_save_to), Host.latestToast());

        // The missing third file gives the download-failed toast and hides the loading layout
        // rather than leaving it spinning.
        host.swipe("view_pager_image", 2);
        Host.pass(1500);
        assertEquals(app.getString(R.string.download_picture_fail), Host.latestToast());
        assertEquals(android.view.View.GONE, host.view("loading_layout").getVisibility());
    }

    // E
    @Test
    public void getLocationAnswersTheCurrentFix() throws Exception {
        // Permission is granted before the page opens, so the handler can ask for fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebView page = openPage(CommonActivityWebView.class, "/Attend");
        // With no fix yet, the answer carries errorCode 12 instead of coordinates.
        JSONObject noFix = JSONObject.parseObject(Host.pageCalls(page, "getLocation", ""));
        assertEquals(12, noFix.getIntValue("errorCode"));
        // After a fix is set and 300 ms pass, errorCode is 0 and the coordinates match within
        // 1e-6.
        Host.locate(31.2304, 121.4737);
        Host.pass(300);
        JSONObject fix = JSONObject.parseObject(Host.pageCalls(page, "getLocation", ""));
        assertEquals(0, fix.getIntValue("errorCode"));
        assertEquals(31.2304, fix.getDoubleValue("latitude"), 1e-6);
        assertEquals(121.4737, fix.getDoubleValue("longitude"), 1e-6);
    }

    // F
    @Test
    public void scanResultOpensTheScreenOfItsCode() throws Exception {
        // Each row holds the scanned text, the screen it must open, the extra to read and that
        // extra's value.
        String[][] cases = {
                {"https://h5.example/qr?supplierAccid=sup_li&type=MY_QR_CODE&source=DUDU", UserInfoActivity.class.getName(), "account", "sup_li"},
                {"https://h5.example/qr?companyId=7&employeeId=9&type=MY_QR_CODE&source=LECONS", CommonActivityWebView.class.getName(),
                        "router", "/Customer/Detail?companyId=7&&employeeId=9&&pushType=2"},
                {"https://example.org/pay?id=1", QRCodeErrorActivity.class.getName(), "msg", "很抱歉，嘟嘟无法获取其他二维码数据！"}};
        // Each case uses a fresh page: Scan starts the checker, its SCAN_RESULT returns to the
        // page's screen, and that screen starts the target.
        for (String[] c : cases) {
            Host.pageCalls(openPage(CommonActivityWebView.class, "/My"), WebJSKey.Scan, "");
            assertTrue(host.followStarted() instanceof QRCodeCheckerActivity);
            host.finishWithResult(new Intent().putExtra("SCAN_RESULT", c[0]));
            Intent opened = host.followStarted().getIntent();
            assertEquals(c[1], opened.getComponent().getClassName());
            assertEquals(c[3], opened.getStringExtra(c[2]));
        }
    }

    @Test
    public void scannerReadsAQrPictureFromTheGallery() throws Exception {
        // A real QR picture of the given text, so the gallery path decodes it just like a camera
        // scan.
        File qr = picture("qr.png", QRUtil.encodeAsBitmap(app, "https://h5.example/qr?supplierAccid=sup_li&type=MY_QR_CODE&source=DUDU"));
        File none = picture("none.png", plain(0xff808080));
        host.start(new Intent(app, QRCodeCheckerActivity.class));
        // tvRight opens the gallery; a plain grey picture has no code and only gives the failure
        // toast, leaving the scanner open.
        host.click("tvRight");
        host.answerWithFile(none);
        Host.pass(1500);
        assertEquals("识别失败，请选择正确的图片", Host.latestToast());

        host.click("tvRight");
        host.answerWithFile(qr);
        Host.pass(1500);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("sup_li", opened.getStringExtra("account"));
        assertTrue(host.current().isFinishing());

        // A code that is no link gets the error screen; the app's own code without a source opens
        // nothing and closes the scanner.
        host.start(new Intent(app, QRCodeCheckerActivity.class));
        host.click("tvRight");
        host.answerWithFile(picture("wifi.png", QRUtil.encodeAsBitmap(app, "WIFI:S:office;T:WPA;P:secret;;")));
        Host.pass(1500);
        assertEquals(QRCodeErrorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.click("tvRight");
        host.answerWithFile(picture("nosource.png", QRUtil.encodeAsBitmap(app, "https://h5.example/qr?type=MY_QR_CODE")));
        Host.pass(1500);
        assertTrue(host.current().isFinishing());
    }

    @Test
    public void buildQrCodeShowsTheUsersCode() throws Exception {
        loggedInMain();
        // The dialog's code is the given path with the logged-in IM account as supplierAccid, a
        // company id, and fixed type and source parameters.
        Host.pageCalls(host.shownPage(), WebJSKey.BuildQRCode, "{\"path\":\"https://h5.example/qr\"}");
        Host.pass(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.img_qr)).getDrawable()).getBitmap();
        String text = QRUtil.decodeBitmap(code, -1).getText();
        assertTrue(text, text.startsWith("https://h5.example/qr?supplierAccid=sup_zhang&complanyId="));
        assertTrue(text, text.endsWith("&type=MY_QR_CODE&source=DUDU"));
    }

    @Test
    public void buildQrCodeOfAPurchaserCarriesNoCompany() throws Exception {
        // Logged in as a purchaser, the code carries an empty complanyId value rather than leaving
        // the parameter out.
        WebLoginTest.logIn(host, "wangfang");
        host.start(new Intent(app, MainActivity.class));
        Host.pageCalls(host.shownPage(), WebJSKey.BuildQRCode, "{\"path\":\"https://h5.example/qr\"}");
        Host.pass(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.img_qr)).getDrawable()).getBitmap();
        assertEquals("https://h5.example/qr?supplierAccid=pur_wang&complanyId=&type=MY_QR_CODE&source=DUDU",
                QRUtil.decodeBitmap(code, -1).getText());
    }

    // G
    @Test
    public void thirdPartLoginAndAccountHistory() throws Exception {
        WebView page = openPage(LoginActivityWebView.class, "/login");
        // Type 1 fails because its client is not installed, and the page gets that reason in
        // error_message.
        String error = Host.pageCalls(page, "thirdPartLogin", "{\"type\":1}");
        assertEquals("QQ client is not installed", JSONObject.parseObject(error).getString("error_message"));

        // A stubbed user makes type 2 succeed; finally clears it so no other test sees a logged-in
        // user there.
        Platform.setTestUser(Wechat.NAME, "wx-open-1", "wx-token", 7200L);
        try {
            JSONObject user = JSONObject.parseObject(Host.pageCalls(page, "thirdPartLogin", "{\"type\":2}"));
            assertEquals("wx-open-1", user.getString("openId"));
            assertEquals("wx-token", user.getString("accessToken"));
            assertEquals(2, user.getIntValue("openType"));
        } finally {
            Platform.setTestUser(Wechat.NAME, null, null, 0);
        }

        // Accounts are keyed by mobile: saving the same mobile twice leaves one entry, so three
        // saves give two.
        Host.pageCalls(page, "saveHistoryAccount", "{\"mobile\":\"13900000001\",\"name\":\"张伟\"}");
        Host.pageCalls(page, "saveHistoryAccount", "{\"mobile\":\"13900000001\",\"name\":\"张伟2\"}");
        Host.pageCalls(page, "saveHistoryAccount", "{\"mobile\":\"13900000002\",\"name\":\"王芳\"}");
        assertEquals(2, app.getSharedPreferences("historyAccount", 0).getAll().size());
        JSONArray accounts = JSONArray.parseArray(Host.pageCalls(page, "getHistoryAccount", ""));
        List<String> mobiles = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            mobiles.add(accounts.getJSONObject(i).getString("mobile"));
        }
        // Sorted before comparing, so the test does not depend on the order the accounts come back
        // in.
        mobiles.sort(null);
        assertEquals(Arrays.asList("13900000001", "13900000002"), mobiles);
    }

    // H
    @Test
    public void fileInputGetsThePickedOrShotFileOnBothTabs() throws Exception {
        File picked = picture("picked.png", plain(0xff00ff00));
        MainActivity main = (MainActivity) host.start(new Intent(app, MainActivity.class));
        // Camera permission is granted up front, so the chooser list is shown instead of a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Both tabs of the main screen must answer their own page's file request.
        for (String tab : new String[]{"business", "my"}) {
            host.click(tab);
            final List<Uri[]> got = new ArrayList<>();
            Host.pageChoosesFile(host.shownPage(), new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    got.add(value);
                }
            });
            host.choose("从相册选择");
            host.followStarted();
            // The picker's file comes back through the main screen, which answers the page once
            // with that file's URI.
            host.answerWithFile(picked);
            host.followStarted();
            assertEquals(main, host.current());
            assertEquals(1, got.size());
            assertArrayEquals(new Uri[]{Uri.fromFile(picked)}, got.get(0));

            got.clear();
            Host.pageChoosesFile(host.shownPage(), new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    got.add(value);
                }
            });
            // For a shot, the page gets a file whose length equals the returned picture's, showing
            // the content reached the given path.
            host.choose("拍照");
            host.followStarted();
            host.answerWithFile(picked);
            host.followStarted();
            assertEquals(1, got.size());
            File shot = new File(got.get(0)[0].getPath());
            assertEquals(picked.length(), shot.length());
        }
    }

    @Test
    public void aCancelledFileInputIsAnsweredOnceThoughAScanFollows() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        host.start(new Intent(app, MainActivity.class));
        for (int i = 0; i < 2; i++) {
            // First the main screen's home tab, then a web screen.
            WebView page = i == 0 ? host.shownPage() : openPage(CommonActivityWebView.class, "/My");
            final List<Uri[]> got = new ArrayList<>();
            Host.pageChoosesFile(page, new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    got.add(value);
                }
            });
            host.choose("从相册选择");
            host.followStarted();
            // The gallery is left without a picture.
            shadowOf(host.current()).callOnActivityResult(
                    shadowOf(host.current()).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
            host.followStarted();
            Host.pageCalls(page, WebJSKey.Scan, "");
            host.followStarted();
            host.finishWithResult(new Intent().putExtra("SCAN_RESULT", "https://h5.example/qr?supplierAccid=sup_li&type=MY_QR_CODE&source=DUDU"));
            host.followStarted();
            assertEquals(1, got.size());
            assertNull(got.get(0));
        }
    }

    @Test
    public void fileInputDeniedCameraOrDismissedPickerAnswersNothing() throws Exception {
        host.start(new Intent(app, MainActivity.class));
        final List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got.add(value);
            }
        };
        Host.pageChoosesFile(host.shownPage(), page);
        // Refused camera permission answers the page null at once.
        host.answerPermissions(false);
        assertEquals(1, got.size());
        assertNull(got.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Host.pageChoosesFile(host.shownPage(), page);
        // Dismissing the chooser without a choice also answers null, the second answer on the same
        // callback.
        ShadowDialog.getLatestDialog().dismiss();
        Host.pass(100);
        assertEquals(2, got.size());
        assertNull(got.get(1));
    }
}
