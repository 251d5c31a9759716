/*
 * Lists companies sorted by initial letter under a sticky letter header and shows each company's
 * name and logo. Each row's section is the upper-cased first character of its letters string. The
 * header shows on the first row whose initial matches that section, and on any row whose letters
 * differ from the row above. Each row is tagged with one of three sticky constants and given its
 * letters as content description. getLetters() must be non-empty for every item, because both
 * section lookups read charAt(0).
 */
package com.landanex.arcard.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.CompanyListModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.DisplayImage;

import java.util.ArrayList;
import java.util.List;

public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.ViewHolder> {


    /**
     * Row tags: 1 when the row is the first of its initial, 2 when its letters differ from the
     * previous row, 3 when they match it.
     */
    private static final int FIRST_STICKY_VIEW = 1;
    private static final int HAS_STICKY_VIEW = 2;
    private static final int NONE_STICKY_VIEW = 3;
    private LayoutInflater mInflater;
    private List<CompanyListModel> mData = new ArrayList<>();
    private Context mContext;

    public CompanyListAdapter(Context context, List<CompanyListModel> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = list;
        // Initializes the global ImageLoader with default settings on each construction.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_company, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The section is the char code of the upper-cased first character of getLetters(), so "B" gives 66.
        int section = getSectionForPosition(position);

        // getPositionForSection scans from the start, so equality means this row is the first with
        // its initial. For example, letters "A", "B", "b" give sections 65, 66, 66. Row 1 is first
        // for 66 and gets tag 1. Row 2 is not first, but "b" differs from "B" under
        // TextUtils.equals, so it still shows a header and gets tag 2.
        if (position == getPositionForSection(section)) {
            holder.tvStickyHeader.setVisibility(View.VISIBLE);
            holder.tvStickyHeader.setText(mData.get(position).getLetters());

            holder.itemView.setTag(FIRST_STICKY_VIEW);
        } else {
            // Only reached when position is above zero, because row 0 is always first for its own
            // section, so position - 1 is a valid index.
            if (!TextUtils.equals(mData.get(position).getLetters(), mData.get(position - 1).getLetters())) {
                //如果不是第一个，则判断与上一个MODEL的首字母是否一样
                holder.tvStickyHeader.setVisibility(View.VISIBLE);
                holder.tvStickyHeader.setText(mData.get(position).getLetters());
                holder.itemView.setTag(HAS_STICKY_VIEW);
            } else {
                holder.tvStickyHeader.setVisibility(View.GONE);
                holder.itemView.setTag(NONE_STICKY_VIEW);
            }
        }

        // The raw letters string becomes the row's content description, alongside the sticky tag
        // set above.
        holder.itemView.setContentDescription(mData.get(position).getLetters());

        holder.companyName.setText(mData.get(position).getName());

        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + mData.get(position).getLogoUrl(), 10, 15, holder.imgHeader);


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }



    public class ViewHolder extends BaseViewHolder {
        private LinearLayout itemLayout;
        private TextView companyName;
        private ImageView imgHeader;
        private TextView tvStickyHeader;

        protected ViewHolder(View itemView) {
            super(itemView);
            companyName = itemView.findViewById(R.id.company_name);
            imgHeader = itemView.findViewById(R.id.header_personal);
            tvStickyHeader = itemView.findViewById(R.id.tv_sticky_header_view);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }


    private int getSectionForPosition(int position) {
        return mData.get(position).getLetters().toUpperCase().charAt(0);
    }


    /**
     * Scans every item in order and returns the index of the first one whose upper-cased initial
     * equals section, or -1 when no item matches.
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
