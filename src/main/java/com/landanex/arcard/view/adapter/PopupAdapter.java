/*
 * Binds a list of shows to a RecyclerView. Each row shows a name and a rounded cover image. Taps
 * on the image go to a listener set through setOnItemClickListener, which receives the tapped view
 * and its index. The adapter does no navigation itself; the listener decides what a tap means.
 */
package com.landanex.arcard.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.ShowListModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.MyOnclickListener;

import java.util.List;

/**
 * Lists a company's shows as image tiles. Tapping an image forwards the view and its index to an
 * optional listener.
 */
public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.MyViewHolder> {

    private Context mContext;
    private List<ShowListModel> mData;
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private MyOnclickListener myItemClickListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView showInfoTv;
        ImageView imgShow;

        private MyViewHolder(final View itemView) {
            super(itemView);
            showInfoTv = itemView.findViewById(R.id.show_info);
            imgShow = itemView.findViewById(R.id.img_show_product);
        }
    }

    public PopupAdapter(Context context, List<ShowListModel> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    public void setOnItemClickListener(final MyOnclickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, final int viewType) {
        // Inflated against the parent without attaching, so the row keeps its XML layout
        // parameters and the RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_show_product, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull MyViewHolder holder, final int position) {
        holder.showInfoTv.setText(mData.get(position).getName());
        // coverUrl is relative, so it is joined to the resource prefix.
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + mData.get(position).getCoverUrl(),
                10, 3, holder.imgShow);
        // The index passed on is the position captured at bind time, so it matches the row only
        // while the list is unchanged since that bind.
        holder.imgShow.setOnClickListener(v -> {
            if (myItemClickListener != null) {
                myItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so the row count always equals its current size.
        return mData.size();
    }
}
