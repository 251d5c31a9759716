/*
 * Holds the error object decoded from a failed server response body.
 */
package com.landanex.arcard.services;

public class ApiErrorResponse {

    public ApiError error;

    public class ApiError {

        public String status;
        public String message;
        public String code;

    }

}
