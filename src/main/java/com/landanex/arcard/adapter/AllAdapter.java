/*
 * Binds a list of AllBean to inflated item_show_ar rows, each showing a title and a rounded cover
 * that Picasso loads. The list is kept by reference, so changes to it show up only after the owner
 * notifies the adapter.
 */
package com.landanex.arcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.landanex.arcard.R;
import com.landanex.arcard.activity.PanoramaActivity;
import com.landanex.arcard.javabean.bean.AllBean;
import com.landanex.arcard.utils.RoundTransform;

import java.util.List;

/**
 * Lists the 360° cases of the old home page by title and cover. Tapping a cover opens
 * PanoramaActivity with the case's id and title.
 */
public class AllAdapter extends RecyclerView.Adapter<AllAdapter.ViewHolder> {

    private Context mContext;
    private List<AllBean> mData;
    /**
     * Created once in the constructor and reused for every row.
     */
    private LayoutInflater inflater;

    public AllAdapter(Context context, List<AllBean> data) {
        this.mContext = context;
        this.mData = data;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_show_ar, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleTv.setText(mData.get(position).title);
        // The cover path is appended to the resource base, with the query w=400&h=300 added. The
        // two memory policies stop Picasso from reading or writing its memory cache, so each bind
        // loads the image anew.
        Picasso.with(mContext)
                .load("http://res.cardhost.example/ARCard/res" + mData.get(position).cover + "?w=400&h=300")
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new RoundTransform(10))
                .into(holder.allShow);
        // Only the cover reacts to taps, not the whole row. The tap passes the case's id and title
        // as extras.
        holder.allShow.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, PanoramaActivity.class);
            intent.putExtra("id", mData.get(position).id);
            intent.putExtra("title", mData.get(position).title);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the row's image and title views once per inflated row, so binding does not search
     * for them again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView allShow;
        private TextView titleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            allShow = (ImageView) itemView.findViewById(R.id.show_ar);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
