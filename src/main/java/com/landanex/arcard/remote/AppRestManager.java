/*
 * Sets up the app's single REST client. After injection, init puts default headers on the
 * RestAAService, adds a Gson converter for octet-stream bodies, wraps the template in
 * TaskHelper.CallbackRestTemplate, attaches AppRestErrorHandler and installs a buffering request
 * factory. It copies its injected service and context into BaseRestManager so the base-class
 * methods work on the same objects. https() and http() rewrite the scheme of the shared root URL
 * and return this so calls can be chained.
 */
package com.landanex.arcard.remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.landanex.arcard.remote.errorhandler.AppRestErrorHandler;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.MediaType;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Singleton scope: AppRestManager_.getInstance_ builds one instance and runs init on it once.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AppRestManager extends BaseRestManager {

  @RestService RestAAService restAAService;
  @RootContext Context mContext;
  @Bean AppRestErrorHandler errorHandlerForUserService;

  /**
   * The order of steps matters. The converter is added to the plain template, then the template is
   * wrapped, and initFactory runs last, so the buffering factory lands on the wrapper that
   * getRestTemplate now returns.
   */
  @Override @AfterInject void init() {
    super.init();
    // These fields have the same names as fields in BaseRestManager and hide them, so the values
    // are copied up. Without this, methods such as getAuthorizationHeader would see a null
    // context.
    super.restAAService = restAAService;
    super.mContext = mContext;
    restAAService.setHeader(HEADER_KEY_CONTENT_TYPE, "application/json");
    restAAService.setHeader(HEADER_KEY_ACCEPT, "application/json");
    // The UUID is drawn once, here, so the stored X-Request-Id value stays the same for the life
    // of the singleton.
    restAAService.setHeader(HEADER_KEY_REQUEST_ID, GetRequestId());
    restAAService.setHeader(HEADER_KEY_REQUEST_LANGUAGE, Lang);

    restAAService.setHeader(HEADER_KEY_REQUEST_DEVICE_ID, getAndroidId());
    restAAService.setHeader(HEADER_KEY_REQUEST_DEVICE, GetDeviceInfo());

    // The header is set only when mAccessToken already holds a non-empty value at the moment init
    // runs.
    if (!TextUtils.isEmpty(mAccessToken))
      restAAService.setHeader(HEADER_KEY_AUTHORIZATION, mAccessToken);

    // Also accept JSON bodies served as application/octet-stream
    GsonHttpMessageConverter converter = new GsonHttpMessageConverter();
    ArrayList<MediaType> mediaTypes = new ArrayList<>();
    // It is added after the three default converters, so it is tried only after them.
    mediaTypes.add(new MediaType("application", "octet-stream", Charset.forName("UTF-8")));
    converter.setSupportedMediaTypes(mediaTypes);
    restAAService.getRestTemplate()
        .getMessageConverters()
        .add(converter);
    // From here on, getRestTemplate returns this wrapper instead of the template built in
    // RestAAService_.
    restAAService.setRestTemplate(new TaskHelper.CallbackRestTemplate(restAAService.getRestTemplate()));

    restAAService.setRestErrorHandler(errorHandlerForUserService);

    initFactory(new SSLRequestFactory());
  }

  public AppRestManager https() {
    String rootUrl = restAAService.getRootUrl().replace("http://", "https://");
    restAAService.setRootUrl(rootUrl);
    return this;
  }

  public AppRestManager http() {
    String rootUrl = restAAService.getRootUrl().replace("https://", "http://");
    restAAService.setRootUrl(rootUrl);
    return this;
  }

  private void initFactory(SimpleClientHttpRequestFactory requestFactory) {
    RestTemplate restTemplate = restAAService.getRestTemplate();
    // The timeouts are in milliseconds, so 30 * 1000 gives 30 seconds for connecting and 30
    // seconds for reading.
    requestFactory.setConnectTimeout(30 * 1000);
    requestFactory.setReadTimeout(30 * 1000);
    // Buffering keeps each response body in memory, so it can be read more than once.
    restTemplate.setRequestFactory(new BufferingClientHttpRequestFactory(requestFactory));
  }

  @Override public RestTemplate getRestTemplate() {
    return restAAService.getRestTemplate();
  }

  @Override public Object getService() {
    return restAAService;
  }

  private String GetRequestId() {
    return UUID.randomUUID().toString();
  }

  /**
   * The annotation silences the lint warning about reading a hardware identifier; the value is the
   * ANDROID_ID from the system settings.
   */
  @SuppressLint("HardwareIds")
  private String getAndroidId() {
    return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  private String GetDeviceInfo() {
    return "";
  }
}
