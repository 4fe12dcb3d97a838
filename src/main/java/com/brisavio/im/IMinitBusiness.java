package com.brisavio.im;

import com.brisavio.common.base.BaseApp;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;

/**
 * Starts the IM half: the NIM SDK, then the UIKit with the app's parts.
 */
public class IMinitBusiness {
    public static void start(BaseApp app) {
        NIMClient.init(app, null, new SDKOptions());
        NimUIKit.init(app);
    }
}
