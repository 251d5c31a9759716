/*
 * Feeds a grid with a company's product cover images, capping how many are shown, and opens a
 * product's details when its image is tapped. getView loads each cover from the server base URL
 * and attaches a click guarded by Constants.isFastClick.
 */
package com.landanex.arcard.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.ProductListModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;

import java.util.List;

public class CompanyShowAdapter extends BaseAdapter {

    private List<ProductListModel> mData;
    private Activity mContext;
    private LayoutInflater mInflater;

    public CompanyShowAdapter(Activity mContext, List<ProductListModel> list) {
        this.mContext = mContext;
        mData = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        // Five or fewer products are all shown, while six or more show only four. For example, 5
        // gives 5 and 6 gives 4.
        return mData.size() <= 5 ? mData.size() : 4;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the model at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The view is inflated with a null parent; the ViewHolder cached on its tag lets
            // recycled views skip findViewById.
            convertView = mInflater.inflate(R.layout.item_company_show, null);
            viewHolder.imgShow = (ImageView) convertView.findViewById(R.id.img_company_show);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DisplayImage.showGivenCornerImg2(ApiClientFactory.BASE_URL + "ARCard/res" + mData.get(i).getCoverUrl(), 10, 15, viewHolder.imgShow);
        viewHolder.imgShow.setOnClickListener(v -> {
            // Opens the details only when isFastClick returns true, passing the product id and
            // "0".
            if (Constants.isFastClick()) {
                Constants.getProductDetail(mContext, mData.get(i).getId(), "0");
            }
        });
        return convertView;
    }


    private static class ViewHolder {
        private ImageView imgShow;
    }

}
