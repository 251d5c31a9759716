/*
 * Binds a list of dynamic entries to RecyclerView rows. Each row shows the entry's content and its
 * ctime string exactly as given, with no formatting.
 */
package com.landanex.arcard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.DynamicBean;
import com.landanex.arcard.view.adapter.BaseViewHolder;

import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> {
    private List<DynamicBean.DynamicListBean> list;
    private LayoutInflater inflater;



    public DynamicAdapter(Context mContext,List<DynamicBean.DynamicListBean> list) {
        // Kept by reference, so when the caller changes the list it must notify the adapter.
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dynamic,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.contentDynamic.setText(list.get(position).content);
        // ctime is shown as raw text, with no date parsing.
        holder.timeDnamic.setText(list.get(position).ctime);
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size directly, and an empty list shows no rows.
        return list.size();
    }

    public class ViewHolder extends BaseViewHolder{
        private TextView contentDynamic;
        private TextView timeDnamic;

        public ViewHolder(View itemView) {
           super(itemView);
           contentDynamic = itemView.findViewById(R.id.dynamic_content);
           timeDnamic = itemView.findViewById(R.id.dynamic_time);
        }
    }
}
