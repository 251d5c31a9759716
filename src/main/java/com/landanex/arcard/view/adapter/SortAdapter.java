/*
 * Shows a contact list with a letter header above the first row of each group. A row's section is
 * the upper-cased first character of its letters, and getPositionForSection scans mData for the
 * first row in that section. Each bind tags itemView with FIRST_STICKY_VIEW, HAS_STICKY_VIEW or
 * NONE_STICKY_VIEW and sets the letters as its content description. Rows with a user id show a
 * mail icon that opens a private RongIM chat; rows without one show an add icon and ignore taps.
 */
package com.landanex.arcard.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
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
import com.landanex.arcard.data.models.SortModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.DisplayImage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

    /**
     * Tags set on itemView in bind: 1 for the first row of a section, 2 for a later row whose
     * letters differ from the row above, 3 for a row without a header. Only the last two are
     * public.
     */
    private static final int FIRST_STICKY_VIEW = 1;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The empty initial list is replaced by the constructor argument, which is kept by reference.
     */
    private List<SortModel> mData = new ArrayList<>();

    public SortAdapter(Context context, List<SortModel> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = list;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }

    /**
     * Its fields are filled by onCreateViewHolder, not by this constructor, so holders must come
     * from that method.
     */
    public class ViewHolder extends BaseViewHolder {
       private TextView tvName;
       private ImageView imgHeader;
       private ImageView imgPersonal;
       private TextView tvStickyHeader;
       private TextView tvDuty;
       private TextView tvCompany;

        protected ViewHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.item_personal, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvName = (TextView) view.findViewById(R.id.name_personal);
        viewHolder.tvCompany = (TextView) view.findViewById(R.id.company_name_personal);
        viewHolder.tvDuty = (TextView) view.findViewById(R.id.duty_personal);
        viewHolder.imgHeader = (ImageView) view.findViewById(R.id.header_personal);
        viewHolder.imgPersonal = (ImageView) view.findViewById(R.id.img_mail);
        viewHolder.tvStickyHeader = (TextView) view.findViewById(R.id.tv_sticky_header_view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The section is the char code of the upper-cased first letter, e.g. "b" gives 66. getLetters() must
        // be non-empty.
        int section = getSectionForPosition(position);
        // Position 0 always matches its own section here, so the position - 1 below is never
        // negative. For letters A, A, B rows 0 and 2 take this branch and row 1 falls to the else.
        if (position == getPositionForSection(section)) {
            holder.tvStickyHeader.setVisibility(View.VISIBLE);
            holder.tvStickyHeader.setText(mData.get(position).getLetters());
            holder.itemView.setTag(FIRST_STICKY_VIEW);
        } else if (!TextUtils.equals(mData.get(position).getLetters(), mData.get(position - 1).getLetters())) {
            holder.tvStickyHeader.setVisibility(View.VISIBLE);
            holder.tvStickyHeader.setText(mData.get(position).getLetters());
            holder.itemView.setTag(HAS_STICKY_VIEW);
        } else {
            holder.tvStickyHeader.setVisibility(View.GONE);
            holder.itemView.setTag(NONE_STICKY_VIEW);
        }
        // Also exposed to accessibility services as the row's description.
        holder.itemView.setContentDescription(mData.get(position).getLetters());
        holder.tvName.setText(mData.get(position).getName());
        // Duty and company each collapse with GONE when empty; VISIBLE is restored otherwise
        // because a recycled holder may carry the hidden state.
        if (!TextUtils.isEmpty(mData.get(position).getDuty())) {
            holder.tvDuty.setVisibility(View.VISIBLE);
            holder.tvDuty.setText(mData.get(position).getDuty());
        } else {
            holder.tvDuty.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mData.get(position).getCompanyname())) {
            holder.tvCompany.setVisibility(View.VISIBLE);
            holder.tvCompany.setText(mData.get(position).getCompanyname());
        } else {
            holder.tvCompany.setVisibility(View.GONE);
        }
        // Clearing the listener and clickability stops a recycled holder from keeping a previous
        // row's chat action.
        if (TextUtils.isEmpty(mData.get(position).getUserId())) {
            holder.imgPersonal.setImageResource(R.drawable.icon_add_label);
            holder.imgPersonal.setOnClickListener(null);
            holder.imgPersonal.setClickable(false);
        } else {
            holder.imgPersonal.setImageResource(R.drawable.icon_mail);
            holder.imgPersonal.setOnClickListener(v -> {
                // Replaces the global RongIM user info provider before the chat opens. The
                // provider returns this row's name and avatar only for this row's id, and null for
                // any other id; true lets RongIM cache the result.
                RongIM.setUserInfoProvider(userId -> TextUtils.equals(userId, mData.get(position).getUserId()) ? new UserInfo(userId, mData.get(position).getName(), Uri.parse(ApiClientFactory.BASE_URL + "app/res" + mData.get(position).getHeadimg())) : null, true);
                // Private chat keyed by the user id, titled with the row's name.
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, mData.get(position).getUserId(), mData.get(position).getName());
            });
        }
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "app/res" + mData.get(position).getHeadimg(), 10, 15, holder.imgHeader);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Only the first character counts, so "Bo" and "Ba" share a section; null or empty letters
     * throw.
     */
    private int getSectionForPosition(int position) {
        return mData.get(position).getLetters().toUpperCase().charAt(0);
    }
    /**
     * Linear scan on every call, so each bind costs O(n); returns the first matching index, or -1
     * if no row has that first character.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i ++) {
            String sortStr = mData.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
