/*
 * Shows visitors grouped by date: each outer row holds a date header and a nested RecyclerView
 * whose VisitAdapter lists that date's visitors. The outer adapter compares each group's raw date
 * string with the previous one to decide whether to show the header, and tags itemView with a
 * sticky-view constant plus the formatted date as content description. Inside, each visitor row
 * shows avatar, name, and duty and company when present; tapping the card opens the visitor's
 * profile, and the action icon either posts a VisitEvent and marks the visitor followed or, once
 * followed, starts a private RongIM chat. getList swaps in a new list and redraws everything.
 */
package com.landanex.arcard.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.VisitorResponseModel;
import com.landanex.arcard.data.models.VisitorsModel;
import com.landanex.arcard.event.VisitEvent;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.DateUtil;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.view.personal.PersonalActivity_;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Outer list of date groups; getList replaces it.
     */
    private List<VisitorResponseModel> visitorList;
    /**
     * Also written by VisitAdapter's constructor, so outer and inner rows inflate through this one
     * field.
     */
    private LayoutInflater inflater;

    /**
     * Tags set on itemView in bind: 1 for row 0, 2 for a row whose date differs from the row
     * above, 3 for a row without a header.
     */
    private static final int FIRST_STICKY_VIEW = 1;
    private static final int HAS_STICKY_VIEW = 2;
    private static final int NONE_STICKY_VIEW = 3;

    public VisitorAdapter(Context context, List<VisitorResponseModel> visitorList) {
        this.mContext = context;
        this.visitorList = visitorList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged, so every visible group rebinds and
     * gets a new inner adapter.
     */
    public void getList(List<VisitorResponseModel> visitorList) {
        this.visitorList = visitorList;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvStickyHeader;
        private RecyclerView visitRV;
         private MyViewHolder(View itemView) {
             super(itemView);
            tvStickyHeader = (TextView) itemView.findViewById(R.id.tv_sticky_header_view);
            visitRV = (RecyclerView) itemView.findViewById(R.id.rv_visit);
        }
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_visitor, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The header shows the date converted by DateUtil.dateToISO, while the comparison below
        // uses the raw getDate() strings.
        String dateStr = DateUtil.dateToISO(visitorList.get(position).getDate());
        holder.tvStickyHeader.setText(dateStr);
        // Row 0 keeps its header hidden but still gets the date text and the FIRST_STICKY_VIEW
        // tag.
        if (position == 0) {
            holder.tvStickyHeader.setVisibility(View.GONE);
            holder.tvStickyHeader.setText(dateStr);
            holder.itemView.setTag(FIRST_STICKY_VIEW);
        } else if (!TextUtils.equals(visitorList.get(position).getDate(), visitorList.get(position -1 ).getDate())) {
            holder.tvStickyHeader.setVisibility(View.VISIBLE);
            holder.tvStickyHeader.setText(dateStr);
            holder.itemView.setTag(HAS_STICKY_VIEW);
        } else {
            holder.tvStickyHeader.setVisibility(View.GONE);
            holder.itemView.setTag(NONE_STICKY_VIEW);
        }
        // The formatted date is also read by accessibility services as the row's description.
        holder.itemView.setContentDescription(dateStr);
        // A fresh inner adapter is built from this group's visitors on every bind.
        VisitAdapter visitAdapter = new VisitAdapter(mContext, visitorList.get(position).getVisitors());
        holder.visitRV.setLayoutManager(new LinearLayoutManager(mContext, GridLayoutManager.VERTICAL, true));
        holder.visitRV.setLayoutManager(new GridLayoutManager(mContext, 1));
        holder.visitRV.setAdapter(visitAdapter);
    }

    @Override
    public int getItemCount() {
        return visitorList.size();
    }
    /**
     * Non-static inner class: it reads and writes the outer inflater field while keeping its own
     * mContext.
     */
    public class VisitAdapter extends RecyclerView.Adapter<VisitAdapter.ViewHolder> {

        private List<VisitorsModel> userList;
        Context mContext;

        private VisitAdapter(Context context, List<VisitorsModel> userList) {
            this.mContext = context;
            this.userList = userList;
            inflater = LayoutInflater.from(mContext);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imgHeader;
            private TextView nameTv;
            private TextView companyTv;
            private TextView dutyTv;
            private ImageView imgVisit;
            private LinearLayout card;

            public ViewHolder(View itemView) {
                super(itemView);
                imgHeader = (ImageView) itemView.findViewById(R.id.header_visit);
                nameTv = (TextView) itemView.findViewById(R.id.name_visit);
                companyTv = (TextView) itemView.findViewById(R.id.company_name_visit);
                dutyTv = (TextView) itemView.findViewById(R.id.duty_visit);
                imgVisit = (ImageView) itemView.findViewById(R.id.img_visit);
                card = (LinearLayout) itemView.findViewById(R.id.visitor_card);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_visit, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // The avatar path is appended to BASE_URL + "app/res" with no separator.
            DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "app/res" + userList.get(position).getHeadUrl(), 10, 15, holder.imgHeader);
            holder.nameTv.setText(userList.get(position).getName());
            // Duty and company hide with GONE when empty and are made VISIBLE again otherwise,
            // since holders are recycled.
            if (TextUtils.isEmpty(userList.get(position).getDuty())) {
                holder.dutyTv.setVisibility(View.GONE);
            } else {
                holder.dutyTv.setVisibility(View.VISIBLE);
                holder.dutyTv.setText(userList.get(position).getDuty());
            }

            // A null company hides companyTv.
            if (userList.get(position).getCompany() != null) {
                if (!TextUtils.isEmpty(userList.get(position).getCompany().getName())) {
                    holder.companyTv.setVisibility(View.VISIBLE);
                    holder.companyTv.setText(userList.get(position).getCompany().getName());
                } else {
                    holder.companyTv.setVisibility(View.GONE);
                }
            } else {
                holder.companyTv.setVisibility(View.GONE);
            }
            // The icon follows the model's followed flag, which also picks the branch in the click
            // handler below.
            if (!userList.get(position).isFollowed()) {
                holder.imgVisit.setImageResource(R.drawable.icon_visit);
            } else {
                holder.imgVisit.setImageResource(R.drawable.icon_mail);
            }
            holder.card.setOnClickListener(v -> {
                // Opens the profile by getId(), with no fast-click check.
                PersonalActivity_.intent(mContext).userId(userList.get(position).getId()).start();
            });
            // Follow on first tap, open a private chat once followed
            holder.imgVisit.setOnClickListener(v -> {
                if (!userList.get(position).isFollowed()) {
                    // Posts the visitor's id to EventBus subscribers of VisitEvent; no reply is
                    // awaited before the state changes below.
                    EventBus.getDefault().post(new VisitEvent(userList.get(position).getId()));
                    // The flag is set on the model, not only on the icon, so the mail icon
                    // survives a rebind and the next tap opens the chat.
                    userList.get(position).setFollowed(true);
                    holder.imgVisit.setImageResource(R.drawable.icon_mail);
                } else {
                    // Overrides the global user info provider so the chat shows this visitor's
                    // name and avatar. The provider returns them only for this visitor's id.
                    RongIM.setUserInfoProvider(userId -> TextUtils.equals(userId, userList.get(position).getUserId()) ? new UserInfo(userId, userList.get(position).getName(), Uri.parse(ApiClientFactory.BASE_URL + "app/res" + userList.get(position).getHeadUrl())) : null, true);
                    // The chat targets getUserId(), a different field from the getId() used for
                    // the profile and VisitEvent.
                    RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, userList.get(position).getUserId(), userList.get(position).getName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return userList.size();
        }
    }
}
