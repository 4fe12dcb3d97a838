/*
 * Generic result listener: onSuccess gets the request and its result, and onFailure gets the
 * request with a client-side or service-side OSS exception.
 */
package com.brisavio.oss.app;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface Callback<Request, Result> {
  void onSuccess(Request request, Result result);
  void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}
