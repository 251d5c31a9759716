/*
 * Shows recommended companies grouped by tag, with one tab per tag and a RecommendCompanyFragment
 * in the content frame for the chosen tag. On resume it asks the presenter for the module's tags.
 * getTagSuccess builds the tabs and the tag model shared with the child fragments, then loads the
 * first tag. Selecting a tab either swaps in a new child fragment or broadcasts the tag on the
 * action channel. A full-screen popup lists every title so a tab can be picked when the strip is
 * too wide.
 */
package com.landanex.arcard.view.recommend.companylist;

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
import android.widget.FrameLayout;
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

/**
 * 推荐列表
 */

@EFragment(R.layout.fragment_recommend_company_list)
public class CompanyListFragment extends BaseFragment implements CompanyListContract.View, TabLayout.OnTabSelectedListener, CommonPopupWindow.ViewInterface {
    private CommonPopupWindow popupWindow;
    //接收title广播
    public static final String action = "jason.broadcast.action";

    @ViewById(R.id.tab_layout)
    TabLayout mTabLayout;

    @ViewById(R.id.recommend_company)
    FrameLayout recommendCompany;

    @ViewById(R.id.layout_menu_recommend)
    LinearLayout menuLayout;


    /**
     * titleList and tagCompanyModels grow in step, one entry per tag in server order, so tab i,
     * titleList[i] and tag i describe the same tag; both lists are only ever appended to.
     */
    private List<String> titleList = new ArrayList<>();
    private TagCompanysModel tagCompanysModel = new TagCompanysModel();
    private List<TagCompanyModel> tagCompanyModels = new ArrayList<>();
    CompanyListContract.Presenter mPresenter;
    @FragmentArg
    @InstanceState
    String moduleId;
    RecommendPopupAdapter mAdapter;
    int width;
    /**
     * Position of the selected tab, recomputed each time the popup content is built and passed to
     * the popup adapter.
     */
    int index;
    /**
     * Sum of the tab view widths, recomputed from zero on every layout change of the tab strip.
     */
    int tabLayoutWidth;

    @AfterViews
    void initViews() {

    }

    /**
     * 返回键
     */
    @Click(R.id.back_layout)
    void clickLayout() {

        mActivity.finish();

    }

