/*
 * Shows collected products grouped by date: each row of the outer RecyclerView is one date group,
 * with a date header and a grid built by an anonymous BaseAdapter over that group's items. Each
 * group's isShow flag switches its grid between browse mode and edit mode. In browse mode, taps
 * open a product page or a company page. In edit mode, taps toggle the item's check flag in the
 * shared list. After each toggle or select-all, the adapter reports the checked product ids and an
 * all-selected flag through two listeners.
 */
package com.landanex.arcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.activity.CompanyActivity;
import com.landanex.arcard.view.activity.WebActivity;
import com.landanex.arcard.javabean.bean.CollectListBean;
import com.landanex.arcard.utils.DateUtil;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.util.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.MyViewHolder> {
    /**
     * Tag values stored on each row's itemView: the first row, a row whose date differs from the
     * row above, and a row that repeats the date above.
     */
    private static final int FIRST_STICKY_VIEW = 1;
    private static final int HAS_STICKY_VIEW = 2;
    private static final int NONE_STICKY_VIEW = 3;
    private LayoutInflater inflater;
    Context mContext;
    /**
     * Held by reference, so the check flags changed here land in the caller's list, and callers
     * who change the list must notify the adapter.
     */
    List<CollectListBean> collectList;
    private OnGoodsCheckedChangeListener onGoodsCheckedChangeListener;

    /**
     * Set this before any item can be toggled, because dealPrice calls it with no null check.
     */
    public void setOnGoodsCheckedChangeListener(OnGoodsCheckedChangeListener onGoodsCheckedChangeListener) {
        this.onGoodsCheckedChangeListener = onGoodsCheckedChangeListener;

    }

    public interface OnGoodsCheckedChangeListener {
        void onGoodsCheckedChange(List<String> collectIdList);
    }

    private OnSelectAllChangeListener onSelectAllChangeListener;

    /**
     * Set this before any toggle, because dealSelect calls it with no null check.
     */
    public void setOnSelectAllChangeListener(OnSelectAllChangeListener onSelectAllChangeListener) {
        this.onSelectAllChangeListener = onSelectAllChangeListener;

    }

    public interface OnSelectAllChangeListener {
        void onSelectAllChange(String isAllCollect);
    }


    public CollectAdapter(Context mContext, List<CollectListBean> collectList) {
        this.mContext = mContext;
        this.collectList = collectList;
        inflater = LayoutInflater.from(mContext);
        // Runs on every construction, so each new adapter calls init on the ImageLoader singleton
        // again.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.parent_layout, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.dateTv.setText(DateUtil.formatDate(collectList.get(position).date));

        // The first row keeps its date text but hides it, and it is still tagged
        // FIRST_STICKY_VIEW.
        if (position == 0) {
            holder.dateTv.setVisibility(View.GONE);
            holder.dateTv.setText(DateUtil.formatDate(collectList.get(position).date));
            holder.itemView.setTag(FIRST_STICKY_VIEW);
        } else {
            // Dates are compared as raw strings before formatting. For example, rows dated A, A, B
            // get the tags FIRST, NONE, HAS, and only the third row shows its header.
            if (!TextUtils.equals(collectList.get(position).date, collectList.get(position - 1).date)) {
                holder.dateTv.setVisibility(View.VISIBLE);
                holder.dateTv.setText(DateUtil.formatDate(collectList.get(position).date));
                holder.itemView.setTag(HAS_STICKY_VIEW);
            } else {
                holder.dateTv.setVisibility(View.GONE);
                holder.itemView.setTag(NONE_STICKY_VIEW);
            }
        }

        // Every row carries its formatted date as content description, including rows whose header
        // is hidden.
        holder.itemView.setContentDescription(DateUtil.formatDate(collectList.get(position).date));

        // A new grid adapter is built on every bind, so each rebind redraws the grid from the
        // current bean state.
        holder.gvCollect.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return collectList.get(position).value.size();
            }

            @Override
            public Object getItem(int i) {
                return collectList.get(position).value.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                GridViewHolder viewHolder;
                if (view == null) {
                    viewHolder = new GridViewHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_show, null);
                    viewHolder.img = view.findViewById(R.id.img);
                    viewHolder.cbCollect = view.findViewById(R.id.ck_show);
                    viewHolder.companyName = view.findViewById(R.id.company_name);
                    viewHolder.productName = view.findViewById(R.id.product_name);
                    viewHolder.statusTv = view.findViewById(R.id.status_tv);
                    viewHolder.rlCheck = view.findViewById(R.id.rl_check);
                    viewHolder.companyLayout = view.findViewById(R.id.company_layout);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (GridViewHolder) view.getTag();
                }

                // The flag belongs to the group, so a whole date group is either in edit mode or
                // in browse mode.
                if (collectList.get(position).isShow) {
                    viewHolder.cbCollect.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.cbCollect.setVisibility(View.GONE);
                }


                final GridViewHolder finalViewHolder = viewHolder;
                // Taps on the checkbox itself are ignored, so its state changes only through
                // rlCheck and is reloaded from the bean on each getView.
                viewHolder.cbCollect.setClickable(false);
                viewHolder.cbCollect.setChecked(collectList.get(position).value.get(i).isCheck());

                // In browse mode the tap opens the product page, built from the base host plus the
                // product link and thumbnail. In edit mode it toggles the check.
                viewHolder.rlCheck.setOnClickListener(view1 -> {
                    if (!collectList.get(position).isShow) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("vrUrl", "https://www.app.example" + collectList.get(position).value.get(i).product.linkurl);
                        intent.putExtra("title", collectList.get(position).value.get(i).product.name);
                        intent.putExtra("productId", collectList.get(position).value.get(i).productId);
                        intent.putExtra("shareLogo", "https://www.app.example" + collectList.get(position).value.get(i).product.thumbnail);
                        mContext.startActivity(intent);
                    } else {
                        // The view and the bean flip together, so the bean's flag stays the source
                        // of truth when views are rebound.
                        if (finalViewHolder.cbCollect.isChecked()) {
                            finalViewHolder.cbCollect.setChecked(false);
                            collectList.get(position).value.get(i).setCheck(false);
                        } else {
                            finalViewHolder.cbCollect.setChecked(true);
                            collectList.get(position).value.get(i).setCheck(true);
                        }
                        // This rebinds every row, and so rebuilds every grid. After that, the
                        // select-all state is reported first and then the checked id list.
                        notifyDataSetChanged();
                        //处理全选
                        dealSelect();
                        //处理价格
                        dealPrice();
                    }
                });

                viewHolder.companyLayout.setOnClickListener(view12 -> {
                    // Company taps do nothing in edit mode.
                    if (!collectList.get(position).isShow) {
                        Intent intent = new Intent(mContext, CompanyActivity.class);
                        intent.putExtra("companyId", collectList.get(position).value.get(i).companyId);
                        intent.putExtra("companyName", collectList.get(position).value.get(i).company.shortname);
                        mContext.startActivity(intent);
                    }
                });

                viewHolder.companyName.setText(collectList.get(position).value.get(i).company.shortname);
                viewHolder.productName.setText(collectList.get(position).value.get(i).product.name);

                // Status "0" and "2" show a label and "1" hides it. An empty or any other value
                // hides it as well.
                viewHolder.statusTv.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(collectList.get(position).value.get(i).status)) {
                    if (collectList.get(position).value.get(i).status.equals("0")) {
                        viewHolder.statusTv.setText(mContext.getString(R.string.undercarriage));
                        viewHolder.statusTv.setVisibility(View.VISIBLE);
                    } else if (collectList.get(position).value.get(i).status.equals("1")) {
                        viewHolder.statusTv.setVisibility(View.GONE);
                    } else if (collectList.get(position).value.get(i).status.equals("2")) {
                        viewHolder.statusTv.setText(mContext.getString(R.string.update));
                        viewHolder.statusTv.setVisibility(View.VISIBLE);
                    }
                }

                DisplayImage.showGivenCornerImg("https://www.app.example" + collectList.get(position).value.get(i).product.thumbnail, 10, 3, viewHolder.img);

                return view;
            }

            // Stored as the tag of each grid cell so recycled views skip the findViewById calls.
            class GridViewHolder {
                CheckBox cbCollect;
                ImageView img;
                RelativeLayout rlCheck;
                TextView companyName;
                TextView productName;
                LinearLayout companyLayout;
                TextView statusTv;
            }
        });
    }


    @Override
    public int getItemCount() {
        return collectList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateTv;
        private MyGridView gvCollect;

        private MyViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.tv_sticky_header_view);
            gvCollect = itemView.findViewById(R.id.gv_collect);
        }
    }


    /**
     * Sets every item in every group and reports the checked ids. It does not call dealSelect, so
     * the select-all listener is not told.
     */
    public void setupAllChecked(boolean isChecked) {
        for (int i = 0; i < collectList.size(); i++) {
            for (int j = 0; j < collectList.get(i).value.size(); j++) {
                collectList.get(i).value.get(j).setCheck(isChecked);
            }
        }
        notifyDataSetChanged();
        dealPrice();
    }


    /**
     * Walks the groups and their items in list order and sends the productId of each checked item.
     * For example, groups [[x checked, y unchecked], [z checked]] send [x, z]. If nothing is
     * checked, an empty list is sent.
     */
    final void dealPrice() {
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < collectList.size(); i++) {
            for (int j = 0; j < collectList.get(i).value.size(); j++) {
                if (collectList.get(i).value.get(j).isCheck()) {
                    idList.add(collectList.get(i).value.get(j).productId);
                }
            }
        }
        onGoodsCheckedChangeListener.onGoodsCheckedChange(idList);
    }

    /**
     * Sends "1" when every item is checked and "0" as soon as an unchecked item is found. It sends
     * "" when there are no items at all. A group with an empty value list leaves the previous
     * answer unchanged.
     */
    final void dealSelect() {
        String select = "";
        for (int i = 0; i < collectList.size(); i++) {
            for (int j = 0; j < collectList.get(i).value.size(); j++) {
                if (!collectList.get(i).value.get(j).isCheck()) {
                    select = "0";
                    // This exits only the inner loop, so the outer check below is needed to stop
                    // the scan.
                    break;
                } else {
                    select = "1";
                }
            }
            if (select.equals("0")) {
                break;
            }
        }
        onSelectAllChangeListener.onSelectAllChange(select);
    }
}
