/*
 * Builds the home screen's recommendation sections. Each row is a titled section holding a grid of
 * at most nine items, plus a "more" link that is shown when the section's isMore flag is set. The
 * section's item type ("company", "article", "product" or "card") decides where "more" leads. It
 * also decides, in the inner RecommendAdapter, which cell layout is used, which fields fill it and
 * what a tap opens. Image paths from the server are prefixed with ApiClientFactory.BASE_URL plus
 * "ARCard/res". Every click launches something only when Constants.isFastClick() returns true. The
 * inner grid adapter borrows this adapter's activity and inflater, so it only exists inside a
 * HomeRecommendAdapter.
 */
package com.landanex.arcard.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.RecommendModel;
import com.landanex.arcard.data.models.RecommendsModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.MyGridView;
import com.landanex.arcard.view.activity.InformationWebActivity;
import com.landanex.arcard.view.company.CompanyActivity_;
import com.landanex.arcard.view.personal.PersonalActivity_;
import com.landanex.arcard.view.recommend.companylist.CompanyListActivity_;
import com.landanex.arcard.view.recommend.informationlist.InformationListActivity_;
import com.landanex.arcard.view.recommend.personlist.PersonListActivity_;
import com.landanex.arcard.view.recommend.productlist.ProductListActivity_;

