/*
 * Unchecked exception whose message names an API event type and the class that has more than one
 * handle method for it.
 */
package com.landanex.arcard.exception;

import com.landanex.arcard.data.datasource.DataNotifyEvent;

public class DuplicatedApiDataHandleMethodException extends RuntimeException {

    public DuplicatedApiDataHandleMethodException(DataNotifyEvent.ApiEventType apiEventType,
            String className) {
        super("Duplicated API handle method for type " + apiEventType + " in class " + className);
    }

}
