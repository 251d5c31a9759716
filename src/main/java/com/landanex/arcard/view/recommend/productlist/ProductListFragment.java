/*
 * Shows a module's product categories as scrollable tabs, with a full-screen popup list as a
 * second way to pick one. On resume the presenter is started and asked for the tags of moduleId,
 * and its answer, getTagSuccess, builds the titles, the tag models, the tabs and the first product
 * fragment. Selecting a tab, directly or from the popup, either sends a broadcast or swaps in a
 * RecommendProductFragment for that tag. titleList, tagCompanyModels and the tabs share indexes
 * because each is filled in the same order from the same response. setPresenter must be called
 * before the fragment resumes.
 */
package com.landanex.arcard.view.recommend.productlist;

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

@EFragment(R.layout.fragment_recommend_product_list)
public class ProductListFragment extends BaseFragment implements ProductListContract.View, CommonPopupWindow.ViewInterface, TabLayout.OnTabSelectedListener {

    /**
     * Intent action for the broadcast sent from onTabSelected when the chosen tag already has item
     * models.
     */
    public static final String action = "jason.broadcast.action";

    /**
     * Assigned only through setPresenter and used without a null check in onResume and onPause, so
     * it must be set before the fragment resumes.
     */
    ProductListContract.Presenter mPresenter;

    /**
     * Supplied as a fragment argument and kept across state saves; passed unchanged to the
     * presenter's getTag.
     */
    @FragmentArg
    @InstanceState
    String moduleId;

    @ViewById(R.id.tab_layout)
    TabLayout mTabLayout;

    @ViewById(R.id.layout_menu_recommend)
    LinearLayout menuLayout;

    /**
     * Screen width in pixels, refreshed on every resume.
     */
    int width;

    /**
     * Sum of the tab views' widths, reset and recomputed on each layout change of the tab layout.
     */
    int tabLayoutWidth;

    /**
     * Tab titles in response order; entry i matches tab i and tagCompanyModels entry i.
     */
    private List<String> titleList = new ArrayList<>();

    private TagCompanysModel tagCompanysModel = new TagCompanysModel();

    private CommonPopupWindow popupWindow;

    RecommendPopupAdapter mAdapter;
    /**
     * Position of the selected tab when the popup was last built; keeps its previous value (0 at
     * first) if no tab is selected.
     */
    int index;

    /**
     * One id/name pair per tag, shared with every RecommendProductFragment through
     * tagCompanysModel.
     */
    private List<TagCompanyModel> tagCompanyModels = new ArrayList<>();

    @AfterViews
    void initViews() {
    }

    @Click({R.id.back_layout})
    void clickLayout() {
        mActivity.finish();
    }

    @Click({R.id.layout_menu_recommend})
    void clickMenu() {
        // The popup opens only when Constants.isFastClick returns true.
        if (Constants.isFastClick())
            showDownPop();
    }

    @Override
    public boolean onBackPressedSupport() {
        // An open popup is dismissed, but the event still goes on to the base class instead of
        // being consumed here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start must run before getTags, because the presenter builds its service in start and
        // getTag uses that service.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;

        Once.host(this)
                .run("getTags", this::getTags);
    }

