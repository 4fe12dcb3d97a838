// Stand-in for the Aliyun OSS Android SDK (not served): the common type of the credential providers.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
