/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.model.UIConversation), written from this app's callers: a row of
 * the conversation list (handed to RongIM.ConversationListBehaviorListener).
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation conversation;
    private final String title;
    private final String summary;

    public UIConversation(Conversation conversation, String title, String summary) {
        this.conversation = conversation;
        this.title = title;
        this.summary = summary;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public String getConversationContent() {
        return summary;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return conversation.getNotificationStatus();
    }
}
