package com.landanex.arcard.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landanex.arcard.R;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.DisplayImage;

import java.util.List;

/**
 * Grid of uploaded images followed by an "add" cell while fewer than MAX_IMAGES are shown. Each
 * image has a delete button; after a delete the listener gets the remaining list.
 */
public class GridViewAddImgesAdpter extends BaseAdapter {

    private static final int MAX_IMAGES = 9;

    private List<String> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnDeleteChangeListener mOnDeleteChangeListener;

    public interface OnDeleteChangeListener {
        void onDeleteChange(List<String> urls);
    }

    public GridViewAddImgesAdpter(List<String> data, Context context) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnDeleteChangeListener(OnDeleteChangeListener listener) {
        mOnDeleteChangeListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size() < MAX_IMAGES ? mData.size() + 1 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_grid_add_image, parent, false);
            holder.imageIv = convertView.findViewById(R.id.iv_image);
            holder.deleteIv = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < mData.size()) {
            // Uploaded paths are relative to the resource host.
            DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + mData.get(position), 10, 15, holder.imageIv);
            holder.deleteIv.setVisibility(View.VISIBLE);
            holder.deleteIv.setOnClickListener(v -> {
                mData.remove(position);
                notifyDataSetChanged();
                if (mOnDeleteChangeListener != null) {
                    mOnDeleteChangeListener.onDeleteChange(mData);
                }
            });
        } else {
            // The last cell is the add button; a tap goes to the grid's item click listener.
            holder.imageIv.setImageResource(R.drawable.icon_add_image);
            holder.deleteIv.setVisibility(View.GONE);
            holder.deleteIv.setOnClickListener(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageIv;
        ImageView deleteIv;
    }
}
