/*
 * Extends Bean with four lists of strings, each null until assigned.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class SearchBean extends Bean {
    public List<String> company;

    public List<String> news;

    public List<String> product;

    public List<String> user;
}
