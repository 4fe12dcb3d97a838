package com.netease.nim.uikit.common.ui.imageview;

/**
 * Stand-in for the NIM UIKit's image gesture callbacks (not served).
 */
public interface ImageGestureListener {
    void onImageGestureSingleTapConfirmed();

    void onImageGestureLongPress();

    void onImageGestureFlingDown();
}
