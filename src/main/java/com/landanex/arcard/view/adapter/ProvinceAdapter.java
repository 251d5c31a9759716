/*
 * Lists the provinces of a chosen country, marks the one saved in preferences, and handles a pick.
 * Picking a leaf province ends the hosting activity with result code 2 and the chosen country and
 * province. Picking any other province opens CityActivity_ for a result with request code 3, going
 * one level deeper. The country name and id given to the constructor are passed along unchanged in
 * both cases.
 */
package com.landanex.arcard.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.CountryResponseModel;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.city.CityActivity_;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.MyViewHolder> {
    private Activity mContext;
    private LayoutInflater inflater;
    private List<CountryResponseModel> mData;
    private String country, countryId;

    public ProvinceAdapter(Activity context, List<CountryResponseModel> data, String country, String countryId) {
        this.mContext = context;
        this.mData = data;
        inflater = LayoutInflater.from(mContext);
        this.country = country;
        this.countryId = countryId;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView countryTv;
        private TextView chooseIv;

        MyViewHolder(View view) {
            super(view);
            countryTv = view.findViewById(R.id.tv_country);
            chooseIv = view.findViewById(R.id.tv_choose);
        }
    }

    @NonNull
    @Override
    public ProvinceAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_country, null);
        return new ProvinceAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProvinceAdapter.MyViewHolder holder, int position) {
        holder.countryTv.setText(mData.get(position).getName());
        holder.countryTv.setOnClickListener(v -> {
            if (Constants.isFastClick()) {
                // Taps pass only when Constants.isFastClick() returns true. The isLeaf() result
                // decides whether the pick ends here or goes down to cities.
                if (mData.get(position).isLeaf()) {
                    // The activity's own starting intent is reused as the result data, so any
                    // extras it was launched with go back too. The city fields are set empty
                    // because a leaf has no city level.
                    Intent intent = mContext.getIntent();
                    intent.putExtra("country", country);
                    intent.putExtra("countryId", countryId);
                    intent.putExtra("province", mData.get(position).getName());
                    intent.putExtra("provinceId", mData.get(position).getId());
                    intent.putExtra("city", "");
                    intent.putExtra("cityId", "");
                    mContext.setResult(2, intent);
                    mContext.finish();
                } else {
                    // The province id is passed both as the city query id and as provinceId,
                    // together with the unchanged country name and id.
                    CityActivity_.intent(mContext).id(mData.get(position).getId()).country(country).province(mData.get(position).getName()).countryId(countryId).provinceId(mData.get(position).getId()).startForResult(3);
                }
            }
        });
        // The marker's visibility is set only when a province is saved; with no saved value, bind
        // leaves it untouched.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mContext, "province", ""))) {
            // The saved "province" value is compared by name, not by id, so two provinces with the
            // same name would both be marked.
            if (SharePreferenceUtils.getStringValue(mContext, "province", "").equals(mData.get(position).getName())) {
                holder.chooseIv.setVisibility(View.VISIBLE);
            } else {
                holder.chooseIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
