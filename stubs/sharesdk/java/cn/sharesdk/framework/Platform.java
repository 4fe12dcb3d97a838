// Stand-in for ShareSDK (MobSDK sign-in and share service, not rebuilt): a sign-in platform. No
// client app can be reached here, so authorize() reports "client not installed" to the listener,
// unless a test has set a signed-in user with setTestUser.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    // The users set by tests, by platform name: {openId, token, expiresIn}.
    private static final Map<String, Object[]> testUsers = new HashMap<>();

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    /** For tests only: the next authorize() on platform {@code name} signs in as this user. */
    public static void setTestUser(String name, String openId, String token, long expiresIn) {
        if (openId == null) {
            testUsers.remove(name);
        } else {
            testUsers.put(name, new Object[]{openId, token, expiresIn});
        }
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Client-app (SSO) or web sign-in: no difference here, neither can be reached. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in; the answer reaches the listener later on the main thread. */
    public void authorize() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l == null) {
                    return;
                }
                Object[] user = testUsers.get(name);
                if (user == null) {
                    l.onError(Platform.this, ACTION_AUTHORIZING,
                            new IllegalStateException(name + " client is not installed"));
                    return;
                }
                db.fill((String) user[0], (String) user[1], (Long) user[2]);
                HashMap<String, Object> res = new HashMap<>();
                res.put("userId", db.getUserId());
                l.onComplete(Platform.this, ACTION_AUTHORIZING, res);
            }
        });
    }
}
