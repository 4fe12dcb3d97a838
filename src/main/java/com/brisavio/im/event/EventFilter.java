/*
 * Drops events that are older than the latest one already accepted for the same event type and
 * publisher account. A single process-wide instance keeps a map from each (type, account) pair to
 * its last accepted publish time. The map gains an entry for each new pair and is updated as
 * events pass. It is a plain HashMap, used with no locking.
 */
package com.brisavio.im.event;

import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件过滤器 (旧事件过滤器)
 */
public class EventFilter {

    /**
     * Holder class; the instance is created when getInstance() first loads it.
     */
    private static class Instance {

        private static EventFilter instance = new EventFilter();
    }

    private EventFilter() {
    }

    public static EventFilter getInstance() {
        return Instance.instance;
    }

    /**
     * <p/>
     * key - 事件类型，事件发布者(帐号)<br/>
     * value - 上次的事件发生时间
     */
    private Map<KeyModel, Long> timeFilter = new HashMap<>();

    /**
     * 过滤旧事件
     *
     * @param events 待过滤的事件
     * @return 不早于该发布者同类型上次事件时间的事件；events 为空时返回 null
     */
    public List<Event> filterOlderEvent(List<Event> events) {
        // For null or empty input, callers get null rather than an empty list.
        if (events == null || events.isEmpty()) {
            return null;
        } else {
            List<Event> result = new ArrayList<>();
            for (Event event : events) {
                KeyModel key = new KeyModel(event.getEventType(), event.getPublisherAccount());
                long eventTime = event.getPublishTime();
                if (timeFilter.containsKey(key)) {
                    long lastEventTime = timeFilter.get(key);
                    // Only strictly older events are dropped. With a last time of 100, an event at
                    // 100 is kept and one at 99 is skipped.
                    if (eventTime < lastEventTime) {
                        continue;
                    }
                }
                // Stores the accepted time, so later events in this batch and later batches are
                // compared against it.
                timeFilter.put(key, eventTime);
                result.add(event);
            }
            return result;
        }
    }

    /**
     * 过滤器的key model
     */
    private static class KeyModel {

        /**
         * 事件类型
         */
        private int eventType;
        /**
         * 事件发布者
         */
        private String id = "";

        public KeyModel(int eventType, String id) {
            this.eventType = eventType;
            this.id = id;
        }

        @Override
        public int hashCode() {
            // equals compares the same two fields, so equal keys get equal hashes; a null account
            // hashes to the event type alone.
            return id == null ? eventType : (eventType + 32 * id.hashCode());
        }

        @Override
        public boolean equals(Object o) {
            return o != null && o instanceof KeyModel && eventType == ((KeyModel) o).eventType
                    ? (id == null ? ((KeyModel) o).id == null : id.equals(((KeyModel) o).id)) : false;
        }

    }
}
