/*
 * Lists company shows in a RecyclerView where each row holds the show's name, a "more" button and
 * a nested MyGridView of its products. Every bind gives the row's grid a new anonymous BaseAdapter
 * that previews at most four products, reading them straight from showList at the bound position.
 * Tapping a product image opens WebViewActivity with a serialized ProductBean. The more button
 * opens ProductActivity with the show's name, id and company id as extras.
 */
package com.landanex.arcard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.activity.ProductActivity;
import com.landanex.arcard.activity.WebViewActivity;
import com.landanex.arcard.javabean.bean.ProductBean;
import com.landanex.arcard.model.ResponseModel.CompanyInfoResponseModel;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.util.MyGridView;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {
    Context mContext;
    List<CompanyInfoResponseModel.ShowModel> showList;
    private LayoutInflater inflater;

    public ProductAdapter(Context context, List<CompanyInfoResponseModel.ShowModel> showList) {
        this.mContext = context;
        this.showList = showList;
        inflater = LayoutInflater.from(mContext);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_product, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The handlers below capture the bound position, so taps read the showList entry at that index
     * rather than re-reading the holder's current position.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A show with no products hides its whole name row, and its grid reports zero cells.
        if (showList.get(position).products.size() > 0) {
            holder.nameProduct.setText(showList.get(position).info);
            holder.nameLayout.setVisibility(View.VISIBLE);
        } else {
            holder.nameLayout.setVisibility(View.GONE);
        }
        // The more button appears only when products exceed the four-cell preview: with 6 products
        // the grid shows 4 and the button is visible, while with exactly 4 it stays hidden.
        if (showList.get(position).products.size() > 4) {
            holder.moreBtn.setVisibility(View.VISIBLE);
        } else {
            holder.moreBtn.setVisibility(View.GONE);
        }
        holder.moreBtn.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ProductActivity.class);
            intent.putExtra("showName", showList.get(position).info);
            intent.putExtra("showId", showList.get(position).uid);
            intent.putExtra("companyId", showList.get(position).companyId);
            mContext.startActivity(intent);
        });

        // Copied into final locals so the grid's click handler can reuse the show's company id and
        // info for every product cell.
        final String companyId = showList.get(position).companyId;
        final String info = showList.get(position).info;

        // A new adapter on every bind ties each recycled row's grid to the show now at this
        // position.
        holder.gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Matches the more-button threshold, giving min(products.size(), 4) cells.
                return showList.get(position).products.size() > 4 ? 4 :
                        showList.get(position).products.size();
            }

            @Override
            public Object getItem(int index) {
                return showList.get(position).products.get(index);
            }

            @Override
            public long getItemId(final int index) {
                return index;
            }

            @SuppressLint("InflateParams")
            @Override
            public View getView(final int index, View convertView, final ViewGroup parent) {
                GridViewHolder viewHolder;
                // Grid cells are recycled through a holder on the view's tag, in the same way as
                // the standalone grid adapter.
                if (convertView == null) {
                    viewHolder = new GridViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_product1,
                            null);
                    viewHolder.nameTv = convertView.findViewById(R.id.show_info);
                    viewHolder.showIv = convertView.findViewById(R.id.img_show_product);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (GridViewHolder) convertView.getTag();
                }
                viewHolder.nameTv.setText(showList.get(position).products.get(index).productname);
                viewHolder.showIv.setOnClickListener(view -> {
                    ProductBean productBean = new ProductBean();
                    productBean.companyId = companyId;
                    productBean.linkurl = showList.get(position).products.get(index).linkurl;
                    productBean.name = showList.get(position).products.get(index).productname;
                    // showInfo carries the parent show's info text, not the product's name.
                    productBean.showInfo = info;
                    productBean.thumbnail = "http://res.arshow.example/ARCard/res" +
                            showList.get(position).products.get(index).thumbnail;
                    productBean.productId = showList.get(position).products.get(index).uid;

                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("info", GsonUtils.obj2str(productBean));
                    mContext.startActivity(intent);
                });
                // Here the displayed image and the thumbnail use the same resource prefix.
                DisplayImage.showGivenCornerImg("http://res.arshow.example/ARCard/res" +
                        showList.get(position).products.get(index).imgurl, 10, 3, viewHolder.showIv);
                return convertView;
            }

            class GridViewHolder {
                private TextView nameTv;
                private ImageView showIv;
            }
        });
    }


    @Override
    public int getItemCount() {
        return showList.size();
    }

    /**
     * Holds the row's header text, more button, name layout and product grid, looked up by id once
     * per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameProduct;
        private Button moreBtn;
        private MyGridView gridView;
        private LinearLayout nameLayout;

        private MyViewHolder(final View itemView) {
            super(itemView);
            nameProduct = itemView.findViewById(R.id.product_name);
            moreBtn = itemView.findViewById(R.id.btn_more);
            gridView = itemView.findViewById(R.id.gv_product);
            nameLayout = itemView.findViewById(R.id.name_layout);
        }
    }
}
