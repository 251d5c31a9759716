/*
 * Shows products as RecyclerView rows with a name and a rounded cover image, and opens product
 * details when a cover is tapped. The constructor takes an Activity rather than a plain Context
 * because the tap handler passes it to Constants.getProductDetail. The constructor also keeps the
 * caller's list by reference and sets up the shared ImageLoader singleton. Each bind reads the
 * list entry at the row's position, and getItemCount reads the same list, so the caller must
 * notify the adapter after changing it.
 */
package com.landanex.arcard.view.adapter;

import android.app.Activity;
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
import com.landanex.arcard.data.models.ProductListModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;

import java.util.ArrayList;
import java.util.List;

public class HotProductAdapter extends RecyclerView.Adapter<HotProductAdapter.ViewHolder> {

    private List<ProductListModel> mData = new ArrayList<>();
    private Activity mContext;
    private LayoutInflater mInflater;

    public HotProductAdapter(Activity context, List<ProductListModel> data) {
        this.mContext = context;
        // Kept by reference in place of the empty default; a null list would make getItemCount
        // throw.
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @NonNull
    @Override
    public HotProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_hot_product, parent, false);
        return new HotProductAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HotProductAdapter.ViewHolder holder, int position) {
        holder.productTv.setText(mData.get(position).getName());
        // The cover address is BASE_URL plus "ARCard/res" plus the model's cover path, for example
        // "/c.png" gives BASE_URL + "ARCard/res/c.png". The values 10 and 15 go to DisplayImage
        // unchanged.
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + mData.get(position).getCoverUrl(), 10, 15, holder.productIv);
        holder.productIv.setOnClickListener(v -> {
                    // Details open only when Constants.isFastClick() returns true. The product id
                    // comes from the position captured at bind, and "0" is passed as the third
                    // argument.
                    if (Constants.isFastClick()) {
                        Constants.getProductDetail(mContext, mData.get(position).getId(), "0");
                    }
                }
        );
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
