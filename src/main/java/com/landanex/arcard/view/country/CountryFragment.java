/*
 * Lets the user browse the country list and resolve their current place through AMap location. On
 * resume it asks the presenter for the country list, which comes back through getSuccess and fills
 * the RecyclerView. Once the needed permissions are held, it also starts continuous location. Each
 * successful fix stores trimmed country, province and city names and shows the place in
 * locationTv. Tapping that text sends the three names to the presenter, whose answer reaches
 * getFinish, which copies matching names and ids into the activity's intent, sets result 1 and
 * finishes.
 */
package com.landanex.arcard.view.country;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationQualityReport;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.CountryListResponseModel;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.adapter.CountryAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 选择国家
 */
@EFragment(R.layout.fragment_country)
public class CountryFragment extends BaseFragment implements CountryContract.View {

    /**
     * Request code for the three-permission request in onResume, matched again in
     * onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    /**
     * Set on the first request so later resumes, including the one after the permission dialog
     * closes, don't ask again.
     */
    private boolean permissionRequested = false;

    CountryContract.Presenter mPresenter;

    @ViewById(R.id.rv_country)
    RecyclerView countryRv;

    @ViewById(R.id.tv_location)
    TextView locationTv;

    @ViewById(R.id.iv_location)
    ImageView locationIv;

    /**
     * Country name from the last successful fix, kept as reported; null until a fix succeeds.
     */
    private String country;

    /**
     * Province from the last successful fix, with the text from the first "省" onward removed.
     */
    private String province;

    /**
     * City from the last successful fix, with the text from the first "市" onward removed.
     */
    private String city;

