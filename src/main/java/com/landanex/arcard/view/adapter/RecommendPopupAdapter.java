/*
 * Renders a list of string labels for a popup chooser and marks the label at position index as
 * selected. The selected row gets the highlight text color, a visible check image and a disabled
 * layout. Every other row gets the default color, a hidden image and an enabled layout. Row clicks
 * go to the listener registered through setOnItemClickListener, with the clicked view and its
 * position.
 */
package com.landanex.arcard.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.util.MyOnclickListener;

import java.util.List;

public class RecommendPopupAdapter extends RecyclerView.Adapter<RecommendPopupAdapter.MyViewHolder> {
    private List<String> mData;
    private Context mContext;
    private MyOnclickListener myItemClickListener;
    /**
     * Position of the selected label, fixed at construction. If it is outside 0..size-1, for
     * example -1, no row is marked.
     */
    private int index = 0;

    public RecommendPopupAdapter(Context context, List<String> data, int ind) {
        this.mContext = context;
        this.mData = data;
        index = ind;
    }

    /**
     * An empty sub-interface of MyOnclickListener. setOnItemClickListener takes the parent type,
     * so any MyOnclickListener can be registered.
     */
    public interface OnItemClickListener extends MyOnclickListener {
    }

    public void setOnItemClickListener(MyOnclickListener listener) {
        this.myItemClickListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_pop, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        myViewHolder.labelTv.setText(mData.get(i));
        // Both branches set all three properties so a recycled row never keeps a previous row's
        // selected look.
        if (index == i) {
            myViewHolder.labelTv.setTextColor(Color.parseColor("#4F93E9"));
            myViewHolder.labelChooseIv.setVisibility(View.VISIBLE);
            // A disabled view does not deliver taps to its click listener, so tapping the current
            // choice fires no callback.
            myViewHolder.labelLayout.setEnabled(false);
        } else {
            myViewHolder.labelTv.setTextColor(Color.parseColor("#333333"));
            myViewHolder.labelChooseIv.setVisibility(View.GONE);
            myViewHolder.labelLayout.setEnabled(true);
        }
        // The listener field is read when the click happens, not at bind time. A listener set
        // after binding still receives clicks, and with none set the tap is ignored.
        myViewHolder.labelLayout.setOnClickListener(v -> {
            if (myItemClickListener != null)
                myItemClickListener.onItemClick(v, i);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView labelTv;
        private LinearLayout labelLayout;
        private ImageView labelChooseIv;

        private MyViewHolder(View itemView) {
            super(itemView);
            labelTv = itemView.findViewById(R.id.tv_label);
            labelLayout = itemView.findViewById(R.id.layout_label);
            labelChooseIv = itemView.findViewById(R.id.iv_label_choose);
        }
    }
}
