/*
 * Shows the signed-in user's favorite products as a grouped list loaded from a server, with an
 * edit mode for selecting and deleting entries. Each onResume calls getCollectInfo, which posts
 * the stored token and, back on the UI thread, switches between the list and an empty warning,
 * rebuilds the adapter and wires the select-all checkbox to it. onClick toggles edit mode by
 * comparing the button label, flipping each group's isShow and clearing checks. The delete button
 * sends the ids the adapter reported into detailId as a JSON array, and a successful delete
 * reloads the list. The fields list, detailId and collectAdapter are shared between the network
 * callbacks and the click handlers.
 */
package com.landanex.arcard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.adapter.CollectAdapter;
import com.landanex.arcard.javabean.bean.Bean;
import com.landanex.arcard.javabean.bean.CollectBean;
import com.landanex.arcard.javabean.bean.CollectListBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StatusColor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CollectionActivity extends AppCompatActivity implements View.OnClickListener {

    FrameLayout collectFrame;
    TextView warningTv;
    TextView editorCollect;
    RecyclerView exCollect;
    LinearLayout LY;
    CheckBox ckCollect;
    /**
     * Groups from the last successful load; the whole reference is replaced on every reload, so
     * edits to it affect only the current adapter.
     */
    public List<CollectListBean> list = new ArrayList<>();
    /**
     * Selected ids, replaced by whatever list the adapter passes to its checked-change listener
     * and sent by the delete button.
     */
    List<String> detailId = new ArrayList<>();
    private OkHttpClient client = new OkHttpClient();
    /**
     * Created anew on each successful load and null until the first one arrives.
     */
    CollectAdapter collectAdapter;

    private TextView tvStickyHeaderView;    //悬浮头部布局引用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        StatusColor.setStatusColor(CollectionActivity.this);
        collectFrame = findViewById(R.id.frame_collect);
        warningTv = findViewById(R.id.warning_tv);
        editorCollect = findViewById(R.id.editor_collect);
        exCollect = findViewById(R.id.collect_ex);
        LY = findViewById(R.id.ly);
        ckCollect = findViewById(R.id.ck_collect);
        TextView deleteTv = findViewById(R.id.delete_tv);
        ImageView imgBack = findViewById(R.id.back_img);
        editorCollect.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        tvStickyHeaderView = findViewById(R.id.tv_sticky_header_view);
        exCollect.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //findChildViewUnder的参数是相对于整个RecyclerView的坐标，不是整个APP界面的坐标
                View stickyInfoView = recyclerView.findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, 5);
                // Rows without a content description leave the header showing its previous text.
                if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                    tvStickyHeaderView.setText(String.valueOf(stickyInfoView.getContentDescription()));
                }
            }
        });
    }


    @Override
    protected void onResume() {
        // Calling it here, before super.onResume, refetches the list every time the screen comes
        // back into view, not only on first creation.
        getCollectInfo();
        super.onResume();
    }

    public void getCollectInfo() {
        RequestBody requestBody = new FormBody.Builder()

                .build();
        // The token comes from shared preferences with an empty default, and the form body carries
        // no fields.
        final Request request = new Request.Builder()
                .url("https://www.shop.example/op/app/v1.0/user/favorite/products/list")
                .addHeader("token", SharePreferenceUtils.getStringValue(CollectionActivity.this, "token", ""))
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows nothing and leaves the current list on screen.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread, so every view change below is
                // posted with runOnUiThread.
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    final CollectBean bean = (CollectBean) GsonUtils.getClasss(result, CollectBean.class);
                    // A nonzero errorcode shows the server's errormsg in a dialog and leaves the
                    // list untouched.
                    if (bean.errorcode != 0) {
                        runOnUiThread(() -> DialogUtils.showCustomDialog(CollectionActivity.this, getString(R.string.dialog_title), bean.errormsg, getString(R.string.ok), (dialog, which) -> dialog.dismiss(), "", null));
                    } else {
                        runOnUiThread(() -> {
                            // An empty result hides the list frame, the edit button and the bottom
                            // bar LY and shows the warning text; any data shows the frame and the
                            // edit button.
                            if (bean.data.size() == 0) {
                                collectFrame.setVisibility(View.GONE);
                                warningTv.setVisibility(View.VISIBLE);
                            } else {
                                collectFrame.setVisibility(View.VISIBLE);
                                warningTv.setVisibility(View.GONE);
                            }
                            if (bean.data.size() > 0) {
                                editorCollect.setVisibility(View.VISIBLE);
                            } else {
                                editorCollect.setVisibility(View.GONE);
                                LY.setVisibility(View.GONE);
                            }
                            list = bean.data;
                            // If the label equals the literal 取消, the screen is in edit mode, so
                            // each new group is marked isShow before the adapter is built and the
                            // reloaded rows keep their edit state.
                            if (editorCollect.getText().toString().equals("取消")) {
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).isShow = true;
                                }

                            }
                            // The adapter receives bean.data, the same object just stored in list,
                            // so the isShow changes made later in onClick reach the rows it shows.
                            collectAdapter = new CollectAdapter(com.landanex.arcard.activity.CollectionActivity.this, bean.data);
                            exCollect.setLayoutManager(new LinearLayoutManager(com.landanex.arcard.activity.CollectionActivity.this, LinearLayoutManager.VERTICAL, true));
                            // This call replaces the linear manager set on the line above, so the
                            // layout actually used is a one-column grid.
                            exCollect.setLayoutManager(new GridLayoutManager(com.landanex.arcard.activity.CollectionActivity.this, 1));
                            exCollect.setAdapter(collectAdapter);
                            // The select-all checkbox passes its new checked state to the adapter,
                            // which applies it to every row.
                            ckCollect.setOnClickListener(v -> {
                                if (v instanceof CheckBox) {
                                    CheckBox checkBox = (CheckBox) v;
                                    collectAdapter.setupAllChecked(checkBox.isChecked());
                                }
                            });
                            // The adapter owns the selection list and hands over its reference
                            // here, so detailId always mirrors the adapter's current checks.
                            collectAdapter.setOnGoodsCheckedChangeListener(list -> detailId = list);
                            // A status of "0" unchecks select-all and any other value checks it,
                            // keeping the box in step with row-by-row selection.
                            collectAdapter.setOnSelectAllChangeListener(status -> {
                                if (status.equals("0")) {
                                    ckCollect.setChecked(false);
                                } else {
                                    ckCollect.setChecked(true);
                                }
                            });

                        });
                    }
                    // Cancelling happens only when the body was non-empty.
                    call.cancel();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.editor_collect:
                // The mode is read from the label text: a label equal to the editor string enters
                // edit mode, and any other text leaves it.
                if (editorCollect.getText().toString().equals(getString(R.string.editor))) {
                    editorCollect.setText(getString(R.string.cancel));
                    LY.setVisibility(View.VISIBLE);
                    // Each row is refreshed with the "content" payload, so the adapter can rebind
                    // only part of the row.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isShow = true;
                        collectAdapter.notifyItemChanged(i,"content");
                    }
                } else {
                    editorCollect.setText(getString(R.string.editor));
                    LY.setVisibility(View.GONE);
                    // Leaving edit mode hides the selection state, unchecks every child item and
                    // empties detailId; the clear sits in the inner loop, so it runs only when at
                    // least one group has children.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isShow = false;
                        for (int j = 0; j < list.get(i).value.size(); j++) {
                            list.get(i).value.get(j).setCheck(false);
                            collectAdapter.notifyItemChanged(i,"content");
                            detailId.clear();
                        }
                    }
                    ckCollect.setChecked(false);
                }
                break;
            case R.id.delete_tv:
                // Deleting needs at least one selected id; for example, ids "12" and "15" become
                // the JSON text ["12","15"], sent as the single form field ids.
                if (detailId != null && detailId.size() > 0) {
                    Gson gson = new Gson();
                    String ids = gson.toJson(detailId);
                    if (!TextUtils.isEmpty(ids)) {
                        deleteCollect(ids);
                    }
                }
                break;
        }
    }

    public void deleteCollect(String ids) {
        RequestBody requestBody = new FormBody.Builder()
                .add("ids", ids)
                .build();
        final Request request = new Request.Builder()
                .url("https://www.shop.example/op/app/v1.0/user/favorite/products/del")
                .addHeader("token", SharePreferenceUtils.getStringValue(CollectionActivity.this, "token", ""))
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    final Bean bean = (Bean) GsonUtils.getClasss(result, Bean.class);
                    // A server error shows errormsg in a dialog and the list is not reloaded.
                    if (bean.errorcode != 0) {
                        runOnUiThread(() -> DialogUtils.showCustomDialog(CollectionActivity.this, getString(R.string.dialog_title), bean.errormsg, getString(R.string.ok), (dialog, which) -> dialog.dismiss(), "", null));
                    } else {
                        runOnUiThread(() -> {
                            // On success the list is fetched again; because the label is
                            // unchanged, the rebuilt rows stay in edit mode if it was active.
                            getCollectInfo();
                            Toast.makeText(CollectionActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                        });

                    }
                    call.cancel();
                }
            }
        });
    }
}
