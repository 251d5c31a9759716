/*
 * Lists a company's product groups. Each row shows the group name, a grid of up to four product
 * covers, and a "more" button. onBindViewHolder builds a fresh BaseAdapter for the row's
 * MyGridView, and each grid cell reads straight from showList by the outer position, so the grid
 * and the RecyclerView share that list. Tapping a cover opens product details through Constants.
 * Tapping "more" starts ProductActivity_ with the adapter's company id and the group's id and
 * name.
 */
package com.landanex.arcard.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.landanex.arcard.data.models.ProductListModel;
import com.landanex.arcard.data.models.ShowListModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.MyGridView;
import com.landanex.arcard.view.product.ProductActivity_;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {
    private Activity mContext;
    private LayoutInflater inflater;
    private List<ShowListModel> showList;
    private String companyId;

    public ProductAdapter(Activity context, List<ShowListModel> data, String companyId) {
        this.mContext = context;
        this.showList = data;
        this.companyId = companyId;
        inflater = LayoutInflater.from(mContext);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameProduct;
        private Button moreBtn;
        private MyGridView gridView;
        private LinearLayout itemProduct;

        private MyViewHolder(View view) {
            super(view);
            nameProduct = view.findViewById(R.id.product_name);
            moreBtn = view.findViewById(R.id.btn_more);
            gridView = view.findViewById(R.id.gv_product);
            itemProduct = view.findViewById(R.id.item_product);
        }
    }

    @NonNull
    @Override
    public ProductAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_product, parent, false);
        return new ProductAdapter.MyViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ProductAdapter.MyViewHolder holder, int position) {
        // The "more" button appears only when a group has more than four products, which is the
        // most the grid shows.
        if (showList.get(position).getProducts().size() > 4) {
            holder.moreBtn.setVisibility(View.VISIBLE);
        } else {
            holder.moreBtn.setVisibility(View.GONE);
        }
        // The listener is set on every bind, even when the button is hidden.
        holder.moreBtn.setOnClickListener(v -> ProductActivity_.intent(mContext).companyId(companyId).showId(showList.get(position).getId()).showName(showList.get(position).getName()).start());
        // A group with zero products hides its whole row layout, and its name and grid are not
        // updated on that bind.
        if (showList.get(position).getProducts().size() > 0) {
            holder.itemProduct.setVisibility(View.VISIBLE);
            holder.nameProduct.setText(showList.get(position).getName());
            holder.nameProduct.setVisibility(View.VISIBLE);
            // A new grid adapter is created on each bind; it captures the outer position to know
            // which group's products to show.
            holder.gridView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // Caps the cell count at four: seven products give 4, and three give 3.
                    return showList.get(position).getProducts().size() > 4 ? 4 : showList.get(position).getProducts().size();
                }

                @Override
                public Object getItem(int position1) {
                    // position1 indexes into the products of the group at the outer position.
                    return showList.get(position).getProducts().get(position1);
                }

                @Override
                public long getItemId(int position) {
                    // This position is the cell index and shadows the outer row position.
                    return position;
                }

                @SuppressLint("InflateParams")
                @Override
                public View getView(final int index, View convertView, ViewGroup parent) {
                    GridViewHolder viewHolder;
                    // A recycled cell reuses the holder stored in its tag instead of looking up
                    // its views again.
                    if (convertView == null) {
                        viewHolder = new GridViewHolder();
                        // The cell is inflated without a parent view, which is why the lint
                        // warning is suppressed.
                        convertView = LayoutInflater.from(mContext)
                                .inflate(R.layout.item_show_product1, null);
                        viewHolder.nameTv = convertView.findViewById(R.id.show_info);
                        viewHolder.showIv = convertView.findViewById(R.id.img_show_product);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (GridViewHolder) convertView.getTag();
                    }
                    viewHolder.nameTv.setText(showList.get(position).getProducts().get(index).getName());
                    viewHolder.showIv.setOnClickListener(v -> {
                        // Details open only when Constants.isFastClick() returns true, and "1" is
                        // passed where HotProductAdapter passes "0".
                        if (Constants.isFastClick()) {
                            Constants.getProductDetail(mContext, showList.get(position).getProducts().get(index).getId(), "1");
                        }
                    });
                    // The cover URL is built the same way as in the other adapters, with 10 and 3
                    // passed to DisplayImage as given.
                    DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + showList.get(position).getProducts().get(index).getCoverUrl(), 10, 3, viewHolder.showIv);
                    return convertView;
                }

                // Per-cell view cache, kept in the convertView tag.
                class GridViewHolder {
                    private TextView nameTv;
                    private ImageView showIv;
                }
            });
        } else {
            //无产品
            holder.itemProduct.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return showList.size();
    }
}
