/*
 * Product screen that shows one show's products in a grid and lets the user switch shows from a
 * drop-down popup. onResume starts the presenter and requests the company's shows, plus the
 * products of showId if one was given. getSuccess fills itemList with the shows that have
 * products, and the popup's grid reads that list. Picking a different show changes the title and
 * requests that show's products, which getProductSuccess puts into the grid. choose tracks whether
 * the popup is open, and it is reset wherever the popup closes.
 */
package com.landanex.arcard.view.product;

import android.graphics.Rect;
import android.os.Build;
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
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.common.CommonPopupWindow;
import com.landanex.arcard.data.models.ProductsListModel;
import com.landanex.arcard.data.models.ShowListModel;
import com.landanex.arcard.data.models.ShowsListModel;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.Once;
import com.landanex.arcard.view.adapter.MyGridViewAdapter;
import com.landanex.arcard.view.adapter.PopupAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_product1)
public class ProductFragment extends BaseFragment implements ProductContract.View, CommonPopupWindow.ViewInterface {
    /**
     * Filled from fragment arguments and restored from saved state, so these values survive
     * recreation.
     */
    @FragmentArg
    @InstanceState
    String companyId;
    @FragmentArg
    @InstanceState
    String showId;
    @FragmentArg
    @InstanceState
    String showName;

    @ViewById(R.id.gv_show)
    GridView gvShow;
    @ViewById(R.id.title_layout)
    LinearLayout titleLayout;
    @ViewById(R.id.title_product)
    TextView titleTv;
    @ViewById(R.id.iv_choose)
    ImageView chooseIv;
    ProductContract.Presenter mPresenter;
    /**
     * 0 means the popup is closed and 1 means it is open; it is also used to flip the arrow icon.
     */
    int choose = 0;

    private CommonPopupWindow popupWindow;
    /**
     * Shows that have at least one product, appended by getSuccess and read by the popup's
     * adapter.
     */
    private List<ShowListModel> itemList = new ArrayList<>();


    @Click(R.id.back)
    void clickBack(){
        mActivity.finish();
    }

    @Click(R.id.layout_choose)
    void clickChoose(){
        // The toggle runs only when Constants.isFastClick() returns true; otherwise the tap is
        // ignored.
        if(Constants.isFastClick()) {
            if (choose == 0) {
                chooseIv.setImageResource(R.drawable.icon_choose_hide);
                showDownPop(titleLayout);
                choose = 1;
            } else {
                chooseIv.setImageResource(R.drawable.icon_choose_show);
                popupWindow.dismiss();
                choose = 0;
            }
        }
    }


    @AfterViews
    void initViews(){
        // Gives popupWindow a value before the first tap, so the dismiss branch in clickChoose has
        // an object to call.
        popupWindow = new CommonPopupWindow(mActivity);
        titleTv.setText(showName);
    }


    @Override
    public void onResume() {
        super.onResume();
        // start must precede getShow, because the presenter builds its service client in start.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        // getShow is handed to the Once helper under the key "getShow" instead of being called
        // directly on every resume.
        Once.host(this).run("getShow", this::getShow);
    }

    public void getShow(){
        mPresenter.getShows(companyId);
        // Products are requested only when an initial show id was passed; otherwise the grid stays
        // empty until a show is picked.
        if(!TextUtils.isEmpty(showId)){
            mPresenter.getProduct(companyId,showId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks do not reach a destroyed fragment.
        mPresenter.callCancel();
    }

    @Override
    public void setPresenter(ProductContract.Presenter presenter) {
        // The presenter's constructor calls this, so mPresenter is set as soon as the presenter is
        // built.
        mPresenter = presenter;
    }
    public void showDownPop(View view){
        // A new popup is built only when none is open, so a repeated call while it shows does
        // nothing.
        if (popupWindow == null || !popupWindow.isShowing() ) {
            popupWindow = new CommonPopupWindow.Builder(mActivity)
                    .setView(R.layout.popup_down)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(false)
                    .create();
            if (Build.VERSION.SDK_INT >= 24) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                // On API 24 and later the popup height is cut to the space below the anchor. With
                // heightPixels 1920 and rect.bottom 200, the height is 1720.
                int h = view.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                popupWindow.setHeight(h);
                popupWindow.showAsDropDown(view, 0, 2);
            }else {
                popupWindow.showAsDropDown(view,0,0);
            }
        }
    }


    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId){
            case R.layout.popup_down:
                RecyclerView recycle_view = view.findViewById(R.id.recycle_view);
                // Lays the popup's shows out in three columns.
                recycle_view.setLayoutManager(new GridLayoutManager(mActivity,3));
                PopupAdapter mAdapter = new PopupAdapter(mActivity,itemList);
                recycle_view.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener((view1, position) -> {
                    // Tapping the show already in the title only closes the popup. Any other show
                    // updates the title, requests its products and closes the popup. Both paths
                    // restore the icon and set choose to 0.
                    if(itemList.get(position).getName().equals(titleTv.getText().toString())){
                        popupWindow.dismiss();
                        chooseIv.setImageResource(R.drawable.icon_choose_show);
                        choose = 0;
                    }else {
                        titleTv.setText(itemList.get(position).getName());
                        mPresenter.getProduct(companyId, itemList.get(position).getId());
                        popupWindow.dismiss();
                        chooseIv.setImageResource(R.drawable.icon_choose_show);
                        choose = 0;
                    }

                });

                break;
            default:
                break;
        }
    }

    @Override
    public void getSuccess(ShowsListModel model) {
        // Shows with an empty product list are skipped; each kept one is copied into a new
        // ShowListModel with id, name, products and cover url.
        for(int i=0; i<model.getData().size(); i++){
            if(model.getData().get(i).getProducts().size()>0){
                ShowListModel showListModel = new ShowListModel();
                showListModel.setId(model.getData().get(i).getId());
                showListModel.setName(model.getData().get(i).getName());
                showListModel.setProducts(model.getData().get(i).getProducts());
                showListModel.setCoverUrl(model.getData().get(i).getCoverUrl());
                itemList.add(showListModel);
            }
        }
    }

    @Override
    public void getProductSuccess(ProductsListModel model) {
        // Each response gets a fresh adapter, replacing whatever the grid showed before.
        MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(mActivity,model.getData());
        gvShow.setAdapter(myGridViewAdapter);
    }
}
