/*
 * Holds four public string fields for one item, with no methods or validation.
 */
package com.landanex.arcard.javabean;

public class ARBean {
    public String id;

    public String title;

    public String cover;

    public String link;
}
