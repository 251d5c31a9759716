/*
 * Lazily creates one shared Guava EventBus named "DataNotifyEventBus". getInstance returns a plain
 * EventBus, not this subclass.
 */
package com.landanex.arcard.data.datasource;

import com.google.common.eventbus.EventBus;

/**
 *  获取Data Layer通知的EventBus
 */
public class DataNotifyEventBus extends EventBus {

    private static EventBus INSTANCE;

    public static EventBus getInstance() {
        if (INSTANCE == null)
            INSTANCE = new EventBus("DataNotifyEventBus");
        return INSTANCE;
    }

}
