package com.netease.nim.uikit.api.leconsnet;

import com.sdk.netservice.BaseResponse;

/**
 * Marker of the app's backend services reached from the UIKit tree (contacts, teams); T is the
 * response type their callbacks get.
 */
public interface ILeconsNet<T extends BaseResponse> {
}
