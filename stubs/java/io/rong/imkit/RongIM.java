/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.RongIM), written from this app's callers. Works in memory, in
 * process, on top of RongIMClient (see there for the token format): users and their info, unread-count observers,
 * notification settings, the message types and the providers that render them, and opening the conversation screen
 * (io.rong.imkit.ConversationActivity, started explicitly).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    private static final RongIM INSTANCE = new RongIM();

    private static Context appContext;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static final List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> providers = new LinkedHashMap<>();

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    private RongIM() {
        RongIMClient.getInstance().addOnChangedListener(this::tellUnreadObservers);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
        return RongIMClient.getInstance();
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        if (!messageTypes.contains(messageContentClass)) {
            messageTypes.add(messageContentClass);
        }
    }

    /** The provider renders the message content class its @ProviderTag names. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        providers.put(tag.messageContent(), provider);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /** The provider registered for this content's class, or null. */
    @SuppressWarnings("unchecked")
    public static IContainerItemProvider.MessageProvider<MessageContent> getMessageProvider(MessageContent content) {
        return (IContainerItemProvider.MessageProvider<MessageContent>) providers.get(content.getClass());
    }

    /** The registered provider classes' order, used by the conversation screen as view types. */
    public static List<Class<?>> getProviderContentClasses() {
        return new ArrayList<>(providers.keySet());
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public synchronized UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public synchronized void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    /** From the cache, else from the user info provider (cached when it was set with caching on); null if unknown. */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            UserInfo cached = userInfoCache.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        UserInfoProvider provider = userInfoProvider;
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info != null && cacheUserInfo) {
            refreshUserInfoCache(info);
        }
        return info;
    }

    /** The name shown for a conversation: the target's user name, else the title it was opened with, else its id. */
    public String getConversationTitle(Conversation.ConversationType type, String targetId) {
        UserInfo info = getUserInfo(targetId);
        if (info != null && info.getName() != null && !info.getName().isEmpty()) {
            return info.getName();
        }
        String title;
        synchronized (this) {
            title = titles.get(type.getName() + "/" + targetId);
        }
        return title != null ? title : targetId;
    }

    /** The one-line summary of a message content shown in the conversation list. */
    public static String getContentSummary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        IContainerItemProvider.MessageProvider<MessageContent> provider = getMessageProvider(content);
        if (provider != null) {
            CharSequence summary = provider.getContentSummary(content);
            return summary == null ? "" : summary.toString();
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return "[" + (tag != null ? tag.value() : content.getClass().getSimpleName()) + "]";
    }

    /** Sends as the current user, attaching the current user's info when setMessageAttachedUserInfo(true). */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            RongIMClient.ResultCallback<Message> callback) {
        synchronized (this) {
            if (messageAttachedUserInfo && content.getUserInfo() == null) {
                content.setUserInfo(currentUserInfo);
            }
        }
        RongIMClient.getInstance().sendMessage(type, targetId, content, callback);
    }

    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId,
                                  String title) {
        if (context == null) {
            context = appContext;
        }
        synchronized (this) {
            titles.put(conversationType.getName() + "/" + targetId, title);
        }
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setData(Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, notificationStatus, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(conversationType, targetId, callback);
    }

    /** The observer is told the current count of those types now, and again whenever a conversation changes. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... conversationTypes) {
        synchronized (this) {
            unreadObservers.put(observer, conversationTypes);
        }
        tellUnreadObservers();
    }

    public synchronized void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    private void tellUnreadObservers() {
        Map<IUnReadMessageObserver, Conversation.ConversationType[]> copy;
        synchronized (this) {
            copy = new LinkedHashMap<>(unreadObservers);
        }
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> entry : copy.entrySet()) {
            entry.getKey().onCountChanged(RongIMClient.getInstance().getTotalUnreadCount(entry.getValue()));
        }
    }
}
