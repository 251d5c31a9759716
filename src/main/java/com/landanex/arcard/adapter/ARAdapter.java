/*
 * Binds a list of ARBean items to cards in a RecyclerView. Each card shows the item's title and a
 * cover image fetched from the resource server. Tapping the cover opens UnityActivity with the
 * item's full link and title. The adapter keeps the list it was given and reads it on every count,
 * bind and tap.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.landanex.arcard.R;
import com.landanex.arcard.view.activity.UnityActivity;
import com.landanex.arcard.javabean.ARBean;
import com.landanex.arcard.utils.RoundTransform;

import java.util.List;

public class ARAdapter extends RecyclerView.Adapter<ARAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ARBean> list;
    public ARAdapter(Context context, List<ARBean> list){
        mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
        // Sets up the shared ImageLoader with default settings; this runs each time an adapter is
        // constructed.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_show_ar,null,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.titleTv.setText(list.get(position).title);
        // The cover path is appended to the resource base and sized by query parameters. For
        // example, cover "/a.png" gives ".../ARCard/res/a.png?w=400&h=300".
        String url = "http://res.service.example/ARCard/res"+list.get(position).cover+"?w=400&h=300";
        // Picasso neither reads nor writes its memory cache here, so each bind fetches the image
        // again instead of reusing a copy in memory. Corners are rounded by RoundTransform(10).
        Picasso.with(mContext).load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new RoundTransform(10))
                .into(holder.arShow);
        // The listener captures the position at bind time and looks up the item in the list again
        // when tapped.
        holder.arShow.setOnClickListener((view)->{
            Intent intent = new Intent(mContext,UnityActivity.class);
            intent.putExtra("link","http://res.service.example/ARCard/res"+list.get(position).link);
            intent.putExtra("title",list.get(position).title);
            mContext.startActivity(intent);

        });
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView arShow;
        TextView titleTv;
        public ViewHolder(View itemView) {
            super(itemView);
            arShow = (ImageView) itemView.findViewById(R.id.show_ar);
            titleTv = (TextView)itemView.findViewById(R.id.tv_title);
        }
    }
}
