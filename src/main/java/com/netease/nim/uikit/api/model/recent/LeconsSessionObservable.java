/*
 * Fans out session events to registered LeconsSessionObserver instances on the main thread. Each
 * notify method that takes a contact first checks the contact's bean class, so a contact reaches
 * only the callback for its own kind. The loop over observers is posted to a Handler on the main
 * Looper, so callers may notify from any thread and return before any observer runs. Registration
 * and dispatch share the observer list, which is read when the posted Runnable runs, not when
 * notify is called.
 */
package com.netease.nim.uikit.api.model.recent;

import android.content.Context;
import android.os.Handler;

import com.netease.nim.uikit.business.extend.NewFrendBean;
import com.netease.nim.uikit.business.extend.NewInvitationBean;
import com.netease.nim.uikit.business.extend.SecretaryBean;
import com.netease.nim.uikit.business.extend.WorkBenchBean;
import com.netease.nim.uikit.business.extend.WorkHelperBean;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class  LeconsSessionObservable {

    /**
     * The list is copy-on-write, so each dispatch loop walks a snapshot and observers may
     * unregister inside a callback. Duplicates are allowed: registering one observer twice makes
     * it run twice per event, and one remove takes out only one copy.
     */
    private List<LeconsSessionObserver> observers = new CopyOnWriteArrayList<>();

    private Handler uiHandler;

    public LeconsSessionObservable(Context context) {
        // The Handler is bound to the main Looper of the given Context, so every callback runs on
        // the UI thread.
        uiHandler = new Handler(context.getMainLooper());
    }

    /**
     * A null observer is ignored for both register and unregister.
     */
    public synchronized void registerObserver(LeconsSessionObserver observer, boolean register) {
        if (observer == null) {
            return;
        } else if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public synchronized void notifyWorkBench(final RecentContact contact) {
        // instanceof is false for null, so a null contact, or a contact of another bean type,
        // returns without posting anything.
        if(!(contact instanceof WorkBenchBean)) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // An observer registered after the post but before this runs still gets the event,
                // because the list is read here.
                for (LeconsSessionObserver observer : observers) {
                    observer.onEv1(contact);
                }
            }
        });
    }
    
    public synchronized void notifySecretary(final RecentContact contact) {
        if(!(contact instanceof SecretaryBean)) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LeconsSessionObserver observer : observers) {
                    observer.onEv2(contact);
                }
            }
        });
    }

    public synchronized void notifyNewFriend(final RecentContact contact) {
        if(!(contact instanceof NewFrendBean)) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LeconsSessionObserver observer : observers) {
                    observer.onEv4(contact);
                }
            }
        });
    }

    public synchronized void notifyNewInvitation(final RecentContact contact) {
        if(!(contact instanceof NewInvitationBean)) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LeconsSessionObserver observer : observers) {
                    observer.onEv5(contact);
                }
            }
        });
    }

    /**
     * Unlike its neighbours, this method's work-helper contacts go to onEv3.
     */
    public synchronized void notifyWorkHelper(final RecentContact contact) {
        if(!(contact instanceof WorkHelperBean)) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LeconsSessionObserver observer : observers) {
                    observer.onEv3(contact);
                }
            }
        });
    }

    /**
     * Takes no contact and does no type check; every observer gets refreshAll.
     */
    public synchronized void notifyAllSession() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for(LeconsSessionObserver observer : observers){
                    observer.refreshAll();
                }
            }
        });
    }
}
