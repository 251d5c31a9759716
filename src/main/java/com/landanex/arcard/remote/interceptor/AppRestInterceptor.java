/*
 * Wraps every Spring REST response in InfoClientHttpResponse. The wrapper forwards every read to
 * the real response and also carries the DataCallWrapper that TaskHelper recorded for the current
 * thread. This works because the interceptor runs on the same thread that called TaskHelper.run,
 * so the response and the waiting caller can be matched later. When no call is registered on that
 * thread, the attached callback is null.
 */
package com.landanex.arcard.remote.interceptor;

import com.landanex.arcard.data.datasource.DataCallWrapper;
import com.landanex.arcard.remote.TaskHelper;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Tags each response with the call that made it, so that AppResponseErrorHandler can tell the
 * caller about an error.
 */
public class AppRestInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // currentTask() is read on the calling thread before the response leaves it; after
        // TaskHelper.done it would return null.
        return new InfoClientHttpResponse(execution.execute(request, body), TaskHelper.currentTask());
    }

    /**
     * A plain delegate: status, headers, body and close all go to the wrapped response, and the
     * only addition is the callback.
     */
    public static class InfoClientHttpResponse implements ClientHttpResponse {
        private final ClientHttpResponse response;
        /**
         * May be null when the request did not go through TaskHelper.run.
         */
        private final DataCallWrapper callback;

        InfoClientHttpResponse(ClientHttpResponse response, DataCallWrapper callback) {
            this.response = response;
            this.callback = callback;
        }

        public DataCallWrapper getCallback() {
            return callback;
        }

        @Override
        public HttpStatus getStatusCode() throws IOException {
            return response.getStatusCode();
        }

        @Override
        public int getRawStatusCode() throws IOException {
            return response.getRawStatusCode();
        }

        @Override
        public String getStatusText() throws IOException {
            return response.getStatusText();
        }

        @Override
        public void close() {
            // Closing the wrapper closes the real response and releases its connection.
            response.close();
        }

        @Override
        public InputStream getBody() throws IOException {
            // Returns the wrapped response's stream itself, so the body can still be read only
            // once.
            return response.getBody();
        }

        @Override
        public HttpHeaders getHeaders() {
            return response.getHeaders();
        }
    }
}
