// Stand-in for the Aliyun OSS Android SDK (not served): a failure on the client side (e.g. a missing file).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
