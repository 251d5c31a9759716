/*
 * Lists recommended information articles in a RecyclerView, each row with an optional cover image,
 * a title and an author. Tapping a row starts InformationWebActivity with extras keyed "url" (the
 * share link), "title" and "shareLogo" (the full cover URL). Each bind reads mData by position
 * from the list the caller passed in, which is kept by reference.
 */
package com.landanex.arcard.view.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.view.activity.InformationWebActivity;

import java.util.List;

public class RecommendInformationListAdapter extends RecyclerView.Adapter<RecommendInformationListAdapter.MyViewHolder> {
    private List<RecommendItemModel.ItemModel> mData;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * mInflater is null when context is null, and onCreateViewHolder inflates through it, so a
     * context must be given before rows are created.
     */
    public RecommendInformationListAdapter(Context context, List<RecommendItemModel.ItemModel> data) {
        this.mContext = context;
        this.mData = data;
        if (mContext != null) {
            mInflater = LayoutInflater.from(context);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_recommend_information, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        // A null or empty cover path hides the image with GONE so the row collapses. Otherwise it
        // is set VISIBLE again, which matters because a recycled holder may have been hidden by an
        // earlier item.
        if (!TextUtils.isEmpty(mData.get(i).getCoverUrl())) {
            myViewHolder.informationIv.setVisibility(View.VISIBLE);
            DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "assets/res" + mData.get(i).getCoverUrl(), 10, 15, myViewHolder.informationIv);
        } else {
            myViewHolder.informationIv.setVisibility(View.GONE);
        }
        myViewHolder.informationTitleTv.setText(mData.get(i).getTitle());
        myViewHolder.informationAuthorTv.setText(mData.get(i).getAuthor());
        // The listener is replaced on every bind and captures index i, so a recycled row opens the
        // article it now displays.
        myViewHolder.itemLayout.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, InformationWebActivity.class);
            intent.putExtra("url", mData.get(i).getShareLink());
            intent.putExtra("title", mData.get(i).getTitle());
            // This extra is built from the cover path even when that path is empty; then only the
            // base plus "assets/res" is sent.
            intent.putExtra("shareLogo", ApiClientFactory.BASE_URL + "assets/res" + mData.get(i).getCoverUrl());
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's views, found once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView informationAuthorTv;
        private TextView informationTitleTv;
        private ImageView informationIv;
        private LinearLayout itemLayout;

        public MyViewHolder(View view) {
            super(view);
            informationAuthorTv = view.findViewById(R.id.tv_information_author);
            informationTitleTv = view.findViewById(R.id.tv_information_title);
            informationIv = view.findViewById(R.id.iv_information);
            itemLayout = view.findViewById(R.id.layout_item);
        }
    }
}
