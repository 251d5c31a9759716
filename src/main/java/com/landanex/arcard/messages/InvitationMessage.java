package com.landanex.arcard.messages;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * IM notice: a company invites the user; extra is JSON with timestamp and fromuserid. Rendered by providers/InvitationProvider.
 **/
@MessageTag(value = "app:InvitationMsg", flag = MessageTag.ISCOUNTED)
public class InvitationMessage extends MessageContent {
    public String content;
    public String title;
    public String extra;

    public InvitationMessage() {
    }

    public InvitationMessage(String content, String title, String extra) {
        this.content = content;
        this.title = title;
        this.extra = extra;
    }
}
