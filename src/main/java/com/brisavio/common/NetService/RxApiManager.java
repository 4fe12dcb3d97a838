/*
 * Maps an id chosen by the caller to the Subscription of a running request, in one shared
 * instance, so that cancel(id) can stop it later. Every method is synchronized, so any thread may
 * call them.
 */
package com.brisavio.common.NetService;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * The running requests by id, so that a request can be cancelled.
 */
public class RxApiManager {
    private static RxApiManager instance;
    private final Map<Object, Subscription> subscriptions = new HashMap<>();

    public static synchronized RxApiManager get() {
        if (instance == null) {
            instance = new RxApiManager();
        }
        return instance;
    }

    public synchronized void add(Object id, Subscription subscription) {
        subscriptions.put(id, subscription);
    }

    public synchronized void cancel(Object id) {
        // Removing before unsubscribing means an id is cancelled at most once. An unknown id, or a
        // subscription that has already ended, does nothing.
        Subscription subscription = subscriptions.remove(id);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
