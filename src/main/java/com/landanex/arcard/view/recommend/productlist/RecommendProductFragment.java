/*
 * Shows the products of one tag as a RecommendItemsFragment that overrides its factory, its
 * adapter and its layout manager.
 */
package com.landanex.arcard.view.recommend.productlist;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.landanex.arcard.data.models.RecommendItemModel;
import com.landanex.arcard.data.models.TagCompanysModel;
import com.landanex.arcard.view.adapter.RecommendProductListAdapter;
import com.landanex.arcard.view.recommend.RecommendItemsFragment;

import java.util.List;

/**
 * The products of one tag, two to a row.
 */
public class RecommendProductFragment extends RecommendItemsFragment {

    /**
     * Hands a new instance of this class, the tag id and its model to the base class's init, and
     * returns whatever init returns.
     */
    public static Fragment newInstance(String tagId, TagCompanysModel tagCompanysModel) {
        return init(new RecommendProductFragment(), tagId, tagCompanysModel);
    }

    /**
     * Binds the items passed in to a product-cell adapter created for the given activity.
     */
    @Override
    protected RecyclerView.Adapter createAdapter(Activity activity, List<RecommendItemModel.ItemModel> items) {
        return new RecommendProductListAdapter(activity, items);
    }

    /**
     * Two spans per row with the default span lookup, so each item takes half a row; five items,
     * for example, fill three rows, with one item alone on the last.
     */
    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 2);
    }
}
