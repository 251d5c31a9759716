package com.landanex.arcard.messages;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM notice: a company's AR card was updated (the sender's user info is the company). Rendered by providers/UpdateCardProvider.
 **/
@MessageTag(value = "app:UpdateCardMsg", flag = MessageTag.ISCOUNTED)
public class UpdateCardMessage extends MessageContent {
    public String content;
    public String title;

    public UpdateCardMessage() {
    }

    public UpdateCardMessage(String content, String title) {
        this.content = content;
        this.title = title;
    }
}
