/*
 * Shows the recommendation tags of one module as tabs and swaps the person list below as tabs
 * change. On resume the fragment starts its presenter and asks it for tags. The answer arrives in
 * getTagSuccess, which fills titleList and tagCompanysModel, builds the tabs and places the first
 * tag's RecommendPersonFragment. A tab change then either broadcasts the chosen tag or replaces
 * that child fragment. The drop-down popup lists the same titles, so a pick there selects the
 * matching tab, and the menu button that opens it is shown only when the tabs grow wide.
 */
package com.landanex.arcard.view.recommend.personlist;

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

@EFragment(R.layout.fragment_recommend_person_list)
public class PersonListFragment extends BaseFragment implements PersonListContract.View, CommonPopupWindow.ViewInterface, TabLayout.OnTabSelectedListener {
    /**
     * Action of the broadcast sent from onTabSelected when the chosen tag already has item models;
     * the intent carries "title" and "id" extras.
     */
    public static final String action = "jason.broadcast.action";

    /**
     * Module whose tags are requested; read from the fragment arguments and also kept across
     * recreation.
     */
    @FragmentArg
    @InstanceState
    String moduleId;

    @ViewById(R.id.tab_layout)
    TabLayout mTabLayout;

    PersonListContract.Presenter mPresenter;
    /**
     * Display width in pixels, refreshed on every resume.
     */
    int width;
    RecommendPopupAdapter mAdapter;
    /**
     * Position of the selected tab when the popup is built; handed to the popup adapter as its
     * current row.
     */
    int index;
    @ViewById(R.id.title_layout)
    LinearLayout titleLayout;
    //菜单布局
    @ViewById(R.id.layout_menu_recommend)
    LinearLayout menuLayout;
    /**
     * Sum of the tab view widths, recomputed on each layout pass of the tab layout.
     */
    int tabLayoutWidth;

    /**
     * Tag titles in server order; tab i, popup row i and tagCompanyModels entry i share the same
     * index.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * Holds tagCompanyModels and is passed to each RecommendPersonFragment created here.
     */
    private TagCompanysModel tagCompanysModel = new TagCompanysModel();
    private List<TagCompanyModel> tagCompanyModels = new ArrayList<TagCompanyModel>();
    private CommonPopupWindow popupWindow;

    @AfterViews
    void initViews() {
    }

    @Click(R.id.back_layout)
    void clickLayout() {
        mActivity.finish();
    }

