/*
 * Tells registered SessionToTopObserver instances that a session's pin state changed, always on
 * the main thread. Each call posts one loop over the copy-on-write observer list to a main-Looper
 * Handler, passing the account id and an int tag.
 */
package com.netease.nim.uikit.api.model.recent;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionToTopObservable {
    private List<SessionToTopObserver> observers = new CopyOnWriteArrayList<>();

    private Handler uiHandler;

    public SessionToTopObservable(Context context) {
        uiHandler = new Handler(context.getMainLooper());
    }

    public synchronized void registerObserver(SessionToTopObserver observer, boolean register) {
        if (observer == null) {
            return;
        } else if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /**
     * tag is passed through unchanged; what each value means is left to the observers.
     */
    public synchronized void notifySessionToTop(final String accountId, final int tag) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SessionToTopObserver observer : observers) {
                    observer.sessionToTop(accountId, tag);
                }
            }
        });
    }
}
