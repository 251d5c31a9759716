/*
 * Shows a list of VRBean items, each as a title and a rounded cover image loaded with Picasso.
 * Tapping a cover starts VRWebViewActivity and passes it the title, the item's link and cover each
 * joined to a fixed host, and an empty productId. The list given to the constructor is kept and
 * read both at bind time and on click.
 */
package com.landanex.arcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.landanex.arcard.R;
import com.landanex.arcard.view.activity.VRWebViewActivity;
import com.landanex.arcard.javabean.bean.VRBean;
import com.landanex.arcard.utils.RoundTransform;

import java.util.List;

public class VRAdapter extends RecyclerView.Adapter<VRAdapter.ViewHolder> {

    private Context mContext;
    private List<VRBean> mData;
    private LayoutInflater inflater;

    public VRAdapter(Context context, List<VRBean> data) {
        this.mContext = context;
        this.mData = data;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_show_ar, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.titleTv.setText(mData.get(position).title);

        // Skips reading and writing Picasso's memory cache, so each bind decodes the cover again
        // instead of reusing a cached bitmap. The cover path gets fixed query parameters, and
        // RoundTransform(10) rounds the corners.
        Picasso.with(mContext)
                .load("http://res.cardhost.example/ARCard/res" + mData.get(position).cover + "?w=400&h=300")
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new RoundTransform(10))
                .into(holder.vrShow);
        // The lambda captures this bind's position, so on a tap the extras come from whichever
        // item sits at that index in mData.
        holder.vrShow.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, VRWebViewActivity.class);
            intent.putExtra("title", mData.get(position).title);
            intent.putExtra("vr", "https://www.cardhost.example" + mData.get(position).link);
            intent.putExtra("productId", "");
            intent.putExtra("shareLogo", "https://www.cardhost.example" + mData.get(position).cover);
            mContext.startActivity(intent);
        });

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a slot rather than a particular item.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView vrShow;
        private TextView titleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            vrShow = (ImageView) itemView.findViewById(R.id.show_ar);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