    @Click(R.id.tv_location)
    void clickLocation() {
        // The lookup is sent only when Constants.isFastClick() returns true; before any successful
        // fix the three names are still null and are sent that way.
        if (Constants.isFastClick()) {
            mPresenter.getLocation(country, province, city);
        }
    }

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location gets the same failure text and warning icon as a non-zero error
            // code.
            if (null != location) {
                // Collects a diagnostic report that is only written to the log, never shown on
                // screen.
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if (location.getErrorCode() == 0) {
                    String provinceStr = location.getProvince();
                    String cityStr = location.getCity();
                    country = location.getCountry();
                    // 去掉"省"/"市"后缀，没有后缀时保留原名
                    int provinceEnd = provinceStr.indexOf("省");
                    // indexOf finds the first "省", so "广东省" becomes "广东".
                    province = provinceEnd >= 0 ? provinceStr.substring(0, provinceEnd) : provinceStr;
                    int cityEnd = cityStr.indexOf("市");
                    // Likewise "深圳市" becomes "深圳"; these trimmed names are what getFinish later
                    // compares against item names.
                    city = cityEnd >= 0 ? cityStr.substring(0, cityEnd) : cityStr;
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");

                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                    // Display order follows the stored "language" value: "0" or "2" gives country,
                    // province, city, and any other non-empty value reverses it. The untrimmed SDK
                    // names are shown, not the trimmed fields.
                    if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "language", ""))) {
                        if ((SharePreferenceUtils.getStringValue(mActivity, "language", ""))
                                .equals("0")) {
                            locationTv.setText(location.getCountry() + "  " + location.getProvince() + "  " + location.getCity());
                        } else if ((SharePreferenceUtils.getStringValue(mActivity, "language", ""))
                                .equals("2")) {
                            locationTv.setText(location.getCountry() + "  " + location.getProvince() + "  " + location.getCity());
                        } else {
                            locationTv.setText(location.getCity() + "  " + location.getProvince() + "  " + location.getCountry());
                        }
                    } else if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "locale", null))) {
                        if ((SharePreferenceUtils.getStringValue(mActivity, "locale", null))
                                .equals("0")) {
                            locationTv.setText(location.getCountry() + "  " + location.getProvince() + "  " + location.getCity());
                        } else if ((SharePreferenceUtils.getStringValue(mActivity, "locale", null))
                                .equals("2")) {
                            locationTv.setText(location.getCountry() + "  " + location.getProvince() + "  " + location.getCity());
                        } else {
                            locationTv.setText(location.getCity() + "  " + location.getProvince() + "  " + location.getCountry());
                        }
                    }
                    locationIv.setImageResource(R.drawable.icon_location);
                } else {
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                    locationTv.setText(getString(R.string.fail_location));
                    locationIv.setImageResource(R.drawable.icon_warning);
                }
                // The quality report is appended on both success and failure before the whole text
                // is logged under tag "000111".
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                sb.append("* GPS状态：").append(getGPSStatusString(location.getLocationQualityReport().getGPSStatus())).append("\n");
                sb.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("* 网络类型：" + location.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + location.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************").append("\n");
                String result = sb.toString();
                Log.e("000111", result);
            } else {
                locationTv.setText(getString(R.string.fail_location));
                locationIv.setImageResource(R.drawable.icon_warning);
            }
        }
    };

    @AfterViews
    void initViews() {
        // The client is created here, once views exist, but location is started only later, from
        // onResume or the permission result.
        initLocation();
        countryRv.setNestedScrollingEnabled(false);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(mActivity.getApplicationContext());
        // The same option object is kept in locationOption so startLocation can apply it again
        // before each start.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        // The timeout is in milliseconds, so 30000 is 30 seconds.
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        // Once-location is off below, so fixes repeat every 50000 ms (50 seconds) while the client
        // is started.
        mOption.setInterval(50000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // This setter is static, so it is set on the option class rather than on mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        // The reverse-geocoding language follows the same preference checks as the display order:
        // "0" or "2" gives ZH and any other non-empty value gives EN. With both preferences empty,
        // the option's default language stays.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "language", ""))) {
            if ((SharePreferenceUtils.getStringValue(mActivity, "language", ""))
                    .equals("0")) {
                mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
            } else if ((SharePreferenceUtils.getStringValue(mActivity, "language", ""))
                    .equals("2")) {
                mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
            } else {
                mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
            }
        } else if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "locale", null))) {
            if ((SharePreferenceUtils.getStringValue(mActivity, "locale", null))
                    .equals("0")) {
                mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
            } else if ((SharePreferenceUtils.getStringValue(mActivity, "locale", null))
                    .equals("2")) {
                mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
            } else {
                mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
            }
        }
        mOption.getDeviceModeDistanceFilter();
        mOption.getGeoLanguage();
        mOption.getHttpTimeOut();
        mOption.getInterval();
        mOption.getLastLocationLifeCycle();
        mOption.getLocationMode();
        mOption.getLocationProtocol();
        mOption.getLocationPurpose();
        return mOption;
    }

    /**
     * 获取GPS状态的字符串
     */
    private String getGPSStatusString(int statusCode) {
        // Codes not listed below return an empty string, which leaves that log line blank.
        String str = "";
        switch (statusCode) {
            case AMapLocationQualityReport.GPS_STATUS_OK:
                str = "GPS状态正常";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPROVIDER:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case AMapLocationQualityReport.GPS_STATUS_OFF:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_MODE_SAVING:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPERMISSION:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() must run before getCountry, because the presenter builds its service there.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        // The list arrives asynchronously in getSuccess.
        mPresenter.getCountry("");
        // Location starts only when all three permissions are granted. Otherwise, once per
        // fragment, the toast is shown and all three are requested under BAIDU_READ_PHONE_STATE.
        if ((ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)) {
            //开始定位
            startLocation();
        } else if (!permissionRequested) {
            permissionRequested = true;
            ToastUtils.showShortToast(mActivity, "获取位置权限失败，请手动开启");
            requestPermissions(
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE
                    },
                    BAIDU_READ_PHONE_STATE
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // grantResults[0] belongs to ACCESS_COARSE_LOCATION, the first entry requested in
            // onResume, so that grant alone starts location here.
            case BAIDU_READ_PHONE_STATE:
                // Only the first result is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //开始定位
                    startLocation();
                } else {
                    // After a denial nothing asks again, because permissionRequested stays true
                    // for this fragment.
                    ToastUtils.showShortToast(mActivity, "获取位置权限失败，请手动开启");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here pairs with the start in onResume, so location updates run only while the
        // fragment is resumed.
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onDestroyView() {
        // The client is released and nulled together with the view; initViews builds a new one if
        // the view is created again.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setPresenter(CountryContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getSuccess(CountryListResponseModel response) {
        // Skipped when countryRv is not bound, as the response arrives asynchronously.
        if (countryRv != null) {
            CountryAdapter adapter = new CountryAdapter(mActivity, response.getData());
            countryRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true));
            // This replaces the layout manager set on the line above, so the list is laid out as a
            // one-column grid.
            countryRv.setLayoutManager(new GridLayoutManager(mActivity, 1));
            countryRv.setAdapter(adapter);
        }
    }

    @Override
    public void getFinish(CountryListResponseModel response) {
        // Extras are added to the intent that started the activity, so any extras it arrived with
        // are returned too unless they are overwritten.
        Intent intent = mActivity.getIntent();
        if (response.getData() != null && response.getData().size() > 0) {
            // Each item is checked against all three names. A later item with an equal name
            // overwrites an earlier match, and a name that matches no item leaves its extras
            // untouched. Example: with the province trimmed to "广东", only an item named exactly
            // "广东" supplies provinceId.
            for (int i = 0; i < response.getData().size(); i++) {
                if (response.getData().get(i).getName().equals(country)) {
                    intent.putExtra("country", response.getData().get(i).getName());
                    intent.putExtra("countryId", response.getData().get(i).getId());
                }
                if (response.getData().get(i).getName().equals(province)) {
                    intent.putExtra("province", response.getData().get(i).getName());
                    intent.putExtra("provinceId", response.getData().get(i).getId());
                }
                if (response.getData().get(i).getName().equals(city)) {
                    intent.putExtra("city", response.getData().get(i).getName());
                    intent.putExtra("cityId", response.getData().get(i).getId());
                }
            }
        }
        // Result code 1 is the same code CountryActivity sends when it relays a result.
        mActivity.setResult(1, intent);
        mActivity.finish();
    }
}
