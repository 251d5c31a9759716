/*
 * Extends Bean with one list of strings named follow, which is null until set.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class PhoneListBean extends Bean {

    public List<String> follow;
}
