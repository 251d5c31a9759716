package com.landanex.arcard.messages;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM notice: a company's AR card was updated (the sender's user info is the company). Rendered by providers/IntroduceProvider.
 **/
@MessageTag(value = "app:IntroduceMsg", flag = MessageTag.ISCOUNTED)
public class IntroduceMessage extends MessageContent {
    public String content;
    public String title;

    public IntroduceMessage() {
    }

    public IntroduceMessage(String content, String title) {
        this.content = content;
        this.title = title;
    }
}
