/*
 * Binds person search results, highlighting the keyword in each name and showing company, duty and
 * a head image. Tapping a row opens PersonalActivity with the person's user and company ids. The
 * row layout and highlight logic match those of the company and product search adapters. The
 * static num decides in getItemCount whether all results or at most two are shown. It must be
 * assigned before the first layout, because equals is called on it.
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
import com.landanex.arcard.activity.PersonalActivity;
import com.landanex.arcard.javabean.bean.UserBean;
import com.landanex.arcard.utils.DisplayImage;

import java.util.List;

public class SearchPersonalAdapter extends RecyclerView.Adapter<SearchPersonalAdapter.ViewHolder> {
    private List<UserBean> mData;
    private Context mContext;
    private LayoutInflater inflater;
    public static String num;
    private String keyWord;

    public SearchPersonalAdapter(Context context, List<UserBean> data, String keyword) {
        this.mData = data;
        this.keyWord = keyword;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SearchPersonalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_personal, parent, false);

        return new SearchPersonalAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchPersonalAdapter.ViewHolder holder, final int position) {
        // The click listener is set on every bind, replacing the one left by the row's previous
        // position, so a recycled row opens the person it now shows.
        holder.detailLayout.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, PersonalActivity.class);
            intent.putExtra("userId", mData.get(position).userId);
            intent.putExtra("companyId", mData.get(position).companyId);
            mContext.startActivity(intent);

        });
        // Highlight the first occurrence of the keyword in the name
        if (mData.get(position).name!=null&&mData.get(position).name.contains(keyWord)){
            // For name "Test User" and keyword "User", startPosition is 5 and endPosition (the
            // keyword length) is 4, giving the escaped pieces "Test ", "User" and ""; keyWord must
            // be non-null, since contains is called with it.
            int startPosition = mData.get(position).name.indexOf(keyWord);
            int endPosition = keyWord.length();
            Spanned temp =Html.fromHtml(TextUtils.htmlEncode(mData.get(position).name.substring(0, startPosition)) + "<font color=#3283D4>" +
                    TextUtils.htmlEncode(mData.get(position).name.substring(startPosition , startPosition + endPosition)) + "</font>" +
                    TextUtils.htmlEncode(mData.get(position).name.substring( startPosition + endPosition,mData.get(position).name.length())));
            holder.nameTv.setText(temp);
        }else {
            holder.nameTv.setText(mData.get(position).name);
        }
        if (TextUtils.isEmpty(mData.get(position).companyname)) {
            holder.industryTv.setText("/");
        }
        else {
            // With companyname "Acme" and duty "Engineer" this shows "Acme/Engineer"; a null duty
            // is formatted by %s as the text "null". An empty companyname shows only "/" even when
            // a duty exists.
            holder.industryTv.setText(String.format("%s/%s", mData.get(position).companyname, mData.get(position).duty));
        }
        DisplayImage.showGivenCornerImg("https://www.cards.example" + mData.get(position).headimg,0,15, holder.headerImg);
    }


    @Override
    public int getItemCount() {
        // "0" shows every result, otherwise at most two
        int size;
        // Five results with num "2" report 2 rows; with num "0" all 5 are shown.
        if (num.equals("0")) {
            size=mData.size();
        }else {
            size = mData.size() > 2?2:mData.size();
        }
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImg;
        private TextView nameTv;
        private TextView industryTv;
        private LinearLayout detailLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            headerImg = (ImageView) itemView.findViewById(R.id.header_personal);
            nameTv = (TextView) itemView.findViewById(R.id.name_personal);
            industryTv = (TextView) itemView.findViewById(R.id.tv_industry);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.layout_detail);
        }
    }
}
