// Stand-in for the Aliyun OSS Android SDK (not served): credentials as a plain AccessKey pair. The
// local store asks for no credentials, so the pair is not kept.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {

    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
