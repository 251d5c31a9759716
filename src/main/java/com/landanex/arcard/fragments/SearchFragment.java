/*
 * Shows search results for one tag in three sections, for people, companies and products, inside a
 * host activity whose search_type text view picks which sections appear. getValue stores the
 * result lists and keyword in static fields that every instance shares. newInstance stores the tag
 * as a fragment argument. When the fragment is visible and its view exists, lazyLoad reads that
 * text and the tag. It then filters each list by industry, unless the tag equals the "all" string,
 * and builds a fresh adapter for each section. The "more" links collapse the screen to one
 * section, and a "demo.broadcast.action" broadcast reloads the fragment while it is visible.
 */
package com.landanex.arcard.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.activity.SearchActivity;
import com.landanex.arcard.adapter.SearchCompanyAdapter;
import com.landanex.arcard.adapter.SearchPersonalAdapter;
import com.landanex.arcard.adapter.SearchProductAdapter;
import com.landanex.arcard.javabean.bean.CompanyIdBean;
import com.landanex.arcard.javabean.bean.DynamicBean;
import com.landanex.arcard.javabean.bean.ProductBean;
import com.landanex.arcard.javabean.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one search tab, whose view state is rebuilt by lazyLoad each time it becomes
 * visible or a reload broadcast arrives.
 */
public class SearchFragment extends Fragment {

    /**
     * The result lists and keyword are static, so getValue writes them once for every
     * SearchFragment, and each tab filters the same data by its own tag.
     */
    private static List<UserBean> userList;
    private static List<CompanyIdBean> companyList;
    private static List<DynamicBean.DynamicListBean> dynamicList;
    private static List<ProductBean> productList;
    private static String keyword;
    /**
     * Becomes true only after onCreateView has found all views, so setUserVisibleHint never calls
     * lazyLoad while the view fields are still null.
     */
    private boolean isCreateView = false;
    /**
     * popTv belongs to the host activity, not this fragment's layout; its text is both read to
     * choose the display mode and written by the "more" handlers.
     */
    private TextView popTv,personalTv,personalMessage,personalMore,companyTv,companyMessage,companyMore,productTv,productMessage,productMore;
    private LinearLayout noLayout;
    private RecyclerView personalRv,companyRv,productRv;
    private RelativeLayout personalLayout,companyLayout,productLayout;
    /**
     * Each adapter is replaced by lazyLoad whenever its section has items; personal, company and
     * product call notifyDataSetChanged on it, so the matching section must have been loaded
     * first.
     */
    SearchPersonalAdapter searchPersonalAdapter;
    SearchCompanyAdapter searchCompanyAdapter;
    SearchProductAdapter searchProductAdapter;