    @Click(R.id.layout_menu_recommend)
    void clickMenu() {
        // Opens the popup only when Constants.isFastClick returns true.
        if (Constants.isFastClick()) {
            showDownPop();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // start must run before getTags, because the presenter builds its service there and getTag
        // uses it.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // Routed through Once under the key "getTags" instead of being called directly: each
        // getTagSuccess appends titles and tabs, so a second response would duplicate them.
        Once.host(this).run("getTags", this::getTags);
    }

    public void getTags() {
        mPresenter.getTag(moduleId);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes what onResume started, so the presenter is stopped and restarted with each pause
        // and resume.
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPresenter(PersonListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 显示弹窗
     */
    public void showDownPop() {
        // Builds a new popup only when none is showing, so repeated taps never stack popups.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View view = View.inflate(mActivity, R.layout.pop_recomend, null);
            popupWindow = new CommonPopupWindow.Builder(mActivity)
                    .setView(R.layout.pop_recomend)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(false)
                    .create();
            popupWindow.setFocusable(true);
            // Gravity.CENTER with zero offsets centres the full-screen popup; titleLayout only
            // supplies the window to attach to.
            popupWindow.showAtLocation(titleLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 弹窗里面的布局，点击事件等
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        // Called by CommonPopupWindow with the inflated popup layout; only pop_recomend is
        // handled.
        switch (layoutResId) {
            case R.layout.pop_recomend:
                LinearLayout closeLayout = view.findViewById(R.id.layout_close);

                closeLayout.setOnClickListener(v -> popupWindow.dismiss());

                RecyclerView recycle_view = view.findViewById(R.id.recycle_view);
                recycle_view.setLayoutManager(new GridLayoutManager(mActivity, 1));
                // Finds the selected tab; if none is selected, index keeps the value from the
                // previous popup.
                for (int i = 0; i < titleList.size(); i++) {
                    if (mTabLayout.getTabAt(i).isSelected()) {
                        index = i;
                    }
                }
                mAdapter = new RecommendPopupAdapter(mActivity, titleList, index);
                recycle_view.setAdapter(mAdapter);
                // Selecting a tab fires onTabSelected, which switches the content, and then the
                // popup closes; picking the current row only reaches the empty onTabReselected, so
                // it just closes.
                mAdapter.setOnItemClickListener((view1, position) -> {
                    if (mTabLayout != null) {
                        mTabLayout.getTabAt(position).select();
                    }
                    if (popupWindow != null)
                        popupWindow.dismiss();
                });
                break;
        }
    }
    @Override
    public boolean onBackPressedSupport() {
        // Closes an open popup but still returns the base class result, so the press is not
        // consumed here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return super.onBackPressedSupport();
    }
    @Override
    public void getTagSuccess(RecommendTagsModel tagModel) {
        // The null check is repeated on every pass, and a response with no data adds no tabs and
        // no child fragment. Each tag yields a title and a TagCompanyModel holding the tag's id,
        // with its title as the name.
        for (int i = 0; tagModel.getData() != null && i < tagModel.getData().size(); i++) {
            TagCompanyModel tagCompanyModels1 = new TagCompanyModel();
            titleList.add(tagModel.getData().get(i).getTitle());
            tagCompanyModels1.setId(tagModel.getData().get(i).getId());
            tagCompanyModels1.setName(tagModel.getData().get(i).getTitle());
            tagCompanyModels.add(tagCompanyModels1);
        }
        tagCompanysModel.setTag(tagCompanyModels);
        for (String tab : titleList) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }
        // The listener is added after the tabs, so the automatic selection of the first added tab
        // does not reach onTabSelected. The first child fragment is therefore placed explicitly
        // below.
        mTabLayout.addOnTabSelectedListener(this);

        Constants.reflex(mTabLayout);

        mTabLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // The TabLayout's first child holds the tab views, whose widths are summed here.
            ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
            tabLayoutWidth = 0;
            int size = vg.getChildCount();
            for (int i = 0; i < size; i++) {
                View temp = vg.getChildAt(i);
                if (temp != null) {
                    tabLayoutWidth += temp.getWidth();
                }
            }
            // The menu shows when the summed width plus 270 exceeds 900. Tabs totalling 700 give
            // 970 and show it; tabs totalling 600 give 870 and hide it.
            if (tabLayoutWidth + 270 > 900) {

                menuLayout.setVisibility(View.VISIBLE);
            } else {

                menuLayout.setVisibility(View.GONE);
            }

        });

        if (tagModel.getData() != null && tagModel.getData().size() > 0) {
            FragmentTransaction localFragmentTransaction=mActivity.getSupportFragmentManager().beginTransaction();
            RecommendPersonFragment fragment=new RecommendPersonFragment();
            // commitAllowingStateLoss lets the replace go through even if the response arrives
            // after the fragment's state was saved, where commit would throw.
            localFragmentTransaction.replace(R.id.recommend_person, RecommendPersonFragment.newInstance(tagModel.getData().get(0).getId(), tagCompanysModel)).commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Called before any content switch.
        RecommendPersonFragment.cancelCall();

        for (int i = 0; i < tagCompanysModel.getTag().size(); i++) {
            // Tabs are matched to tags by text and the loop stops at the first match, so duplicate
            // titles resolve to the first tag.
            if (tab.getText().equals(tagCompanysModel.getTag().get(i).getName())){

                // A tag that already has item models is announced by broadcast; otherwise the
                // person list is replaced with a new fragment for that tag's id.
                if (tagCompanysModel.getTag().get(i).getItemModels() != null && tagCompanysModel.getTag().get(i).getItemModels().size() > 0) {

                    final Intent intent = new Intent(action);

                    intent.putExtra("title", tagCompanysModel.getTag().get(tab.getPosition()).getName());

                    intent.putExtra("id", tagCompanysModel.getTag().get(tab.getPosition()).getId());

                    mActivity.sendBroadcast(intent);
                }else {
                    FragmentTransaction localFragmentTransaction=mActivity.getSupportFragmentManager().beginTransaction();
                    RecommendPersonFragment fragment=new RecommendPersonFragment();
                    localFragmentTransaction.replace(R.id.recommend_person, RecommendPersonFragment.newInstance(tagCompanysModel.getTag().get(i).getId(), tagCompanysModel)).commitAllowingStateLoss();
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
}
