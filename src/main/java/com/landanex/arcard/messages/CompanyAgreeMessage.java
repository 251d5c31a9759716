package com.landanex.arcard.messages;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM notice: a company invitation was approved. Rendered by providers/CompanyAgreeProvider.
 **/
@MessageTag(value = "app:CompanyAgreeMsg", flag = MessageTag.ISCOUNTED)
public class CompanyAgreeMessage extends MessageContent {
    public String content;

    public CompanyAgreeMessage() {
    }

    public CompanyAgreeMessage(String content) {
        this.content = content;
    }
}
