/*
 * Subclass of SearchFragment that carries out its AndroidAnnotations declarations: it supplies the
 * fragment_search layout, finds the annotated views, wires the two click handlers and then calls
 * initViews. onCreate registers this object with its own OnViewChangedNotifier, and onViewCreated
 * fires that notifier, which calls onViewChanged once the content view exists. onDestroyView
 * clears the content view and the bound fields, so they stay null until a view is created again.
 * builder() returns a FragmentBuilder_ whose build() makes a new SearchFragment_ carrying the
 * builder's arguments.
 */
package com.landanex.arcard.view.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landanex.arcard.R;
import com.landanex.arcard.util.NoScrollViewPager;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFragment_
    extends SearchFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only while init_ registers the listener, then puts the
        // previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is kept.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_search when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView, so code that runs between view destruction and the
        // next onViewChanged sees these fields as null.
        contentView_ = null;
        mTabLayout = null;
        scrollViewPager = null;
        mViewPager = null;
        dotLayout = null;
        contextSearch = null;
        showLayout = null;
        contentLayout = null;
        historyLayout = null;
        historyRv = null;
        recommendLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so onViewChanged can find views through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each annotated field is looked up in the content view; an id missing from the layout
        // leaves that field null.
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        scrollViewPager = ((NoScrollViewPager) hasViews.internalFindViewById(R.id.viewPager));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        dotLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.dotLayout));
        contextSearch = ((EditText) hasViews.internalFindViewById(R.id.search_context));
        showLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_show));
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_content));
        historyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_history));
        historyRv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_history));
        recommendLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.recommendLayout));
        View view_clear_history = hasViews.internalFindViewById(R.id.clear_history);
        View view_search_cancel = hasViews.internalFindViewById(R.id.search_cancel);
        {
            // Clicks are wired only when the view exists in the layout.
            if (view_clear_history!= null) {
                view_clear_history.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchFragment_.this.clickHistory();
                    }

                }
                );
            }
        }
        {
            if (view_search_cancel!= null) {
                view_search_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchFragment_.this.clickCancel();
                    }

                }
                );
            }
        }
        // initViews runs last, after every field is bound, because it uses them without null
        // checks.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchFragment>
    {


        @Override
        public SearchFragment build() {
            // Builds the subclass rather than SearchFragment, so the view binding and click wiring
            // above take effect.
            SearchFragment_ fragment_ = new SearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
