/*
 * Subclass of ProductFragment that AndroidAnnotations wires into the fragment lifecycle. In
 * onCreate it registers itself as a view-changed listener and fills companyId, showId and showName
 * from the arguments and then from saved state. onCreateView keeps the parent's view, or inflates
 * fragment_product1. onViewChanged binds the four view fields, attaches the back and choose click
 * handlers, then calls initViews. onDestroyView clears those references, and the builder stores
 * the three strings as arguments.
 */
package com.landanex.arcard.view.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductFragment_
    extends ProductFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys name both the fragment arguments and the saved-state entries.
     */
    public static final String COMPANY_ID_ARG = "companyId";
    public static final String SHOW_ID_ARG = "showId";
    public static final String SHOW_NAME_ARG = "showName";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ is recorded on it;
        // the earlier notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once the view is destroyed or before it exists; the cast to T is unchecked.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container.
            contentView_ = inflater.inflate(R.layout.fragment_product1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references after the hierarchy is torn down, while the fragment object
        // may still be kept.
        contentView_ = null;
        titleLayout = null;
        gvShow = null;
        titleTv = null;
        chooseIv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Saved state is applied after arguments, so restored values replace the argument values.
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once contentView_ is set, so onViewChanged finds the layout's views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProductFragment_.FragmentBuilder_ builder() {
        return new ProductFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.title_layout));
        gvShow = ((GridView) hasViews.internalFindViewById(R.id.gv_show));
        titleTv = ((TextView) hasViews.internalFindViewById(R.id.title_product));
        chooseIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_choose));
        {
            // Back and choose are looked up only to attach click handlers and are not stored in
            // fields.
            View view_back = hasViews.internalFindViewById(R.id.back);
            View view_layout_choose = hasViews.internalFindViewById(R.id.layout_choose);
            if (view_back != null) {
                view_back.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProductFragment_.this.clickBack();
                    }

                }
                );
            }
            if (view_layout_choose != null) {
                view_layout_choose.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProductFragment_.this.clickChoose();
                    }

                }
                );
            }
        }
        // Called after all fields are bound; initViews reads titleTv and needs showName already
        // injected.
        initViews();
    }

    /**
     * Each field is set only when its key is present, so missing arguments leave the current value
     * untouched.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(COMPANY_ID_ARG)) {
                companyId = args_.getString(COMPANY_ID_ARG);
            }
            if (args_.containsKey(SHOW_NAME_ARG)) {
                showName = args_.getString(SHOW_NAME_ARG);
            }
            if (args_.containsKey(SHOW_ID_ARG)) {
                showId = args_.getString(SHOW_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // All three values are written even when null, so a restore always finds their keys.
        bundle_.putString(COMPANY_ID_ARG, companyId);
        bundle_.putString(SHOW_NAME_ARG, showName);
        bundle_.putString(SHOW_ID_ARG, showId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getString yields null for an absent key, so a restore can clear a field that had
            // been set from the arguments.
            companyId = savedInstanceState.getString(COMPANY_ID_ARG);
            showName = savedInstanceState.getString(SHOW_NAME_ARG);
            showId = savedInstanceState.getString(SHOW_ID_ARG);
        }
    }

    /**
     * Builds a ProductFragment_ carrying the arguments collected through the chained setters
     * below.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ProductFragment_.FragmentBuilder_, ProductFragment>
    {


        @Override
        public ProductFragment build() {
            ProductFragment_ fragment_ = new ProductFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key into args and returns the builder for chaining.
         */
        public ProductFragment_.FragmentBuilder_ companyId(String companyId) {
            args.putString(COMPANY_ID_ARG, companyId);
            return this;
        }

        public ProductFragment_.FragmentBuilder_ showName(String showName) {
            args.putString(SHOW_NAME_ARG, showName);
            return this;
        }

        public ProductFragment_.FragmentBuilder_ showId(String showId) {
            args.putString(SHOW_ID_ARG, showId);
            return this;
        }

    }

}
