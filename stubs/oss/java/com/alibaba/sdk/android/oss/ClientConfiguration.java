// Stand-in for the Aliyun OSS Android SDK (not served): client settings. The local store has no
// connection to time out or retry; maxConcurrentRequest sizes the upload threads.
package com.alibaba.sdk.android.oss;

/**
 * The timeout and retry setters keep nothing here, while the Aliyun SDK applies these values to
 * its HTTP requests.
 */
public class ClientConfiguration {
    private int maxConcurrentRequest = 5;

    public void setConnectionTimeout(int connectionTimeout) {
    }

    public void setSocketTimeout(int socketTimeout) {
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public int getMaxConcurrentRequest() {
        return maxConcurrentRequest;
    }
}
