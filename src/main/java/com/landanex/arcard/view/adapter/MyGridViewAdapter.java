/*
 * Adapts a product list to a GridView. Each cell shows the product name and a rounded cover image.
 * A tap on the image, throttled by Constants.isFastClick, opens that product's detail. Cells are
 * recycled through a holder stored as the view's tag, so view lookups happen only when a cell is
 * first inflated.
 */
package com.landanex.arcard.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.ProductListModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;

import java.util.List;

/**
 * Grid of product tiles of one show. Tapping an image opens the product's detail page.
 */
public class MyGridViewAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Used directly for the count, the item lookups and each cell's text, image and click target.
     */
    private List<ProductListModel> list;

    public MyGridViewAdapter(Activity context, List<ProductListModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so an id follows the slot and not the product.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MyViewHolder viewHolder;
        // A null convertView means there is no cell to recycle, so the layout is inflated and its
        // views are looked up once. A recycled cell reuses the holder from its tag instead.
        if (convertView == null) {
            viewHolder = new MyViewHolder();
            // Inflating with a null root skips the layout parameters of the XML root; the lint
            // warning for this is suppressed above.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_product, null);

            viewHolder.showInfoTv = convertView.findViewById(R.id.show_info);
            viewHolder.imgShow = convertView.findViewById(R.id.img_show_product);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        viewHolder.showInfoTv.setText(list.get(position).getName());
        // coverUrl is relative, so it is joined to the resource prefix.
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + list.get(position).getCoverUrl(), 10, 3,
                viewHolder.imgShow);
        // The listener is set again on every bind, so a recycled cell opens the product at its
        // current position and not the one it showed before.
        viewHolder.imgShow.setOnClickListener(view -> {
            if (Constants.isFastClick()) {
                Constants.getProductDetail(mContext, list.get(position).getId(), "0");
            }
        });

        return convertView;
    }

    class MyViewHolder {
        TextView showInfoTv;
        ImageView imgShow;
    }
}
