/*
 * Binds feed-post search results, showing the author name, the post content with its first keyword
 * match highlighted, and a head image. A tapped row grows taller to show more text. Expansion is
 * remembered per adapter position in expandedPositions. On every bind, onBindViewHolder reads that
 * set and either applies the expanded size or restores the sizes each ViewHolder captured when it
 * was created. The static num caps the visible count at two unless it is "0".
 */
package com.landanex.arcard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.DynamicBean;
import com.landanex.arcard.utils.DisplayImage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchDynamicAdapter extends RecyclerView.Adapter<SearchDynamicAdapter.ViewHolder> {
    private List<DynamicBean.DynamicListBean> mData;
    private LayoutInflater inflater;
    /**
     * Static and shared across instances, and public like the other search adapters' num, so a
     * search screen sets "0" to show every result. A null value caps the list at two, like any
     * value other than "0".
     */
    public static String num;
    private String keyWord;
    /**
     * Holds adapter positions that were tapped; positions are added on click and nothing in this
     * adapter removes them, so an expanded row stays expanded on every later bind.
     */
    private Set<Integer> expandedPositions = new HashSet<>();

    public SearchDynamicAdapter(Context context, List<DynamicBean.DynamicListBean> data, String keyWord) {
        this.mData = data;
        this.keyWord = keyWord;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SearchDynamicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_dynamic, parent, false);
        return new SearchDynamicAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchDynamicAdapter.ViewHolder holder, final int position) {
        holder.nameTv.setText(mData.get(position).name);
        // Highlight the first occurrence of the keyword in the content
        if (mData.get(position).content!=null&&mData.get(position).content.contains(keyWord)){
        // For content "new app launch" and keyword "app", startPosition is 4 and endPosition,
        // which holds the keyword length, is 3, giving the escaped pieces "new ", "app" and "
        // launch" with the middle one coloured.
        int startPosition = mData.get(position).content.indexOf(keyWord);
        int endPosition = keyWord.length();
        CharSequence temp =Html.fromHtml(TextUtils.htmlEncode(mData.get(position).content.substring(0, startPosition)) + "<font color=#3283D4>" +
                TextUtils.htmlEncode(mData.get(position).content.substring(startPosition , startPosition + endPosition)) + "</font>" +
                TextUtils.htmlEncode(mData.get(position).content.substring( startPosition + endPosition,mData.get(position).content.length())));

            holder.industryTv.setText(temp);
        }else {
            holder.industryTv.setText(mData.get(position).content);
        }
        // Both branches are needed because holders are recycled: without the else, a view expanded
        // for one position would keep its 200-pixel height and five-line cap when reused for a
        // collapsed one.
        if (expandedPositions.contains(position)) {
            holder.detailLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 200));
            holder.industryTv.setMaxLines(5);
        } else {
            holder.detailLayout.setLayoutParams(holder.defaultParams);
            holder.industryTv.setMaxLines(holder.defaultMaxLines);
        }
        // Expand the item to show more of the content
        holder.detailLayout.setOnClickListener(view -> {
            // The height 200 is in pixels. onBindViewHolder reapplies this height and line cap
            // only for expanded positions.
            expandedPositions.add(position);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 200);
            holder.detailLayout.setLayoutParams(param);
            holder.industryTv.setMaxLines(5);
            // The params and line cap set just above show the change at once; this call then
            // rebinds the row so it goes through the expanded branch.
            notifyItemChanged(position);
        });
        // The head image path from the bean is appended to a fixed host prefix.
        DisplayImage.showGivenCornerImg("https://www.cards.example"+mData.get(position).headimg,0,15, holder.headerImg);
    }


    @Override
    public int getItemCount() {
        // "0" shows every result, otherwise at most two
        int size;
        if ("0".equals(num)) {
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
        /**
         * Captured in the constructor, before any bind replaces the layout params, so the
         * collapsed branch can restore the layout's original params object.
         */
        private ViewGroup.LayoutParams defaultParams;
        private int defaultMaxLines;

        public ViewHolder(View itemView) {
            super(itemView);
            headerImg = (ImageView) itemView.findViewById(R.id.header_personal);
            nameTv = (TextView) itemView.findViewById(R.id.name_personal);
            industryTv = (TextView) itemView.findViewById(R.id.tv_industry);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.layout_detail);
            defaultParams = detailLayout.getLayoutParams();
            // getMaxLines reflects whatever the inflated layout set, so collapsed rows return to
            // the layout's own line limit.
            defaultMaxLines = industryTv.getMaxLines();
        }
    }
}
