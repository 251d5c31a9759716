/*
 * Binds company search results into rows of a shared person-style layout. Each row highlights the
 * search keyword in the company name, shows the industry and logo, and opens CompanyActivity on
 * tap. The list and keyword come from the constructor. The static num, set from outside, decides
 * whether getItemCount exposes the whole list or only the first two results. The ViewHolder caches
 * the four child views once, so binding does not search the layout again.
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
import com.landanex.arcard.activity.CompanyActivity;
import com.landanex.arcard.javabean.bean.CompanyIdBean;
import com.landanex.arcard.utils.DisplayImage;

import java.util.List;

public class SearchCompanyAdapter extends RecyclerView.Adapter<SearchCompanyAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<CompanyIdBean> mData;
    /**
     * Static, so one value is shared by every instance; getItemCount calls equals on it, so it
     * must be assigned before the list is first laid out.
     */
    public static String num;
    private String keyWord;

    public SearchCompanyAdapter(Context context, List<CompanyIdBean> data, String keyword){
        this.mContext = context;
        this.mData = data;
        this.keyWord = keyword;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public SearchCompanyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_personal, parent,false);
        return new SearchCompanyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchCompanyAdapter.ViewHolder holder, final int position) {
        // Highlight the first occurrence of the keyword in the name
        if (mData.get(position).name!=null&&mData.get(position).name.contains(keyWord)){
            // Worked case: name "Acme Tech" and keyword "Tech" give startPosition 5 and
            // endPosition 4 (the keyword length, not an index), so the pieces are "Acme ", "Tech"
            // and "". Each piece is HTML-escaped before the middle is wrapped in the font tag, so
            // a name containing < or & shows literally instead of being read as markup.
            int startPosition = mData.get(position).name.indexOf(keyWord);
            int endPosition = keyWord.length();
            Spanned temp =Html.fromHtml(TextUtils.htmlEncode(mData.get(position).name.substring(0, startPosition)) + "<font color=#3283D4>" +
                    TextUtils.htmlEncode(mData.get(position).name.substring(startPosition , startPosition + endPosition)) + "</font>" +
                    TextUtils.htmlEncode(mData.get(position).name.substring( startPosition + endPosition,mData.get(position).name.length())));
            holder.nameTv.setText(temp);
        }else {
            holder.nameTv.setText(mData.get(position).name);
        }
        if (TextUtils.isEmpty(mData.get(position).industry)) {
            // An empty or null industry shows a slash, so the row keeps a visible second line.
            holder.industryTv.setText("/");
        }
        else {
            holder.industryTv.setText(mData.get(position).industry);
        }
        DisplayImage.showGivenCornerImg( "https://www.cards.example" + mData.get(position).logo,0,15,holder.headerImg);
        // The lambda captures the position passed to this bind, and the extras carry the company
        // id and short name rather than the highlighted full name.
        holder.detailLayout.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CompanyActivity.class);
            intent.putExtra("companyId", mData.get(position).companyId);
            intent.putExtra("companyName",mData.get(position).shortname);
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
            // For example, five results with num "1" report 2 rows, and with num "0" they report
            // 5.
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
