/*
 * Extends Bean with a plain list of strings, which is null until assigned.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class IndustryBean extends Bean {
    public List<String> data;
}
