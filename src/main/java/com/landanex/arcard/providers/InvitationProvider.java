package com.landanex.arcard.providers;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.Bean;
import com.landanex.arcard.javabean.bean.InvitationBean;
import com.landanex.arcard.javabean.callback.BeanCallBack;
import com.landanex.arcard.messages.InvitationMessage;
import com.landanex.arcard.util.GsonUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import okhttp3.Call;

/**
 * 功能：公司邀请
 **/
@ProviderTag(messageContent = InvitationMessage.class)
public class InvitationProvider extends IContainerItemProvider.MessageProvider<InvitationMessage> {

    @Override
    public void bindView(final View v, int position, InvitationMessage content, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();

        if (!TextUtils.isEmpty(content.content)) {
            holder.content.setText(content.content);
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

        if (!TextUtils.isEmpty(content.extra)) {

            InvitationBean invitationBean = (InvitationBean) GsonUtils.getClasss(content.extra, InvitationBean.class);
            holder.positive.setTextColor(holder.textColor);
            holder.nagetive.setTextColor(holder.textColor);
            // an invitation already answered is stored under its timestamp and shown disabled
            if (TextUtils.isEmpty(SharePreferenceUtils.getStringValue(v.getContext(), "invitation" + invitationBean.timestamp, "")))
                holder.positive.setOnClickListener(view -> {
                    if (!TextUtils.isEmpty(invitationBean.fromuserid)) {
                        joinCompany(view.getContext(), invitationBean.fromuserid);
                        SharePreferenceUtils.saveString(view.getContext(), "invitation" + invitationBean.timestamp, "1");
                        holder.positive.setTextColor(Color.GRAY);
                        holder.nagetive.setTextColor(Color.GRAY);
                        holder.positive.setClickable(false);
                        holder.nagetive.setClickable(false);
                    }
                });
            else {
                holder.positive.setTextColor(Color.GRAY);
                holder.nagetive.setTextColor(Color.GRAY);
                holder.positive.setClickable(false);
                holder.nagetive.setClickable(false);
            }
            if (TextUtils.isEmpty(SharePreferenceUtils.getStringValue(v.getContext(), "invitation" + invitationBean.timestamp, "")))
                holder.nagetive.setOnClickListener(view -> {
                    SharePreferenceUtils.saveString(view.getContext(), "invitation" + invitationBean.timestamp, "1");
                    holder.positive.setTextColor(Color.GRAY);
                    holder.nagetive.setTextColor(Color.GRAY);
                    holder.positive.setClickable(false);
                    holder.nagetive.setClickable(false);
                });
            else {
                holder.positive.setTextColor(Color.GRAY);
                holder.nagetive.setTextColor(Color.GRAY);
                holder.positive.setClickable(false);
                holder.nagetive.setClickable(false);
            }

        } else {
            ToastUtils.showNewToast("请求失败，请稍后重试", 0);
        }


        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        }
    }

    @Override
    public Spannable getContentSummary(InvitationMessage data) {
        return new SpannableString("[公司邀请]");
    }

    @Override
    public void onItemClick(View view, int position, InvitationMessage content, UIMessage message) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item_invitation, null);

        ViewHolder holder = new ViewHolder();
        holder.mLayout = (LinearLayout) view;
        holder.content = (TextView) view.findViewById(R.id.tv_content_invitation);
        holder.title = (TextView) view.findViewById(R.id.tv_title_invitation);
        holder.nagetive = (Button) view.findViewById(R.id.btn_refuse_invitation);
        holder.positive = (Button) view.findViewById(R.id.btn_agree_invitation);
        holder.textColor = holder.positive.getCurrentTextColor();

        view.setTag(holder);
        return view;
    }

    private static class ViewHolder {
        TextView content;
        TextView title;
        Button nagetive;
        Button positive;
        LinearLayout mLayout;
        int textColor;
    }

    private void joinCompany(Context context, String companyId) {
        OkHttpUtils
                .post()
                .url(com.landanex.arcard.services.ApiClientFactory.BASE_URL + "op/app/v1.0/user/company/agree")
                .addParams("companyId", companyId)
                .addHeader("token", SharePreferenceUtils.getStringValue(context, "token", ""))
                .build()
                .execute(new BeanCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bean result, int id) {
                        if (result.errorcode == 0) {
                            ToastUtils.showNewToast("已同意，请等待审核", 0);
                        }
                    }
                });
    }
}
