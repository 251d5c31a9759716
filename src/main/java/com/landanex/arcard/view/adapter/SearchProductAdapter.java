/*
 * Shows product search results: each row colors the first keyWord match in the product name, shows
 * the owning company's short name, and loads the cover image from the server's app/res path.
 * Tapping the detail area passes the product id and "0" to Constants.getProductDetail, and tapping
 * the company area opens CompanyActivity_ with the company id and short name. Both click handlers
 * read mData at the position captured during bind.
 */
package com.landanex.arcard.view.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.ProductListModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.view.company.CompanyActivity_;

import java.util.List;

public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductAdapter.ViewHolder> {
    /**
     * Typed as Activity; it is passed both to Constants.getProductDetail and to the
     * CompanyActivity_ intent builder.
     */
    private Activity mContext;
    private List<ProductListModel> mData;
    private LayoutInflater inflater;
    private String keyWord;

    public SearchProductAdapter(Activity context, List<ProductListModel> data, String key) {
        this.mContext = context;
        this.mData = data;
        this.keyWord = key;
        inflater = LayoutInflater.from(context);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses item_search_personal; every view the holder looks up, in_company included, must
        // exist there, since bind null-checks none of them.
        View view = inflater.inflate(R.layout.item_search_personal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Highlight the first occurrence of the search keyword in the name
        if (mData.get(position).getName() != null && mData.get(position).getName().contains(keyWord)) {
            // Same first occurrence that contains() confirmed, so index is at least 0.
            int index = mData.get(position).getName().indexOf(keyWord);
            int len = keyWord.length();
            // Example: name "AR Card Pro", keyword "Card" gives index 3 and len 4, so the result
            // is "AR " + colored "Card" + " Pro". Each piece is HTML-escaped, so markup
            // characters in it show as typed.
            Spanned temp = Html.fromHtml(TextUtils.htmlEncode(mData.get(position).getName().substring(0,index)) + "<font color=#3283D4>" + TextUtils.htmlEncode(mData.get(position).getName().substring(index, index + len)) + "</font>" + TextUtils.htmlEncode(mData.get(position).getName().substring(index + len, mData.get(position).getName().length())));
            holder.nameTv.setText(temp);
        } else {
            holder.nameTv.setText(mData.get(position).getName());
        }
        // Every product needs a non-null company; a null short name just leaves the text empty.
        holder.industryTv.setText(mData.get(position).getCompany().getShortName());

        // The cover path is appended to BASE_URL + "app/res" with no separator added.
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "app/res" + mData.get(position).getCoverUrl(),10, 15, holder.headerImg);
        holder.detailLayout.setOnClickListener(v -> {
            // The id and "0" are forwarded unchanged; what opens is left to
            // Constants.getProductDetail.
            Constants.getProductDetail(mContext,mData.get(position).getId(),"0");
        });
        holder.inCompany.setOnClickListener(v -> {
            // Id and short name both come from the product's company, read at tap time.
            CompanyActivity_.intent(mContext).companyId(mData.get(position).getCompany().getId()).shortName(mData.get(position).getCompany().getShortName()).start();
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Holds the row's views, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImg;
        private TextView nameTv;
        private TextView industryTv;
        private LinearLayout detailLayout;
        private LinearLayout inCompany;
        public ViewHolder(View itemView) {
            super(itemView);
            headerImg = (ImageView) itemView.findViewById(R.id.header_personal);
            nameTv = (TextView) itemView.findViewById(R.id.name_personal);
            industryTv = (TextView) itemView.findViewById(R.id.tv_industry);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.layout_detail);
            inCompany = (LinearLayout) itemView.findViewById(R.id.in_company);
        }
    }
}
