package com.landanex.arcard.data.datasource;

import java.util.Calendar;

/**
 * Callback of one AndroidAnnotations REST call: who made it, which api it is, whether it shows
 * the progress and whether its errors are ignored.
 */
public abstract class DataCallWrapper<T> {
    //记录调用开始的时间戳
    private long serialIdentifier = 0;
    private Object caller;
    public DataNotifyEvent.ApiEventType identifier;
    public boolean needProgress;
    public boolean ignoreError;

    public DataCallWrapper(Object caller, DataNotifyEvent.ApiEventType identifier, boolean needProgress, boolean ignoreError) {
        this.caller = caller;
        this.identifier = identifier;
        this.needProgress = needProgress;
        this.ignoreError = ignoreError;
    }

    public void callStart() {
        serialIdentifier = Calendar.getInstance().getTimeInMillis();
    }

    public Object getCaller() {
        return caller;
    }

    public abstract void onSucceedCallback(T data);
}
