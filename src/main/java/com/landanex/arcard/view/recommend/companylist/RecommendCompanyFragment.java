/*
 * Shows the companies of one tag as a RecommendItemsFragment that differs from its base only in
 * its factory and its adapter.
 */
package com.landanex.arcard.view.recommend.companylist;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.landanex.arcard.data.models.RecommendItemModel;
import com.landanex.arcard.data.models.TagCompanysModel;
import com.landanex.arcard.view.adapter.RecommendCompanyListAdapter;
import com.landanex.arcard.view.recommend.RecommendItemsFragment;

import java.util.List;

/**
 * The companies of one tag.
 */
public class RecommendCompanyFragment extends RecommendItemsFragment {

    /**
     * Hands a new instance of this class, the tag id and its model to the base class's init, and
     * returns whatever init returns.
     */
    public static Fragment newInstance(String tagId, TagCompanysModel tagCompanysModel) {
        return init(new RecommendCompanyFragment(), tagId, tagCompanysModel);
    }

    /**
     * Binds the items passed in to a company-row adapter created for the given activity.
     */
    @Override
    protected RecyclerView.Adapter createAdapter(Activity activity, List<RecommendItemModel.ItemModel> items) {
        return new RecommendCompanyListAdapter(activity, items);
    }
}
