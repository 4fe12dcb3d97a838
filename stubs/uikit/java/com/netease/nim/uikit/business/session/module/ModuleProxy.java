package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Stand-in for the NIM UIKit's chat screen actions (not served).
 */
public interface ModuleProxy {
    /**
     * Only sendMessage is declared here; the UIKit's interface also declares callbacks such as
     * onInputPanelExpand, shouldCollapseInputPanel and isLongClickEnabled.
     */
    boolean sendMessage(IMMessage msg);
}
