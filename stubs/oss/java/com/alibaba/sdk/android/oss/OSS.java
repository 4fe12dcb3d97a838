// Stand-in for the Aliyun OSS Android SDK (not served): the object storage client.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * asyncPutObject returns nothing here, while in the Aliyun SDK it returns an OSSAsyncTask that the
 * caller can cancel or wait on.
 */
public interface OSS {

    /** Uploads in the background; the callback runs on the upload thread. */
    void asyncPutObject(PutObjectRequest request,
                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback);
}
