package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.ToolBarOptions;

/**
 * Stand-in for the NIM UIKit's default tool bar options (not served): back arrow, no title.
 */
public class NimToolBarOptions extends ToolBarOptions {
    public NimToolBarOptions() {
        titleString = "";
        navigateId = R.drawable.nim_actionbar_back;
        isNeedNavigate = true;
    }
}
