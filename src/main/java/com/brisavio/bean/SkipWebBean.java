/*
 * Tells the app which screen to switch to from the page: a target name, a route inside it, and
 * whether the current screen closes. destroy stays false when not set.
 */
package com.brisavio.bean;

/**
 * JS "skipWeb": which screen to open (name: login, common or main), the page route for it and
 * whether the current screen closes.
 */
public class SkipWebBean {
    private String name;
    private String router;
    private boolean destroy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public boolean isDestroy() {
        return destroy;
    }

    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
    }
}
