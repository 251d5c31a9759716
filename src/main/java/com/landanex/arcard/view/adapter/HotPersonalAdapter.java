/*
 * Shows a list of people as RecyclerView rows, each with a name and a rounded head image, and
 * opens the personal screen when the image is tapped. The constructor keeps the caller's list by
 * reference and sets up the shared ImageLoader singleton. Rows use the same item layout as the
 * company and product lists, and each bind reads the list entry at the row's position.
 * getItemCount reads that same list, so the caller must notify the adapter after changing it.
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
import com.landanex.arcard.data.models.PersonalListResponseModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.view.personal.PersonalActivity_;

import java.util.ArrayList;
import java.util.List;

public class HotPersonalAdapter extends RecyclerView.Adapter<HotPersonalAdapter.ViewHolder> {

    private List<PersonalListResponseModel> mData = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;

    public HotPersonalAdapter(Context context, List<PersonalListResponseModel> data) {
        this.context = context;
        // The caller's list replaces the empty default and is kept by reference; a null list would
        // make getItemCount throw.
        this.mData = data;
        mInflater = LayoutInflater.from(context);
        // Sets up the ImageLoader singleton with its default configuration, the same call the
        // sibling adapters make.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @NonNull
    @Override
    public HotPersonalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_hot_product, parent, false);
        return new HotPersonalAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HotPersonalAdapter.ViewHolder holder, int position) {
        holder.productTv.setText(mData.get(position).getName());
        // The head image address is BASE_URL, then "ARCard/res", then the model's head path, so
        // "/h.png" gives BASE_URL + "ARCard/res/h.png". The values 10 and 15 are passed to
        // DisplayImage as given.
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + mData.get(position).getHeadUrl(), 10, 15, holder.productIv);
        // Only the image takes taps. It starts the personal screen with just the user id of the
        // entry at the captured position.
        holder.productIv.setOnClickListener(v -> PersonalActivity_.intent(context).userId(mData.get(position).getId()).start());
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
