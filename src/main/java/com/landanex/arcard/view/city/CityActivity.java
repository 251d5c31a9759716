/*
 * Hosts the city-list screen: once views are bound it tints the status bar, reuses the fragment
 * already in the city frame or builds a new one from the five launch extras, wires a fresh
 * presenter to it and sets a back-arrow toolbar title. The extras are also kept in saved state, so
 * a recreated activity passes the same values to any fragment it has to build.
 */
package com.landanex.arcard.view.city;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.util.StatusColor;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;

@EActivity(R.layout.activity_city)
public class CityActivity extends BaseAppCompatActivity {

    @Extra
    @InstanceState
    String id;

    @Extra
    @InstanceState
    String country;

    @Extra
    @InstanceState
    String province;

    @Extra
    @InstanceState
    String countryId;

    @Extra
    @InstanceState
    String provinceId;

    CityContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        StatusColor.setStatusColor(this);
        CityFragment cityFragment =
                (CityFragment) getSupportFragmentManager().findFragmentById(R.id.city_frame);
        // After recreation the fragment manager has already restored the fragment into the frame;
        // a new one is added only when none is found, which keeps two fragments from stacking in
        // the frame.
        if (cityFragment == null) {
            cityFragment = CityFragment_.builder()
                    .id(id)
                    .country(country)
                    .province(province)
                    .countryId(countryId)
                    .provinceId(provinceId)
                    .build();
            loadRootFragment(R.id.city_frame, cityFragment);
        }
        //Create the presenter
        mPresenter = new CityPresenterImpl(cityFragment);
        setupToolbarReturn(getString(R.string.choose_country));
    }
}
