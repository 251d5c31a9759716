/*
 * Loads the signed-in user's list of posts from a web API and shows it in a swipe-to-delete list,
 * and deletes a post when its delete control is tapped. getDynamicList posts the user id from the
 * launching intent with the saved token, parses the reply, and on success swaps in a new adapter
 * on the UI thread. delDynamicList posts the post's id, and on success shows a toast, asks the
 * app's React Native bridge to refresh, and calls getDynamicList again. The mData field links the
 * two, because delete positions are read from the list the last fetch stored.
 */
package com.landanex.arcard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.landanex.arcard.MainApplication;
import com.landanex.arcard.R;
import com.landanex.arcard.adapter.DeleteRecyclerView;
import com.landanex.arcard.adapter.DynamicAdapter;
import com.landanex.arcard.view.adapter.OnItemClickListener;
import com.landanex.arcard.javabean.bean.DynamicBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StatusColor;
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

public class DynamicActivity extends AppCompatActivity {
    DeleteRecyclerView rvDynamic;
    List<DynamicBean.DynamicListBean> mData;
    DynamicAdapter dynamicAdapter;
    /**
     * One client serves both the list and the delete request.
     */
    private OkHttpClient client = new OkHttpClient();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        StatusColor.setStatusColor(DynamicActivity.this);
        rvDynamic=(DeleteRecyclerView)findViewById(R.id.rv_dynamic);
        rvDynamic . setOnItemClickListener( new OnItemClickListener () {
            @Override
            public void onItemClick (View view , int position ) {

            }

            @Override
            public void onDeleteClick(int position) {
                // Position indexes into mData, which only a successful list response fills. A
                // delete tap therefore needs a list to have loaded first.
                delDynamicList(mData.get(position).newsId);
            }
        });
        ImageView imgBack = (ImageView) findViewById(R.id.back_img);
        imgBack.setOnClickListener(v->{
            finish();
        });

        // The list is fetched once on creation; later refreshes come only from a successful
        // delete.
        getDynamicList();

    }


    public void getDynamicList(){
        RequestBody formBody = new FormBody.Builder()
                .add("userId", getIntent().getStringExtra("userId"))
                .add("count", "1000000")
                .add("index", "1")
                .build();
        //增加头部的参数

        final Request mRequestPom = new Request.Builder()
                .url("https://www.api.example/op/app/v1.0/user/news/list")
                .addHeader("token",SharePreferenceUtils.getStringValue(DynamicActivity.this,"token",""))
                .post(formBody)
                .build();

        final Call call = client.newCall(mRequestPom);
        // enqueue runs these callbacks on a background thread, so every view change below goes
        // through runOnUiThread. A network failure only cancels the call; the user sees nothing.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. An empty result skips all handling, including
                // the cancel at the end.
                String result = (response.body().string());

                if(!TextUtils.isEmpty(result)){
                    // This local shares the field's name and hides it, so the success branch must
                    // assign the field through DynamicActivity.this.
                    final DynamicBean mData = (DynamicBean) GsonUtils.getClasss(result,DynamicBean.class);

                    // A nonzero errorcode shows the server's errormsg in a dialog and leaves the
                    // current list and adapter as they are.
                    if (mData.errorcode != 0){
                        runOnUiThread(() -> {
                            // UI界面的更新等相关操作
                            DialogUtils.showCustomDialog(DynamicActivity.this ,getString(R.string.dialog_title),mData.errormsg,
                                    getString(R.string.ok),(dialog, which) -> {
                                        dialog.dismiss();
                                    } ,"", null);
                        });
                    }else {
                        runOnUiThread(() -> {
                            DynamicActivity.this.mData=mData.newslist;
                            // Each successful fetch builds a new adapter over the fresh list
                            // instead of updating the old one.
                            dynamicAdapter =new DynamicAdapter(DynamicActivity.this,mData.newslist);
                            rvDynamic.setLayoutManager(new LinearLayoutManager(DynamicActivity.this, LinearLayoutManager.VERTICAL, true));
                            rvDynamic.setLayoutManager(new GridLayoutManager(DynamicActivity.this,1));
                            rvDynamic.setAdapter(dynamicAdapter);
                        });
                    }
                    call.cancel();


                }


            }
        });
    }

    public void delDynamicList(String newsId){
        RequestBody formBody = new FormBody.Builder()
                .add("newsId", newsId)
                .build();
        //增加头部的参数

        final Request mRequestPom = new Request.Builder()
                .url("https://www.api.example/op/app/v1.0/user/news/del")
                .addHeader("token",SharePreferenceUtils.getStringValue(DynamicActivity.this,"token",""))
                .post(formBody)
                .build();

        final Call call = client.newCall(mRequestPom);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = (response.body().string());
                if(!TextUtils.isEmpty(result)){
                    // The delete reply is parsed as the same bean, but only its errorcode and
                    // errormsg are used.
                    final DynamicBean mData = (DynamicBean) GsonUtils.getClasss(result,DynamicBean.class);

                    if (mData.errorcode != 0){
                        runOnUiThread(() -> {
                            // UI界面的更新等相关操作
                            DialogUtils.showCustomDialog(DynamicActivity.this ,getString(R.string.dialog_title),mData.errormsg,
                                    getString(R.string.ok),(dialog, which) -> {
                                       dialog.dismiss();
                                    } ,"", null);
                        });
                    }else {
                        runOnUiThread(() -> {
                            // UI界面的更新等相关操作
                            ToastUtils.showShortToast(DynamicActivity.this,getString(R.string.delete_success));
                            // Once the bridge refresh has run, the list is fetched again so that
                            // mData and the adapter match the server. Until that reply arrives,
                            // positions still point into the old list.
                            MainApplication.getMyReactPackage().rnBridgeModuleAndroid.refreshSourceData();
                            getDynamicList();
                        });
                    }
                    call.cancel();


                }



            }
        });
    }
}
