package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

/**
 * Stand-in for the NIM SDK (not served): log in with an account and token, log out.
 */
public interface AuthService {
    /**
     * Returns a plain InvocationFuture here, while the NIM SDK returns an abortable one.
     */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
