/*
 * Binds recommended companies into a RecyclerView. Each row shows the company name and logo and
 * embeds a TouchGridView of that company's product covers. onBindViewHolder builds a new
 * BaseAdapter for the grid on every bind, closing over the row position, so the grid reads
 * products from mData.get(position). Tapping the row layout, or the grid's invalid-position
 * callback firing, opens CompanyActivity_ with the company id and short name. Tapping a product
 * cover calls Constants.getProductDetail with the product id and "0". The list is kept by
 * reference, not copied.
 */
package com.landanex.arcard.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.RecommendItemModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.TouchGridView;
import com.landanex.arcard.view.company.CompanyActivity_;

import java.util.List;

public class RecommendCompanyListAdapter extends RecyclerView.Adapter<RecommendCompanyListAdapter.MyViewHolder> {
    private List<RecommendItemModel.ItemModel> mData;
    private Activity mContext;
    private LayoutInflater mInflater;

    /**
     * mInflater stays null when context is null, yet onCreateViewHolder and the grid's getView
     * both inflate through it, so a non-null Activity is required before any row is created.
     */
    public RecommendCompanyListAdapter(Activity context, List<RecommendItemModel.ItemModel> data) {
        this.mContext = context;
        this.mData = data;
        if (mContext != null) {
            mInflater = LayoutInflater.from(context);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_recommend_company, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int position) {
        myViewHolder.nameCompanyTv.setText(mData.get(position).getName());
        // The URL is the server base, then "assets/res", then the item's logo path, joined with no
        // separator added, so the stored path has to supply its own.
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "assets/res" + mData.get(position).getLogoUrl(), 10, 15, myViewHolder.logoCompanyIv);
        myViewHolder.companyItemLayout.setOnClickListener(v -> {
            CompanyActivity_.intent(mContext).companyId(mData.get(position).getId()).shortName(mData.get(position).getShortName()).start();
        });
        // Gives touches reported by the grid the same company navigation as a row click, and
        // returns true.
        myViewHolder.itemGv.setOnTouchInvalidPositionListener(pos -> {
            CompanyActivity_.intent(mContext).companyId(mData.get(position).getId()).shortName(mData.get(position).getShortName()).start();
            return true;
        });
        // A fresh grid adapter per bind means a recycled row shows the products of the position it
        // is now bound to. The anonymous adapter captures position rather than the holder.
        myViewHolder.itemGv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The cell count equals this company's product count, so an empty product list
                // yields an empty grid.
                return mData.get(position).getProducts().size();
            }

            @Override
            public Object getItem(int i) {
                // Every cell returns the whole company item here, not the product at i.
                return mData.get(position);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View convertView, ViewGroup viewGroup) {
                ViewHolder holder;
                // Usual convertView reuse. A new cell inflates gv_item and keeps its ViewHolder in
                // the view's tag. A recycled cell reads the holder back, so findViewById runs once
                // per cell view.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.gv_item, viewGroup, false);
                    holder.productIv = convertView.findViewById(R.id.iv_product);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "assets/res" + mData.get(position).getProducts().get(i).getCoverUrl(), 10, 15, holder.productIv);
                // Each bind replaces the listener, so a reused cell opens the product at its
                // current index i.
                holder.productIv.setOnClickListener(v -> {
                    Constants.getProductDetail(mContext, mData.get(position).getProducts().get(i).getId(), "0");
                });
                return convertView;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches a grid cell's product ImageView, stored in the cell view's tag.
     */
    class ViewHolder {
        private ImageView productIv;
    }

    /**
     * Looks up the row's views once at creation so that each bind only sets content and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TouchGridView itemGv;
        private TextView nameCompanyTv;
        private ImageView logoCompanyIv;
        private LinearLayout companyItemLayout;

        public MyViewHolder(View view) {
            super(view);
            itemGv = view.findViewById(R.id.gv_item);
            nameCompanyTv = view.findViewById(R.id.tv_company_name);
            logoCompanyIv = view.findViewById(R.id.iv_company_logo);
            companyItemLayout = view.findViewById(R.id.layout_company_item);
        }
    }
}
