package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * Stand-in for the NIM SDK (not served): account profiles. getUserInfo answers from the cache,
 * fetchUserInfo asks the server.
 */
public interface UserService {
    NimUserInfo getUserInfo(String account);

    List<NimUserInfo> getUserInfoList(List<String> accounts);

    List<NimUserInfo> getAllUserInfo();

    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
