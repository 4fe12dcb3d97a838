/*
 * Lets code that has no Application reference get the foreground activity from the BaseApp
 * singleton.
 */
package com.brisavio.common.base;

import android.app.Activity;

/**
 * Access to the activity stack that BaseApp keeps.
 */
public class ViewManager {
    private static final ViewManager instance = new ViewManager();

    public static ViewManager getInstance() {
        return instance;
    }

    public Activity currentActivity() {
        return BaseApp.getsInstance().currentActivity();
    }
}
