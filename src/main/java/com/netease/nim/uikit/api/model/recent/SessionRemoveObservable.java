/*
 * Tells registered SessionRemoveObserver instances that a session was removed, always on the main
 * thread. The session is named by account id plus SessionTypeEnum, since the same id can stand for
 * a different session type. Dispatch is posted to a main-Looper Handler, so callers can call it
 * from any thread.
 */
package com.netease.nim.uikit.api.model.recent;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionRemoveObservable {
    private List<SessionRemoveObserver> observers = new CopyOnWriteArrayList<>();

    private Handler uiHandler;

    public SessionRemoveObservable(Context context) {
        uiHandler = new Handler(context.getMainLooper());
    }

    public synchronized void registerObserver(SessionRemoveObserver observer, boolean register) {
        if (observer == null) {
            return;
        } else if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /**
     * Both values are passed unchanged and unchecked; observers are read when the posted Runnable
     * runs, not at this call.
     */
    public synchronized void notifySessionRemove(final String accountId, final SessionTypeEnum typeEnum) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SessionRemoveObserver observer : observers) {
                    observer.sessionRemove(accountId, typeEnum);
                }
            }
        });
    }
}
