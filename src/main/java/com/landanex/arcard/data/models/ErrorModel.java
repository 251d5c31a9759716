package com.landanex.arcard.data.models;

/**
 * The "error" object of a failed API response: {"error":{"status":..,"message":..,"code":..}}.
 */
public class ErrorModel {

    private String status;
    private String message;
    private String code;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
