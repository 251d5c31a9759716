/*
 * Declares the REST client contract. The @Rest annotation names the root URL, the form, string and
 * Gson converters, the AppRestInterceptor and the AppResponseErrorHandler. RestAAService_
 * implements these accessors over a RestTemplate and maps of headers and cookies.
 */
package com.landanex.arcard.remote;

import com.landanex.arcard.remote.errorhandler.AppResponseErrorHandler;
import com.landanex.arcard.remote.interceptor.AppRestInterceptor;

import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = com.landanex.arcard.services.ApiClientFactory.BASE_URL,
    converters = { FormHttpMessageConverter.class, StringHttpMessageConverter.class, GsonHttpMessageConverter.class},
    interceptors = AppRestInterceptor.class,
    responseErrorHandler = AppResponseErrorHandler.class
)
public interface RestAAService extends RestClientErrorHandling {

  RestTemplate getRestTemplate();

  // AppRestManager uses this to swap in its wrapping template; every later request goes through
  // whatever template is set here.
  void setRestTemplate(RestTemplate restTemplate);

  String getRootUrl();

  // The root URL is held on the service object, so a change affects every later call through it.
  void setRootUrl(String rootUrl);

  String getCookie(String name);

  String getHeader(String name);

  void setCookie(String name, String value);

  void setHeader(String name, String value);
}
