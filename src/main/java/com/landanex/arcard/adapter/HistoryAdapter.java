/*
 * Shows up to four saved history entries in a RecyclerView, each with its text and a delete
 * control. Tapping the text passes the entry's content to the item-click listener. Tapping delete
 * removes the entry from the shared list and reports it to the delete listener, or to the
 * show-change listener when it was the last entry. None of the three listeners is null-checked, so
 * each must be set before rows can be tapped.
 */
package com.landanex.arcard.adapter;

import android.content.Context;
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

    private List<HistoryBean> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private OnDeleteChangeListener onDeleteChangeListener;
    private OnShowChangeListener onShowChangeListener;
    private OnHisItemClickListener onHisItemClickListener;

    /**
     * Assigns the given list itself, replacing the empty default, so the caller and this adapter
     * share one list and removals here change it.
     */
    public HistoryAdapter(Context context, List<HistoryBean> data) {
        this.mData = data;
        inflater = LayoutInflater.from(context);
    }

    public void setOnDeleteChangeListener(final OnDeleteChangeListener onDeleteChangeListener) {
        this.onDeleteChangeListener = onDeleteChangeListener;
    }

    public void setOnShowChangedListener(final OnShowChangeListener onShowChangedListener) {
        this.onShowChangeListener = onShowChangedListener;
    }

    public void setOnHisItemClickListener(final OnHisItemClickListener onHisItemClickListener) {
        this.onHisItemClickListener = onHisItemClickListener;
    }

    @Override
    public HistoryAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.item_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryAdapter.MyViewHolder holder, final int position) {
        holder.contentTv.setText(mData.get(position).getContent());
        holder.contentTv.setOnClickListener(view -> {
            onHisItemClickListener.onClick(mData.get(position).getContent());
        });
        holder.deleteImg.setOnClickListener(view -> {
            // Removing the only remaining entry calls onShowChange instead of onDeleteChange and
            // does not refresh the list itself.
            if (mData.size() == 1) {
                mData.remove(position);
                onShowChangeListener.onShowChange();
            } else {
                // The id is read from the entry before removal, because afterwards that index
                // refers to the next entry or is past the end.
                onDeleteChangeListener.onDeleteChange(mData.get(position).get_id());
                mData.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows at four: with 7 entries only indices 0 to 3 are bound, and with 2
        // entries both are.
        return mData.size() > 4 ? 4 : mData.size();
    }

    public interface OnDeleteChangeListener {

        /**
         * Receives the value of the entry's get_id(), taken just before the entry is removed.
         */
        void onDeleteChange(int position);

    }

    public interface OnShowChangeListener {
        void onShowChange();
    }

    public interface OnHisItemClickListener {
        void onClick(String hisData);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView contentTv;
        private LinearLayout deleteImg;

        private MyViewHolder(final View itemView) {
            super(itemView);
            contentTv = itemView.findViewById(R.id.tv_content);
            deleteImg = itemView.findViewById(R.id.delete_img);
        }
    }
}
