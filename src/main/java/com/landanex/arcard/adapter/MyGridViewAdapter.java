/*
 * Feeds a grid of products from a list of ShowProductBean.ProductList entries, one cell per entry
 * showing its name and a rounded image. Cells are recycled through a holder kept in the view's
 * tag. Tapping an image copies the product's fields into a ProductBean, serializes it to a string
 * and opens WebViewActivity with it under the "info" extra.
 */
package com.landanex.arcard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.activity.WebViewActivity;
import com.landanex.arcard.javabean.bean.ProductBean;
import com.landanex.arcard.javabean.bean.ShowProductBean;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.utils.GsonUtils;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShowProductBean.ProductList> list;

    public MyGridViewAdapter(Context context, List<ShowProductBean.ProductList> list) {
        this.mContext = context;
        this.list = list;
        // Initializes the shared ImageLoader singleton with its default configuration each time an
        // adapter is constructed.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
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
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MyViewHolder viewHolder;
        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // child views cached in a holder on the tag; otherwise the cached holder is reused, and
        // the lines below overwrite whatever the previous item bound.
        if (convertView == null) {
            viewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_product, null);

            viewHolder.showInfoTv = convertView.findViewById(R.id.show_info);
            viewHolder.imgShow = convertView.findViewById(R.id.img_show_product);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        viewHolder.showInfoTv.setText(list.get(position).productname);
        // The relative image path is appended to a fixed site prefix to form the full image URL.
        DisplayImage.showGivenCornerImg("https://www.arshow.example" + list.get(position).imgurl, 10, 3,
                viewHolder.imgShow);
        viewHolder.imgShow.setOnClickListener(view -> {
            ProductBean productBean = new ProductBean();
            productBean.linkurl = list.get(position).linkurl;
            productBean.name = list.get(position).productname;
            // Both name and showInfo take the product name, and the thumbnail gets a different
            // resource prefix than the displayed image.
            productBean.showInfo = list.get(position).productname;
            productBean.thumbnail = "http://res.arshow.example/ARCard/res" + list.get(position).thumbnail;
            productBean.productId = list.get(position).productId;

            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("info", GsonUtils.obj2str(productBean));
            mContext.startActivity(intent);
        });

        return convertView;
    }

    class MyViewHolder {
        TextView showInfoTv;
        ImageView imgShow;
    }
}
