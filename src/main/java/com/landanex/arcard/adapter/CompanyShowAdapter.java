/*
 * Shows up to four images from a list of show entries in an adapter-backed view. Tapping an image
 * packs that entry into a ProductBean, turns it into a JSON string with GsonUtils, and opens
 * WebViewActivity with it.
 */
package com.landanex.arcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landanex.arcard.R;
import com.landanex.arcard.activity.WebViewActivity;
import com.landanex.arcard.javabean.bean.ProductBean;
import com.landanex.arcard.javabean.bean.ShowBean;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.utils.GsonUtils;

import java.util.List;

public class CompanyShowAdapter  extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ShowBean> mData;

    public CompanyShowAdapter(Context context, List<ShowBean> mData) {
        this.mContext = context;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        // At most four cells are shown. For example, ten entries give a count of 4, and two
        // entries give 2.
        if(mData.size()<4){
            return mData.size();
        }else {
            return 4 ;
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns the index and not the entry. Callers must read mData themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            holder = new ViewHolder();
            // Inflated with no parent, so the layout's own root params are not applied against the
            // grid.
            convertView = mInflater.inflate(R.layout.item_company_show,null);
            holder.imgShow = convertView.findViewById(R.id.img_company_show);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        DisplayImage.showGivenCornerImg("https://www.app.example"+mData.get(position).imgurl, 0,15,holder.imgShow);
        holder.imgShow.setOnClickListener(view -> {
            ProductBean bean = new ProductBean();
            bean.linkurl = mData.get(position).linkurl;
            bean.name = mData.get(position).productname;
            bean.showInfo = mData.get(position).showInfo;
            // The thumbnail gets a different host prefix from the one used for the displayed image
            // above.
            bean.thumbnail = "http://res.app.example/ARCard/res"+mData.get(position).thumbnail;
            bean.productId = mData.get(position).productId;
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // The bean travels as a JSON string under "info", so WebViewActivity must parse it
            // back.
            intent.putExtra("info", GsonUtils.obj2str(bean));
            mContext.startActivity(intent);
        });

        return convertView;
    }

    private static class ViewHolder{
        private ImageView imgShow;
    }
}
