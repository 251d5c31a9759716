/*
 * Shows the visitor list that the server returns for the stored token. onCreate wires the views
 * and a scroll listener, then getVisitorList posts to the visit endpoint. OkHttp runs its callback
 * off the main thread, so each view change and dialog goes through runOnUiThread. A network
 * failure or a nonzero errorcode ends in a one-button dialog; otherwise the result either fills
 * the RecyclerView or, when empty, swaps the list frame for a message view.
 */
package com.landanex.arcard.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.adapter.VisitorAdapter;
import com.landanex.arcard.javabean.bean.VisitorBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StatusColor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VisitorActivity extends AppCompatActivity {
    /**
     * One client for the activity; getVisitorList sends its request through it.
     */
    private OkHttpClient client = new OkHttpClient();
    private TextView tvStickyHeaderView;
    FrameLayout visitorFrame;
    TextView messageTv;
    RecyclerView visitorRv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        StatusColor.setStatusColor(this);
        visitorFrame = (FrameLayout)findViewById(R.id.frame_visitor);
        visitorRv = (RecyclerView)findViewById(R.id.rv_visitor);
        messageTv = (TextView)findViewById(R.id.tv_message);
        ImageView imgBack = (ImageView)findViewById(R.id.back_img);
        imgBack.setOnClickListener(v->{
            finish();
        });
        tvStickyHeaderView = (TextView)findViewById(R.id.tv_sticky_header_view);
        // On each scroll, takes the row under a point at the horizontal middle of the header view
        // and 5 pixels below the top of the list, and copies that row's content description into
        // the header. When no row is there or the row has no description, the header keeps its
        // last text.
        visitorRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View stickyInfoView = recyclerView.findChildViewUnder(
                        tvStickyHeaderView.getMeasuredWidth() / 2, 5);

                if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                    tvStickyHeaderView.setText(String.valueOf(stickyInfoView.getContentDescription()));
                }

            }
        });
        getVisitorList();
    }

    public void getVisitorList(){
        // The POST carries an empty form body, so the request is identified only by the token
        // header. That header falls back to an empty string when no token is stored.
        RequestBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().url("https://www.service.example/op/app/v1.0/user/visit/medic")
                .addHeader("token",SharePreferenceUtils.getStringValue(this,"token",""))
                .post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows the error message in a dialog.
                call.cancel();
                // Some IOExceptions have no message, so the exception's own string is shown
                // instead to keep the dialog from being blank.
                final String msg = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
                runOnUiThread(()->{
                    // Only the confirm button gets a listener, which dismisses the dialog; the
                    // second button is passed an empty label and a null listener.
                    DialogUtils.showCustomDialog(VisitorActivity.this, getString(R.string.dialog_title), msg,
                            getString(R.string.ok), (DialogInterface dialog, int which) -> {
                                    dialog.dismiss();
                            }, "", null);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string; an empty body leaves the screen as it was.
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)){
                    final VisitorBean bean = GsonUtils.getClasss(result, VisitorBean.class);
                    // A nonzero errorcode means the server refused the request, and its errormsg
                    // is shown in the same dialog form as a network failure.
                    if (bean.errorcode!=0){
                        runOnUiThread(()->{
                            DialogUtils.showCustomDialog(VisitorActivity.this, getString(R.string.dialog_title), bean.errormsg,
                                    getString(R.string.ok), (DialogInterface dialog, int which) -> {
                                            dialog.dismiss();
                                    }, "", null);
                        });
                    }else{
                            runOnUiThread(()->{
                                // With no visitors, the list frame is hidden and the message view
                                // shown instead, so the two are never visible together.
                                if (bean.visitme.size()<=0){
                                    visitorFrame.setVisibility(View.GONE);
                                    messageTv.setVisibility(View.VISIBLE);
                                }else{
                                    visitorFrame.setVisibility(View.VISIBLE);
                                    messageTv.setVisibility(View.GONE);
                                    // A new adapter is built from the visitme list on every
                                    // successful load.
                                    VisitorAdapter visitorAdapter = new VisitorAdapter(VisitorActivity.this,bean.visitme);
                                    visitorRv.setLayoutManager(new LinearLayoutManager(VisitorActivity.this, LinearLayoutManager.VERTICAL, true));
                                    visitorRv.setLayoutManager(new GridLayoutManager(VisitorActivity.this,1));
                                    visitorRv.setAdapter(visitorAdapter);
                                }
                      });
                    }
                    call.cancel();
                }
            }
        });
    }
}
