/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.widget.provider.IContainerItemProvider), written from this app's
 * callers: MessageProvider is the template that renders one message content type in the conversation screen
 * (registered through RongIM.registerMessageTemplate, its type named by @ProviderTag).
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        public abstract void bindView(View v, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K data);

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View v, int position, UIMessage message) {
            bindView(v, position, (K) message.getContent(), message);
        }
    }
}
