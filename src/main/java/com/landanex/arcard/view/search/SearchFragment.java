/*
 * Search screen that takes a keyword, typed or picked from history, sends it to the presenter and
 * shows the answer in three tabbed pages for products, companies and personal cards. Before a
 * search it shows saved history from DBHelper and an endlessly swipeable pager of hot
 * recommendations with one indicator dot per page. The first answer in getSuccess builds the tabs
 * and sets code to 1; every later answer only refills the three child fragments through initData.
 * setPresenter must be called before onResume, which starts the presenter and requests the
 * recommendations that arrive in getFinish.
 */
package com.landanex.arcard.view.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.RecommendsResponseModel;
import com.landanex.arcard.data.models.SearchResponseModel;
import com.landanex.arcard.data.models.SearchsResponseModel;
import com.landanex.arcard.db.DBHelper;
import com.landanex.arcard.db.HistoryBean;
import com.landanex.arcard.util.NoScrollViewPager;
import com.landanex.arcard.view.adapter.HistoryAdapter;
import com.landanex.arcard.view.adapter.HotCompanyAdapter;
import com.landanex.arcard.view.adapter.HotPersonalAdapter;
import com.landanex.arcard.view.adapter.HotProductAdapter;
import com.landanex.arcard.view.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_search)
public class SearchFragment extends BaseFragment implements SearchContract.View {
    @ViewById(R.id.tabLayout)
    TabLayout mTabLayout;
    @ViewById(R.id.viewPager)
    NoScrollViewPager scrollViewPager;
    @ViewById(R.id.view_pager)
    ViewPager mViewPager;
    @ViewById(R.id.dotLayout)
    LinearLayout dotLayout;
    @ViewById(R.id.search_context)
    EditText contextSearch;
    @ViewById(R.id.layout_show)
    LinearLayout showLayout;
    @ViewById(R.id.layout_content)
    LinearLayout contentLayout;
    @ViewById(R.id.layout_history)
    LinearLayout historyLayout;
    @ViewById(R.id.rv_history)
    RecyclerView historyRv;
    @ViewById(R.id.recommendLayout)
    RelativeLayout recommendLayout;
    //热门推荐RecycleView
    private RecyclerView hotProductRv, hotCompanyRv, hotPersonalRv;
    /**
     * The three recommendation pages, in the order product, company, personal; the pager maps
     * every position onto them by the remainder after dividing by their count.
     */
    private List<View> mLayoutList = new ArrayList<>();
    /**
     * Indexed the same as mLayoutList, so the dot at index i belongs to page i.
     */
    private List<View> mDotList = new ArrayList<>(); //存放黑点和黄点

    SearchContract.Presenter mPresenter;

    /**
     * The three result pages are created once and reused for every search made while this fragment
     * exists.
     */
    private SearchProductFragment mSearchProductFragment = new SearchProductFragment();
    private SearchCompanyFragment mSearchCompanyFragment = new SearchCompanyFragment();
    private SearchPersonalFragment mSearchPersonalFragment = new SearchPersonalFragment();
    /**
     * 0 until the first search answer has been shown, then 1; getSuccess uses it to choose between
     * building the tabs and refilling them.
     */
    private int code = 0;
    /**
     * Turns the result data back into JSON so it can travel in the child fragments' argument
     * Bundle.
     */
    private Gson gson = new Gson();

    @Click(R.id.clear_history)
    void clickHistory() {
        //清除历史
        DBHelper.getInstance(mActivity).deleteAll();
        // The list is not rebuilt here; getHistory is called only from initViews, so new searches
        // appear again the next time the views are set up.
        historyLayout.setVisibility(View.GONE);
    }

    @Click(R.id.search_cancel)
    void clickCancel() {
        //返回
        mActivity.finish();
    }

