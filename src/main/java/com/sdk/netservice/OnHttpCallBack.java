/*
 * Two-outcome callback: the id lets one listener tell its requests apart, and a failure also
 * passes the response together with an error text.
 */
package com.sdk.netservice;

/**
 * Result of a request, tagged with the id it was sent under.
 */
public interface OnHttpCallBack<T> {
    void onSuccessful(int id, T t);

    void onFaild(int id, T t, String err);
}
