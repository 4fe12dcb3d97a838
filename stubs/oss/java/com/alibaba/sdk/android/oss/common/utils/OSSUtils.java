// Stand-in for the Aliyun OSS Android SDK (not served): request signing helper.
package com.alibaba.sdk.android.oss.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** "OSS <accessKeyId>:<base64 HMAC-SHA1 of content keyed by accessKeySecret>". */
    public static String sign(String accessKeyId, String accessKeySecret, String content) {
        byte[] key = (accessKeySecret == null ? "" : accessKeySecret).getBytes(UTF8);
        if (key.length == 0) {
            // HMAC pads its key with zero bytes, so {0} signs exactly as the empty key would
            key = new byte[]{0};
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] signature = mac.doFinal((content == null ? "" : content).getBytes(UTF8));
            return "OSS " + accessKeyId + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
