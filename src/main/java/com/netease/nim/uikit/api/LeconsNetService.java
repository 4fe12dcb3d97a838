/*
 * Static holder for one contact service and one team service: each getter returns whatever its
 * setter last stored, and null before any setter has run.
 */
package com.netease.nim.uikit.api;

import com.netease.nim.uikit.api.leconsnet.LeconsContact;
import com.netease.nim.uikit.api.leconsnet.LeconsTeam;
import com.sdk.netservice.BaseResponse;

/**
 * The app's backend services for the UIKit tree, set by the IM start-up.
 */
public class LeconsNetService {
    /**
     * Null until setLeconsContact is called.
     */
    private static LeconsContact<BaseResponse> leconsContact;
    /**
     * Null until setLeconsTeam is called.
     */
    private static LeconsTeam<BaseResponse> leconsTeam;

    public static LeconsContact<BaseResponse> getLeconsContact() {
        return leconsContact;
    }

    public static void setLeconsContact(LeconsContact<BaseResponse> contact) {
        leconsContact = contact;
    }

    public static LeconsTeam<BaseResponse> getLeconsTeam() {
        return leconsTeam;
    }

    public static void setLeconsTeam(LeconsTeam<BaseResponse> team) {
        leconsTeam = team;
    }
}
