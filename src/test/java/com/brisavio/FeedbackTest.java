/*
 * Robolectric tests that drive the feedback flows end to end against the stub backend. Shaking the
 * main screen offers a dialog. Its screenshot choice writes the report file and opens the doodle
 * editor, which saves and hands over to the feedback form. Its suggestion choice opens the form
 * directly. The form uploads attachments and posts the feedback. The static FeedBackRcord fields
 * carry the form's state between these screens. Those fields, the backend and the image files
 * outlive a single test, so setUp resets them all. Host supplies clicks, simulated time and
 * started activities, and results are read from backend data, toasts and the application's queue
 * of started intents.
 */
package com.brisavio;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.internal.app.IAppOpsService;
import com.brisavio.base.EventBusCode;
import com.brisavio.bean.LoginBean;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.WebJSKey;
import com.brisavio.common.baseUtils.localData.AppConfigUtils;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.host.Host;
import com.brisavio.im.login.LoginHelper;
import com.brisavio.im.login.LogoutHelper;
import com.brisavio.main.R;
import com.brisavio.signature.AddSignatureActivity;
import com.brisavio.signature.DoodleActivity;
import com.brisavio.signature.FeedBackActivity;
import com.brisavio.signature.FeedBackRcord;
import com.brisavio.webView.MainActivity;
import com.brisavio.webView.base.CommonFragmentWebView;
import com.sdk.EventCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private Application app;
    private Host host;
    /**
     * The report path that the screenshot, the doodle editor and the form all share. It is deleted
     * before each test, so an isFile assertion proves the code under test wrote it.
     */
    private File report;

    @Before
    public void setUp() {
        // Resetting the backend empties its feedbacks array, which is why submitted can take index
        // 0 as this test's feedback.
        BackendServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
        // The activity list is static: a new process starts with none.
        BaseApp.getsInstance().finishAllActivity();
        // FeedBackRcord is static and survives between tests. The form reads type to decide
        // whether to attach the report, so one test's choice of 1 must not leak into the next.
        FeedBackRcord.content = null;
        FeedBackRcord.phoneNum = null;
        FeedBackRcord.type = 0;
        // Both images are removed so their existence afterwards can only come from the flow under
        // test.
        report = new File(Constants.STORAGE_PICTURE, "errorReport.png");
        report.delete();
        new File(Constants.STORAGE_PICTURE, "qm.png").delete();
    }

    @After
    public void logOut() {
        // Tests that start logged out, such as the web login and signature ones, rely on this
        // logout having run after the previous test.
        LogoutHelper.logout();
    }

    /** Logs zhangwei in as the web login page leaves it, and in IM (which stores the user data). */
    static MainActivity loggedInMainScreen(Application app, Host host) throws Exception {
        // The login payload is stored under the preference names the web login page uses, with
        // isLogin set, so MainActivity starts as logged in.
        String login = WebLoginTest.pageLogsIn("zhangwei");
        app.getSharedPreferences("loginData", 0).edit().putString("data", login).putBoolean("isLogin", true).commit();
        // Each cookie set for the host is saved under its name, with the whole pair as the value.
        // For example, a cookie "a=1" is stored under the key "a" with the value "a=1".
        for (String cookie : CookieManager.getInstance().getCookie(Constants.REQUEST_URL_HD_HOST).split(";")) {
            SPValueUtil.saveStringValue(app, cookie.split("=")[0].trim(), cookie.trim());
        }
        // The main screen is started only after the login data and cookies are stored, because it
        // reads them when it starts.
        MainActivity main = (MainActivity) host.start(new Intent(app, MainActivity.class));
        LoginBean bean = LoginDataUtil.getLoginData(app);
        LoginHelper.IMlogin(main, bean.getCustomer().getImAccid(), bean.getCustomer().getImToken());
        // Three simulated seconds let the IM login and its callbacks finish before the test goes
        // on.
        Host.pass(3000);
        return main;
    }

    private void writeReport() throws Exception {
        // The picture folder may not exist yet, and FileOutputStream fails without it.
        report.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(report)) {
            // Writes a blank 120×200 PNG, which is enough for the doodle editor and the form to
            // find an image at the report path.
            Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Submits the form, which closes with 提交成功, and returns the feedback the backend stored. */
    private JSONObject submitted(Activity form) throws Exception {
        host.click("tvRight");
        // Two seconds cover the attachment uploads and the post before the toast and the finish
        // are checked.
        Host.pass(2000);
        assertEquals("提交成功", Host.latestToast());
        assertTrue(form.isFinishing());
        return BackendServer.shared().data().getJSONArray("feedbacks").getJSONObject(0);
    }

    private String nextStarted() {
        // Each call removes one intent from the shadow application's queue, so calls must follow
        // the order of the starts. The method returns null when nothing more was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void shakeOffersFeedbackAndReportErrorOpensTheDoodleOnAScreenshot() throws Exception {
        loggedInMainScreen(app, host);
        Host.shake();
        Host.pass(300);
        // The first text in the dialog's window is its title, which shows that the shake opened
        // the feedback choices.
        assertEquals("意见反馈", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));

        // Choosing the error report captures the screen into the report file before the doodle
        // editor is started.
        host.tap("错误报告");
        assertTrue(report.isFile());
        assertEquals(DoodleActivity.class.getName(), nextStarted());
    }

    @Test
    public void suggestionOpensTheFormAndCloseShakeTurnsShakingOff() throws Exception {
        MainActivity main = loggedInMainScreen(app, host);
        Host.shake();
        host.tap("改进意见");
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("改进意见", form.getStringExtra("title"));
        // The suggestion choice records type 1, which the form then uses.
        assertEquals(1, FeedBackRcord.type);

        // The user is back on the main screen.
        Host.pass(2100);
        // onResume is called by hand to act out the return to the main screen after the form.
        main.onResume();
        Host.shake();
        host.tap("关闭摇一摇");
        // Turning shaking off changes both the in-memory config and the stored string "false", so
        // the setting holds across restarts.
        assertFalse(AppConfigUtils.appConfig.isShake());
        assertEquals("false", SPValueUtil.getStringValue(app, "app_config_shake"));
        Dialog shown = ShadowDialog.getLatestDialog();
        Host.pass(2100);
        main.onResume();
        Host.shake();
        // After shaking is off, a further shake shows no new dialog: the latest dialog is still
        // the one that was closed.
        assertTrue(shown == ShadowDialog.getLatestDialog() && !shown.isShowing());
    }

    @Test
    public void doodlePicksColourAndWidthAndSaveRewritesTheReportForTheForm() throws Exception {
        writeReport();
        Activity doodle = host.start(new Intent(app, DoodleActivity.class));
        // Opens the colour panel and picks the fourth swatch, then opens the thickness panel and
        // picks the third size. The chosen swatches take the blue oval background, and picking a
        // size closes the size panel.
        host.click("layout_color");
        host.click("layout_colorItem4");
        host.click("layout_thickness");
        host.click("layout_sizeItem3");
        host.draw("linePathView");
        assertEquals(R.drawable.bg_oval_blue,
                shadowOf(host.view("tv_color_select").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_oval_blue,
                shadowOf(host.view("tv_size3").getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, host.view("layout_sizes").getVisibility());

        // The report is removed first, so finding it again proves that saving rewrote it.
        report.delete();
        host.click("tvRight");
        assertTrue(report.isFile());
        // Saving sets type 1, so the form that opens next shows the edited report.
        assertEquals(1, FeedBackRcord.type);
        assertEquals(FeedBackActivity.class.getName(), nextStarted());
        assertTrue(doodle.isFinishing());
    }

    @Test
    public void doodleCancelLeavesTheReportAlone() throws Exception {
        writeReport();
        // The modification time is kept so that an unchanged value proves cancelling wrote
        // nothing.
        long written = report.lastModified();
        Activity doodle = host.start(new Intent(app, DoodleActivity.class));
        host.draw("linePathView");
        host.click("tv_cancel");
        assertTrue(doodle.isFinishing());
        assertEquals(written, report.lastModified());
        // Cancelling starts no activity; it only closes the editor.
        assertEquals(null, nextStarted());
    }

    @Test
    public void formUploadsTheImageAndPostsTheFeedback() throws Exception {
        loggedInMainScreen(app, host);
        writeReport();
        // Type 1 makes the form show and upload the report image.
        FeedBackRcord.type = 1;
        Activity form = host.start(new Intent(app, FeedBackActivity.class));
        // The contact number is filled in from the logged-in user's data.
        assertEquals("13812340001", ((TextView) host.view("et_phone")).getText().toString());
        assertEquals(View.VISIBLE, host.view("image").getVisibility());
        host.type("et_content", "保存后页面没有刷新");
        // The counter shows the typed length out of 200: the nine characters typed give "9/200".
        assertEquals("9/200", ((TextView) host.view("tv_num")).getText().toString());

        JSONObject feedback = submitted(form);
        assertEquals("保存后页面没有刷新", feedback.getString("content"));
        assertEquals("13812340001", feedback.getString("contactNumber"));
        // The stub store keeps each upload under the files folder by its uuid. An equal length
        // shows that the report bytes arrived as written.
        String uuid = feedback.getJSONArray("feedbackAttachmentUuidList").getString(0);
        File stored = new File(app.getFilesDir(), "oss/brisavio-feedback/feedback/image/" + uuid);
        assertEquals(report.length(), stored.length());
    }

    @Test
    public void textAloneIsPostedAndAFailedUploadIsShown() throws Exception {
        loggedInMainScreen(app, host);
        Activity form = host.start(new Intent(app, FeedBackActivity.class));
        host.type("et_content", "搜索结果排序不对");
        JSONObject feedback = submitted(form);
        assertEquals("搜索结果排序不对", feedback.getString("content"));
        // Type stays 0 from setUp, so no image is attached and the uuid list is empty.
        assertTrue(feedback.getJSONArray("feedbackAttachmentUuidList").isEmpty());

        // The upload store cannot be written: a file stands where its folder goes.
        assertTrue(new File(app.getFilesDir(), "oss").createNewFile());
        // With type 1 the form now tries to upload the report. Because "oss" is a file, the upload
        // fails: the form shows the failure toast, stays open, and nothing is posted.
        writeReport();
        FeedBackRcord.type = 1;
        form = host.start(new Intent(app, FeedBackActivity.class));
        host.click("tvRight");
        Host.pass(2000);
        assertEquals("附件上传失败", Host.latestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void audioUnderASecondIsDroppedAndALongerOneIsUploaded() throws Exception {
        loggedInMainScreen(app, host);
        Activity form = host.start(new Intent(app, FeedBackActivity.class));
        host.click("layout_add");
        host.tap("语音反馈");
        // A 500 ms hold is under a second, so the clip is dropped. The audio row stays hidden and
        // the record dialog is still showing.
        host.hold("audioRecordBtn", 500);
        Host.pass(200);
        assertEquals(View.GONE, form.findViewById(R.id.layout_audio).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A 2500 ms hold is kept and shown as "00:02".
        host.hold("audioRecordBtn", 2500);
        Host.pass(200);
        assertEquals("00:02", ((TextView) form.findViewById(R.id.tv_audio)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_audio).getVisibility());

        host.click("tvRight");
        Host.pass(2000);
        assertEquals("提交成功", Host.latestToast());
        // Only one upload signature was requested, and it was for the aac clip, which shows that
        // the short clip was never uploaded.
        JSONArray signatures = BackendServer.shared().data().getJSONArray("uploadSignatures");
        assertEquals(1, signatures.size());
        assertEquals("aac", signatures.getJSONObject(0).getString("fileNameType"));
    }

    @Test
    public void screenshotChoiceShowsTheFloatingButtonAndBackOnTheMainScreenTakesItAway() throws Exception {
        MainActivity main = loggedInMainScreen(app, host);
        Activity form = host.start(new Intent(app, FeedBackActivity.class));
        host.type("et_content", "消息页红点不消失");
        host.click("layout_add");
        host.tap("截图反馈");
        // Choosing a screenshot closes the form but keeps the typed text in FeedBackRcord.content,
        // so it can be refilled later.
        assertTrue(form.isFinishing());
        assertEquals("消息页红点不消失", FeedBackRcord.content);
        // Tapping the floating button captures the screen into the report and opens the doodle
        // editor.
        host.tapOverlay();
        assertTrue(report.isFile());
        assertEquals(DoodleActivity.class.getName(), nextStarted());

        // The button again: back on the main screen takes it away, and the main screen stays.
        EventBus.getDefault().post(new EventCenter(EventBusCode.FEEDBACK_SHOW_FLOAT));
        assertSame(main, host.followStarted());
        int overlays = overlays();
        host.back();
        assertFalse(main.isFinishing());
        // Back on the main screen removes exactly one overlay window and leaves the main screen
        // open.
        assertEquals(overlays - 1, overlays());
    }

    @Test
    public void aRefusedOverlayIsAskedForAgain() throws Exception {
        // The manufacturer is set before the main screen starts, because the overlay request path
        // under test reads it.
        ShadowBuild.setManufacturer("Xiaomi");
        // The overlay permission (app op 24) is refused in the settings.
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The manager's binder is swapped for a proxy. The proxy answers checkOperationForDevice
        // for op 24 with MODE_IGNORED and passes every other call to the real service.
        IAppOpsService service = ReflectionHelpers.getField(ops, "mService");
        ReflectionHelpers.setField(ops, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAppOpsService.class}, (proxy, method, args) -> method.getName().equals("checkOperationForDevice")
                        && (int) args[0] == 24 ? AppOpsManager.MODE_IGNORED : method.invoke(service, args)));
        MainActivity main = (MainActivity) host.start(new Intent(app, MainActivity.class));
        // Two rounds show that each request opens the settings again rather than remembering the
        // earlier refusal.
        for (int i = 0; i < 2; i++) {
            EventBus.getDefault().post(new EventCenter(EventBusCode.FEEDBACK_SHOW_FLOAT));
            // The settings open again each time, and the user comes back from them.
            Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
            // The user comes back with RESULT_CANCELED and the op is still refused, so the failure
            // toast follows.
            shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
            assertEquals("开启悬浮窗失败", Host.latestToast());
        }
    }

    /** Counts the windows shown over other apps' screens (the floating button's). */
    private int overlays() {
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // A window counts when its type is at or above FIRST_SYSTEM_WINDOW. Ordinary activity
            // windows have lower types, so only overlays are counted.
            n += ((WindowManager.LayoutParams) v.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? 1 : 0;
        }
        return n;
    }

    @Test
    public void webLoginLeavesOneMainScreen() throws Exception {
        host.start(new Intent(app, MainActivity.class));
        // The messages tab needs a login, so clicking it while logged out opens the web login
        // page.
        host.click("message");
        WebView login = host.followStarted().findViewById(R.id.webView);
        // The page calls the login bridge key with the login payload, as the real page would after
        // a successful login.
        Host.pageCalls(login, WebJSKey.LOGIN, WebLoginTest.pageLogsIn("zhangwei"));
        Host.pass(2500);
        // The first main screen and the login page are gone; the new main screen is the only one.
        assertSame(host.followStarted(), BaseApp.getsInstance().findActivity(MainActivity.class));
    }

    @Test
    public void signatureIsSavedAndSentToTheHomePage() throws Exception {
        MainActivity main = (MainActivity) host.start(new Intent(app, MainActivity.class));
        // The tabs' pages finish loading.
        host.followStarted();
        List<WebView> pages = new ArrayList<>();
        // The tab fragments' web views are collected before the pad opens, because the saved
        // signature is sent to one of these pages.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonFragmentWebView) {
                pages.add(((CommonFragmentWebView) f).my_webview);
            }
        }
        Host.pass(100);
        Activity pad = host.start(new Intent(app, AddSignatureActivity.class));
        View padView = host.view("view");
        // The test draws, switches to the eraser, draws again and then saves, so the save follows
        // an erase.
        host.draw("view");
        host.click("btn_eraser");
        host.draw("view");
        host.click("save1");
        assertTrue(pad.isFinishing());
        assertTrue(new File(Constants.STORAGE_PICTURE, "qm.png").isFile());

        Host.pass(100);
        String sent = null;
        // Every page's last loaded URL is checked, and the last one that holds a getFiles call is
        // kept.
        for (WebView page : pages) {
            String url = shadowOf(page).getLastLoadedUrl();
            sent = url.contains("getFiles") ? url : sent;
        }
        assertNotNull(sent);
        // The bridge call is peeled down to its JSON argument by removing the prefix and the
        // closing "');". Escaped quotes and backslashes are restored before parsing, and the
        // message's data field holds the file list as a string.
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        String data = JSONObject.parseObject(sent.substring(prefix.length(), sent.length() - "');".length())
                .replace("\\'", "'").replace("\\\\", "\\")).getString("data");
        JSONArray files = JSONArray.parseArray(data);
        assertEquals(3, files.size());
        assertEquals("image/png", files.getJSONObject(0).getString("mimeType"));
        // The PNG's width and height start at bytes 16 and 20 and are big-endian, which is
        // ByteBuffer's default order. The halving uses integer division, so a 701-pixel-wide pad
        // gives 350.
        byte[] png = Base64.decode(files.getJSONObject(0).getString("base64"), Base64.DEFAULT);
        // The signature is sent at half its size (PNG header: width, height).
        assertEquals(padView.getWidth() / 2, ByteBuffer.wrap(png, 16, 4).getInt());
        assertEquals(padView.getHeight() / 2, ByteBuffer.wrap(png, 20, 4).getInt());
    }
}
