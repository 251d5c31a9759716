/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imlib.RongIMClient), written from this app's callers. There is no
 * RongCloud server here: the client keeps everything in memory, in-process.
 *
 * Token format: connect accepts any non-empty token the app's own server issued. A token of the form
 * "rc-<userId>-<random>" (the form the stub server issues) makes <userId> the current user; any other non-empty
 * token is used as the user id as it is. An empty token fails with ErrorCode.PARAMETER_ERROR.
 *
 * Each connected user has their own conversations. deliver(...) is the entry through which tests (or anything
 * standing in for the server) hand the current user an incoming message; it raises the unread count.
 * Callbacks run on the main looper, as the SDK's did.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        PARAMETER_ERROR(33003, "parameter error"),
        NOT_CONNECTED(30001, "not connected");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** Told (on the main looper) whenever the connection, a conversation or a message changes. */
    public interface OnChangedListener {
        void onChanged();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private String currentUserId;
    private boolean connected;
    private int nextMessageId = 1;
    private final Map<String, Map<String, Conversation>> conversationsByUser = new HashMap<>();
    private final List<OnChangedListener> listeners = new ArrayList<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The user id a token stands for: "rc-<userId>-<random>" gives <userId>, any other token is the id itself. */
    public static String userIdOfToken(String token) {
        if (token.startsWith("rc-") && token.lastIndexOf('-') > 3) {
            return token.substring(3, token.lastIndexOf('-'));
        }
        return token;
    }

    public void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(() -> callback.onError(ErrorCode.PARAMETER_ERROR));
            return;
        }
        String userId = userIdOfToken(token);
        synchronized (this) {
            currentUserId = userId;
            connected = true;
        }
        post(() -> callback.onSuccess(userId));
        notifyChanged();
    }

    public synchronized void disconnect() {
        connected = false;
        notifyChanged();
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** The current user's conversations that hold messages, of the given types (all types if none), newest first. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        if (currentUserId == null) {
            return list;
        }
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        for (Conversation conversation : conversations().values()) {
            if (!conversation.getMessages().isEmpty()
                    && (wanted.isEmpty() || wanted.contains(conversation.getConversationType()))) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    /** The conversation's messages, oldest first (empty when there are none). */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        if (currentUserId == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(conversation(type, targetId).getMessages());
    }

    public synchronized int getTotalUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : getConversationList(types)) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        if (currentUserId == null) {
            return;
        }
        Conversation conversation = conversation(type, targetId);
        if (conversation.getUnreadMessageCount() != 0) {
            conversation.setUnreadMessageCount(0);
            notifyChanged();
        }
    }

    /** Adds an outgoing message from the current user to the conversation with targetId. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            ResultCallback<Message> callback) {
        Message message;
        synchronized (this) {
            if (!connected || TextUtils.isEmpty(targetId) || content == null) {
                ErrorCode error = connected ? ErrorCode.PARAMETER_ERROR : ErrorCode.NOT_CONNECTED;
                if (callback != null) {
                    post(() -> callback.onError(error));
                }
                return;
            }
            message = new Message(nextMessageId++, type, targetId, currentUserId, Message.MessageDirection.SEND,
                    content, System.currentTimeMillis());
            conversation(type, targetId).getMessages().add(message);
        }
        if (callback != null) {
            post(() -> callback.onSuccess(message));
        }
        notifyChanged();
    }

    /**
     * An incoming message to the current user, sent by targetId in the conversation (type, targetId). It counts as
     * unread unless its content's @MessageTag says it is only persisted. User info the sender attached is kept in
     * RongIM's user info cache; when the sender attached none, the sender's known user info (RongIM's cache or user
     * info provider) is attached. Returns null when no user is connected (nothing is received then).
     */
    public Message deliver(Conversation.ConversationType type, String targetId, MessageContent content) {
        if (content.getUserInfo() != null) {
            RongIM.getInstance().refreshUserInfoCache(content.getUserInfo());
        } else {
            UserInfo sender = RongIM.getInstance().getUserInfo(targetId);
            content.setUserInfo(sender != null ? sender : new UserInfo(targetId, targetId, null));
        }
        Message message;
        synchronized (this) {
            if (!connected) {
                return null;
            }
            message = new Message(nextMessageId++, type, targetId, targetId, Message.MessageDirection.RECEIVE,
                    content, System.currentTimeMillis());
            Conversation conversation = conversation(type, targetId);
            conversation.getMessages().add(message);
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            if (tag == null || (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        notifyChanged();
        return message;
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            if (!connected) {
                post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
                return;
            }
            conversation(type, targetId).setNotificationStatus(status);
        }
        post(() -> callback.onSuccess(status));
        notifyChanged();
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status;
        synchronized (this) {
            if (!connected) {
                post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
                return;
            }
            status = conversation(type, targetId).getNotificationStatus();
        }
        post(() -> callback.onSuccess(status));
    }

    public synchronized void addOnChangedListener(OnChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeOnChangedListener(OnChangedListener listener) {
        listeners.remove(listener);
    }

    private Map<String, Conversation> conversations() {
        Map<String, Conversation> map = conversationsByUser.get(currentUserId);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversationsByUser.put(currentUserId, map);
        }
        return map;
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        String key = type.getName() + "/" + targetId;
        Map<String, Conversation> map = conversations();
        Conversation conversation = map.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            map.put(key, conversation);
        }
        return conversation;
    }

    private void notifyChanged() {
        post(() -> {
            List<OnChangedListener> copy;
            synchronized (RongIMClient.this) {
                copy = new ArrayList<>(listeners);
            }
            for (OnChangedListener listener : copy) {
                listener.onChanged();
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
