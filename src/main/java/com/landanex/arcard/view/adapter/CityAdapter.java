/*
 * Lists the cities of an already chosen country and province and returns the picked city to the
 * hosting Activity. The constructor takes the city list plus the country, the province and their
 * ids chosen earlier. Each bound row shows a city name and marks the row matching the "city" value
 * stored through SharePreferenceUtils. A tap writes all six values into the Activity's own intent,
 * sets result code 3 and finishes the Activity.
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
import com.landanex.arcard.util.SharePreferenceUtils;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.MyViewHolder> {

    private Activity mContext;
    private LayoutInflater inflater;
    private List<CountryResponseModel> mData;
    private String province;
    private String country;
    private String provinceId;
    private String countryId;

    /**
     * The country, province and their ids are carried unchanged into every result, so the caller
     * receives the whole selection in one intent.
     */
    public CityAdapter(Activity context, List<CountryResponseModel> list, String country, String province, String countryId, String provinceId) {
        mContext = context;
        mData = list;
        inflater = LayoutInflater.from(mContext);
        this.country = country;
        this.province = province;
        this.countryId = countryId;
        this.provinceId = provinceId;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_country, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.countryTv.setText(mData.get(position).getName());
        holder.countryTv.setOnClickListener(v1 -> {
            // The Activity's launching intent is reused as the result data, so any extras it
            // already held go back too, with these six keys overwritten.
            Intent intent = mContext.getIntent();
            intent.putExtra("country", country);
            intent.putExtra("countryId", countryId);
            intent.putExtra("province", province);
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("city", mData.get(position).getName());
            intent.putExtra("cityId", mData.get(position).getId());
            // Result code 3 is what the caller must check to read the chosen city.
            mContext.setResult(3, intent);
            mContext.finish();
        });
        // When no city is stored, chooseIv's visibility is left untouched, so a recycled row keeps
        // whatever state it was last bound with.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mContext, "city", ""))) {
            if (SharePreferenceUtils.getStringValue(mContext, "city", "").equals(mData.get(position).getName())) {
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

    /**
     * countryTv shows the name and takes the tap; chooseIv, a TextView, is the marker shown on the
     * stored city.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView countryTv;
        private TextView chooseIv;

        MyViewHolder(View itemView) {
            super(itemView);
            countryTv = itemView.findViewById(R.id.tv_country);
            chooseIv = itemView.findViewById(R.id.tv_choose);
        }
    }

}
