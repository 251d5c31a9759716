/*
 * Shows the personal-card part of a search result as a vertical list, or an empty-state layout
 * when there are no cards. When the view is created it parses the JSON result from its arguments
 * into a SearchResponseModel and takes its cards along with the keyword. Later searches pass a
 * ready list to initData instead. Each path builds a new SearchPersonalAdapter from the list and
 * keyword and toggles the two views so only one is visible.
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
import com.landanex.arcard.data.models.PersonalListResponseModel;
import com.landanex.arcard.data.models.SearchResponseModel;
import com.landanex.arcard.util.GsonUtils;
import com.landanex.arcard.view.adapter.SearchPersonalAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索个人
 */

public class SearchPersonalFragment extends Fragment {

    /**
     * Found in onCreateView; initData checks them for null because it can run before they are set.
     */
    private LinearLayout searchNoData;
    private RecyclerView rvSearchPersonal;
    /**
     * Replaced by the parsed cards list in onCreateView; the null check below covers a response
     * without one.
     */
    private List<PersonalListResponseModel> userBeanList = new ArrayList<>();
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_personal, container, false);
        searchNoData = (LinearLayout) view.findViewById(R.id.search_no_data);
        rvSearchPersonal = (RecyclerView) view.findViewById(R.id.rv_search_personal);
        // SearchFragment sets the arguments on its first result: "result" holds the response as
        // JSON and "keyword" the search text. Without arguments the layout comes back as inflated.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String show = bundle.getString("result");
            keyword = bundle.getString("keyword");
            SearchResponseModel bean = GsonUtils.getClasss(show, SearchResponseModel.class);
            userBeanList = bean.getCards();
            // A null or empty list shows search_no_data; e.g. 5 cards hide it and show the list.
            // Unlike initData, the views are used here without null checks.
            if (userBeanList != null && userBeanList.size() > 0) {
                searchNoData.setVisibility(View.GONE);
                rvSearchPersonal.setVisibility(View.VISIBLE);
                SearchPersonalAdapter searchPersonalAdapter = new SearchPersonalAdapter(getContext(), userBeanList, keyword);
                rvSearchPersonal.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, true));
                rvSearchPersonal.setLayoutManager(new GridLayoutManager(getContext(), 1));
                rvSearchPersonal.setAdapter(searchPersonalAdapter);
            } else {
                searchNoData.setVisibility(View.VISIBLE);
                rvSearchPersonal.setVisibility(View.GONE);
            }
        }

        return view;

    }

    /**
     * Called by SearchFragment for searches after the first, with their keyword and a new adapter
     * each time. mData must not be null. If the views are not created yet, nothing is shown and
     * the list is not kept.
     */
    public void initData(List<PersonalListResponseModel> mData, String keyword) {
        // Kept even when the list is empty or the views are not there yet.
        this.keyword = keyword;

        // An empty list shows the empty-state layout, the same outcome as an empty result in
        // onCreateView.
        if (mData.size() > 0) {
            if (searchNoData != null) {
                searchNoData.setVisibility(View.GONE);
            }
            if (rvSearchPersonal != null) {
                rvSearchPersonal.setVisibility(View.VISIBLE);
                SearchPersonalAdapter searchPersonalAdapter = new SearchPersonalAdapter(getContext(), mData, keyword);
                rvSearchPersonal.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, true));
                rvSearchPersonal.setLayoutManager(new GridLayoutManager(getContext(), 1));
                rvSearchPersonal.setAdapter(searchPersonalAdapter);
            }
        } else {
            if (searchNoData != null) {
                searchNoData.setVisibility(View.VISIBLE);
            }
            if (rvSearchPersonal != null) {
                rvSearchPersonal.setVisibility(View.GONE);
            }
        }
    }


}
