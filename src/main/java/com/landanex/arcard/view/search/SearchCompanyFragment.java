/*
 * Shows the company part of a search result as a vertical list, or an empty-state layout when
 * there are no companies. When the view is created it reads a JSON result and a keyword from its
 * arguments, parses them into a SearchResponseModel and takes its companies list. Later searches
 * skip the parsing and hand a ready list to initData instead. Both paths toggle the same two views
 * so only one is visible, and build a new SearchCompanyAdapter from the list and the keyword.
 */
package com.landanex.arcard.view.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.CompanyModel;
import com.landanex.arcard.data.models.SearchResponseModel;
import com.landanex.arcard.util.GsonUtils;
import com.landanex.arcard.view.adapter.SearchCompanyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索企业
 */

public class SearchCompanyFragment extends Fragment {
    /**
     * Empty-state layout and result list; both are found in onCreateView and are null until it has
     * run.
     */
    private LinearLayout searchNoData;
    private RecyclerView rvSearchCompany;
    /**
     * Starts empty but is replaced by the parsed list in onCreateView; the null check below covers
     * a result that has no companies list.
     */
    private List<CompanyModel> companyBeanList = new ArrayList<>();
    /**
     * Keyword of the search being shown, set from the arguments or by initData.
     */
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_company, container, false);
        searchNoData = (LinearLayout) view.findViewById(R.id.search_no_data);
        rvSearchCompany = (RecyclerView) view.findViewById(R.id.rv_search_company);
        // SearchFragment sets the arguments after its first result: "result" holds the whole
        // response as JSON and "keyword" the search text. Without arguments the layout is returned
        // as inflated, with both views in their layout state.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String show = bundle.getString("result");
            keyword = bundle.getString("keyword");
            SearchResponseModel bean = GsonUtils.getClasss(show, SearchResponseModel.class);
            companyBeanList = bean.getCompanies();

            // A null list and an empty list both take the empty-state branch; e.g. 0 companies
            // shows search_no_data and hides the list, while 2 companies does the reverse.
            if (companyBeanList != null && companyBeanList.size() > 0) {
                // The views are checked for null here even though they were just looked up, so a
                // layout without either id still returns a view.
                if (searchNoData != null) {
                    searchNoData.setVisibility(View.GONE);
                }
                if (rvSearchCompany != null) {
                    rvSearchCompany.setVisibility(View.VISIBLE);
                    SearchCompanyAdapter searchCompanyAdapter = new SearchCompanyAdapter(getContext(), companyBeanList, keyword);
                    rvSearchCompany.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, true));
                    rvSearchCompany.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    rvSearchCompany.setAdapter(searchCompanyAdapter);
                }
            } else {
                if (searchNoData != null) {
                    searchNoData.setVisibility(View.VISIBLE);
                }
                if (rvSearchCompany != null) {
                    rvSearchCompany.setVisibility(View.GONE);
                }
            }
        }


        return view;
    }

    /**
     * Called by SearchFragment for every search after the first, with its keyword. It builds a new
     * adapter each time and leaves the arguments untouched. mData must not be null, and
     * onCreateView must already have set both views, because they are used directly.
     */
    public void initData(List<CompanyModel> mData, String keyword) {
        // Stored first, so the keyword follows the latest search even when its list turns out
        // empty.
        this.keyword = keyword;

        // An empty list shows the empty-state layout and hides the list, the same outcome as an
        // empty result in onCreateView.
        if (mData.size() > 0) {
            searchNoData.setVisibility(View.GONE);
            rvSearchCompany.setVisibility(View.VISIBLE);
            SearchCompanyAdapter searchCompanyAdapter = new SearchCompanyAdapter(getContext(), mData, keyword);
            rvSearchCompany.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, true));
            rvSearchCompany.setLayoutManager(new GridLayoutManager(getContext(), 1));
            rvSearchCompany.setAdapter(searchCompanyAdapter);
        } else {
            searchNoData.setVisibility(View.VISIBLE);
            rvSearchCompany.setVisibility(View.GONE);
        }
    }

}
