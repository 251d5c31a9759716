/*
 * Shows person search results in a RecyclerView, one row per model. Each bind colors the first
 * match of keyWord in the person's name, shows the duty and company name only when they are
 * non-empty, and loads the avatar from the server's app/res path. Tapping a row opens
 * PersonalActivity_ for that person's id when Constants.isFastClick() allows it. The list and
 * keyword are stored as given and read again on every bind and tap.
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
import com.landanex.arcard.data.models.PersonalListResponseModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.view.personal.PersonalActivity_;

import java.util.List;

public class SearchPersonalAdapter extends RecyclerView.Adapter<SearchPersonalAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference, not copied; getItemCount and each bind read it directly, so the caller
     * must call a notify method after changing it.
     */
    private List<PersonalListResponseModel> mData;
    private LayoutInflater inflater;
    /**
     * Matched case-sensitively by String.contains and indexOf; it must be non-null whenever a name
     * is non-null, since contains(null) throws.
     */
    private String keyWord;

    public SearchPersonalAdapter(Context context, List<PersonalListResponseModel> data, String key) {
        this.mContext = context;
        this.mData = data;
        this.keyWord = key;
        inflater = LayoutInflater.from(context);
        // Initializes the global ImageLoader singleton with default settings from this context on
        // every construction.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Row layout is item_search_company; bind null-checks industryTv and companyNameSearch, so
        // this layout may omit those two views.
        View view = inflater.inflate(R.layout.item_search_company, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The listener reads mData at the bind-time position only when tapped, so it sees the list
        // as it is at that moment.
        holder.detailLayout.setOnClickListener(v -> {
            if (Constants.isFastClick())
                PersonalActivity_.intent(mContext).userId(mData.get(position).getId()).start();
        });
        // Highlight the first occurrence of the search keyword in the name
        if (mData.get(position).getName() != null && mData.get(position).getName().contains(keyWord)) {
            // indexOf returns the same first occurrence that contains() just confirmed, so index
            // is never -1 here.
            int index = mData.get(position).getName().indexOf(keyWord);
            int len = keyWord.length();
            // Each piece is HTML-escaped, so a '<' or '&' inside a name shows as typed. Example: name "Zhang Wei", keyword "Wei" gives index 6 and len 3, so the
            // result is "Zhang " + colored "Wei" + "". An empty keyword matches at 0 with a
            // zero-length span, which leaves the name unchanged.
            Spanned temp = Html.fromHtml(TextUtils.htmlEncode(mData.get(position).getName().substring(0,index)) + "<font color=#3283D4>" + TextUtils.htmlEncode(mData.get(position).getName().substring(index, index + len)) + "</font>" + TextUtils.htmlEncode(mData.get(position).getName().substring(index + len, mData.get(position).getName().length())));
            holder.nameTv.setText(temp);
        } else {
            // Covers both a null name and a name without the keyword; a null name is passed to
            // setText as is.
            holder.nameTv.setText(mData.get(position).getName());
        }
        // GONE removes the view from layout; VISIBLE is set again in the other branch because a
        // recycled holder may still be hidden from an earlier row.
        if (holder.industryTv != null) {
            if (!TextUtils.isEmpty(mData.get(position).getDuty())) {
                holder.industryTv.setVisibility(View.VISIBLE);
                holder.industryTv.setText(mData.get(position).getDuty());
            } else {
                holder.industryTv.setVisibility(View.GONE);
            }
        }
        if (holder.companyNameSearch != null) {
            // Every model here needs a non-null company, as getCompany() is dereferenced directly.
            if (!TextUtils.isEmpty(mData.get(position).getCompany().getName())) {
                holder.companyNameSearch.setVisibility(View.VISIBLE);
                holder.companyNameSearch.setText(mData.get(position).getCompany().getName());
            } else {
                holder.companyNameSearch.setVisibility(View.GONE);
            }
        }
        // The head path is appended with no separator, so a path of "/a.png" yields BASE_URL +
        // "app/res/a.png".
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "app/res" + mData.get(position).getHeadUrl(), 10, 15, holder.headerImg);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Looks up each row view once when the holder is created, so binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImg;
        private TextView nameTv;
        private TextView industryTv;
        private LinearLayout detailLayout;
        private TextView companyNameSearch;
        public ViewHolder(View itemView) {
            super(itemView);
            headerImg = (ImageView) itemView.findViewById(R.id.header_personal);
            nameTv = (TextView) itemView.findViewById(R.id.name_personal);
            industryTv = (TextView) itemView.findViewById(R.id.tv_industry);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.layout_detail);
            companyNameSearch = (TextView) itemView.findViewById(R.id.company_name_search);
        }
    }
}
