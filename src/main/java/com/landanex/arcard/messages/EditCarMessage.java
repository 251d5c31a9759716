package com.landanex.arcard.messages;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM notice: a company invitation was refused. Rendered by providers/EditCardProvider.
 **/
@MessageTag(value = "app:EditCardMsg", flag = MessageTag.ISCOUNTED)
public class EditCarMessage extends MessageContent {
    public String content;

    public EditCarMessage() {
    }

    public EditCarMessage(String content) {
        this.content = content;
    }
}
