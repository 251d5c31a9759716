/*
 * Lists recommended people in a RecyclerView as cards showing a header image, name, duty and
 * company name. The drawable passed to DisplayImage with the head URL depends on the person's sex
 * code. The duty and company lines are hidden when their text is empty. Tapping a card opens
 * PersonalActivity_ with the person's id.
 */
package com.landanex.arcard.view.adapter;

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

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.RecommendItemModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.view.personal.PersonalActivity_;

import java.util.List;

public class RecommendPersonListAdapter extends RecyclerView.Adapter<RecommendPersonListAdapter.MyViewHolder> {
    private List<RecommendItemModel.ItemModel> mData;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * mInflater is left null for a null context, and onCreateViewHolder inflates through it, so
     * the context must be non-null before rows are created.
     */
    public RecommendPersonListAdapter(Context context, List<RecommendItemModel.ItemModel> data) {
        this.mContext = context;
        this.mData = data;
        if (mContext != null) {
            mInflater = LayoutInflater.from(context);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_recommend_person, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // The sex code picks the drawable: "1" uses icon_person_load_man, "2" uses
        // icon_person_load_woman, and any other value, or an empty or null code, uses
        // icon_person_load. For example, a code of "3" reaches the inner else and gets the generic
        // icon.
        if (!TextUtils.isEmpty(mData.get(i).getSex())) {
            if (mData.get(i).getSex().equals("1")) {
                DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "assets/res" + mData.get(i).getHeadUrl(), R.drawable.icon_person_load_man, 10, 15, myViewHolder.cardHeaderIv);
            } else if (mData.get(i).getSex().equals("2")) {
                DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "assets/res" + mData.get(i).getHeadUrl(), R.drawable.icon_person_load_woman, 10, 15, myViewHolder.cardHeaderIv);
            } else {
                DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "assets/res" + mData.get(i).getHeadUrl(), R.drawable.icon_person_load, 10, 15, myViewHolder.cardHeaderIv);
            }
        } else {
            DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "assets/res" + mData.get(i).getHeadUrl(), R.drawable.icon_person_load, 10, 15, myViewHolder.cardHeaderIv);
        }

        myViewHolder.cardNameTv.setText(mData.get(i).getName());
        // Visibility is set in both branches because holders are recycled. A row with an empty
        // duty would otherwise keep the VISIBLE state and old text of a previous item.
        if (!TextUtils.isEmpty(mData.get(i).getDuty())) {
            myViewHolder.cardDutyTv.setVisibility(View.VISIBLE);
            myViewHolder.cardDutyTv.setText(mData.get(i).getDuty());
        } else {
            myViewHolder.cardDutyTv.setVisibility(View.GONE);
        }
        // The company line follows the same show-or-hide rule, using the nested company's name.
        if (!TextUtils.isEmpty(mData.get(i).getCompany().getName())) {
            myViewHolder.cardCompanyTv.setVisibility(View.VISIBLE);
            myViewHolder.cardCompanyTv.setText(mData.get(i).getCompany().getName());
        } else {
            myViewHolder.cardCompanyTv.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind and captures position i, so a recycled card opens
        // the person it currently shows.
        myViewHolder.itemLayout.setOnClickListener(v -> {
            PersonalActivity_.intent(mContext).userId(mData.get(i).getId()).start();
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the card's views so that binding only sets content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView cardNameTv;
        private TextView cardDutyTv;
        private TextView cardCompanyTv;
        private ImageView cardHeaderIv;
        private LinearLayout itemLayout;

        public MyViewHolder(View view) {
            super(view);
            cardNameTv = view.findViewById(R.id.tv_card_name);
            cardDutyTv = view.findViewById(R.id.tv_card_duty);
            cardCompanyTv = view.findViewById(R.id.tv_card_company);
            cardHeaderIv = view.findViewById(R.id.iv_card_header);
            itemLayout = view.findViewById(R.id.layout_item);
        }
    }
}
