/*
 * Generic envelope in which T is the type of data. success, code and message are read through
 * getters, while status has only a setter and data has neither.
 */
package com.landanex.arcard.data.models;

/**
 * Result envelope of the AndroidAnnotations REST layer:
 * {"success":..,"code":..,"message":..,"status":..,"data":..}.
 */
public class ResultModel<T> {

    private boolean success;
    private String code;
    private String message;
    private String status;
    private T data;

    /**
     * Named getSuccess rather than isSuccess. It is a primitive, so an absent value reads as
     * false.
     */
    public boolean getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
