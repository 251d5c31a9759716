/*
 * Abstract DataCallback base that carries bookkeeping for one API call: the calling component's
 * hash code, an optional identifier to tell apart several calls from that component, whether to
 * show loading, and whether to ignore errors. Each constructor adds one more option to the
 * previous one, and only the four-argument form sets ignoreError. callStart stamps the current
 * time in milliseconds into serialIdentifier, which stays 0 until then.
 */
package com.landanex.arcard.data.datasource;

import java.util.Calendar;

/**
 *  对repo的回调做统一处理
 */
abstract class CallWrapper<T> implements DataSource.DataCallback<T> {
    public String apiName;
    //记录调用开始的时间戳
    private long serialIdentifier = 0;
    //用于区分不同的component使用api回调
    private int contextHashCode;
    //用于同一个component表识不同的api call
    private String identifier;
    //控制是显示loading
    private boolean needProgress;
    //控制是否忽略error
    boolean ignoreError;


    /**
     * identifier stays null and needProgress defaults to true.
     */
    CallWrapper(int hashCode) {
        this.contextHashCode = hashCode;
        this.identifier = null;
        this.needProgress = true;
    }
    CallWrapper(int hashCode, String identifier) {
        this.contextHashCode = hashCode;
        this.identifier = identifier;
        this.needProgress = true;
    }

    CallWrapper(int hashCode, String identifier, boolean needProgress) {
        this.contextHashCode = hashCode;
        this.identifier = identifier;
        this.needProgress = needProgress;
    }

    /**
     * The only constructor that sets ignoreError; the others leave it false.
     */
    public CallWrapper(int hashCode, String identifier, boolean needProgress, boolean ignoreError) {
        this.contextHashCode = hashCode;
        this.identifier = identifier;
        this.needProgress = needProgress;
        this.ignoreError = ignoreError;
    }

    public void callStart() {
        serialIdentifier = Calendar.getInstance().getTimeInMillis();
    }
}
