/*
 * Implements RestAAService. The constructor builds a RestTemplate that matches the @Rest settings;
 * the other methods are plain getters and setters over the template, the root URL, the header and
 * cookie maps and a separate RestErrorHandler.
 */
package com.landanex.arcard.remote;

import android.content.Context;

import com.landanex.arcard.remote.errorhandler.AppResponseErrorHandler_;
import com.landanex.arcard.remote.interceptor.AppRestInterceptor;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RestAAService_ implements RestAAService {

	private RestTemplate restTemplate;

	private String rootUrl;

	private HashMap<String,String> availableCookies;

	private HashMap<String,String> availableHeaders;

	private RestErrorHandler restErrorHandler;

	public RestAAService_(Context context) {
		this.restTemplate = new RestTemplate();
		this.availableCookies = new HashMap<>();
		this.availableHeaders = new HashMap<>();
		this.rootUrl = com.landanex.arcard.services.ApiClientFactory.BASE_URL;
		// RestTemplate's default converters are cleared so that only the three declared ones
		// remain. RestTemplate tries converters in list order, so the form and string converters
		// are checked before Gson.
		this.restTemplate.getMessageConverters().clear();
		this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		this.restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
		this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		this.restTemplate.setInterceptors(new ArrayList<>());
		this.restTemplate.getInterceptors().add(new AppRestInterceptor());
		// This response error handler on the template is separate from restErrorHandler, which
		// setRestErrorHandler stores.
		this.restTemplate.setErrorHandler(AppResponseErrorHandler_.getInstance_(context));
	}

	@Override
	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Override
	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	@Override
	public String getRootUrl() {
		return rootUrl;
	}

	@Override
	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	@Override
	public String getCookie(String name) {
		// A name that was never set returns null from the map.
		return availableCookies.get(name);
	}

	@Override
	public String getHeader(String name) {
		return availableHeaders.get(name);
	}

	@Override
	public void setCookie(String name, String value) {
		availableCookies.put(name, value);
	}

	@Override
	public void setHeader(String name, String value) {
		// Setting a name that already exists replaces the earlier value.
		availableHeaders.put(name, value);
	}

	@Override
	public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
		this.restErrorHandler = restErrorHandler;
	}
}
