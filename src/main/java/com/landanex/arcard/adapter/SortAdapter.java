/*
 * Binds an alphabetically grouped contact list to a RecyclerView, one row per
 * PersonListBean.ListBean. For each row, onBindViewHolder decides whether to show a letter header
 * by comparing the row with getPositionForSection's first match and with the row above, and
 * records that choice as a tag on the item view. It then fills name, duty, company and avatar.
 * Contacts with a user id also get a mail icon that opens a private RongIM conversation. Headers
 * mark each change of letters between adjacent rows, so how the rows group depends on the order of
 * the caller's list.
 */
package com.landanex.arcard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.ChatBean;
import com.landanex.arcard.javabean.bean.PersonListBean;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.view.adapter.BaseViewHolder;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    /**
     * Replaced by the constructor argument; the caller's list is kept as is, not copied, so
     * changes to it show on the next bind.
     */
    private List<PersonListBean.ListBean> mData = new ArrayList<>();

    private Context mContext;

    /**
     * Tag values stored on each item view: the first row of a letter group, a header caused only
     * by a change from the row above, or no header.
     */
    public static final int FIRST_STICKY_VIEW = 1;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;

    public SortAdapter(Context context, List<PersonListBean.ListBean> data) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
        // Runs on every construction and initializes the global ImageLoader singleton with the
        // library's default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_personal, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The holder's constructor finds no views, so every field is filled here; a holder created
        // any other way would hold null views.
        holder.tvName = (TextView) view.findViewById(R.id.name_personal);
        holder.tvCompany = (TextView) view.findViewById(R.id.company_name_personal);
        holder.tvDuty = (TextView) view.findViewById(R.id.duty_personal);
        holder.imgHeader = (ImageView) view.findViewById(R.id.header_personal);
        holder.viewCom = view.findViewById(R.id.view_com);
        holder.imgPersonal = (ImageView) view.findViewById(R.id.img_mail);
        holder.tvStickyHeader = (TextView) view.findViewById(R.id.tv_sticky_header_view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The section is the char code of the first letter, not an index. For letters "B" the
        // section is 66; row 0 and the first row whose uppercased first letter is 'B' show headers.
        // Letters must be non-empty, since charAt(0) is called on them.
        int section = getSectionForPosition(position);
        // For letters A, A, B, rows 0 and 2 are first matches of their section and get
        // FIRST_STICKY_VIEW, while row 1 falls through and, equal to the row above, gets
        // NONE_STICKY_VIEW.
        if (position == 0 || position == getPositionForSection(section)) {
            holder.tvStickyHeader.setVisibility(View.VISIBLE);
            holder.tvStickyHeader.setText(mData.get(position).getLetters());
            holder.itemView.setTag(FIRST_STICKY_VIEW);
        } else {
            // Catches rows that are not their section's first match but still differ from the row
            // above: for letters "A", "B", "a", row 2 has section 97, getPositionForSection(97)
            // finds no uppercased match and returns -1, and "a" differs from "B", so it gets
            // HAS_STICKY_VIEW.
            if (!TextUtils.equals(mData.get(position).getLetters(), mData.get(position -
                    1).getLetters())) {
                holder.tvStickyHeader.setVisibility(View.VISIBLE);
                holder.tvStickyHeader.setText(mData.get(position).getLetters());
                holder.itemView.setTag(HAS_STICKY_VIEW);
            } else {
                holder.tvStickyHeader.setVisibility(View.GONE);
                holder.itemView.setTag(NONE_STICKY_VIEW);
            }
        }

        // Every row, headed or not, carries its group's letters as its content description.
        holder.itemView.setContentDescription(mData.get(position).getLetters());

        holder.tvName.setText(mData.get(position).getName());

        // Duty and the view_com view are shown together only when duty is non-empty and showduty
        // is not "0"; showduty must be non-null because equals is called on it.
        if (!TextUtils.isEmpty(mData.get(position).getDuty()) && !mData.get(position).getShowduty().equals("0")) {
            holder.tvDuty.setVisibility(View.VISIBLE);
            holder.tvDuty.setText(mData.get(position).getDuty());
            holder.viewCom.setVisibility(View.VISIBLE);
        } else {
            holder.viewCom.setVisibility(View.GONE);
            holder.tvDuty.setVisibility(View.GONE);
        }

        // Company is hidden only when showcompany is exactly "0"; any other value shows
        // companyname, and showcompany must be non-null.
        if (mData.get(position).getShowcompany().equals("0")) {
            holder.tvCompany.setVisibility(View.GONE);
        } else {
            holder.tvCompany.setVisibility(View.VISIBLE);
            holder.tvCompany.setText(mData.get(position).getCompanyname());
        }

        // Rows without a user id hide the mail icon. Otherwise a new listener is set on each bind,
        // so a recycled holder always opens the chat for its current row.
        if (TextUtils.isEmpty(mData.get(position).getUserId())) {
            holder.imgPersonal.setVisibility(View.GONE);
        } else {
            holder.imgPersonal.setVisibility(View.VISIBLE);
            // Opens a private chat with this contact
            holder.imgPersonal.setOnClickListener(v -> {
                // userId and title are put into JSON and parsed back into a ChatBean, whose fields
                // then name the private conversation; a JSONException is only logged.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", mData.get(position).getUserId());
                    jsonObject.put("title",  mData.get(position).getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    ChatBean chatBean = GsonUtils.getClasss(jsonObject.toString(), ChatBean
                            .class);
                    RongIM.getInstance().startConversation(mContext, Conversation
                            .ConversationType.PRIVATE, chatBean
                            .userId, chatBean.title);
                }
            });

        }

        // headimg is a path joined to a fixed host, so it is expected to start where the host
        // ends.
        DisplayImage.showGivenCornerImg("https://www.cardhost.example" + mData.get(position).getHeadimg(), 10,
                15, holder.imgHeader);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView tvStickyHeader;
        private ImageView imgHeader;
        private TextView tvName;
        private TextView tvCompany;
        private TextView tvDuty;
        private View viewCom;
        private ImageView imgPersonal;

        protected ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private int getSectionForPosition(int position) {
        // Returns the first character of letters as an int without uppercasing, so "b" gives 98
        // while getPositionForSection compares uppercased characters.
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * A linear scan that returns the first index whose uppercased first letter equals section, or
     * -1 when none does; for letters "a", "B", section 65 returns 0. Every letters value must be
     * non-empty.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
