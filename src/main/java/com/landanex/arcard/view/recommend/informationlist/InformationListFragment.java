/*
 * Shows a module's recommendation tags as tabs and swaps a RecommendInformationFragment into the
 * recommend_information container for the chosen tag. On each resume the presenter is started and
 * asked for the tags of moduleId, and getTagSuccess builds the parallel lists titleList and
 * tagCompanyModels, adds one tab per title, and shows the first tag's list. Selecting a tab,
 * either directly or from the popup opened by the menu layout, runs onTabSelected, which matches
 * the tab text to a tag and either broadcasts that tag's title and id or replaces the list
 * fragment. The menu layout is made visible when the tabs plus a fixed margin are wider than a
 * fixed limit, and hidden otherwise.
 */
package com.landanex.arcard.view.recommend.informationlist;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.common.CommonPopupWindow;
import com.landanex.arcard.data.models.RecommendTagModel;
import com.landanex.arcard.data.models.RecommendTagsModel;
import com.landanex.arcard.data.models.TagCompanyModel;
import com.landanex.arcard.data.models.TagCompanysModel;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.Once;
import com.landanex.arcard.view.adapter.RecommendPopupAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_recommend_information_list")

public class InformationListFragment extends BaseFragment implements InformationListContract.View,
        TabLayout.OnTabSelectedListener, CommonPopupWindow.ViewInterface {

    //pop
    int index;
    private CommonPopupWindow popupWindow;
    RecommendPopupAdapter mAdapter;
    //推荐的channel
    public static final String action = "jason.broadcast.action";

    public InformationListFragment() {
    }



    /**
     * Assigned by setPresenter, which the presenter's constructor calls, so a presenter must be
     * built for this fragment before it resumes.
     */
    InformationListContract.Presenter mPresenter;

    @ViewById(resName = "tab_layout")
    TabLayout mTabLayout;

    /**
     * Read from the fragment arguments on creation and overridden by the saved instance state when
     * one exists.
     */
    @InstanceState
    @FragmentArg
    String moduleId;


    @Click(resName = "back_layout")
    void clickLayout() {
        mActivity.finish();

    }


    @ViewById(resName = "title_layout")
    LinearLayout titleLayout;


    @Click(resName = "layout_menu_recommend")
    void clickMenu() {
        if (Constants.isFastClick())//防止快速点击的效果
        {
            showDownPop();
        }
    }

    @ViewById(resName = "layout_menu_recommend")
    LinearLayout menuLayout;


    @AfterViews
    void initViews() {



    }

    /**
     * titleList.get(i) and tagCompanyModels.get(i) come from the same response item, so popup
     * positions, tab positions and tag indexes line up.
     */
    private List<String> titleList = new ArrayList<>();
    private TagCompanysModel tagCompanysModel = new TagCompanysModel();
    private List<TagCompanyModel> tagCompanyModels = new ArrayList<>();


    int width;

    int tabLayoutWidth;


    @Override
    public void onResume() {
        // start() must run before getTags, because the presenter builds its service there and
        // getTag uses it.
        super.onResume();
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, refreshed on every resume.
        width = dm.widthPixels;

        // The tag request goes through the Once helper under the key "getTags" instead of being
        // called directly.
        Once.host(this).run("getTags",this::getTags);

    }

    public void  getTags(){
        mPresenter.getTag(moduleId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the presenter and its data events, mirroring what onResume started.
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void setPresenter(InformationListContract.Presenter presenter) {
        mPresenter = presenter;
    }


    //显示下方弹出框
    public void showDownPop() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            // This inflated view is only the anchor for showAtLocation; the popup content comes
            // from the builder, which is given this fragment as its view callback.
            View view = View.inflate(mActivity, R.layout.pop_recomend, null);
            popupWindow = new CommonPopupWindow.Builder(mActivity)
                    .setView(R.layout.pop_recomend)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(false)
                    .create();
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);


        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {

        switch (layoutResId) {
            case R.layout.pop_recomend:


                LinearLayout closeLayout = (LinearLayout) view.findViewById(R.id.layout_close);

                closeLayout.setOnClickListener(v -> {

                    popupWindow.dismiss();

                });

                RecyclerView recycle_view = (RecyclerView) view.findViewById(R.id.recycle_view);

                recycle_view.setLayoutManager(new GridLayoutManager(mActivity, 1));

                // Relies on one tab per title, as added in getTagSuccess, so getTabAt(i) exists
                // for every i of titleList.
                for (int i = 0; i < titleList.size(); i++) {

                    if (mTabLayout.getTabAt(i).isSelected()) {

                        index = i;
                    }

                }
                mAdapter = new RecommendPopupAdapter(mActivity, titleList, index);
                recycle_view.setAdapter(mAdapter);

                // Selecting a tab here fires onTabSelected, which does the actual content switch;
                // the popup is then dismissed.
                mAdapter.setOnItemClickListener((view1, position) -> {
                    if (mTabLayout != null) {
                        //赋值tablayout选中值

                        mTabLayout.getTabAt(position).select();
                    }

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                });


                break;


        }


    }


    @Override
    public boolean onBackPressedSupport() {
        // Closes the popup if it is open but still passes the back press on to the default
        // handling.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return super.onBackPressedSupport();
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {


        // Runs on every selection, before either branch.
        RecommendInformationFragment.cancelCall();


        for (int i = 0; i < tagCompanysModel.getTag().size(); i++) {

            // Names come from the response titles, so two tags with the same title always resolve
            // to the first.
            if (tab.getText().equals(tagCompanysModel.getTag().get(i).getName())) {    //相等

                // A tag with a non-empty item model list is announced by broadcast instead of
                // replacing the list fragment.
                if (tagCompanysModel.getTag().get(i).getItemModels() != null && tagCompanysModel.getTag().get(i).getItemModels().size() > 0) {

                    Intent intent = new Intent(action);

                    intent.putExtra("title", tagCompanysModel.getTag().get(tab.getPosition()).getName());
                    intent.putExtra("id", tagCompanysModel.getTag().get(tab.getPosition()).getId());

                    mActivity.sendBroadcast(intent);
                } else {

                    //推荐详情列表
                    FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                    new RecommendInformationFragment();

                    // commitAllowingStateLoss lets the swap happen even after the activity has
                    // saved its state.
                    transaction.replace(R.id.recommend_information,
                            RecommendInformationFragment.newInstance(tagCompanysModel.getTag().get(i).getId(),
                                    tagCompanysModel))
                            .commitAllowingStateLoss();
                }

                break;

            }

        }
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void getTagSuccess(RecommendTagsModel res) {


        // Each item yields a title for the tab and a TagCompanyModel holding only its id and title
        // as name.
        for (int i = 0; res.getData() != null && i < res.getData().size(); i++) {

            TagCompanyModel tagCompanyModel = new TagCompanyModel();


            titleList.add(res.getData().get(i).getTitle());

            tagCompanyModel.setId(res.getData().get(i).getId());
            tagCompanyModel.setName(res.getData().get(i).getTitle());

            tagCompanyModels.add(tagCompanyModel);

        }

        //设置标签列表
        tagCompanysModel.setTag(tagCompanyModels);

        for (String tab : titleList) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));

        }

        // The listener is added after the tabs, so adding them does not reach onTabSelected; the
        // first list is therefore shown explicitly at the end.
        mTabLayout.addOnTabSelectedListener(this);


        Constants.reflex(mTabLayout);

        // Runs on every layout pass and re-sums the widths of the tab strip's children, so
        // visibility follows the current tab widths.
        mTabLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {


            ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
            tabLayoutWidth = 0;
            int size = vg.getChildCount();


            for (int i = 0; i < size; i++) {

                View temp = vg.getChildAt(i);
                if (temp != null) {
                    tabLayoutWidth += temp.getWidth();
                }

            }
            // For example, tabs summing to 700 give 970, above 900, so the menu shows; tabs
            // summing to 600 give 870, so it is hidden.
            if (tabLayoutWidth + 270 > 900) {
                menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.GONE);
            }

        });

        // 默认显示第一个标签的列表
        if (res.getData() != null && res.getData().size() > 0) {

            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            new RecommendInformationFragment();
            transaction.replace(R.id.recommend_information,
                    RecommendInformationFragment.newInstance(res.getData().get(0).getId(), tagCompanysModel))
                    .commitAllowingStateLoss();

        }
    }


}