import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter<HomeRecommendAdapter.MyViewHolder> {

    private Activity mContext;
    private List<RecommendsModel> mData;
    private LayoutInflater inflater;

    public HomeRecommendAdapter(Activity mActivity, List<RecommendsModel> homeTestModelList) {
        this.mContext = mActivity;
        this.mData = homeTestModelList;
        inflater = LayoutInflater.from(mActivity);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_home_recommend, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Grid of item cells, filled by a RecommendAdapter on each bind.
         */
        private MyGridView recommendGV;
        private LinearLayout recommend_more;
        private TextView title_recommend_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            recommendGV = itemView.findViewById(R.id.gv_recommend);
            title_recommend_tv = itemView.findViewById(R.id.title_recommend);
            recommend_more = itemView.findViewById(R.id.recommend_more);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.title_recommend_tv.setText(mData.get(position).getTitle());
        // A fresh grid adapter is built on each bind from the section's items and its item type,
        // so the grid never keeps a previous section's cells.
        RecommendAdapter recommendAdapter = new RecommendAdapter(mContext, mData.get(position).getItems(), mData.get(position).getItemType());
        holder.recommendGV.setAdapter(recommendAdapter);
        // Visibility is set in both branches because holders are recycled between sections.
        if (mData.get(position).isMore()) {
            holder.recommend_more.setVisibility(View.VISIBLE);
        } else {
            holder.recommend_more.setVisibility(View.GONE);
        }
        holder.recommend_more.setOnClickListener(v -> {
            if (Constants.isFastClick()) {
                // For an item type outside the four handled here, the "more" tap does nothing.
                if (mData.get(position).getItemType().equals("company")) {
                    CompanyListActivity_.intent(mContext).moduleId(mData.get(position).getId()).start();
                } else if (mData.get(position).getItemType().equals("article")) {
                    InformationListActivity_.intent(mContext).moduleId(mData.get(position).getId()).start();
                } else if (mData.get(position).getItemType().equals("product")) {
                    ProductListActivity_.intent(mContext).moduleId(mData.get(position).getId()).start();
                } else if (mData.get(position).getItemType().equals("card")) {
                    PersonListActivity_.intent(mContext).moduleId(mData.get(position).getId()).start();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Grid adapter for one section. typeStr is fixed per instance, so every cell in one grid uses
     * the same layout.
     */
    public class RecommendAdapter extends BaseAdapter {

        private Context context;
        private List<RecommendModel> data;
        private String typeStr;

        RecommendAdapter(Context mContext, List<RecommendModel> data, String typeStr) {
            this.context = mContext;
            this.data = data;
            this.typeStr = typeStr;
        }

        @Override
        public int getCount() {
            // The grid is capped at nine cells; 12 items give 9 cells, while 4 items give 4.
            if (data.size() <= 9) {
                return data.size();
            } else {
                return 9;
            }
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id, since items carry no stable id here.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // New views are inflated only when the grid offers none to reuse; a reused view
            // carries its holder in its tag. Because typeStr never changes within one adapter, a
            // reused view always has the matching layout.
            if (view == null) {
                holder = new ViewHolder();
                // The card layout has name, duty and company fields but no tvRecommend. The other
                // layout has only tvRecommend. Holder fields missing from the inflated layout stay
                // null, and each switch case below touches only the fields its own layout sets.
                if (typeStr.equals("card")) {
                    view = inflater.inflate(R.layout.grid_view_recommend_card, viewGroup, false);
                    holder.ivRecommend = view.findViewById(R.id.iv_recommend);
                    holder.recommendCardNameTv = view.findViewById(R.id.tv_recommend_card_name);
                    holder.recommendCardDutyTv = view.findViewById(R.id.tv_recommend_card_duty);
                    holder.recommendCardCompanyTv = view.findViewById(R.id.tv_recommend_card_company);
                    holder.itemLayout = view.findViewById(R.id.item_layout);
                } else {
                    view = inflater.inflate(R.layout.grid_view_recommend, viewGroup, false);
                    holder.ivRecommend = view.findViewById(R.id.iv_recommend);
                    holder.tvRecommend = view.findViewById(R.id.tv_recommend);
                    holder.itemLayout = view.findViewById(R.id.item_layout);
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // An unknown type returns the inflated cell unfilled and without a click listener.
            switch (typeStr) {
                case "company":
                    holder.tvRecommend.setText(data.get(i).getName());
                    // The logo path is appended to the server prefix, and icon_company_more_load
                    // is passed as the image to show by default.
                    DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "ARCard/res" + data.get(i).getLogoUrl(), R.drawable.icon_company_more_load, 10, 15, holder.ivRecommend);
                    holder.itemLayout.setOnClickListener(v -> {
                        if (Constants.isFastClick()) {
                            // The company page receives both the id and the short name of the
                            // tapped item.
                            CompanyActivity_.intent(context).companyId(data.get(i).getId()).shortName(data.get(i).getShortName()).start();
                        }
                    });
                    break;
                case "article":
                    holder.tvRecommend.setText(data.get(i).getTitle());
                    DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "ARCard/res" + data.get(i).getCoverUrl(), R.drawable.icon_company_more_load, 10, 15, holder.ivRecommend);
                    holder.itemLayout.setOnClickListener(v -> {
                        if (Constants.isFastClick()) {
                            // context and mContext refer to the same activity, since this grid
                            // adapter is always built with the outer mContext.
                            Intent informationWebIntent = new Intent(mContext, InformationWebActivity.class);
                            // The content and cover paths get the server prefix, while the share
                            // link is passed through unchanged.
                            informationWebIntent.putExtra("url", ApiClientFactory.BASE_URL + "ARCard/res" + data.get(i).getContentUrl());
                            informationWebIntent.putExtra("shareUrl", data.get(i).getShareLink());
                            informationWebIntent.putExtra("title", data.get(i).getTitle());
                            informationWebIntent.putExtra("shareLogo", ApiClientFactory.BASE_URL + "ARCard/res" + data.get(i).getCoverUrl());
                            context.startActivity(informationWebIntent);
                        }
                    });
                    break;
                case "product":
                    holder.tvRecommend.setText(data.get(i).getName());
                    DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "ARCard/res" + data.get(i).getCoverUrl(), R.drawable.icon_company_more_load, 10, 15, holder.ivRecommend);
                    holder.itemLayout.setOnClickListener(v -> {
                        if (Constants.isFastClick()) {
                            // Product details are fetched through Constants with the item id and
                            // the fixed argument "0".
                            Constants.getProductDetail(mContext, data.get(i).getId(), "0");
                        }
                    });
                    break;
                case "card":
                    holder.recommendCardNameTv.setText(data.get(i).getName());
                    // An empty duty hides its text view rather than showing a blank line; the same
                    // holds for the company name below.
                    if (!TextUtils.isEmpty(data.get(i).getDuty())) {
                        holder.recommendCardDutyTv.setVisibility(View.VISIBLE);
                        holder.recommendCardDutyTv.setText(data.get(i).getDuty());
                    } else {
                        holder.recommendCardDutyTv.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.get(i).getCompany().getName())) {
                        holder.recommendCardCompanyTv.setVisibility(View.VISIBLE);
                        holder.recommendCardCompanyTv.setText(data.get(i).getCompany().getName());
                    } else {
                        holder.recommendCardCompanyTv.setVisibility(View.GONE);
                    }
                    // The default image depends on sex: "1" selects icon_person_load_man, "2"
                    // selects icon_person_load_woman, and any other or empty value selects
                    // icon_person_load.
                    if (!TextUtils.isEmpty(data.get(i).getSex())) {
                        if (data.get(i).getSex().equals("1")) {
                            DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "ARCard/res" + data.get(i).getHeadUrl(), R.drawable.icon_person_load_man, 10, 15, holder.ivRecommend);
                        } else if (data.get(i).getSex().equals("2")) {
                            DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "ARCard/res" + data.get(i).getHeadUrl(), R.drawable.icon_person_load_woman, 10, 15, holder.ivRecommend);
                        } else {
                            DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "ARCard/res" + data.get(i).getHeadUrl(), R.drawable.icon_person_load, 10, 15, holder.ivRecommend);
                        }
                    } else {
                        DisplayImage.showGivenCornerImgCard(ApiClientFactory.BASE_URL + "ARCard/res" + data.get(i).getHeadUrl(), R.drawable.icon_person_load, 10, 15, holder.ivRecommend);
                    }
                    holder.itemLayout.setOnClickListener(v -> {
                        if (Constants.isFastClick()) {
                            // The personal page is opened with the card's id as the user id.
                            PersonalActivity_.intent(mContext).userId(data.get(i).getId()).start();
                        }
                    });
                    break;
                default:
                    break;
            }
            return view;
        }
    }

    /**
     * One holder type serves both cell layouts; each cell only sets the fields its own layout
     * contains.
     */
    class ViewHolder {

        private ImageView ivRecommend;
        private TextView tvRecommend;
        private LinearLayout itemLayout;
        private TextView recommendCardNameTv;
        private TextView recommendCardDutyTv;
        private TextView recommendCardCompanyTv;
    }
}
