// Stand-in for the Aliyun OSS Android SDK (not served): the stored object's ETag (MD5, upper-case hex).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