    /**
     * Stores the tag under "tag"; lazyLoad reads it through getArguments, so a fragment that will
     * load data needs this argument.
     */
    public static SearchFragment newInstance(String tag) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);

        return fragment;
    }
    /**
     * Fills the shared static lists and keyword, then returns a new fragment with no arguments.
     * Callers pass the search results here and create tab fragments through newInstance.
     */
    public static SearchFragment getValue(List<UserBean> userListMsg, List<CompanyIdBean> companyListMsg, List<DynamicBean.DynamicListBean>dynamicListMsg, List<ProductBean> productListMsg, String keyWord) {
        //创建fragment
        SearchFragment fragment = new SearchFragment();
        userList=userListMsg;
        companyList=companyListMsg;
        dynamicList=dynamicListMsg;
        productList=productListMsg;
        keyword=keyWord;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root is not attached here; the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_search, null);
        IntentFilter filter = new IntentFilter("demo.broadcast.action");
        // The receiver registered here stays active until onDestroy unregisters it, so reload
        // broadcasts arrive even while the view is hidden, and onReceive filters them by
        // visibility.
        getContext().registerReceiver(broadcastReceiver, filter);//广播，可以在不同的activity和fragmeng之间进行消息的传递
        noLayout=(LinearLayout)view.findViewById(R.id.layout_no);
        personalLayout=(RelativeLayout)view.findViewById(R.id.layout_person);
        personalMore=(TextView)view.findViewById(R.id.personal_more);
        personalRv=(RecyclerView) view.findViewById(R.id.rv_person);
        personalTv=(TextView)view.findViewById(R.id.tv_personal);
        personalMessage=(TextView)view.findViewById(R.id.personal_message);

        companyLayout=(RelativeLayout)view.findViewById(R.id.layout_company);
        companyRv=(RecyclerView) view.findViewById(R.id.rv_company);
        companyTv=(TextView)view.findViewById(R.id.tv_company);
        companyMore=(TextView)view.findViewById(R.id.company_more);
        companyMessage=(TextView)view.findViewById(R.id.company_message);

        productRv=(RecyclerView) view.findViewById(R.id.rv_product);
        productLayout=(RelativeLayout)view.findViewById(R.id.layout_product);
        productTv=(TextView)view.findViewById(R.id.tv_product);
        productMore=(TextView)view.findViewById(R.id.product_more);
        productMessage=(TextView)view.findViewById(R.id.product_message);

        // Each "more" link switches the screen to that single category; the handlers use the
        // adapters and popTv, which lazyLoad and onAttach must already have set.
        personalMore.setOnClickListener(v -> personal());
        companyMore.setOnClickListener(v -> company());
        productMore.setOnClickListener(v -> product());

        // Set last, after every findViewById, so any lazyLoad triggered from now on finds all view
        // fields assigned.
        isCreateView = true;
        return view;
    }

    //实现fragment的懒加载
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed: a tab may be made visible before its view is created, and
        // that case is covered by onActivityCreated.
        if(isVisibleToUser && isCreateView){
            lazyLoad();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Catches the fragment that was already visible when its view was built, because
        // setUserVisibleHint ran earlier, while isCreateView was still false.
        if (getUserVisibleHint()) {
            //判断当前的这个fragment是否可见
            lazyLoad();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // popTv is assigned only when the host is a SearchActivity; lazyLoad and the "more"
        // handlers read popTv, so they need such a host.
        if (activity instanceof SearchActivity) {
            popTv = (TextView) ((SearchActivity) activity).findViewById(R.id.search_type);

        }
    }

    //收到广播时，若当前可见则重新加载数据
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only the tab the user currently sees; the other tabs load again when they
            // next become visible through setUserVisibleHint.
            if (getUserVisibleHint()) {
                lazyLoad();
            }
        }
    };


    //取消广播
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreateView, using the context the fragment is
        // still attached to during onDestroy.
        getContext().unregisterReceiver(broadcastReceiver);
    }


    /**
     * Collapses the screen to the people section. Writing the personal string into popTv also
     * makes any later lazyLoad take its people-only branch, so a reload keeps the single-category
     * view.
     */
    public void personal(){
        // Adds the same padding that lazyLoad's people-only branch applies, so the collapsed
        // section looks the same either way.
        personalLayout.setPadding(20,10,10,0);
        popTv.setText(getString(R.string.personal));
        personalTv.setVisibility(View.GONE);
        companyLayout.setVisibility(View.GONE);
        productLayout.setVisibility(View.GONE);

        // The static flag is switched from "1" to "0" before notifyDataSetChanged, so the adapter
        // rebinds its rows while reading the new value; the same values are set in lazyLoad's all
        // and single-category branches.
        SearchPersonalAdapter.num="0";
        searchPersonalAdapter.notifyDataSetChanged();

        personalMessage.setVisibility(View.VISIBLE);
        personalMore.setVisibility(View.GONE);
    }
    /**
     * Company counterpart of personal: it hides the other two sections, writes the company string
     * into popTv and rebinds the company adapter with its flag at "0".
     */
    public void company(){

        companyLayout.setPadding(20,10,10,0);
        popTv.setText(getString(R.string.company));
        companyTv.setVisibility(View.GONE);
        personalLayout.setVisibility(View.GONE);
        productLayout.setVisibility(View.GONE);

        // Shared by every SearchCompanyAdapter instance, so this value also affects company lists
        // in other fragments.
        SearchCompanyAdapter.num="0";
        searchCompanyAdapter.notifyDataSetChanged();

        companyMessage.setVisibility(View.VISIBLE);
        companyMore.setVisibility(View.GONE);
    }
    /**
     * Product counterpart of personal: it hides the people and company sections, writes the
     * product string into popTv and rebinds the product adapter with its flag at "0".
     */
    public void product(){
        productLayout.setPadding(20,10,10,0);
        popTv.setText(getString(R.string.product));
        productTv.setVisibility(View.GONE);
        personalLayout.setVisibility(View.GONE);
        companyLayout.setVisibility(View.GONE);

        SearchProductAdapter.num="0";
        searchProductAdapter.notifyDataSetChanged();

        productMessage.setVisibility(View.VISIBLE);
        productMore.setVisibility(View.GONE);

    }
    //加载数据
    private void lazyLoad() {
        // Must run after onAttach and onCreateView. It reads the tag argument set by newInstance
        // and the text of popTv, and it writes every section's views.
        Bundle bundle = getArguments();
        // Fresh filtered lists on each call, so results from an earlier reload are never carried
        // over.
        List<UserBean> users = new ArrayList<>();
        List<CompanyIdBean> companys = new ArrayList<>();
        List<ProductBean> products = new ArrayList<>();

        // The popTv text selects one of four modes: all, personal, company or product. If the text
        // matches none of these strings, nothing on the screen changes.
        if (popTv.getText().toString().equals(getString(R.string.all))) {
            personalLayout.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.VISIBLE);

            // With the "all" tag the shared lists are shown unfiltered, and each section is shown
            // only if its list is non-null and non-empty.
            if (getString(R.string.all).equals(bundle.get("tag"))) {
                //用户
                if(userList !=null && userList.size() > 0){
                    // The adapter receives userList itself, so it shows the shared static list,
                    // not a copy.
                    searchPersonalAdapter = new SearchPersonalAdapter(getContext(), userList, keyword);

                    // "1" is the flag value used when all three sections are on screen; the
                    // single-category branches and the "more" handlers use "0".
                    SearchPersonalAdapter.num="1";

                    personalRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    // The layout manager set last is the one the list uses: a one-column grid,
                    // which lays rows out top to bottom.
                    personalRv.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    searchPersonalAdapter.notifyDataSetChanged();
                    personalRv.setAdapter(searchPersonalAdapter);

                    personalTv.setVisibility(View.VISIBLE);
                    personalMore.setVisibility(View.VISIBLE);
                    personalMessage.setVisibility(View.GONE);
                } else {
                    // Only the layout is hidden here; personalTv and personalMore keep whatever
                    // visibility an earlier load left them with.
                    personalLayout.setVisibility(View.GONE);
                }                //公司
                if (null != companyList && companyList.size() > 0) {
                    searchCompanyAdapter = new SearchCompanyAdapter(getContext(), companyList, keyword);

                    SearchCompanyAdapter.num="1";

                    companyRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    companyRv.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    companyRv.setAdapter(searchCompanyAdapter);
                    searchCompanyAdapter.notifyDataSetChanged();

                    companyTv.setVisibility(View.VISIBLE);
                    companyMore.setVisibility(View.VISIBLE);
                    companyMessage.setVisibility(View.GONE);
                }else {
                    companyLayout.setVisibility(View.GONE);
                }
                //产品
                if (null != productList && productList.size() > 0) {
                    searchProductAdapter = new SearchProductAdapter(getContext(), productList, keyword);
                    SearchProductAdapter.num="1";

                    productRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    productRv.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    productRv.setAdapter(searchProductAdapter);
                    searchProductAdapter.notifyDataSetChanged();

                    productTv.setVisibility(View.VISIBLE);
                    productMore.setVisibility(View.VISIBLE);
                    productMessage.setVisibility(View.GONE);
                }else {
                    productLayout.setVisibility(View.GONE);
                }
                // The empty-result view appears only when every section was hidden above. For
                // example, with one company and no users or products, the company section stays
                // visible and noLayout is hidden.
                if( (productLayout.getVisibility() == View.GONE)&& (companyLayout.getVisibility() == View.GONE)&&(personalLayout.getVisibility() == View.GONE)){
                    noLayout.setVisibility(View.VISIBLE);
                }else {
                    noLayout.setVisibility(View.GONE);}

            } else {
                // Keeps only entries whose industry is non-empty and equal to the tag. For
                // example, with tag A and user industries A, empty, null and B, only the first
                // user is kept. Unlike the all-tag branch, these loops read the lists without a
                // null check, so getValue must have supplied non-null lists.
                for (int j = 0; j < userList.size(); j++) {
                    if (!TextUtils.isEmpty(userList.get(j).industry)&&userList.get(j).industry.equals(bundle.get("tag"))) {
                        users.add(userList.get(j));
                    }
                }
                for (int j = 0; j < companyList.size(); j++) {
                    if (!TextUtils.isEmpty(companyList.get(j).industry)&&companyList.get(j).industry.equals(bundle.get("tag"))) {
                        companys.add(companyList.get(j));
                    }
                }
                for (int j = 0; j < productList.size(); j++) {
                    if (!TextUtils.isEmpty(productList.get(j).industry)&&productList.get(j).industry.equals(bundle.get("tag"))) {
                        products.add(productList.get(j));
                    }
                }

                // From here the filtered lists are handled like the full lists above: a section
                // with matches gets a new adapter and flag "1", and a section with none is hidden.
                if (users.size() > 0) {
                    searchPersonalAdapter = new SearchPersonalAdapter(getContext(), users, keyword);
                    //以线性布局显示数据
                    personalRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    personalRv.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    SearchPersonalAdapter.num="1";

                    //设置适配器
                    personalRv.setAdapter(searchPersonalAdapter);
                    searchPersonalAdapter.notifyDataSetChanged();

                    personalTv.setVisibility(View.VISIBLE);
                    personalMore.setVisibility(View.VISIBLE);
                    personalMessage.setVisibility(View.GONE);
                } else {
                    personalLayout.setVisibility(View.GONE);
                }
                if (companys.size() > 0) {
                    searchCompanyAdapter = new SearchCompanyAdapter(getContext(), companys, keyword);
                    //以线性布局显示数据
                    companyRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    companyRv.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    SearchCompanyAdapter.num="1";

                    //设置适配器
                    companyRv.setAdapter(searchCompanyAdapter);
                    searchCompanyAdapter.notifyDataSetChanged();

                    companyTv.setVisibility(View.VISIBLE);
                    companyMore.setVisibility(View.VISIBLE);
                    companyMessage.setVisibility(View.GONE);
                } else {
                    companyLayout.setVisibility(View.GONE);
                }
                if (products.size() > 0) {
                    searchProductAdapter = new SearchProductAdapter(getContext(), products, keyword);
                    //以线性布局显示数据
                    productRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    productRv.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    SearchProductAdapter.num="1";

                    //设置适配器
                    productRv.setAdapter(searchProductAdapter);
                    searchProductAdapter.notifyDataSetChanged();

                    productTv.setVisibility(View.VISIBLE);
                    productMore.setVisibility(View.VISIBLE);
                    productMessage.setVisibility(View.GONE);
                } else {
                    productLayout.setVisibility(View.GONE);
                }
                // The same empty check as in the unfiltered path, run after all three filtered
                // sections have been decided.
                if( (productLayout.getVisibility() == View.GONE)&& (companyLayout.getVisibility() == View.GONE)&&(personalLayout.getVisibility() == View.GONE)){
                    noLayout.setVisibility(View.VISIBLE);
                }else {
                    noLayout.setVisibility(View.GONE);}
            }
        } else if (popTv.getText().toString().equals(getString(R.string.personal))) {
            personalLayout.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.GONE);
            productLayout.setVisibility(View.GONE);

            if (getString(R.string.all).equals(bundle.get("tag"))) {
                if(userList !=null && userList.size() > 0){
                    searchPersonalAdapter = new SearchPersonalAdapter(getContext(), userList, keyword);

                    // The flag is "0" in this mode, the same value personal sets, so a reload
                    // after "more" keeps the adapter in the state the user chose.
                    SearchPersonalAdapter.num="0";

                    //以线性布局显示数据
                    personalRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    personalRv.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    personalRv.setAdapter(searchPersonalAdapter);
                    searchPersonalAdapter.notifyDataSetChanged();

                    // Padding, title and "more" visibility repeat what personal sets, so the
                    // result is the same whether this view came from a tap or from a reload.
                    personalLayout.setPadding(20,10,10,0);
                    personalTv.setVisibility(View.GONE);
                    personalMore.setVisibility(View.GONE);
                    personalMessage.setVisibility(View.VISIBLE);
                }else {
                    personalLayout.setVisibility(View.GONE);
                }
                if( (productLayout.getVisibility() == View.GONE)&& (companyLayout.getVisibility() == View.GONE)&&(personalLayout.getVisibility() == View.GONE)){
                    noLayout.setVisibility(View.VISIBLE);
                }else {
                    noLayout.setVisibility(View.GONE);}
            } else {
                // Applies the same industry filter as the all-mode branch, to users only, and
                // reads userList without a null check.
                for (int j = 0; j < userList.size(); j++) {
                    if (!TextUtils.isEmpty(userList.get(j).industry)&&userList.get(j).industry.equals(bundle.get("tag"))) {
                        users.add(userList.get(j));
                    }
                }
                if (users.size() > 0) {
                    searchPersonalAdapter = new SearchPersonalAdapter(getContext(), users, keyword);
                    //以线性布局显示数据
                    SearchPersonalAdapter.num="0";

                    personalRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    personalRv.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    //设置适配器
                    personalRv.setAdapter(searchPersonalAdapter);
                    searchPersonalAdapter.notifyDataSetChanged();

                    // The section header and "more" link stay hidden in single-category mode, and
                    // the message view is shown in their place.
                    personalTv.setVisibility(View.GONE);
                    personalMore.setVisibility(View.GONE);
                    personalMessage.setVisibility(View.VISIBLE);
                } else {
                    personalLayout.setVisibility(View.GONE);
                }
                // Because the other two layouts were hidden on entry, noLayout here shows exactly
                // when no user matched.
                if( (productLayout.getVisibility() == View.GONE)&& (companyLayout.getVisibility() == View.GONE)&&(personalLayout.getVisibility() == View.GONE)){
                    noLayout.setVisibility(View.VISIBLE);
                }else {
                    noLayout.setVisibility(View.GONE);}
            }
        } else if (popTv.getText().toString().equals(getString(R.string.company))) {
            personalLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.GONE);
            if (getString(R.string.all).equals(bundle.get("tag"))) {
                if (null != companyList && companyList.size() > 0) {
                    searchCompanyAdapter = new SearchCompanyAdapter(getContext(), companyList, keyword);
                    SearchCompanyAdapter.num="0";
                    //以线性布局显示数据
                    companyRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    companyRv.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    companyRv.setAdapter(searchCompanyAdapter);
                    searchCompanyAdapter.notifyDataSetChanged();

                    companyTv.setVisibility(View.GONE);
                    companyMore.setVisibility(View.GONE);
                    companyMessage.setVisibility(View.VISIBLE);
                    // Padding is applied only in the unfiltered case; the filtered company branch
                    // below leaves the layout's padding as it was.
                    companyLayout.setPadding(20,10,10,0);
                }else {
                    companyLayout.setVisibility(View.GONE);
                }
                if( (productLayout.getVisibility() == View.GONE)&& (companyLayout.getVisibility() == View.GONE)&&(personalLayout.getVisibility() == View.GONE)){
                    noLayout.setVisibility(View.VISIBLE);
                }else {
                    noLayout.setVisibility(View.GONE);}

            } else {

                // Filters companies by industry equal to the tag, as in the other modes, and reads
                // companyList without a null check.
                for (int j = 0; j < companyList.size(); j++) {
                    if (!TextUtils.isEmpty(companyList.get(j).industry)&&companyList.get(j).industry.equals(bundle.get("tag"))) {
                        companys.add(companyList.get(j));
                    }
                }
                if (companys.size() > 0) {
                    searchCompanyAdapter = new SearchCompanyAdapter(getContext(), companys, keyword);
                    SearchCompanyAdapter.num="0";
                    //以线性布局显示数据
                    companyRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    companyRv.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    //设置适配器
                    companyRv.setAdapter(searchCompanyAdapter);
                    searchCompanyAdapter.notifyDataSetChanged();

                    // Hides the header and "more" link in favour of the message view, as company
                    // does.
                    companyTv.setVisibility(View.GONE);
                    companyMore.setVisibility(View.GONE);
                    companyMessage.setVisibility(View.VISIBLE);
                } else {
                    companyLayout.setVisibility(View.GONE);
                }
                // The people and product layouts were hidden on entry, so this check depends only
                // on whether any company matched.
                if( (productLayout.getVisibility() == View.GONE)&& (companyLayout.getVisibility() == View.GONE)&&(personalLayout.getVisibility() == View.GONE)){
                    noLayout.setVisibility(View.VISIBLE);
                }else {
                    noLayout.setVisibility(View.GONE);}

            }
        } else if (popTv.getText().toString().equals(getString(R.string.product))) {
            personalLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
            if (getString(R.string.all).equals(bundle.get("tag"))) {
                if (null != productList && productList.size() > 0) {
                    searchProductAdapter = new SearchProductAdapter(getContext(), productList, keyword);

                    SearchProductAdapter.num="0";

                    //以线性布局显示数据
                    productRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    productRv.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    productRv.setAdapter(searchProductAdapter);
                    searchProductAdapter.notifyDataSetChanged();

                    productTv.setVisibility(View.GONE);
                    productMore.setVisibility(View.GONE);
                    productMessage.setVisibility(View.VISIBLE);
                    // As in the company branch, the padding is set only when the list is
                    // unfiltered.
                    productLayout.setPadding(20,10,10,0);
                } else {
                    productLayout.setVisibility(View.GONE);
                }
                if( (productLayout.getVisibility() == View.GONE)&& (companyLayout.getVisibility() == View.GONE)&&(personalLayout.getVisibility() == View.GONE)){
                    noLayout.setVisibility(View.VISIBLE);
                }else {
                    noLayout.setVisibility(View.GONE);
                }
            } else {

                // Filters products by industry equal to the tag and reads productList without a
                // null check.
                for (int j = 0; j < productList.size(); j++) {
                    if (!TextUtils.isEmpty(productList.get(j).industry)&&productList.get(j).industry.equals(bundle.get("tag"))) {
                        products.add(productList.get(j));
                    }
                }
                if (products.size() > 0) {
                    searchProductAdapter = new SearchProductAdapter(getContext(), products, keyword);

                    SearchProductAdapter.num="0";

                    //以线性布局显示数据
                    productRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    productRv.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    //设置适配器
                    productRv.setAdapter(searchProductAdapter);
                    searchProductAdapter.notifyDataSetChanged();

                    // The single-category layout: no header or "more" link, with the message view
                    // shown.
                    productTv.setVisibility(View.GONE);
                    productMore.setVisibility(View.GONE);
                    productMessage.setVisibility(View.VISIBLE);
                } else {
                    productLayout.setVisibility(View.GONE);
                }
                // The people and company layouts were hidden on entry, so noLayout appears only
                // when no product matched.
                if( (productLayout.getVisibility() == View.GONE)&& (companyLayout.getVisibility() == View.GONE)&&(personalLayout.getVisibility() == View.GONE)){
                    noLayout.setVisibility(View.VISIBLE);
                }else {
                    noLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