    @SuppressLint("InflateParams")
    @AfterViews
    void initViews() {
        //搜索
        contextSearch.setOnEditorActionListener((v, actionId, event) -> {
            //点搜索按钮后收起软键盘
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contextSearch.getWindowToken(), 0);
                // Blank text still closes the keyboard but starts no search and saves no history.
                if (!TextUtils.isEmpty(contextSearch.getText().toString())) {
                    mPresenter.getSearch(contextSearch.getText().toString());
                    showLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // Each typed search is saved as a history row after the request is sent;
                    // searches picked from the history list do not pass through here and are not
                    // saved again.
                    HistoryBean bean = new HistoryBean();
                    bean.setContent(contextSearch.getText().toString());
                    DBHelper.getInstance(mActivity).saveLamp(bean);
                }
            }
            return false;
        });

        // Starts from an empty dot row before one dot is added per page.
        dotLayout.removeAllViews();
        // Inflated without a parent because LayoutAdapter attaches them to the pager itself.
        final View productView = getLayoutInflater().inflate(R.layout.layout_product, null);
        final View companyView = getLayoutInflater().inflate(R.layout.layout_company, null);
        final View personalView = getLayoutInflater().inflate(R.layout.layout_personal, null);
        hotProductRv = (RecyclerView) productView.findViewById(R.id.rv_hot_product);
        hotCompanyRv = (RecyclerView) companyView.findViewById(R.id.rv_hot_company);
        hotPersonalRv = (RecyclerView) personalView.findViewById(R.id.rv_hot_personal);

        mLayoutList.add(productView);
        mLayoutList.add(companyView);
        mLayoutList.add(personalView);
        // One square dot per page, dot_width on each side with 8 px margins left and right.
        for (int j = 0; j < mLayoutList.size(); j++) {
            View view = new View(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dot_width)
                    , getResources().getDimensionPixelSize(R.dimen.dot_width));
            params.setMargins(8, 0, 8, 0);
            view.setLayoutParams(params);
            dotLayout.addView(view);
            mDotList.add(view);
        }
        mViewPager.setAdapter(new LayoutAdapter(mLayoutList));
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setFocusable(true);
        // LayoutAdapter reports Integer.MAX_VALUE pages; starting at Integer.MAX_VALUE / 2 =
        // 1073741823, which leaves remainder 0 when divided by 3, opens on the product page with
        // room to swipe far either way.
        mViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
        // History is read once, when the views are set up.
        getHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start and startReceiveDataEvent are paired with stop and stopReceiveDataEvent in
        // onPause; recommendations are requested again on every resume.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        mPresenter.getRecommend();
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
        // Cancels the presenter's pending calls once the fragment is destroyed.
        mPresenter.callCancel();
    }


    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getSuccess(SearchsResponseModel response) {
        // Each child fragment parses only its own part of this JSON from its arguments.
        String result = gson.toJson(response.getData(), SearchResponseModel.class);
        if (code == 0) {
            // The same Bundle goes to all three pages; the keyword is the search box text when the
            // answer arrives, which can differ from the text that was sent.
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            bundle.putString("keyword", contextSearch.getText().toString());
            mSearchProductFragment.setArguments(bundle);
            mSearchCompanyFragment.setArguments(bundle);
            mSearchPersonalFragment.setArguments(bundle);
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mActivity.getSupportFragmentManager());
            viewPagerAdapter.addItem(mSearchProductFragment, getString(R.string.product));
            viewPagerAdapter.addItem(mSearchCompanyFragment, getString(R.string.company));
            viewPagerAdapter.addItem(mSearchPersonalFragment, getString(R.string.personal1));
            // All three result pages stay built, so that later searches (initData) refill each of them.
            scrollViewPager.setOffscreenPageLimit(2);
            scrollViewPager.setAdapter(viewPagerAdapter);
            // Opens the tab of the only kind that has results; any mix, or all empty, opens the
            // product tab. E.g. 0 companies, 4 cards and 0 products selects page 2, the personal
            // tab.
            if (response.getData().getCompanies().size() == 0
                    && response.getData().getCards().size() == 0
                    && response.getData().getProducts().size() > 0) {
                scrollViewPager.setCurrentItem(0, false);

            } else if (response.getData().getCompanies().size() > 0
                    && response.getData().getCards().size() == 0
                    && response.getData().getProducts().size() == 0) {
                scrollViewPager.setCurrentItem(1, false);

            } else if (response.getData().getCompanies().size() == 0
                    && response.getData().getCards().size() > 0
                    && response.getData().getProducts().size() == 0) {
                scrollViewPager.setCurrentItem(2, false);
            } else {
                scrollViewPager.setCurrentItem(0, false);
            }
            mTabLayout.setupWithViewPager(scrollViewPager);
            // Marks the tabs as built, so every later answer takes the else branch.
            code = 1;
        } else {
            // Later searches hand each existing page its own list and the current search box text
            // instead of rebuilding the pager or its adapter.
            mSearchProductFragment.initData(response.getData().getProducts(), contextSearch.getText().toString());
            mSearchCompanyFragment.initData(response.getData().getCompanies(), contextSearch.getText().toString());
            mSearchPersonalFragment.initData(response.getData().getCards(), contextSearch.getText().toString());
        }

    }

    @Override
    public void getFinish(RecommendsResponseModel response) {
        // With no data the whole recommendation block is hidden; otherwise each hot list gets a
        // horizontal row built from its part of the data.
        if (response.getData() != null) {
            if (recommendLayout != null) {
                recommendLayout.setVisibility(View.VISIBLE);
            }
            // These lists are null only until initViews has inflated the recommendation pages.
            if (hotProductRv != null) {
                HotProductAdapter hotProductAdapter = new HotProductAdapter(mActivity, response.getData().getProducts());
                LinearLayoutManager manager = new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false);
                hotProductRv.setLayoutManager(manager);
                hotProductRv.setAdapter(hotProductAdapter);
            }
            if (hotCompanyRv != null) {
                HotCompanyAdapter hotCompanyAdapter = new HotCompanyAdapter(mActivity, response.getData().getCompanies());
                LinearLayoutManager manager = new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false);
                hotCompanyRv.setLayoutManager(manager);
                hotCompanyRv.setAdapter(hotCompanyAdapter);
            }
            if (hotPersonalRv != null) {
                HotPersonalAdapter hotPersonalAdapter = new HotPersonalAdapter(mActivity, response.getData().getCards());
                LinearLayoutManager manager = new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false);
                hotPersonalRv.setLayoutManager(manager);
                hotPersonalRv.setAdapter(hotPersonalAdapter);
            }

        } else {
            if (recommendLayout != null) {
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads every saved history row; an empty result hides the block, otherwise a list adapter is
     * set up with three callbacks.
     */
    public void getHistory() {

        final List<HistoryBean> historyList = DBHelper.getInstance(mActivity).getLampList();
        if (historyList.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            HistoryAdapter historyAdapter = new HistoryAdapter(mActivity, historyList);
            historyRv.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, true));
            historyRv.setLayoutManager(new GridLayoutManager(mActivity, 1));
            historyRv.setAdapter(historyAdapter);
            // Picking an entry puts it in the search box and searches again, without hiding the
            // keyboard or saving a new history row.
            historyAdapter.setOnHisItemClickListener(content -> {

                contextSearch.setText(content);
                if (!TextUtils.isEmpty(contextSearch.getText().toString())) {
                    mPresenter.getSearch(contextSearch.getText().toString());
                    showLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            });
            // Deleting an entry removes only that row, by its id, from the database.
            historyAdapter.setOnDeleteChangeListener(id -> DBHelper.getInstance(mActivity).deleteLamp(id));
            // The hide is posted to the UI thread, and every stored row is deleted along with it.
            historyAdapter.setOnShowChangedListener(() -> mActivity.runOnUiThread(() -> {
                historyLayout.setVisibility(View.GONE);
                DBHelper.getInstance(mActivity).deleteAll();
            }));

        }
    }

    /**
     * Pager adapter that loops endlessly over the three recommendation pages by mapping every
     * position onto one of them.
     */
    private class LayoutAdapter extends PagerAdapter {

        private List<View> viewList; // 界面列表

        private LayoutAdapter(List<View> views) {
            viewList = views;
        }

        @Override
        public int getCount() {
            // The huge count lets the user swipe in both directions, while the content repeats
            // every viewList.size() positions.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // E.g. position 1073741824 with 3 views gives index 1; the next line moves a negative
            // remainder back into range.
            int p = position % viewList.size();
            int index = (p < 0) ? (p + viewList.size()) : p;
            View view = viewList.get(index);
            // A View can have only one parent, so a reused view that is still attached is removed
            // first; adding it while attached would throw.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Same remainder as LayoutAdapter, so the dot matches the page shown; e.g. position
            // 1073741825 gives dot 2.
            int newPosition = position % mLayoutList.size();
            // 把切换后所到界面的圆点设为选中状态，同时把切换前的圆点设为未选中状态
            for (int i = 0; i < mDotList.size(); i++) {
                mDotList.get(i).setBackgroundResource(R.drawable.icon_vp_false);
            }
            if (mDotList.get(newPosition) != null) {
                mDotList.get(newPosition).setBackgroundResource(R.drawable.icon_vp_true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
