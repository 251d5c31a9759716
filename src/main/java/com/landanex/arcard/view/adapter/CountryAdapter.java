/*
 * Shows a list of countries, each row holding a name plus a marker that is made visible when the
 * name equals the country saved in shared preferences under "country". Tapping a leaf country
 * writes its name and id back as the host activity's result with result code 1, blanks the
 * province and city extras, and finishes the activity. Tapping any other country opens the
 * province screen for a result with request code 2.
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
import com.landanex.arcard.view.province.ProvinceActivity_;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> {

    private Activity mContext;
    private List<CountryResponseModel> mData;
    private LayoutInflater inflater;

    public CountryAdapter(Activity activity, List<CountryResponseModel> countryResponseModelList) {
        this.mContext = activity;
        this.mData = countryResponseModelList;
        // With a null activity the inflater stays null, so onCreateViewHolder would throw; callers
        // must pass a real activity.
        if (mContext != null) {
            inflater = LayoutInflater.from(mContext);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no parent passed, the root layout params declared in item_country are not applied
        // to the row.
        View view = inflater.inflate(R.layout.item_country, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.countryTv.setText(mData.get(position).getName());
        // The click reads mData at the position captured when the row was bound, not at the
        // holder's current adapter position.
        holder.countryTv.setOnClickListener(v -> {
            if (mData.get(position).isLeaf()) {
                // The result data is the activity's own launch intent, so any extras it arrived
                // with are returned along with the country fields.
                Intent intent = mContext.getIntent();
                intent.putExtra("country", mData.get(position).getName());
                intent.putExtra("countryId", mData.get(position).getId());
                // Empty strings clear any province and city picked earlier, since a leaf country
                // has no lower levels.
                intent.putExtra("province", "");
                intent.putExtra("provinceId", "");
                intent.putExtra("city", "");
                intent.putExtra("cityId", "");
                mContext.setResult(1, intent);
                mContext.finish();
            } else {
                ProvinceActivity_.intent(mContext).id(mData.get(position).getId()).country(mData.get(position).getName()).countryId(mData.get(position).getId()).startForResult(2);
            }
        });
        // When no country is saved, chooseTv's visibility is not touched and keeps whatever the
        // layout or an earlier bind left.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mContext, "country", ""))) {
            if (SharePreferenceUtils.getStringValue(mContext, "country", "").equals(mData.get(position).getName())) {
                holder.chooseTv.setVisibility(View.VISIBLE);
            } else {
                holder.chooseTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView countryTv;
        private TextView chooseTv;

        MyViewHolder(View itemView) {
            super(itemView);
            countryTv = itemView.findViewById(R.id.tv_country);
            chooseTv = itemView.findViewById(R.id.tv_choose);

        }
    }

}
