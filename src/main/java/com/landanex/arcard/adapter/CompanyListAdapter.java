/*
 * Lists companies sorted by letter in a RecyclerView, showing a letter header on the first row of
 * each letter group. Each row also shows the company's name, phone and logo. Header visibility
 * comes from getSectionForPosition and getPositionForSection. getPositionForSection scans the list
 * from the top on each bind.
 */
package com.landanex.arcard.adapter;

import android.annotation.SuppressLint;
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
import com.landanex.arcard.javabean.bean.CompanyListBean;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.view.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Public tag values set on each row's itemView to mark how the row relates to the header.
     */
    public static final int FIRST_STICKY_VIEW = 1;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;
    private List<CompanyListBean.CompanyList> mData = new ArrayList<>();

    public CompanyListAdapter(Context context, List<CompanyListBean.CompanyList> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // The caller's list replaces the empty default and is used by reference.
        this.mData = list;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_company, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The section is the char code of the first letter, e.g. "B..." gives 66. The header
        // appears when this row is the first row or the first index found for that section.
        int section = getSectionForPosition(position);
        // A row that starts its section gets FIRST_STICKY_VIEW even when it is not row 0.
        if (position == 0 || position == getPositionForSection(section)) {
            holder.tvStickyHeader.setVisibility(View.VISIBLE);
            holder.tvStickyHeader.setText(mData.get(position).getLetters());
            holder.itemView.setTag(FIRST_STICKY_VIEW);
        } else {
            // This is reached only when no earlier index matched the section. Letters are then
            // compared as whole strings with the row above.
            if (!TextUtils.equals(mData.get(position).getLetters(), mData.get(position - 1).getLetters())) {
                holder.tvStickyHeader.setVisibility(View.VISIBLE);
                holder.tvStickyHeader.setText(mData.get(position).getLetters());
                holder.itemView.setTag(HAS_STICKY_VIEW);
            } else {
                holder.tvStickyHeader.setVisibility(View.GONE);
                holder.itemView.setTag(NONE_STICKY_VIEW);
            }
        }
        holder.itemView.setContentDescription(mData.get(position).getLetters());
        // The phone number is appended directly after the localized label.
        holder.companyPhone.setText(mContext.getString(R.string.company_phone) + mData.get(position).getTelephone());
        holder.companyName.setText(mData.get(position).getCompanyname());
        DisplayImage.showGivenCornerImg("https://www.app.example" + mData.get(position).getLogo(), 10, 15, holder.imgHeader);
    }


    /**
     * Requires non-empty letters, or charAt throws. The char is used as is, with no case change.
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * Compares the upper-cased first char against the section. A lowercase section such as 98 for
     * "b" therefore never matches, and the method returns -1. Otherwise it returns the lowest
     * matching index.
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

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends BaseViewHolder {

        private TextView companyName;
        private TextView companyPhone;
        private ImageView imgHeader;
        private TextView tvStickyHeader;

        protected ViewHolder(View view) {
            super(view);
            companyName = view.findViewById(R.id.company_name);
            companyPhone = view.findViewById(R.id.company_phone);
            imgHeader = view.findViewById(R.id.header_personal);
            tvStickyHeader = view.findViewById(R.id.tv_sticky_header_view);
        }


    }
}
