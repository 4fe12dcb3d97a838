// Stand-in for the Aliyun OSS Android SDK (not served): credentials given as a signing function.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSCustomSignerCredentialProvider implements OSSCredentialProvider {

    /** Signs the request's string to sign; gives the Authorization value. */
    public abstract String signContent(String content);
}
