/*
 * Relays team-invite system messages to registered LeconsTeamInviteObserver instances on the main
 * thread. Each notify method posts one loop over the copy-on-write observer list to a main-Looper
 * Handler and passes the message through unchanged. Which notify method is called picks the
 * callback: onAgree, onSucc or onFaild.
 */
package com.netease.nim.uikit.api.model.recent;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LeconsTeamInviteObservable {
    private List<LeconsTeamInviteObserver> observers = new CopyOnWriteArrayList<>();

    private Handler uiHandler;

    public LeconsTeamInviteObservable(Context context) {
        uiHandler = new Handler(context.getMainLooper());
    }

    /**
     * Null observers are ignored; adding the same observer twice makes it run twice per message.
     */
    public synchronized void registerObserver(LeconsTeamInviteObserver observer, boolean register) {
        if (observer == null) {
            return;
        } else if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /**
     * No check is made on msg, so a null message is posted and handed to every observer as null.
     */
    public synchronized void nofityAgree(final SystemMessage msg) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LeconsTeamInviteObserver observer : observers) {
                    observer.onAgree(msg);
                }
            }
        });
    }

    public synchronized void notifySucc(final SystemMessage msg) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LeconsTeamInviteObserver observer : observers) {
                    observer.onSucc(msg);
                }
            }
        });
    }

    public synchronized void notifyFaild(final SystemMessage msg) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LeconsTeamInviteObserver observer : observers) {
                    observer.onFaild(msg);
                }
            }
        });
    }
}
