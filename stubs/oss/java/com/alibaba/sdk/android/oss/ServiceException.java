// Stand-in for the Aliyun OSS Android SDK (not served): an error answer of the storage service (the
// local store gives none).
package com.alibaba.sdk.android.oss;

/**
 * Only a message here; the SDK's exception also carries the HTTP status, error code and request
 * id.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
