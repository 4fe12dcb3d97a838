package com.netease.nim.uikit.common.activity;

/**
 * Stand-in for the NIM UIKit's tool bar options (not served): title (resource or text), title
 * color (a color resource id), navigation icon.
 */
public class ToolBarOptions {
    public int titleId = 0;
    public String titleString;
    public int titleColor = 0;
    public int logoId = 0;
    public int navigateId = 0;
    public boolean isNeedNavigate = true;
}