    public void getTags() {
        mPresenter.getTag(moduleId);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, stopping the presenter and its data events while the fragment is not
        // in the foreground.
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPresenter(ProductListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void showDownPop() {
        // A new popup is built only when none is showing, so a second tap while it is open does
        // nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            // This inflated view serves only as the location reference for showAtLocation; the
            // popup's content comes from setView.
            View view = View.inflate(mActivity, R.layout.pop_recomend, null);

            //设置PopupWindow的View
            popupWindow = new CommonPopupWindow.Builder(mActivity)
                    .setView(R.layout.pop_recomend)
                    //设置PopupWindow的宽高
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    //设置PopupWindow的动画
                    .setAnimationStyle(R.style.AnimDown)
                    //设置PopupWindow的View点击事件
                    .setViewOnclickListener(this)
                    //设置点外部是否可以取消
                    .setOutsideTouchable(false)
                    .create();
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(view,
                    Gravity.CENTER,
                    0,
                    0);
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Only the pop_recomend layout is set up; any other layout id falls through untouched.
        switch (layoutResId) {
            case R.layout.pop_recomend:
                LinearLayout closeLayout = view.findViewById(R.id.layout_close);
                closeLayout.setOnClickListener(view1 -> popupWindow.dismiss());

                RecyclerView recycle_view =  view.findViewById(R.id.recycle_view);
                recycle_view.setLayoutManager(new GridLayoutManager(mActivity, 1));

                // Finds the selected tab so the adapter can mark it, relying on one tab per title
                // as getTagSuccess adds them. For example, with three tabs and the second
                // selected, index becomes 1.
                for (int i = 0; i < titleList.size(); i++) {
                    if (mTabLayout.getTabAt(i).isSelected()) {
                        index = i;
                    }
                }
                mAdapter = new RecommendPopupAdapter(mActivity, titleList, index);

                recycle_view.setAdapter(mAdapter);

                mAdapter.setOnItemClickListener(new RecommendPopupAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Selecting a different tab fires onTabSelected, which loads that tag;
                        // picking the tab already selected only reaches onTabReselected, which
                        // does nothing.
                        if (mTabLayout != null)
                            mTabLayout.getTabAt(position).select();
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

                break;

        }
    }

    @Override
    public void getTagSuccess(RecommendTagsModel res) {
        // Titles and id/name models are appended in step, so they share indexes; a null data list
        // adds nothing, and earlier entries are never cleared, so each call appends after what is
        // already there.
        for (int i = 0; res.getData() != null && i < res.getData().size(); i++) {
            TagCompanyModel tagCompanyModel = new TagCompanyModel();
            titleList.add(res.getData().get(i).getTitle());
            tagCompanyModel.setId(res.getData().get(i).getId());
            tagCompanyModel.setName(res.getData().get(i).getTitle());
            tagCompanyModels.add(tagCompanyModel);
        }

        tagCompanysModel.setTag(tagCompanyModels);

        // One tab per title, in the same order.
        for (String tab : titleList) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }

        // The listener is added after the tabs, so the automatic selection of the first added tab
        // never reaches onTabSelected; the first tag's fragment is placed explicitly below
        // instead.
        mTabLayout.addOnTabSelectedListener(this);

        Constants.reflex(mTabLayout);

        // After every layout pass the widths of the tab views under child 0 are summed to decide
        // whether the menu button is needed. For example, tabs totalling 700 px give 970, which is
        // above 900, so the menu shows; 600 px gives 870 and hides it.
        mTabLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);

                tabLayoutWidth = 0;

                int size = vg.getChildCount();

                for (int childIndex = 0; childIndex < size; childIndex++) {

                    View temp = vg.getChildAt(childIndex);

                    if (temp != null) tabLayoutWidth += temp.getWidth();
                }

                if (tabLayoutWidth + 270 > 900) {
                    menuLayout.setVisibility(View.VISIBLE);
                } else {
                    menuLayout.setVisibility(View.GONE);
                }

        });

        // With at least one tag, the first tag's products are shown at once;
        // commitAllowingStateLoss lets this run even when the response arrives after state has
        // been saved.
        if (res.getData() != null && res.getData().size() > 0) {
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            new RecommendProductFragment();
            transaction.replace(R.id.recommend_product, RecommendProductFragment.newInstance(res.getData().get(0).getId(), tagCompanysModel)).commitAllowingStateLoss();
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // RecommendProductFragment.cancelCall runs on every selection, before the matching tag is
        // looked up.
        RecommendProductFragment.cancelCall();

        for (int i = 0; i < tagCompanysModel.getTag().size(); i++) {

            // The tag is matched by name against the tab text; the first match wins and ends the
            // loop, and a tab with no matching name does nothing.
            if (tab.getText().equals(tagCompanysModel.getTag().get(i).getName())) {

                // A tag that already has item models is announced by broadcast, with title and id
                // read from the entry at the tab's position; otherwise the product fragment is
                // replaced with one for this tag.
                if (tagCompanysModel.getTag().get(i).getItemModels() != null && tagCompanysModel.getTag().get(i).getItemModels().size() > 0) {

                    Intent intent = new Intent(action);
                    intent.putExtra("title", tagCompanysModel.getTag().get(tab.getPosition()).getName());
                    intent.putExtra("id", tagCompanysModel.getTag().get(tab.getPosition()).getId());
                    mActivity.sendBroadcast(intent);

                } else {
                    FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                    new RecommendProductFragment();
                    transaction.replace(R.id.recommend_product, RecommendProductFragment.newInstance(tagCompanysModel.getTag().get(i).getId(), tagCompanysModel)).commitAllowingStateLoss();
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
