/*
 * Lists visitors grouped by date. Each outer row holds a date header and a nested RecyclerView
 * whose VisitAdapter shows that date's users. The outer bind compares each row's raw date string
 * with the previous row's to choose the header and its tag. The inner bind shows avatar, name,
 * duty and company, plus an icon that follows the user or, once followed, sends a chat message
 * through the React Native bridge. Follows go out via followUser on OkHttp's background thread,
 * and the hosting VisitorActivity's runOnUiThread brings results back to the UI. VisitAdapter is
 * an inner class, so it shares the outer adapter's client, inflater and followUser.
 */
package com.landanex.arcard.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.landanex.arcard.MainApplication;
import com.landanex.arcard.R;
import com.landanex.arcard.activity.VisitorActivity;
import com.landanex.arcard.javabean.bean.VisitorBean;
import com.landanex.arcard.utils.DateUtil;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.RoundTransform;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访客列表Adapter，按日期分组
 */

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.MyViewHolder> {

    /**
     * Tag values stored on each outer item view: the first row, a row whose date differs from the
     * row above, or a row sharing the date above.
     */
    private static final int FIRST_STICKY_VIEW = 1;
    private static final int HAS_STICKY_VIEW = 2;
    private static final int NONE_STICKY_VIEW = 3;

    /**
     * Used as context for inflation and image loading, and to post network results back to the
     * main thread.
     */
    VisitorActivity mContext;

    private List<VisitorBean.VisitorList> visitorList;
    private LayoutInflater inflater;
    /**
     * One client per adapter, shared by every follow request from all the nested lists.
     */
    private OkHttpClient client = new OkHttpClient();

    public VisitorAdapter(VisitorActivity context, List<VisitorBean.VisitorList> data) {
        this.mContext = context;
        this.visitorList = data;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_visitor, parent, false);
        //从Item布局中获取控件
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Set before the branch so the header always holds this row's formatted date, whatever
        // visibility is chosen below.
        holder.tvStickyHeader.setText(DateUtil.formatDate(visitorList.get(position).date));

        // Row 0 is tagged FIRST_STICKY_VIEW with its header hidden. Later rows compare raw,
        // unformatted date strings, so dates X, X, Y give rows 1 and 2 the tags NONE_STICKY_VIEW
        // and HAS_STICKY_VIEW.
        if (position == 0) {
            holder.tvStickyHeader.setVisibility(View.GONE);
            holder.tvStickyHeader.setText(DateUtil.formatDate(visitorList.get(position).date));
            holder.itemView.setTag(FIRST_STICKY_VIEW);
        } else {
            if (!TextUtils.equals(visitorList.get(position).date, visitorList.get
                    (position - 1).date)) {
                holder.tvStickyHeader.setVisibility(View.VISIBLE);
                holder.tvStickyHeader.setText(DateUtil.formatDate(visitorList.get(position).date));
                holder.itemView.setTag(HAS_STICKY_VIEW);
            } else {
                holder.tvStickyHeader.setVisibility(View.GONE);
                holder.itemView.setTag(NONE_STICKY_VIEW);
            }
        }

        holder.itemView.setContentDescription(DateUtil.formatDate(visitorList.get(position).date));

        // A fresh inner adapter is built on every bind; the followed state survives rebinding
        // because it lives on the UserList objects, not in the adapter.
        VisitAdapter visitAdapter = new VisitAdapter(mContext, visitorList.get(position).users);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true);
        holder.visitRV.setLayoutManager(layoutManager);
        holder.visitRV.setLayoutManager(new GridLayoutManager(mContext, 1));
        holder.visitRV.setAdapter(visitAdapter);
    }

    @Override
    public int getItemCount() {
        return visitorList.size();
    }

    /**
     * Posts the card id as the form field "follow", with the stored token as a header (empty when
     * none is saved). enqueue returns at once, and the callbacks run on an OkHttp worker thread.
     */
    private void followUser(String cardId) {

        RequestBody body = new FormBody.Builder()
                .add("follow", cardId)
                .build();

        Request request = new Request.Builder()
                .url("https://www.cardhost.example/op/app/v1.0/user/follow")
                .addHeader("token", SharePreferenceUtils.getStringValue(mContext, "token", ""))
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only cancels the call: no message is shown, and the followed
                // flag already set by the click stays.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string; an empty body shows nothing and skips the
                // cancel below.
                String followStr = response.body().string();

                if (!TextUtils.isEmpty(followStr)) {
                    // The response is parsed only for errorcode and errormsg. A non-zero errorcode
                    // shows the server's message in a dialog with a single OK button, and zero
                    // shows a short success toast.
                    VisitorBean visitorBean = GsonUtils.getClasss(followStr, VisitorBean.class);
                    if (visitorBean.errorcode != 0) {
                        // UI work is posted to the main thread because this callback runs on a
                        // background thread.
                        mContext.runOnUiThread(() -> DialogUtils.showCustomDialog(mContext,
                                mContext.getString(R.string.dialog_title), visitorBean.errormsg,
                                mContext.getString(R.string.ok), (dialog, which) -> dialog.dismiss(),
                                "", null));
                    }else{
                        mContext.runOnUiThread(()-> ToastUtils.showShortToast(mContext, mContext.getString(R.string.visit_success)));
                    }
                    call.cancel();
                }
            }
        });
    }

    public class VisitAdapter extends RecyclerView.Adapter<VisitAdapter.ViewHolder> {

        VisitorActivity mContext;

        private List<VisitorBean.VisitorList.UserList> userList;

        private VisitAdapter(VisitorActivity context, List<VisitorBean.VisitorList.UserList> data) {
            this.mContext = context;
            this.userList = data;
            // Assigns the outer adapter's inflater, not a field of this class; both come from the
            // same activity, so the value does not change.
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_visit, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Skips both the memory and the network cache, so each bind requests the avatar again;
            // the image is resized to 42 by 42 pixels before the corners are rounded.
            Picasso.with(mContext)
                    .load("https://www.cardhost.example" + userList.get(position).headimg)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .transform(new RoundTransform(10))
                    .resize(42, 42)
                    .into(holder.imgHeader);

            holder.nameTv.setText(userList.get(position).name);

            // An empty duty hides view_com and clears dutyTv, which a recycled holder may still
            // hold from another user.
            if (TextUtils.isEmpty(userList.get(position).duty)) {
                holder.viewCom.setVisibility(View.GONE);
                holder.dutyTv.setText("");
            } else {
                holder.viewCom.setVisibility(View.VISIBLE);
                holder.dutyTv.setText(userList.get(position).duty);
            }

            holder.companyTv.setText(userList.get(position).companyname);

            // A followed value of "0" means not yet followed and shows icon_visit; any other value
            // shows icon_mail, and followed must be non-null.
            if (userList.get(position).getFollowed().equals("0")) {
                holder.imgVisit.setImageResource(R.drawable.icon_visit);
            } else {
                holder.imgVisit.setImageResource(R.drawable.icon_mail);
            }

            // Follows the visitor first; once followed, opens a chat through the React Native bridge
            holder.imgVisit.setOnClickListener(view -> {

                // The flag and icon switch to followed as soon as the request is enqueued, before
                // the server answers, and an error response does not switch them back.
                if (userList.get(position).getFollowed().equals("0")) {
                    followUser(userList.get(position).cardId);
                    userList.get(position).setFollowed("1");
                    holder.imgVisit.setImageResource(R.drawable.icon_mail);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId", userList.get(position).userId);
                        jsonObject.put("title",  userList.get(position).name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sends userId and title as a JSON string to the bridge module held by
                    // MainApplication's React package; if a JSONException occurs, the object is
                    // sent partly filled.
                    MainApplication.getMyReactPackage().rnBridgeModuleAndroid.sendMessage(jsonObject.toString());
                }
            });
        }

        @Override
        public int getItemCount() {
            return userList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView imgHeader;
            private TextView nameTv;
            private TextView companyTv;
            private TextView dutyTv;
            private View viewCom;
            private ImageView imgVisit;

            public ViewHolder(View itemView) {
                super(itemView);

                imgHeader = (ImageView) itemView.findViewById(R.id.header_visit);
                nameTv = (TextView) itemView.findViewById(R.id.name_visit);
                companyTv = (TextView) itemView.findViewById(R.id.company_name_visit);
                dutyTv = (TextView) itemView.findViewById(R.id.duty_visit);
                viewCom = itemView.findViewById(R.id.view_com);
                imgVisit = (ImageView) itemView.findViewById(R.id.img_visit);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStickyHeader;
        private RecyclerView visitRV;

        private MyViewHolder(View itemView) {
            super(itemView);

            tvStickyHeader = (TextView) itemView.findViewById(R.id.tv_sticky_header_view);
            // The nested list gets its layout manager and adapter anew on each outer bind.
            visitRV = (RecyclerView) itemView.findViewById(R.id.rv_visit);
        }
    }
}
