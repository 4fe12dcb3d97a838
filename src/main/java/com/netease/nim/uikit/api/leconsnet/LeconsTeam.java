/*
 * Declares the team-management calls a network layer must implement. Each call names the team by
 * id, or by name on creation, and delivers its result through an OnHttpCallBack typed with the
 * response subtype T. Member lists are passed as account-id strings.
 */
package com.netease.nim.uikit.api.leconsnet;

import android.content.Context;

import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.List;

public interface LeconsTeam<T extends BaseResponse> extends ILeconsNet<T> {
    void createTeam(Context context, String teamName, List<String> accounts, OnHttpCallBack<T> Listener);

    void removeTeam(Context context, String teamId, OnHttpCallBack<T> Listener);

    void inviteMember(Context context, String teamId, List<String> accounts, OnHttpCallBack<T> Listener);

    void kickMember(Context context, String teamId, List<String> accounts, OnHttpCallBack<T> Listener);

    void updateTeam(Context context, String teamId, String name, String announcement, String icon, String intro, OnHttpCallBack<T> Listener);

    /**
     * leave is an int flag whose accepted values are decided by the implementation, not by this
     * interface.
     */
    void transferTeam(Context context, String teamId, String account, int leave, OnHttpCallBack<T> Listener);

    void leaveTeam(Context context, String teamId, OnHttpCallBack<T> Listener);

    void updateNickName(Context context, String teamId, String nickName, String teamName, OnHttpCallBack<T> Listener);
}
