/*
 * Event wrapping a ShareContentBean reference, stored exactly as the constructor receives it.
 */
package com.landanex.arcard.event;

import com.landanex.arcard.javabean.bean.ShareContentBean;

public class EventShare {
    public ShareContentBean bean;

    public EventShare(ShareContentBean bean) {
        this.bean = bean;
    }
}
