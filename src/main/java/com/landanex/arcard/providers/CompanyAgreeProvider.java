/*
 * Draws a CompanyAgreeMessage as a single-line chat bubble in the conversation view. newView
 * inflates the layout once and keeps a ViewHolder in the view's tag. bindView runs for each
 * message shown in that view: it reads the holder back, fills the text and picks the bubble side.
 * The conversation list shows a fixed label instead of the message text, and tapping the bubble
 * does nothing.
 */
package com.landanex.arcard.providers;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.messages.CompanyAgreeMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 功能：公司邀请通过
 **/
@ProviderTag(messageContent = CompanyAgreeMessage.class)
public class CompanyAgreeProvider extends IContainerItemProvider.MessageProvider<CompanyAgreeMessage> {


    @Override
    public void bindView(final View v, int position, CompanyAgreeMessage content, final UIMessage message) {
        // The cast works only on views made by newView, the sole place in this class that sets the
        // tag.
        ViewHolder holder = (ViewHolder) v.getTag();

        if (!TextUtils.isEmpty(content.content)) {
            holder.content.setText(content.content);
        } else {
            // Clearing the text matters because views are reused: without this line, an empty
            // message would keep the previous message's text.
            holder.content.setText("");
        }

        // Sent messages get the right-hand bubble, and every other direction gets the left-hand
        // one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        }
    }

    @Override
    public Spannable getContentSummary(CompanyAgreeMessage data) {
        return new SpannableString("[公司邀请通过]");
    }

    @Override
    public void onItemClick(View view, int position, CompanyAgreeMessage content, UIMessage message) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item_edit_card, null);

        ViewHolder holder = new ViewHolder();

        // Keeping the TextView in the holder saves a findViewById on every bind.
        holder.content = (TextView) view.findViewById(R.id.tv_content_edit_card);

        view.setTag(holder);
        return view;
    }

    private static class ViewHolder {
        TextView content;
    }
}
