/*
 * Shows the product results of one search as a single-column list, or a no-data layout when there
 * are none. onCreateView reads two fragment arguments: "result", JSON text that GsonUtils parses
 * into a SearchResponseModel, and "keyword". It builds a SearchProductAdapter over the parsed
 * products and that keyword. initData applies the same show-or-hide logic to a list supplied
 * later. Both paths create a fresh adapter rather than updating the current one.
 */
package com.landanex.arcard.view.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.ProductListModel;
import com.landanex.arcard.data.models.SearchResponseModel;
import com.landanex.arcard.util.GsonUtils;
import com.landanex.arcard.view.adapter.SearchProductAdapter;

import java.util.List;

@SuppressLint("StaticFieldLeak")
public class SearchProductFragment extends Fragment {
    private RecyclerView rvSearchProduct;
    private LinearLayout searchNoData;
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_product, container, false);
        searchNoData = view.findViewById(R.id.search_no_data);
        rvSearchProduct = view.findViewById(R.id.rv_search_product);
        // Without arguments, neither view's visibility is touched, so the layout's own defaults
        // stay in effect.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String show = bundle.getString("result");
            keyword = bundle.getString("keyword");
            SearchResponseModel bean = (SearchResponseModel) GsonUtils.getClasss(show, SearchResponseModel.class);

            List<ProductListModel> productBeanList = bean.getProducts();
            // A null or empty product list is treated the same way: the no-data layout is shown
            // and the list is hidden.
            if (productBeanList != null && productBeanList.size() > 0) {
                // findViewById returns null when the inflated layout lacks the id, and these
                // checks skip such views.
                if (searchNoData != null)
                    searchNoData.setVisibility(View.GONE);
                if (rvSearchProduct != null) {
                    rvSearchProduct.setVisibility(View.VISIBLE);
                    SearchProductAdapter searchProductAdapter = new SearchProductAdapter(getActivity(), productBeanList, keyword);
                    rvSearchProduct.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
                    // This grid manager is set last, so it is the one in effect; with a span count
                    // of 1 the items fall into a single column.
                    rvSearchProduct.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    rvSearchProduct.setAdapter(searchProductAdapter);
                }
            } else {
                if (searchNoData != null)
                    searchNoData.setVisibility(View.VISIBLE);
                if (rvSearchProduct != null)
                    rvSearchProduct.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Needs onCreateView to have run first, because the view fields are only assigned there. mData
     * must not be null, and an empty list shows the no-data layout. The adapter is built with this
     * search's keyword.
     */
    public void initData(List<ProductListModel> mData, String keyword) {
        // keyword is stored before the size check, so it is updated even when the new list is
        // empty.
        this.keyword = keyword;
        if (mData.size() > 0) {
            searchNoData.setVisibility(View.GONE);
            rvSearchProduct.setVisibility(View.VISIBLE);
            // The new adapter replaces any earlier one on the RecyclerView.
            SearchProductAdapter searchProductAdapter = new SearchProductAdapter(getActivity(), mData, keyword);
            rvSearchProduct.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
            rvSearchProduct.setLayoutManager(new GridLayoutManager(getContext(), 1));
            rvSearchProduct.setAdapter(searchProductAdapter);

        } else {
            searchNoData.setVisibility(View.VISIBLE);
            rvSearchProduct.setVisibility(View.GONE);
        }
    }
}
