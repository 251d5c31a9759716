/*
 * Extends CityFragment to do the binding it declares: it copies bundle arguments and then saved
 * state into the five fields, inflates the layout, looks up the list view and runs initViews.
 * onCreate installs this instance's notifier around init_, so the registration made there is tied
 * to this fragment. onViewCreated fires that notifier, and onViewChanged then does the lookup.
 * FragmentBuilder_ stores each value under the same key that the injection reads, and build
 * attaches that bundle to a new instance.
 */
package com.landanex.arcard.view.city;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.arcard.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CityFragment_ extends CityFragment
    implements HasViews, OnViewChangedListener
{

    public static final String COUNTRY_ARG = "country";
    public static final String COUNTRY_ID_ARG = "countryId";
    public static final String ID_ARG = "id";
    public static final String PROVINCE_ARG = "province";
    public static final String PROVINCE_ID_ARG = "provinceId";
    /**
     * Fired from onViewCreated; this fragment registers itself on it during init_, so the firing
     * reaches onViewChanged here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ registers listeners, and the previous one is
        // put back afterwards so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed, so a lookup at those
        // times gives null instead of throwing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply a view of its own. The layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_city, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be released while the fragment
        // itself lives on, for example on the back stack. getSuccess's null check on cityRv
        // depends on this.
        contentView_ = null;
        cityRv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Order matters: arguments are read first and saved state second, so after recreation the
        // saved values win. For example, an argument id "a" and a saved id "b" leave id as "b".
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once the view exists, so cityRv is bound before initViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CityFragment_.FragmentBuilder_ builder() {
        return new CityFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cityRv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_city));
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Each field is set only when its key is present, so a missing key leaves that field
            // as it was.
            if (args.containsKey("id")) {
                id = args.getString("id");
            }
            if (args.containsKey("country")) {
                country = args.getString("country");
            }
            if (args.containsKey("province")) {
                province = args.getString("province");
            }
            if (args.containsKey("countryId")) {
                countryId = args.getString("countryId");
            }
            if (args.containsKey("provinceId")) {
                provinceId = args.getString("provinceId");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", id);
        outState.putString("country", country);
        outState.putString("province", province);
        outState.putString("countryId", countryId);
        outState.putString("provinceId", provinceId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads every key without a containsKey check. onSaveInstanceState writes all five
            // keys, including null values.
            id = savedInstanceState.getString("id");
            country = savedInstanceState.getString("country");
            province = savedInstanceState.getString("province");
            countryId = savedInstanceState.getString("countryId");
            provinceId = savedInstanceState.getString("provinceId");
        }
    }

    /**
     * Fluent builder: each setter stores a string under the key that injectFragmentArguments_
     * later reads, and build hands the collected bundle to a new instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<CityFragment_.FragmentBuilder_, CityFragment>
    {


        @Override
        public CityFragment build() {
            CityFragment_ fragment_ = new CityFragment_();
            // Arguments must be set before the fragment is attached, which is why they are passed
            // in right at construction.
            fragment_.setArguments(args);
            return fragment_;
        }

        public CityFragment_.FragmentBuilder_ id(String id) {
            args.putString("id", id);
            return this;
        }

        public CityFragment_.FragmentBuilder_ country(String country) {
            args.putString("country", country);
            return this;
        }

        public CityFragment_.FragmentBuilder_ province(String province) {
            args.putString("province", province);
            return this;
        }

        public CityFragment_.FragmentBuilder_ countryId(String countryId) {
            args.putString("countryId", countryId);
            return this;
        }

        public CityFragment_.FragmentBuilder_ provinceId(String provinceId) {
            args.putString("provinceId", provinceId);
            return this;
        }

    }

}
