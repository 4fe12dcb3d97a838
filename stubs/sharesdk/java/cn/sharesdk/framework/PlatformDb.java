// Stand-in for ShareSDK (MobSDK sign-in and share service, not rebuilt): a platform's sign-in record.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String token;
    private long expiresIn;

    void fill(String userId, String token, long expiresIn) {
        this.userId = userId;
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
