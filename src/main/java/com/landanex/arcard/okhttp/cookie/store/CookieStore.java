/*
 * Contract for keeping cookies per URL: add a list for a URL, fetch those for a URL or all of
 * them, and remove one or all, with a boolean reporting each removal.
 */
package com.landanex.arcard.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void add(HttpUrl uri, List<Cookie> cookie);

    List<Cookie> get(HttpUrl uri);

    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();
}
