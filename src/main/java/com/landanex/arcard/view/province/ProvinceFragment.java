/*
 * Shows the provinces of one country in a RecyclerView. The presenter is injected through
 * setPresenter. On each resume it starts event delivery and requests the list, on pause it stops
 * both, and on destroy it cancels the pending request. getSuccess builds a ProvinceAdapter that
 * also carries the parent country name and id, for use when an item is chosen.
 */
package com.landanex.arcard.view.province;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.CountryListResponseModel;
import com.landanex.arcard.view.adapter.ProvinceAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

/**
 *  Province
 */

@EFragment(R.layout.fragment_province)
public class ProvinceFragment extends BaseFragment implements ProvinceContract.View {
    @ViewById(R.id.rv_province)
    RecyclerView provinceRv;

    @FragmentArg
    @InstanceState
    String id;

    @FragmentArg
    @InstanceState
    String country;

    @FragmentArg
    @InstanceState
    String countryId;

    /**
     * This is set only through setPresenter, and onResume, onPause and onDestroy all dereference
     * it, so the presenter must exist before the fragment resumes.
     */
    ProvinceContract.Presenter mPresenter;

    @AfterViews
    void initViews() {


    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        // The list is requested again on every resume, and the request uses the id argument, not
        // countryId.
        mPresenter.getCountry(id);

    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.callCancel();
    }

    @Override
    public void setPresenter(ProvinceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getSuccess(CountryListResponseModel list) {

        // The list arrives asynchronously, so the view may already be gone; in that case the
        // result is dropped.
        if (provinceRv != null) {
            // The adapter receives the country name and id, not just the rows, so it can pass them
            // on with each item.
            ProvinceAdapter provinceAdapter = new ProvinceAdapter(mActivity, list.getData(),country,countryId);
            provinceRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true));
            provinceRv.setLayoutManager(new GridLayoutManager(mActivity, 1));
            provinceRv.setAdapter(provinceAdapter);
        }
    }
}
