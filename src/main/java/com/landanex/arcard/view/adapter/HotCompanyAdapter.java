/*
 * Shows a list of companies as RecyclerView rows, each with a short name and a rounded logo, and
 * opens the company screen when a logo is tapped. The constructor keeps the given list by
 * reference and sets up the shared ImageLoader singleton. onCreateViewHolder inflates the common
 * hot-item row, and onBindViewHolder fills it from the list entry at the row's position.
 * getItemCount reads the same list, so the caller must notify the adapter after changing that
 * list.
 */
package com.landanex.arcard.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.CompanyModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.view.company.CompanyActivity_;

import java.util.ArrayList;
import java.util.List;

public class HotCompanyAdapter extends RecyclerView.Adapter<HotCompanyAdapter.ViewHolder> {

    private List<CompanyModel> mData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public HotCompanyAdapter(Context context, List<CompanyModel> data) {
        this.mContext = context;
        // The caller's list replaces the empty default and is kept by reference; a null list would
        // make getItemCount throw.
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        // Sets up the ImageLoader singleton with its default configuration for this context, the
        // same call the other adapters here make.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @NonNull
    @Override
    public HotCompanyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View view = mInflater.inflate(R.layout.item_hot_product, parent, false);
        return new HotCompanyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HotCompanyAdapter.ViewHolder holder, int position) {
        holder.productTv.setText(mData.get(position).getShortName());
        // The logo address is BASE_URL followed by "ARCard/res" and the model's logo path, so a
        // path "/x.png" gives BASE_URL + "ARCard/res/x.png". The values 10 and 15 are passed to
        // DisplayImage as given.
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + mData.get(position).getLogoUrl(), 10, 15, holder.productIv);
        // Only the logo is clickable, not the whole row. A tap starts the company screen with the
        // item's id and short name, read at the position captured when the row was bound.
        holder.productIv.setOnClickListener(v -> CompanyActivity_.intent(mContext).companyId(mData.get(position).getId()).shortName(mData.get(position).getShortName()).start());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView productIv;
        private TextView productTv;

        public ViewHolder(View itemView) {
            super(itemView);
            productIv = itemView.findViewById(R.id.iv_product);
            productTv = itemView.findViewById(R.id.tv_product);
        }
    }
}
