/*
 * Contract that every delegate class implements. ClassUtils creates delegates through a
 * no-argument constructor, so each implementation needs one.
 */
package com.brisavio.common.base;

/**
 * A part of the app that takes part in the Application's lifecycle. BaseApp creates every
 * delegate at start-up (see ClassUtils) and forwards its callbacks to each.
 */
public interface ApplicationDelegate {
    void onCreate(BaseApp app, ApplicationDelegate self);

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);
}
