/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.model.UIMessage), written from this app's callers: a message as
 * shown in the conversation screen, handed to the message providers.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public UserInfo getUserInfo() {
        return message.getContent().getUserInfo();
    }
}