    /**
     * 弹窗菜单
     */
    @Click(R.id.layout_menu_recommend)
    void clickMenu() {

        if (Constants.isFastClick()) {
            showDownPop();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // start must run before getTags, because the presenter builds the Service that getTag uses
        // inside start.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // The tag request goes through Once under the key getTags rather than being called
        // directly; getTagSuccess never clears its lists or tabs, so each extra response would
        // append duplicate tabs.
        Once.host(this).run("getTags",this::getTags);

    }
    public void getTags() {
        mPresenter.getTag(moduleId);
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
    }

    @Override
    public void setPresenter(CompanyListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // 取消接口请求
        RecommendCompanyFragment.cancelCall();
        // Tags are matched by name against the tab text, and the first match wins, so with
        // duplicate names the earliest tag is used.
        for (int i = 0; i < tagCompanysModel.getTag().size(); i++) {
            if (tab.getText().equals(tagCompanysModel.getTag().get(i).getName())) {
                // A tag with no item models gets a fresh child fragment for its id, sharing
                // tagCompanysModel; otherwise the broadcast tells existing content to switch.
                // commitAllowingStateLoss lets the replace run even after state was saved.
                if (tagCompanysModel.getTag().get(i).getItemModels() == null || tagCompanysModel.getTag().get(i).getItemModels().size() <= 0) {
                    FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                    RecommendCompanyFragment recommendCompanyFragment = new RecommendCompanyFragment();
                    ft.replace(R.id.recommend_company, RecommendCompanyFragment.newInstance(tagCompanysModel.getTag().get(i).getId(), tagCompanysModel)).commitAllowingStateLoss();
                } else {
                    Intent intent = new Intent(CompanyListFragment.action);
                    // The broadcast uses tab.getPosition() rather than i; the two agree because
                    // getTagSuccess adds tabs in the same order as the tags.
                    intent.putExtra("title", tagCompanysModel.getTag().get(tab.getPosition()).getName());
                    intent.putExtra("id", tagCompanysModel.getTag().get(tab.getPosition()).getId());
                    mActivity.sendBroadcast(intent);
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

    /**
     * 弹出菜单界面
     */
    public void showDownPop() {
        // A new window is built only when none is showing, so a second tap while it is open does
        // not stack another popup.
        if (popupWindow == null || !popupWindow.isShowing()) {
            // This inflated view only anchors showAtLocation; the popup's own content comes from
            // the layout passed to setView.
            View view = View.inflate(mActivity, R.layout.pop_recomend, null);
            // 创建一个PopuWidow对象
            popupWindow = new CommonPopupWindow.Builder(mActivity)
                    //设置PopuWidow布局
                    .setView(R.layout.pop_recomend)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    //设置动画
                    .setAnimationStyle(R.style.AnimDown)
                    //设置ViewInterface
                    .setViewOnclickListener(this)
                    //点击外面是否消失
                    .setOutsideTouchable(false)
                    .create();

            //设置外部是否可点
            popupWindow.setFocusable(true);
            //居中显示
            popupWindow.showAtLocation(view,
                    Gravity.CENTER, 0, 0);
        }

    }

    /**
     * 弹出菜单界面点击事件加载
     *
     * @param view
     * @param layoutResId
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        // CommonPopupWindow calls this with the view it inflated; only the pop_recomend layout is
        // wired up.
        switch (layoutResId) {
            case R.layout.pop_recomend:

                //关闭
                LinearLayout closeLayout = (LinearLayout) view.findViewById(R.id.layout_close);
                closeLayout.setOnClickListener(v -> {
                    popupWindow.dismiss();
                });

                RecyclerView recycle_view = (RecyclerView) view.findViewById(R.id.recycle_view);
                recycle_view.setLayoutManager(new GridLayoutManager(mActivity, 1));
                // The loop assumes one tab per title; if no tab is selected, index keeps its value
                // from the previous popup.
                for (int i = 0; i < titleList.size(); i++) {
                    if (mTabLayout.getTabAt(i).isSelected()) {
                        index = i;
                    }
                }
                mAdapter = new RecommendPopupAdapter(mActivity, titleList, index);
                recycle_view.setAdapter(mAdapter);
                // Selecting the tab at the chosen position fires onTabSelected, which switches the
                // content, and then the popup closes.
                mAdapter.setOnItemClickListener((view1, position) -> {

                    if (mTabLayout != null) {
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
        // The popup is closed, but the press still goes to super, whose result is returned
        // unchanged.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return super.onBackPressedSupport();
    }
    @Override
    public void getTagSuccess(RecommendTagsModel tagModels) {
        // The null check sits in the loop condition, so null data adds no tabs and leaves an empty
        // tag list.
        for (int i = 0; tagModels.getData() != null && i < tagModels.getData().size(); i++) {
            TagCompanyModel model = new TagCompanyModel();
            titleList.add(tagModels.getData().get(i).getTitle());
            model.setId(tagModels.getData().get(i).getId());
            model.setName(tagModels.getData().get(i).getTitle());
            tagCompanyModels.add(model);
        }
        // This single model object is the one handed to every RecommendCompanyFragment.
        tagCompanysModel.setTag(tagCompanyModels);
        for (String tab : titleList) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }
        // The listener is added after the tabs, so the automatic selection of the first tab is not
        // reported; the first tag's content is loaded explicitly below.
        mTabLayout.addOnTabSelectedListener(this);
        //设置下划线宽度
        Constants.reflex(mTabLayout);

        //布局变化时根据标签总宽度决定是否显示菜单按钮
        mTabLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {


            // The first child of the TabLayout is the strip that holds one view per tab.
            ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
            tabLayoutWidth = 0;
            int size = vg.getChildCount();
            for (int i = 0; i < size; i++) {
                View temp = vg.getChildAt(i);
                if (temp == null) {
                    continue;
                }
                tabLayoutWidth += temp.getWidth();
            }


            // Example: tabs 700 px wide give 700 + 270 = 970 > 900, so the menu shows; at 600 px
            // the sum is 870 and it hides. These constants do not depend on the screen width.
            if (tabLayoutWidth + 270 > 900) {
                menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.GONE);
            }

        });
        // With no tags, the content frame is left empty.
        if (tagModels.getData() != null && tagModels.getData().size() > 0) {
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            RecommendCompanyFragment recommendCompanyFragment = new RecommendCompanyFragment();
            ft.replace(R.id.recommend_company, RecommendCompanyFragment.newInstance(tagModels.getData().get(0).getId(), tagCompanysModel)).commitAllowingStateLoss();
        }
    }
}
