/*
 * Shows a company's shows as a product list. The fragment arguments carry the company as JSON
 * under "info", which Gson parses into a CompanyModel. Its shows are filtered down to those that
 * have products, and the result goes to ProductAdapter along with the company id. The no-data
 * layout is shown only when the parsed show list is itself empty.
 */
package com.landanex.arcard.view.company;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.CompanyModel;
import com.landanex.arcard.data.models.ShowListModel;
import com.landanex.arcard.view.adapter.ProductAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品Fragment
 */
public class ProductFragment extends Fragment {

    /**
     * Shows as parsed from the arguments; it stays the initial empty list when there are no
     * arguments.
     */
    private List<ShowListModel> showModelList = new ArrayList<>();

    /**
     * Holds new entries for only those shows that have at least one product; this is the list the
     * adapter displays.
     */
    private List<ShowListModel> itemList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_product, container, false);
        Gson gson = new Gson();
        RecyclerView productRv = view.findViewById(R.id.rv_product);
        LinearLayout noData = view.findViewById(R.id.no_data);
        // Blank model used when there are no arguments, so model.getId() further down is then read
        // from this fresh instance.
        CompanyModel model = new CompanyModel();
        Bundle bundle = getArguments();
        // Cleared because the field outlives the view; without it, recreating the view would
        // append the same shows a second time.
        itemList.clear();
        if (null != bundle) {
            String show = bundle.getString("info");
            model = gson.fromJson(show, CompanyModel.class);
            showModelList = model.getShows();
        }
        // No-data depends on the parsed list, not the filtered one: if every show has zero
        // products, no-data stays hidden and the list shows nothing.
        if (showModelList.size() > 0) {
            noData.setVisibility(View.GONE);
            for (int i = 0; i < showModelList.size(); i++) {
                if (showModelList.get(i).getProducts().size() > 0) {
                    // Only id, name and products are carried over to the new entry.
                    ShowListModel showListModel = new ShowListModel();
                    showListModel.setId(showModelList.get(i).getId());
                    showListModel.setName(showModelList.get(i).getName());
                    showListModel.setProducts(showModelList.get(i).getProducts());
                    itemList.add(showListModel);
                }
            }
        } else {
            noData.setVisibility(View.VISIBLE);
        }
        ProductAdapter productAdapter = new ProductAdapter(getActivity(), itemList, model.getId());
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(getContext());
        productLayoutManager.setSmoothScrollbarEnabled(true);
        productLayoutManager.setAutoMeasureEnabled(true);
        productRv.setLayoutManager(productLayoutManager);
        productRv.setHasFixedSize(true);
        productRv.setAdapter(productAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
