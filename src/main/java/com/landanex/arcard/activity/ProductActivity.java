/*
 * Shows the products of one company show in a grid and lets the user switch shows from a drop-down
 * popup. onCreate reads companyId, showName and showId from the launching intent, starts loading
 * the company's show list, and loads products only when a showId was passed. OkHttp runs both
 * requests on background threads, and every view or field update is posted back with
 * runOnUiThread. Picking a different show in the popup updates the title and the stored
 * "showinfo", then reloads products; currentShowId makes sure only the newest product response
 * reaches the grid.
 */
package com.landanex.arcard.activity;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.adapter.MyGridViewAdapter;
import com.landanex.arcard.adapter.PopupAdapter;
import com.landanex.arcard.common.CommonPopupWindow;
import com.landanex.arcard.javabean.bean.ShowListBean;
import com.landanex.arcard.javabean.bean.ShowProductBean;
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

public class ProductActivity extends AppCompatActivity implements CommonPopupWindow.ViewInterface{

    GridView gvShow;
    /**
     * Starts empty and is replaced, not filled in, when the list response arrives, so a popup
     * opened before then shows no items.
     */
    List<ShowListBean.CompanyShow> showList = new ArrayList<ShowListBean.CompanyShow>();
    private TextView titleTv;
    /**
     * Replaced by a builder-made window each time showDownPop opens the popup; the instance made
     * in onCreate is only there so the first dismiss call has an object.
     */
    private CommonPopupWindow popupWindow;//公共的popupwindow
    private ImageView chooseIv;
    private LinearLayout titleLayout;
    private String companyId;
    private OkHttpClient client = new OkHttpClient();
    /**
     * Id of the most recent product request, written before the call is sent and checked when its
     * response arrives.
     */
    private String currentShowId;
    /**
     * Popup state: 0 means closed and 1 means open. It picks which icon to show and whether a tap
     * opens or closes the popup.
     */
    int choose = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product1);
        StatusColor.setStatusColor(this);
        popupWindow = new CommonPopupWindow(this);
        ImageView imgBack = (ImageView)findViewById(R.id.back_img);
        imgBack.setOnClickListener(v -> {
            finish();
        });
        titleLayout = (LinearLayout)findViewById(R.id.title_layout);
        companyId = getIntent().getStringExtra("companyId");
        String showName = getIntent().getStringExtra("showName");
        LinearLayout chooseLayout = (LinearLayout)findViewById(R.id.layout_choose);
        gvShow = (GridView) findViewById(R.id.gv_show);
        titleTv = (TextView)findViewById(R.id.title_product);
        titleTv.setText(showName);
        chooseIv = (ImageView)findViewById(R.id.iv_choose);
        // The show name is stored at once under "showinfo" and stored again whenever the user
        // picks another show.
        SharePreferenceUtils.saveString(ProductActivity.this,"showinfo",showName);
        chooseLayout.setOnClickListener(v->{
            // The popup is not outside-touchable, so it closes only through this toggle or through
            // an item tap, and both paths reset choose to 0.
            if(choose == 0){
                chooseIv.setImageResource(R.drawable.icon_choose_hide);
                showDownPop(titleLayout);
                choose = 1;
            }else{
                chooseIv.setImageResource(R.drawable.icon_choose_show);
                popupWindow.dismiss();
                choose =0;
            }
        });

        // The show list is always requested. Products are requested only for a non-empty showId,
        // so otherwise the grid stays empty until a show is picked.
        getShowList();
        if(!TextUtils.isEmpty(getIntent().getStringExtra("showId"))){

            getShowProduct(getIntent().getStringExtra("showId"));
        }
    }

    public void getShowList(){
        // Asks for up to 100000 shows starting at index 1, meaning the full list in one page.
        RequestBody formbody = new FormBody.Builder()
                .add("companyId",companyId)
                .add("count","100000")
                .add("index","1")
                .build();
        Request request = new Request.Builder()
                .url("https://www.service.example/op/app/v1.0/company/show/list")
                .addHeader("token",SharePreferenceUtils.getStringValue(ProductActivity.this,"token",""))
                .post(formbody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, so the dialog showing the exception text is posted to
                // the UI thread.
                call.cancel();
                runOnUiThread(()-> {
                    DialogUtils.showCustomDialog(ProductActivity.this,ProductActivity.this.getString(R.string.dialog_title),e.toString(),ProductActivity.this.getString(R.string.ok),(dialog,which)->{dialog.dismiss();},"",null);
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. An empty body is ignored without any dialog.
                String string = response.body().string();
                if(!TextUtils.isEmpty(string)){
                    final ShowListBean bean = (ShowListBean)GsonUtils.getClasss(string,ShowListBean.class);
                    // A non-zero errorcode shows the server's errormsg, and showList keeps its old
                    // value.
                    if(bean.errorcode != 0){
                        runOnUiThread(()-> {
                            DialogUtils.showCustomDialog(ProductActivity.this,ProductActivity.this.getString(R.string.dialog_title),bean.errormsg,ProductActivity.this.getString(R.string.ok),(dialog,which)->{dialog.dismiss();},"",null);
                        });
                    }else{
                        runOnUiThread(() -> {
                            // The assignment runs on the UI thread, so it cannot race with
                            // getChildView, which reads showList there.
                            showList = bean.companyshow;
                        });
                    }
                    call.cancel();
                }
            }
        });
    }

    public void getShowProduct(String id){
        // Set before sending, so a later call overrides an earlier one that has not yet answered.
        currentShowId = id;
        RequestBody formbody = new FormBody.Builder()
                .add("showId",id)
                .add("count","100000")
                .add("index","1")
                .build();
        Request request = new Request.Builder()
                .url("https://www.service.example/op/app/v1.0/company/show/product/list")
                .addHeader("token",SharePreferenceUtils.getStringValue(ProductActivity.this,"token",""))
                .post(formbody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                runOnUiThread(()-> {
                    DialogUtils.showCustomDialog(ProductActivity.this,ProductActivity.this.getString(R.string.dialog_title),e.toString(),ProductActivity.this.getString(R.string.ok),(dialog,which)->{dialog.dismiss();},"",null);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                if(!TextUtils.isEmpty(string)){
                    final ShowProductBean bean = (ShowProductBean)GsonUtils.getClasss(string,ShowProductBean.class);
                    if(bean.errorcode != 0){
                        runOnUiThread(()-> {
                            DialogUtils.showCustomDialog(ProductActivity.this,ProductActivity.this.getString(R.string.dialog_title),bean.errormsg,ProductActivity.this.getString(R.string.ok),(dialog,which)->{dialog.dismiss();},"",null);
                        });
                    }else{
                        runOnUiThread(() -> {
                            // Example: the user picks show A and then show B. currentShowId
                            // becomes B, so if A's response arrives last, it is dropped and does
                            // not overwrite B's grid.
                            if(!id.equals(currentShowId)) return;
                            // A new adapter is built for each response, which replaces the whole
                            // grid content.
                            MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(ProductActivity.this, bean.companyproduct);
                            gvShow.setAdapter(myGridViewAdapter);
                        });
                    }
                    call.cancel();
                }
            }
        });
    }


    /**
     * 显示向下弹出的pop
     */
    public void showDownPop(View view) {
        // A fresh popup is built on each opening, so its adapter binds whatever showList holds at
        // that moment.
        if (popupWindow==null || !popupWindow.isShowing()) {
            popupWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.popup_down)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(false)
                    .create();
            /**弹出框的位置设置，主要是高度设置 start**/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Sizes the popup to fill the screen below the anchor. Example: with a 1920-pixel
                // display and the title's visible bottom at 200, the popup is 1720 pixels tall and
                // sits 2 pixels below the title. Below N, it is dropped with its MATCH_PARENT
                // height and no offset.
                Rect  visibleFrame = new Rect();
                view .getGlobalVisibleRect(visibleFrame);
                int height = view .getResources().getDisplayMetrics().heightPixels- visibleFrame.bottom;
                popupWindow.setHeight(height);
                popupWindow.showAsDropDown(view, 0, 2);
            } else {
                popupWindow.showAsDropDown(view, 0, 0);
            }
            /**弹出框的位置设置，主要是高度设置 end**/

        }
    }

    /**
     * 此方法中，对具体的View及UI进行赋值等操作
     * @param view
     * @param layoutResId
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        // Receives the popup's content view through the ViewInterface registered with
        // setViewOnclickListener, and fills it according to the layout id.
        switch (layoutResId) {
            case R.layout.popup_down:
                // 向上向下弹出的布局文件内容实现，相当于getView的作用
                RecyclerView recycle_view = (RecyclerView) view.findViewById(R.id.recycle_view);
                // 第二个参数是列数
                recycle_view.setLayoutManager(new GridLayoutManager(this, 3));
                // The adapter keeps the list object it was given. If showList is reassigned while
                // the popup is open, the popup keeps showing the old items until it is reopened.
                PopupAdapter mAdapter = new PopupAdapter(this,showList);
                recycle_view.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener((itemView, position) -> {
                    // The show's info text serves as its identity. Tapping the show already in the
                    // title only closes the popup, with no reload.
                    if(showList.get(position).info.equals(titleTv.getText().toString())){
                        popupWindow.dismiss();
                        chooseIv.setImageResource(R.drawable.icon_choose_show);
                        choose = 0;
                    }else{
                        titleTv.setText(showList.get(position).info);
                        SharePreferenceUtils.saveString(ProductActivity.this,"showinfo",showList.get(position).info);
                        // Calling getShowProduct also moves currentShowId to this show, so any
                        // reply still pending for the previous show is discarded.
                        getShowProduct(showList.get(position).showId);
                        popupWindow.dismiss();
                        chooseIv.setImageResource(R.drawable.icon_choose_show);
                        choose = 0;
                    }
                });
                break;
            }
        }
}
