/*
 * Shows the country list for one id in a single-column list. Each resume starts the presenter and
 * its data events and asks it for the list using the id argument. The presenter answers through
 * getSuccess, which builds an adapter from the response plus the four location arguments.
 * setPresenter must be called before the first onResume, because the calls made there need the
 * presenter.
 */
package com.landanex.arcard.view.city;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.CountryListResponseModel;
import com.landanex.arcard.view.adapter.CityAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_city)
public class CityFragment extends BaseFragment implements CityContract.View {

    /**
     * Filled from the builder's argument bundle and also written to saved state, so the five
     * values survive recreation.
     */
    @FragmentArg
    @InstanceState
    String id;

    @FragmentArg
    @InstanceState
    String country;

    @FragmentArg
    @InstanceState
    String province;

    @FragmentArg
    @InstanceState
    String countryId;

    @FragmentArg
    @InstanceState
    String provinceId;

    CityContract.Presenter mPresenter;

    @ViewById(R.id.rv_city)
    RecyclerView cityRv;

    @AfterViews
    void initViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
        //Start receiving data events
        mPresenter.startReceiveDataEvent();
        // The list is requested on every resume, so coming back to this screen reloads it.
        mPresenter.getCountry(id);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        //Stop receiving data events
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void setPresenter(CityContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getSuccess(CountryListResponseModel data) {
        // The list view is set to null when the view is destroyed, so a response that arrives
        // after that is ignored.
        if(cityRv != null) {
            CityAdapter cityAdapter = new CityAdapter(mActivity, data.getData(), country, province, countryId, provinceId);
            cityRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true));
            cityRv.setLayoutManager(new GridLayoutManager(mActivity, 1));
            cityRv.setAdapter(cityAdapter);
        }
    }

}
