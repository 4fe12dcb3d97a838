package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

/**
 * Stand-in for the NIM UIKit's chat screen customization (not served): the background color of
 * the message list (0 = default).
 */
public class SessionCustomization implements Serializable {
    public int backgroundColor;
}
