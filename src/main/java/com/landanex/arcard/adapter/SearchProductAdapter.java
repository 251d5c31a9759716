/*
 * Binds product search results into the shared person-style row, highlighting the keyword in each
 * product name and showing the company's short name and a thumbnail. Tapping a row opens
 * WebViewActivity. The tap handler copies chosen fields into a new ProductBean and passes it as
 * one serialized string under the "info" extra. As in the other search adapters, the static num
 * decides in getItemCount whether all results or just the first two are shown. It must be set
 * before the first layout because equals is called on it.
 */
package com.landanex.arcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.activity.WebViewActivity;
import com.landanex.arcard.javabean.bean.ProductBean;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.utils.GsonUtils;

import java.util.List;

public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ProductBean> mData;
    public static String num;
    private String keyWord;

    public SearchProductAdapter(Context context, List<ProductBean> data, String keyword){
        this.mContext = context;
        mData = data;
        this.keyWord = keyword;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public SearchProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_personal, parent,false);
        return new SearchProductAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchProductAdapter.ViewHolder holder, final int position) {
        // Highlight the first occurrence of the keyword in the product name
        if (mData.get(position).productname!=null&&mData.get(position).productname.contains(keyWord)){
            // For productname "Smart Card Reader" and keyword "Card", startPosition is 6 and
            // endPosition, which holds the keyword length, is 4, so "Card" is wrapped in the
            // colour tag between the escaped pieces "Smart " and " Reader".
            int startPosition = mData.get(position).productname.indexOf(keyWord);
            int endPosition = keyWord.length();
            Spanned temp =Html.fromHtml(TextUtils.htmlEncode(mData.get(position).productname.substring(0, startPosition)) + "<font color=#3283D4>" +
                    TextUtils.htmlEncode(mData.get(position).productname.substring(startPosition , startPosition + endPosition)) + "</font>" +
                    TextUtils.htmlEncode(mData.get(position).productname.substring( startPosition + endPosition,mData.get(position).productname.length())));
            holder.nameTv.setText(temp);
        }else {
            holder.nameTv.setText(mData.get(position).productname);
        }
        // Unlike the company and personal rows, this has no empty check, so a null
        // companyshortname leaves the second line blank.
        holder.industryTv.setText(mData.get(position).companyshortname);
        DisplayImage.showGivenCornerImg("https://www.cards.example" + mData.get(position).thumbnail,0,15, holder.headerImg);
        holder.detailLayout.setOnClickListener(view -> {
            // A fresh bean carries only the fields passed on, and name and showInfo both get the
            // product name.
            ProductBean productBean = new ProductBean();
            productBean.linkurl = mData.get(position).linkurl;
            productBean.name = mData.get(position).productname;
            productBean.showInfo = mData.get(position).productname;
            // The thumbnail passed on uses a different host prefix from the list image above, so
            // the two URLs differ for the same path.
            productBean.thumbnail = "http://res.cards.example/ARCard/res" + mData.get(position).thumbnail;
            productBean.productId = mData.get(position).productId;
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // GsonUtils.obj2str turns the bean into a string, so it travels as text rather than as
            // a Parcelable or Serializable extra.
            intent.putExtra("info", GsonUtils.obj2str(productBean));
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // "0" shows every result, otherwise at most two
        int size;
        if (num.equals("0")) {
            size=mData.size();
        }else {
            // One result with any num other than "0" still reports 1, since the cap only trims
            // lists longer than two.
            size = mData.size() > 2?2:mData.size();
        }
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView headerImg;
        private TextView nameTv;
        private TextView industryTv;
        private LinearLayout detailLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            headerImg = (ImageView) itemView.findViewById(R.id.header_personal);
            nameTv = (TextView) itemView.findViewById(R.id.name_personal);
            industryTv =(TextView)itemView.findViewById(R.id.tv_industry);
            detailLayout = (LinearLayout)itemView.findViewById(R.id.layout_detail);
        }
    }
}
