/*
 * Hosts the country-picker fragment under a status-bar color and a return toolbar, and links it to
 * a CountryPresenterImpl. The fragment is built only when country_frame does not already hold one,
 * so an instance the fragment manager restored is reused. A result with request code 2 and result
 * code 2 is relayed: its six location extras are copied into this activity's own intent, which is
 * returned with result code 1.
 */
package com.landanex.arcard.view.country;

import android.content.Intent;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.util.StatusColor;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 选择国家地址
 */
@EActivity(R.layout.activity_country)
public class CountryActivity extends BaseAppCompatActivity {

    CountryContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        StatusColor.setStatusColor(CountryActivity.this);
        CountryFragment countryFragment =
                (CountryFragment) getSupportFragmentManager().findFragmentById(R.id.country_frame);
        if (countryFragment == null) {
            countryFragment = CountryFragment_.builder().build();
            loadRootFragment(R.id.country_frame, countryFragment);
        }
        // Constructing the presenter also calls setPresenter on the fragment, which is how the
        // fragment gets its mPresenter.
        mPresenter = new CountryPresenterImpl(countryFragment);
        //set toolbar
        setupToolbarReturn(getString(R.string.choose_country));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == 2) {
            Intent intent = getIntent();
            intent.putExtra("country", data.getStringExtra("country"));
            intent.putExtra("countryId", data.getStringExtra("countryId"));
            intent.putExtra("province", data.getStringExtra("province"));
            intent.putExtra("provinceId", data.getStringExtra("provinceId"));
            intent.putExtra("city", data.getStringExtra("city"));
            intent.putExtra("cityId", data.getStringExtra("cityId"));
            // Result code 1 is the same code CountryFragment.getFinish sets, so the caller sees
            // one code for both paths.
            setResult(1, intent);
            finish();
        }
    }
}
