/*
 * Shows recommended products in a RecyclerView with a cover image, the product name and the owning
 * company. The full cover path is preferred, and the plain cover path is used when it is empty.
 * Tapping the company area opens CompanyActivity_ for the product's company if there is one.
 * Tapping the rest of the row calls Constants.getProductDetail with the product id and "0".
 */
package com.landanex.arcard.view.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.RecommendItemModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.view.company.CompanyActivity_;

import java.util.List;

public class RecommendProductListAdapter extends RecyclerView.Adapter<RecommendProductListAdapter.MyViewHolder> {
    private List<RecommendItemModel.ItemModel> mData;
    private Activity mContext;
    private LayoutInflater mInflater;

    /**
     * mInflater stays null for a null Activity, and onCreateViewHolder depends on it, so a
     * non-null Activity is required before rows are created.
     */
    public RecommendProductListAdapter(Activity context, List<RecommendItemModel.ItemModel> data) {
        this.mContext = context;
        this.mData = data;
        if (mContext != null) {
            mInflater = LayoutInflater.from(context);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_recommend_product, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        // Chooses the image path by emptiness: a null or empty full cover path falls back to
        // getCoverUrl. Either way the base URL plus "assets/res" is prefixed.
        if (!TextUtils.isEmpty(mData.get(i).getFullCoverUrl())) {
            DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "assets/res" + mData.get(i).getFullCoverUrl(), 10, 3, myViewHolder.productIv);
        } else {
            DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "assets/res" + mData.get(i).getCoverUrl(), 10, 3, myViewHolder.productIv);
        }
        myViewHolder.productNameTv.setText(mData.get(i).getName());
        // A product may come without a company. In that case the company text is cleared.
        if (mData.get(i).getCompany() != null) {
            myViewHolder.productCompanyTv.setText(mData.get(i).getCompany().getName());
        } else {
            // Clearing is needed because a recycled holder may still show a previous product's
            // company name.
            myViewHolder.productCompanyTv.setText("");
        }
        myViewHolder.productCompanyLayout.setOnClickListener(v -> {
            // The null check runs at click time, so for a product with no company the company area
            // stays clickable but does nothing.
            if (mData.get(i).getCompany() == null) {
                return;
            }
            CompanyActivity_.intent(mContext).companyId(mData.get(i).getCompany().getId()).shortName(mData.get(i).getCompany().getShortName()).start();
        });
        myViewHolder.itemLayout.setOnClickListener(v -> {
            // Any tap on the row outside the company area goes to the product detail, with the
            // same "0" argument used by the company grid.
            Constants.getProductDetail(mContext, mData.get(i).getId(), "0");
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row's views, including the separate company area that has its own click target.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView productIv;
        private TextView productNameTv;
        private TextView productCompanyTv;
        private LinearLayout productCompanyLayout;
        private LinearLayout itemLayout;

        public MyViewHolder(View view) {
            super(view);
            productIv = view.findViewById(R.id.iv_product_recommend);
            productNameTv = view.findViewById(R.id.tv_product_name);
            productCompanyTv = view.findViewById(R.id.tv_product_company);
            productCompanyLayout = view.findViewById(R.id.layout_product_company);
            itemLayout = view.findViewById(R.id.layout_item);
        }
    }
}
