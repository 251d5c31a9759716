/*
 * Shows company search results in a RecyclerView and colors the first occurrence of the search
 * keyword in each company name. Rows also show the industry, hidden when empty, and the company
 * logo. Tapping a row opens CompanyActivity_ with the company id and short name, but only when
 * Constants.isFastClick() returns true. The constructor initializes the global Universal Image
 * Loader with a default configuration built from the context.
 */
package com.landanex.arcard.view.adapter;

import android.content.Context;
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
import com.landanex.arcard.data.models.CompanyModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.view.company.CompanyActivity_;

import java.util.List;

public class SearchCompanyAdapter extends RecyclerView.Adapter<SearchCompanyAdapter.ViewHolder> {
    private List<CompanyModel> mData;
    private Context mContext;
    private LayoutInflater inflater;
    private String keyWord;

    /**
     * keyWord is fixed for the adapter's lifetime and has no setter, so a new search term needs a
     * new adapter for the highlight to follow it.
     */
    public SearchCompanyAdapter(Context mContext, List<CompanyModel> mData, String keyWord) {
        this.mContext = mContext;
        this.mData = mData;
        this.keyWord = keyWord;
        this.inflater = LayoutInflater.from(mContext);
        //初始化图像加载器
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_search_company, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // The name is split around the first match into before, match and after parts. Each part
        // is escaped with TextUtils.htmlEncode so characters such as < or & appear as text, and
        // only the match is wrapped in a font tag. Example: name "North Tech" and keyword "Tech"
        // give index 6 and len 4, producing the parts "North ", "Tech" and "". An empty keyword
        // matches at index 0 with length 0, so nothing is colored.
        if (mData.get(i).getName() != null && mData.get(i).getName().contains(keyWord)) {
            int index = mData.get(i).getName().indexOf(keyWord);
            int len = keyWord.length();
            Spanned temp = Html.fromHtml(TextUtils.htmlEncode(mData.get(i).getName().substring(0, index)) + "<font color=#3283D4>" + TextUtils.htmlEncode(mData.get(i).getName().substring(index, index + len)) + "</font>" + TextUtils.htmlEncode(mData.get(i).getName().substring(index + len, mData.get(i).getName().length())));
            viewHolder.nameTv.setText(temp);
        } else {
            // A null name, or a name without the keyword, is set as plain text.
            viewHolder.nameTv.setText(mData.get(i).getName());
        }

        // Visibility is set in both branches so a recycled row does not keep a previous item's
        // industry line.
        if (TextUtils.isEmpty(mData.get(i).getIndustry())) {
            viewHolder.industryTv.setVisibility(View.GONE);
        } else {
            viewHolder.industryTv.setVisibility(View.VISIBLE);
            viewHolder.industryTv.setText(mData.get(i).getIndustry());
        }
        // The logo path is appended to the base URL plus "assets/res" with no separator added.
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "assets/res" + mData.get(i).getLogoUrl(), 10, 15, viewHolder.headerImg);
        viewHolder.detailLayout.setOnClickListener(v -> {
            // Navigation happens only when Constants.isFastClick() returns true, so taps for which
            // it returns false are dropped.
            if (Constants.isFastClick()) {
                CompanyActivity_.intent(mContext).companyId(mData.get(i).getId()).shortName(mData.get(i).getShortName()).start();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImg;
        private TextView nameTv;
        private TextView industryTv;
        private LinearLayout detailLayout;

        public ViewHolder(View view) {
            super(view);
            headerImg = view.findViewById(R.id.header_personal);
            nameTv = view.findViewById(R.id.name_personal);
            industryTv = view.findViewById(R.id.tv_industry);
            detailLayout = view.findViewById(R.id.layout_detail);
        }
    }
}
