/*
 * Single-method callback naming the session by account id, along with an int tag.
 */
package com.netease.nim.uikit.api.model.recent;

/**
 * Hears of a session to put on top of the recent list.
 */
public interface SessionToTopObserver {
    void sessionToTop(String accountId, int tag);
}
