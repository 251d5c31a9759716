/*
 * Marks an object that can hand out the CookieStore it uses.
 */
package com.landanex.arcard.okhttp.cookie.store;

public interface HasCookieStore {
    CookieStore getCookieStore();
}
