/*
 * Builds each cell in code the first time a view is needed and reuses it afterwards. A cell is a
 * vertical, centred column with a square logo and a one-line name, and its views are kept in a
 * ViewHolder stored as the cell's tag.
 */
package com.landanex.arcard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.javabean.bean.CompanyIdBean;
import com.landanex.arcard.utils.DisplayImage;

import java.util.List;

/**
 * Recommended companies of the old search page, shown side by side: logo above short name.
 */
public class RecommendAdapter extends BaseAdapter {

    private Context mContext;
    private List<CompanyIdBean> mData;

    public RecommendAdapter(Context context, List<CompanyIdBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The logo's side is 60dp in pixels and the padding is a sixth of it. At a density of
            // 2.0, size is 120 and padding is 20, so the name is 120 + 2 × 20 = 160 pixels wide
            // and spans the logo plus both paddings.
            int size = (int) (60 * mContext.getResources().getDisplayMetrics().density);
            int padding = size / 6;
            LinearLayout item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.logoImg = new ImageView(mContext);
            holder.logoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(holder.logoImg, new LinearLayout.LayoutParams(size, size));
            holder.nameTv = new TextView(mContext);
            holder.nameTv.setGravity(Gravity.CENTER);
            holder.nameTv.setSingleLine(true);
            item.addView(holder.nameTv, new LinearLayout.LayoutParams(size + 2 * padding,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setTag(holder);
            convertView = item;
        } else {
            // A recycled cell brings its holder in the tag, so no views are built or searched
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        // The name and logo are set on every call, because a recycled cell still shows the
        // previous company.
        holder.nameTv.setText(mData.get(position).shortname);
        // The logo is a path on the web host.
        DisplayImage.showGivenCornerImg("https://www.api.example" + mData.get(position).logo, 10, 15, holder.logoImg);
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView logoImg;
        TextView nameTv;
    }
}
