/*
 * Hosts the province list screen. Its id, country and countryId extras are passed into a
 * ProvinceFragment, and a ProvincePresenterImpl is wired to that fragment. A selection that comes
 * back from a child screen is relayed to this activity's own caller.
 */
package com.landanex.arcard.view.province;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.util.StatusColor;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;

/**
 *
 * 省份列表
 *
 */

@EActivity(R.layout.activity_province)
public class ProvinceActivity extends BaseAppCompatActivity {

    @Extra
    @InstanceState
    String id;

    @Extra
    @InstanceState
    String country;

    @Extra
    @InstanceState
    String countryId;

    ProvinceContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        StatusColor.setStatusColor(this);
        FragmentManager fm = getSupportFragmentManager();
        // The frame is checked first so that after recreation the fragment the manager restored is
        // reused, and a second copy is not stacked on top of it.
        ProvinceFragment provinceFragment = (ProvinceFragment) fm.findFragmentById(R.id.province_frame);
        if (provinceFragment == null) {
            //根据id,country构建ProvinceFragment_实例
            provinceFragment = ProvinceFragment_.builder()
                    .id(id)
                    .country(country)
                    .countryId(countryId)
                    .build();
            loadRootFragment(R.id.province_frame, provinceFragment);
        }

        // A presenter is created on every call, including for a restored fragment; its constructor
        // calls setPresenter on the fragment, which must happen before the fragment's onResume
        // uses it.
        mPresenter = new ProvincePresenterImpl(provinceFragment);
        setupToolbarReturn(getString(R.string.choose_country));
    }
    @Override
    public void onActivityResult( int requestCode,  int resultCode,  Intent data){
        // Only the pair request 3 and result 3 is handled; any other result leaves this screen
        // open.
        if(requestCode==3 && resultCode==3){
            // The activity's own launching intent is reused as the result, with the six location
            // extras copied from data, which must be non-null on this path.
            Intent intent = getIntent();
            intent.putExtra("country",data.getStringExtra("country"));
            intent.putExtra("countryId",data.getStringExtra("countryId"));
            intent.putExtra("province",data.getStringExtra("province"));
            intent.putExtra("provinceId",data.getStringExtra("provinceId"));
            intent.putExtra("city",data.getStringExtra("city"));
            intent.putExtra("cityId",data.getStringExtra("cityId"));
            // The caller receives result code 2, and finishing lets the chain of pickers close
            // back down.
            setResult(2,intent);
            finish();
        }

    }

}
