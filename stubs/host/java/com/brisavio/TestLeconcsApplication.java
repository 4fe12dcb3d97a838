package com.brisavio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brisavio.host.HostMicrophone;
import com.brisavio.host.MediaStoreProvider;
import com.brisavio.host.PhoneBook;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import stub.backend.BackendServer;

/**
 * Host stand-in (Android's part under Robolectric, which creates Test&lt;AppName&gt; in place of the
 * manifest's Application): starts the backend stand-in before the app boots, and gives ARouter the
 * route classes that a device finds in the APK's dex files (there are none here) through ARouter's
 * own route cache, mounts the device's shared storage, puts in the device's phone book and media
 * store, and gives it an accelerometer, a microphone and a media player (HostMicrophone).
 */
public class TestLeconcsApplication extends LeconcsApplication {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Override
    public void onCreate() {
        BackendServer.shared();
        // The device's shared storage is there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device has a phone book (empty).
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The device has an accelerometer.
        Shadows.shadowOf((SensorManager) getSystemService(SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The device has a microphone and a media player.
        HostMicrophone.playLocalFiles();
        seedRouteCache(this);
        // Each test boots the app anew, as a new process would: ARouter must take this Application.
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notYetStarted) {
            // This is the first boot in this JVM.
        }
        super.onCreate();
    }

    private static void seedRouteCache(Context context) {
        try {
            Set<String> classes = new HashSet<>();
            URL url = TestLeconcsApplication.class.getClassLoader().getResource(ROUTES);
            for (String name : new File(url.toURI()).list()) {
                if (name.endsWith(".class") && name.startsWith("ARouter$$")) {
                    classes.add(ROUTES.replace('/', '.') + "." + name.substring(0, name.length() - 6));
                }
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences sp = context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
            // ARouter reads ROUTER_MAP from this cache instead of scanning the dex files only when
            // it is not debuggable and the stored version name and code equal the package's, so
            // writing the current ones here is what makes it take the seeded set.
            sp.edit().putStringSet("ROUTER_MAP", classes)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException("route classes not found", e);
        }
    }
}
