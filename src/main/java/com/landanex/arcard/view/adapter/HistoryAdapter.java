/*
 * Lists saved history entries, showing at most the first five. Tapping an entry passes its content
 * to OnHisItemClickListener, and tapping its delete area removes it from the list. Removing the
 * only remaining entry calls just onShowChange. Otherwise onDeleteChange receives the entry's id
 * and the list is refreshed. The listeners are invoked without null checks, so the click and
 * delete listeners, plus OnShowChangeListener when one entry remains, must be set before rows are
 * tapped.
 */
package com.landanex.arcard.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.db.HistoryBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list itself, so deletions here
     * also remove items from the caller's list.
     */
    private List<HistoryBean> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private OnDeleteChangeListener onDeleteChangeListener;
    private OnShowChangeListener onShowChangeListener;
    private OnHisItemClickListener onHisItemClickListener;

    public interface OnDeleteChangeListener {
        void onDeleteChange(int id);
    }
    public void setOnDeleteChangeListener(OnDeleteChangeListener onDeleteChangeListener) {
        this.onDeleteChangeListener = onDeleteChangeListener;
    }

    public interface OnShowChangeListener {
        void onShowChange();
    }
    public void setOnShowChangedListener(OnShowChangeListener onShowChangedListener) {
        this.onShowChangeListener = onShowChangedListener;
    }

    public interface OnHisItemClickListener {
        void onClick(String name);
    }

    public void setOnHisItemClickListener(OnHisItemClickListener onHisItemClickListener) {
        this.onHisItemClickListener = onHisItemClickListener;
    }
    public HistoryAdapter(Context mContext, List<HistoryBean> data) {
        this.mData = data;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.contentTv.setText(mData.get(position).getContent());
        holder.contentTv.setOnClickListener(v -> {
            onHisItemClickListener.onClick(mData.get(position).getContent());
        });
        holder.deleteImg.setOnClickListener(v -> {
            // Removing the last entry skips onDeleteChange and the notify call, so the host is
            // told only through onShowChange.
            if (mData.size() == 1) {
                mData.remove(position);
                onShowChangeListener.onShowChange();
            } else {
                // The id is read before removal because remove() shifts later entries down one
                // index.
                onDeleteChangeListener.onDeleteChange(mData.get(position).get_id());
                mData.remove(position);
                // A full rebind also refreshes the positions captured by the other rows' click
                // listeners.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 8 entries only rows 0 to 4 appear; the rest stay in mData but are never bound.
        if(mData.size() > 5) {
            return 5;
        } else {
            return mData.size();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView contentTv;
        private LinearLayout deleteImg;

        private MyViewHolder(View itemView) {
            super(itemView);
            contentTv = itemView.findViewById(R.id.tv_content);
            deleteImg = itemView.findViewById(R.id.delete_img);
        }
    }

}
