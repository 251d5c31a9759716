/*
 * Draws an UpdateCardMessage as a bubble with a title and body text. newView inflates the layout
 * and keeps the two TextViews in a ViewHolder tag. bindView reads that holder back for each
 * message to fill the texts and choose the bubble side. Tapping the bubble starts ARHtmlActivity,
 * with the sender's user id passed as the "companyId" extra.
 */
package com.landanex.arcard.providers;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.messages.UpdateCardMessage;
import com.landanex.arcard.easyar.ARHtmlActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 功能：更新名片的消息
 **/
@ProviderTag(messageContent = UpdateCardMessage.class)
public class UpdateCardProvider extends IContainerItemProvider.MessageProvider<UpdateCardMessage> {

    @Override
    public void bindView(final View v, int position, UpdateCardMessage content, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();

        if (!TextUtils.isEmpty(content.content)) {
            holder.content.setText(content.content);
            // The view is made visible only when there is text; the else branch clears the text
            // and leaves visibility unchanged.
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setText("");
        }

        if (!TextUtils.isEmpty(content.title)) {
            holder.title.setText(content.title);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setText("");
        }

        // The bubble side follows the message direction: sent messages go right, and all others go
        // left.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        }
    }

    @Override
    public Spannable getContentSummary(UpdateCardMessage data) {
        // This uses the same fixed summary label as IntroduceProvider, whatever the message's
        // title or content.
        return new SpannableString("[企业AR名片更新]");
    }

    @Override
    public void onItemClick(View view, int position, UpdateCardMessage content, UIMessage message) {
        Intent intent = new Intent(view.getContext(), ARHtmlActivity.class);
        // The id is read from the message's attached user info at click time, so that info must be
        // present or the click throws.
        intent.putExtra("companyId", content.getUserInfo().getUserId());
        view.getContext().startActivity(intent);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // This is the same layout IntroduceProvider uses, but its see-more view is left unbound
        // here; a tap on the whole bubble, through onItemClick, does the navigation instead.
        View view = LayoutInflater.from(context).inflate(R.layout.message_item_update_card, null);

        ViewHolder holder = new ViewHolder();
        holder.content = (TextView) view.findViewById(R.id.tv_content_update_card);
        holder.title = (TextView) view.findViewById(R.id.tv_title_update_card);

        view.setTag(holder);
        return view;
    }

    /**
     * This holder keeps only the two TextViews, because the click handler gets the message
     * directly and needs no stored ids.
     */
    private static class ViewHolder {

        TextView title;
        TextView content;

    }
}
