/*
 * Shows a user's collected products grouped by date, with an edit mode for multi-selection. Each
 * RecyclerView row is one CollectionResponseModel, made of a date header and a grid whose inline
 * BaseAdapter renders that group's products. When the group's isShow flag is false, taps open
 * product or company details. When it is true, taps toggle each product's check flag; dealSelect
 * then reports whether every product is checked and dealPrice reports the checked ids. Both
 * listeners must be set before the first toggle or setupAllChecked call, because those methods
 * call them without a null check.
 */
package com.landanex.arcard.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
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
import com.landanex.arcard.data.models.CollectionResponseModel;
import com.landanex.arcard.data.models.CollectionsModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DateUtil;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.MyGridView;
import com.landanex.arcard.view.company.CompanyActivity_;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private Activity mContext;
    /**
     * Holds the last holder created by onCreateViewHolder; showView and hideView act only on this
     * one row's bottom view.
     */
    private MyViewHolder holder;
    private List<CollectionResponseModel> collectList;
    private OnGoodsCheckedChangeListener onGoodsCheckedChangeListener;
    private OnSelectAllChangeListener onSelectAllChangeListener;
    /**
     * Tags stored on each row view: 1 for the first row, 2 for a row that starts a new date, 3 for
     * a row that continues the previous date.
     */
    private final static int FIRST_STICKY_VIEW = 1;
    private final static int HAS_STICKY_VIEW = 2;
    private final static int NONE_STICKY_VIEW = 3;

    /**
     * Receives the ids of every checked product across all groups; the list is rebuilt from
     * scratch on each change.
     */
    public interface OnGoodsCheckedChangeListener {
        void onGoodsCheckedChange(List<String> idList);
    }

    /**
     * Receives "1" when every product is checked, "0" when any product is not, and "" when no
     * group has products.
     */
    public interface OnSelectAllChangeListener {
        void onSelectAllChange(String select);
    }

    public void setOnGoodsCheckedChangeListener(OnGoodsCheckedChangeListener onGoodsCheckedChangeListener) {
        this.onGoodsCheckedChangeListener = onGoodsCheckedChangeListener;
    }

    public void setOnSelectAllChangeListener(OnSelectAllChangeListener onSelectAllChangeListener) {
        this.onSelectAllChangeListener = onSelectAllChangeListener;
    }

    public CollectAdapter(Activity mContext, List<CollectionResponseModel> collectList) {
        this.mContext = mContext;
        this.collectList = collectList;
        inflater = LayoutInflater.from(mContext);
        // Initializes the global ImageLoader with default settings each time an adapter is
        // constructed.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.parent_layout, parent, false);
        holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.dateTv.setText(DateUtil.dateToISO(collectList.get(position).getDate()));


        // The first row hides its date header and is tagged FIRST_STICKY_VIEW. A later row shows
        // the header only when its raw date string differs from the row above. For example, dates
        // d1, d1, d2 give tags 1, 3, 2, with headers hidden, hidden, shown.
        if (position == 0) {
            holder.dateTv.setVisibility(View.GONE);
            holder.dateTv.setText(DateUtil.dateToISO(collectList.get(position).getDate()));
            holder.itemView.setTag(FIRST_STICKY_VIEW);
        } else {
            if (!TextUtils.equals(collectList.get(position).getDate(), collectList.get(position - 1).getDate())) {
                //如果不是第一个，则判断与上一个MODEL的日期是否一样
                holder.dateTv.setVisibility(View.VISIBLE);
                holder.dateTv.setText(DateUtil.dateToISO(collectList.get(position).getDate()));
                holder.itemView.setTag(HAS_STICKY_VIEW);
            } else {
                holder.dateTv.setVisibility(View.GONE);
                holder.itemView.setTag(NONE_STICKY_VIEW);
            }
        }


        // The formatted date is also kept as the row's content description.
        holder.itemView.setContentDescription(DateUtil.dateToISO(collectList.get(position).getDate()));

        // A new grid adapter is built on every bind. It captures position, so each call reads
        // whatever group sits at that index of collectList at that moment.
        holder.gvCollect.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return collectList.get(position).getProducts().size();
            }

            @Override
            public Object getItem(int i) {
                return collectList.get(position).getProducts().get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @SuppressLint("InflateParams")
            @Override
            public View getView(final int i, View convertView, ViewGroup viewGroup) {
                final GridViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new GridViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show, null);
                    viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
                    viewHolder.cbCollect = (CheckBox) convertView.findViewById(R.id.ck_show);
                    viewHolder.companyName = (TextView) convertView.findViewById(R.id.company_name);
                    viewHolder.productName = (TextView) convertView.findViewById(R.id.product_name);
                    viewHolder.statusTv = (TextView) convertView.findViewById(R.id.status_tv);
                    viewHolder.rlCheck = (RelativeLayout) convertView.findViewById(R.id.rl_check);
                    viewHolder.companyLayout = (LinearLayout) convertView.findViewById(R.id.company_layout);

                    convertView.setTag(viewHolder);

                } else {
                    viewHolder = (GridViewHolder) convertView.getTag();
                }


                // The checkbox is visible only while the group is in edit mode (isShow). It is
                // made non-clickable so that the surrounding rlCheck handles all toggling.
                if (collectList.get(position).isShow) {
                    viewHolder.cbCollect.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.cbCollect.setVisibility(View.GONE);

                }
                viewHolder.cbCollect.setClickable(false);
                viewHolder.cbCollect.setChecked(collectList.get(position).getProducts().get(i).isCheck());
                viewHolder.rlCheck.setOnClickListener(v -> {
                    // Outside edit mode, a tap opens the product details with "0"; both branches
                    // of the status check make the same call.
                    if (!collectList.get(position).isShow) {

                        if ("removed".equals(collectList.get(position).getProducts().get(i).getStatus())) {
                            Constants.getProductDetail(mContext, collectList.get(position).getProducts().get(i).getId(), "0");
                        } else {

                            Constants.getProductDetail(mContext, collectList.get(position).getProducts().get(i).getId(), "0");
                        }

                    } else {
                        // In edit mode the tap flips both the checkbox and the model's check flag,
                        // so the state survives rebinding.
                        if (viewHolder.cbCollect.isChecked()) {
                            viewHolder.cbCollect.setChecked(false);
                            collectList.get(position).getProducts().get(i).setCheck(false);
                        } else {
                            viewHolder.cbCollect.setChecked(true);
                            collectList.get(position).getProducts().get(i).setCheck(true);
                        }
                        // notifyDataSetChanged rebinds every row. dealSelect and dealPrice then
                        // push the new all-selected state and the checked id list to the
                        // listeners.
                        notifyDataSetChanged();
                        dealSelect();
                        dealPrice();
                    }

                });

                // Company details open only outside edit mode; in edit mode the company area
                // ignores taps.
                viewHolder.companyLayout.setOnClickListener(v -> {
                    if (!collectList.get(position).isShow) {
                        CompanyActivity_.intent(mContext)
                                .companyId(collectList.get(position).getProducts().get(i).getCompany().getId())
                                .start();
                    }

                });


                viewHolder.companyName.setText(collectList.get(position).getProducts().get(i).getCompany().getShortName());

                viewHolder.productName.setText(collectList.get(position).getProducts().get(i).getName());
                // Status "removed" shows the undercarriage label and "updated" shows the update
                // label, while "normal" hides the label. An empty or unknown status leaves the
                // label as it was on a recycled view.
                if (!TextUtils.isEmpty(collectList.get(position).getProducts().get(i).getStatus())) {
                    if (collectList.get(position).getProducts().get(i).getStatus().equals("removed")) {
                        viewHolder.statusTv.setText(mContext.getString(R.string.undercarriage));
                        viewHolder.statusTv.setVisibility(View.VISIBLE);
                    } else if (collectList.get(position).getProducts().get(i).getStatus().equals("normal")) {
                        viewHolder.statusTv.setVisibility(View.GONE);
                    } else if (collectList.get(position).getProducts().get(i).getStatus().equals("updated")) {
                        viewHolder.statusTv.setText(mContext.getString(R.string.update));
                        viewHolder.statusTv.setVisibility(View.VISIBLE);
                    }
                }


                DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + collectList.get(position).getProducts().get(i).getCoverUrl(), 10, 3, viewHolder.img);

                return convertView;
            }

            // Caches one grid cell's views on the cell's tag, so a recycled convertView skips
            // findViewById.
            class GridViewHolder {
                ImageView img;

                CheckBox cbCollect;
                TextView companyName, productName;
                TextView statusTv;
                RelativeLayout rlCheck;
                LinearLayout companyLayout;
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
        private View bottomView;

        private MyViewHolder(View itemView) {
            super(itemView);

            dateTv = (TextView) itemView.findViewById(R.id.tv_sticky_header_view);
            gvCollect = (MyGridView) itemView.findViewById(R.id.gv_collect);
            bottomView = itemView.findViewById(R.id.bottom_view);


        }
    }


    /**
     * Affects only the holder from the most recent onCreateViewHolder call, so at least one holder
     * must already exist.
     */
    public void showView() {
        holder.bottomView.setVisibility(View.VISIBLE);
    }


    public void hideView() {
        holder.bottomView.setVisibility(View.GONE);
    }

    /**
     * Sets every product in every group to the given state, then reports the checked ids. It does
     * not call dealSelect, so the select-all listener is not notified here.
     */
    public void setupAllChecked(boolean isAllChecked) {
        for (int i = 0; i < collectList.size(); i++) {
            for (int j = 0; j < collectList.get(i).getProducts().size(); j++) {
                collectList.get(i).getProducts().get(j).setCheck(isAllChecked);
            }
        }
        notifyDataSetChanged();
        dealPrice();
    }

    /**
     * Walks the groups in order, so the ids come out group by group and, within a group, product
     * by product.
     */
    private void dealPrice() {
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < collectList.size(); i++) {
            for (int j = 0; j < collectList.get(i).getProducts().size(); j++) {
                if (collectList.get(i).getProducts().get(j).isCheck()) {
                    idList.add(collectList.get(i).getProducts().get(j).getId());
                }
            }
        }
        onGoodsCheckedChangeListener.onGoodsCheckedChange(idList);
    }

    /**
     * Stops at the first unchecked product with "0"; the value stays "1" only if every product
     * seen was checked. For example, groups [[checked, checked], [unchecked]] give "1", "1", then
     * "0", which breaks both loops. A group with no products leaves the value unchanged.
     */
    private void dealSelect() {
        String select = "";
        for (int i = 0; i < collectList.size(); i++) {
            for (int j = 0; j < collectList.get(i).getProducts().size(); j++) {
                if (!collectList.get(i).getProducts().get(j).isCheck()) {
                    select = "0";
                    break;
                }else{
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
