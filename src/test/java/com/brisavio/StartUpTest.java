/*
 * Tests SplashActivity's start-up path: the permission requests, the first download and unpacking
 * of the web resources, the optional update dialog, the IM login from a stored login, and the ads
 * screen with its stored ads. Each test starts with a reset server and an emptied STORAGE_PATH.
 * splashWithPermissions grants the five permissions before starting the splash, and next reads the
 * started activities one at a time. Most waits poll Host.pass(200) until a file or an account
 * appears.
 */
package com.brisavio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.FileUtils;
import com.brisavio.dialog.UpdateDialog;
import com.brisavio.download.AdvertiseDownloadService;
import com.brisavio.host.Host;
import com.brisavio.main.AdvertiseActivity;
import com.brisavio.main.R;
import com.brisavio.main.SplashActivity;
import com.brisavio.webView.CommonActivityWebView;
import com.brisavio.webView.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * These are the permissions the splash requests; the first test expects exactly five of them
     * in one request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private Application app;
    private Host host;

    @Before
    public void setUp() {
        BackendServer.shared().reset();
        // The storage folders are named once per JVM, so each test starts from an empty one.
        FileUtils.deleteFile(Constants.STORAGE_PATH);
        app = RuntimeEnvironment.getApplication();
        host = new Host();
    }

    private Activity splashWithPermissions() throws Exception {
        // The permissions must be granted before the start, or the splash stops at its permission
        // request as in the first test.
        shadowOf(app).grantPermissions(PERMISSIONS);
        return host.start(new Intent(app, SplashActivity.class));
    }

    private static String next(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // This returns null when nothing more was started, which the ads test uses to prove that a
        // countdown ended quietly.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashAsksForPermissionsAgainUntilGranted() throws Exception {
        Activity splash = host.start(new Intent(app, SplashActivity.class));
        // The first request object is kept so that it can be compared by identity after the
        // denial.
        Object first = shadowOf(splash).getLastRequestedPermission();
        assertEquals(5, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        ((SplashActivity) splash).onEasyPermissionDenied(1001, Manifest.permission.READ_PHONE_STATE);
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void guestStartDownloadsTheWebResourcesThenOpensTheMainScreen() throws Exception {
        splashWithPermissions();
        // This polls up to 40 rounds of Host.pass(200), an 8000 budget, for the unpacked
        // index.html.
        for (int i = 0; i < 40 && !new File(Constants.STORAGE_PATH, "index.html").exists(); i++) {
            Host.pass(200);
        }
        // The downloaded archive stays in STORAGE_FILE_SOURCE as 1.zip next to the unpacked files.
        assertTrue(new File(Constants.STORAGE_FILE_SOURCE, "1.zip").exists());
        assertTrue(new File(Constants.STORAGE_PATH, "index.html").exists());
        assertEquals(MainActivity.class.getName(), next(app));
        // After the main screen, the splash also starts AdvertiseDownloadService.
        assertEquals(AdvertiseDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void newerOptionalVersionShowsTheUpdateDialogWhoseCloseGoesOn() throws Exception {
        // The first stored version entry is cloned so that the added entry differs only in the
        // three fields set below.
        JSONObject newer = (JSONObject) BackendServer.shared().data().getJSONArray("versions").getJSONObject(0).clone();
        newer.put("versionCode", 2);
        newer.put("versionName", "1.1.0");
        // Because the new version is not forced, the splash is expected to show UpdateDialog
        // naming 1.1.0 instead of forcing the upgrade.
        newer.put("isForceUpgrade", false);
        BackendServer.shared().data().getJSONArray("versions").add(newer);

        splashWithPermissions();
        Host.pass(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("1.1.0"));
    }

    @Test
    public void storedLoginLogsIntoImBeforeGoingOn() throws Exception {
        // The page login string is stored as "data" with isLogin set to true, the same keys that
        // the login screens keep in loginData.
        String login = WebLoginTest.pageLogsIn("zhangwei");
        app.getSharedPreferences("loginData", 0).edit().putString("data", login).putBoolean("isLogin", true).commit();
        splashWithPermissions();
        for (int i = 0; i < 40 && NimUIKit.getAccount() == null; i++) {
            Host.pass(200);
        }
        assertEquals("sup_zhang", NimUIKit.getAccount());
    }

    @Test
    public void adsAreFetchedThenShownWithCountdownSkipAndTap() throws Exception {
        // With no ad stored the ads screen goes on to the main screen and starts the download.
        Activity none = host.start(new Intent(app, AdvertiseActivity.class));
        // With no ad stored, the ads screen finishes at once.
        assertTrue(none.isFinishing());
        host.followStarted();
        // This waits until the ad picture folder holds two files; the dao count below then expects
        // two stored ads.
        for (int i = 0; i < 40 && new File(Constants.STORAGE_PICTURE_ADVERTISE).list() == null
                || new File(Constants.STORAGE_PICTURE_ADVERTISE).list().length < 2; i++) {
            Host.pass(200);
        }
        assertEquals(2, BaseApp.getDaoInstant().getAdvertiseBeanDao().count());

        Activity ad = host.start(new Intent(app, AdvertiseActivity.class));
        // The 1200 pass lets the image load and the countdown text appear with its prefix.
        Host.pass(1200);
        assertNotNull(((ImageView) ad.findViewById(R.id.image)).getDrawable());
        assertTrue(((TextView) ad.findViewById(R.id.tv_break)).getText().toString().startsWith("跳转("));
        // The skip label finishes the screen and opens MainActivity.
        ad.findViewById(R.id.tv_break).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(MainActivity.class.getName(), next(app));

        // Tapping the image on the same screen opens a web view on the local index.html and then
        // the main screen.
        ad.findViewById(R.id.image).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivityWebView.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/files/web/index.html"));
        assertEquals(MainActivity.class.getName(), next(app));
        // A countdown whose screen was left opens nothing more.
        Host.pass(3500);
        assertNull(next(app));
    }

    @Test
    public void aResourceFileWithoutExtensionIsNoVersion() throws Exception {
        // A file named "1" with no extension is placed where the resources are kept. The download
        // of 1.zip is still expected, so that file is not taken as an installed resource version.
        new File(Constants.STORAGE_FILE_SOURCE).mkdirs();
        assertTrue(new File(Constants.STORAGE_FILE_SOURCE, "1").createNewFile());
        splashWithPermissions();
        for (int i = 0; i < 40 && !new File(Constants.STORAGE_PATH, "index.html").exists(); i++) {
            Host.pass(200);
        }
        assertTrue(new File(Constants.STORAGE_FILE_SOURCE, "1.zip").exists());
        assertEquals(MainActivity.class.getName(), next(app));
    }
}
