package com.landanex.arcard.remote;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * Request factory of the REST layer (HttpURLConnection, for http and https alike); the
 * timeouts are set by AppRestManager.
 */
@EBean
public class SSLRequestFactory extends SimpleClientHttpRequestFactory {

    @AfterInject
    void init() {
        // The platform's default HTTPS set-up serves: nothing more to prepare.
    }
}
