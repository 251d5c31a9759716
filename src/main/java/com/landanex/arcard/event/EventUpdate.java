/*
 * Event wrapping an UpdateBean reference, stored as given at construction.
 */
package com.landanex.arcard.event;

import com.landanex.arcard.javabean.bean.UpdateBean;

public class EventUpdate {
    public UpdateBean bean;

    public EventUpdate(UpdateBean bean) {
        this.bean = bean;
    }
}
