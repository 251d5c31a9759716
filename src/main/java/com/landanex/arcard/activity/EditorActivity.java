/*
 * A profile editor screen that loads the user's stored profile, lets the user edit it or hide
 * parts of their card, and posts the result to a remote service. onResume re-reads every value
 * from SharePreferenceUtils on each return, so edits made in the child screens opened from onClick
 * show up here. Local edits live in fields and text views until save, which updates only the
 * server. Back (toolbar or key) compares current values with the stored ones and asks before
 * discarding. The province and city picker draws on two index-aligned lists built once from a
 * bundled JSON file.
 */
package com.landanex.arcard.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.Bean;
import com.landanex.arcard.util.CustomDatePicker;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.JsonBean;
import com.landanex.arcard.utils.JsonFileReader;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StatusColor;
import com.landanex.arcard.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Acts as the click listener for every tappable view, so onClick tells actions apart by view id.
 */
public class EditorActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnDuty, btnCompany, btnPhone, btnEmail;
    private ImageView headImg;
    private TextView userNameTv, dutyTv, companyNameTv, phoneTv, emailTv, addressTv;
    private View nameView;
    private LinearLayout lyPhone, lyEmail, lyAddress;
    private TextView manTv, womanTv, birthdayTv, cityTv, tvEmail;
    private TextView nameTv, jobTv, companyTv, tvPhone;

    /**
     * Per-section visibility state: 1 means the section is shown on the card and 0 means it is
     * hidden. onResume sets these from storage and the toggle buttons flip them.
     */
    private int duty = 1, company = 1, phone = 1, email = 1;
    private String nameStr, emailStr, dutyStr, companynameStr, telephoneStr, addressStr;
    private String provinceStr, cityStr, dayStr, typeStr;
    /**
     * String forms of the visibility flags. They are sent as showduty, showcompany, showphone and
     * showmail, and back-navigation compares them with the stored values.
     */
    private String dutyShowStr = "1", companyShowStr = "1", phoneShowStr = "1", emailShowStr = "1";

    // 选项的数据源
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * Cities per province. Entry i holds the city names of options1Items entry i, so both lists
     * must stay the same length and in the same order.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    private CustomDatePicker customDatePicker; //自定义时间选择（只有年月日）
    private String sexStr;

    /**
     * Province and city chosen in the picker. They stay null until the picker is used, or until
     * save or back copies in the stored provinceStr and cityStr.
     */
    private String province, city;
    /**
     * A single client is reused for every save request from this screen.
     */
    private OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        StatusColor.setStatusColor(this);
        // initView must run right after setContentView, since it looks up every view and onResume
        // later writes into them.
        initView();
        // 获得ImageLoader的实例(单例模式)
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 初始化数据
        initJsonData();
        // 初始化特定日期
        initDatePicker();
    }

    /**
     * Binds the views, registers this activity as the listener for each tappable one, and sets the
     * starting gender selection from storage.
     */
    public void initView() {
        btnDuty = (Button) this.findViewById(R.id.btn_duty); //显示/掩藏【职位】
        btnCompany = (Button) this.findViewById(R.id.btn_company); //显示/掩藏【所属公司】
        btnPhone = (Button) this.findViewById(R.id.btn_phone); //显示/掩藏【手机号码】
        btnEmail = (Button) this.findViewById(R.id.btn_email); //显示/掩藏【邮箱地址】
        headImg = (ImageView) this.findViewById(R.id.header_img); //头像
        userNameTv = (TextView) this.findViewById(R.id.userName_tv); //用户名
        dutyTv = (TextView) this.findViewById(R.id.duty_tv); //职位
        companyNameTv = (TextView) this.findViewById(R.id.companyName_tv); //所属公司
        phoneTv = (TextView) this.findViewById(R.id.phone_tv); //手机号码
        emailTv = (TextView) this.findViewById(R.id.email_tv); //邮箱地址
        addressTv = (TextView) this.findViewById(R.id.address_tv); //地址
        nameView = this.findViewById(R.id.view_name);
        lyPhone = (LinearLayout) this.findViewById(R.id.layout_telePhone);
        lyEmail = (LinearLayout) this.findViewById(R.id.layout_email);
        lyAddress = (LinearLayout) this.findViewById(R.id.layout_address);

        manTv = (TextView) this.findViewById(R.id.man_tv);
        womanTv = (TextView) this.findViewById(R.id.woman_tv);
        birthdayTv = (TextView) this.findViewById(R.id.birthday_tv);
        LinearLayout lyBirthday = (LinearLayout) this.findViewById(R.id.birthday_layout);
        cityTv = (TextView) this.findViewById(R.id.city_tv);
        LinearLayout lyCity = (LinearLayout) this.findViewById(R.id.layout_city);
        tvEmail = (TextView) this.findViewById(R.id.tv_email);
        LinearLayout emailLy = (LinearLayout) this.findViewById(R.id.email_layout);
        LinearLayout lyHead = (LinearLayout) this.findViewById(R.id.layout_head);
        ImageView backImg = (ImageView) this.findViewById(R.id.back_img);
        LinearLayout lyName = (LinearLayout) this.findViewById(R.id.layout_name);
        nameTv = (TextView) this.findViewById(R.id.name_tv);
        jobTv = (TextView) this.findViewById(R.id.job_tv);
        LinearLayout lyJob = (LinearLayout) this.findViewById(R.id.job_layout);
        companyTv = (TextView) this.findViewById(R.id.company_tv);
        LinearLayout lyCompany = (LinearLayout) this.findViewById(R.id.company_layout);
        TextView saveInfo = (TextView) this.findViewById(R.id.save_info);
        LinearLayout phoneLy = (LinearLayout) this.findViewById(R.id.phone_layout);
        tvPhone = (TextView) this.findViewById(R.id.tv_phone);

        btnDuty.setOnClickListener(this);
        btnCompany.setOnClickListener(this);
        btnPhone.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        lyHead.setOnClickListener(this);
        backImg.setOnClickListener(this);
        lyName.setOnClickListener(this);
        lyBirthday.setOnClickListener(this);
        lyCity.setOnClickListener(this);
        emailLy.setOnClickListener(this);
        manTv.setOnClickListener(this);
        womanTv.setOnClickListener(this);
        lyJob.setOnClickListener(this);
        lyCompany.setOnClickListener(this);
        saveInfo.setOnClickListener(this);
        phoneLy.setOnClickListener(this);

        // 设置默认性别
        sexStr = SharePreferenceUtils.getStringValue(this, "sex", "");
        // A stored sex of "0" selects woman. Any other value, including an empty one, selects man,
        // but sexStr keeps the raw stored value.
        if (sexStr.equals("0")) {
            womanTv.setSelected(true);
        } else {
            manTv.setSelected(true);
        }
    }

    /**
     * 时间选择器
     */
    private void initDatePicker() {
        // The selectable range runs from 1950-01-01 to 2099-12-31. The picker hands back a "date
        // time" string.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // Keeps only the date part, for example "1990-05-12 00:00" becomes "1990-05-12",
                // so it matches dayStr in the unchanged-check.
                birthdayTv.setText(time.split(" ")[0]);
            }
        }, "1950-01-01 00:00", "2099-12-31 00:00");
        customDatePicker.showSpecificTime(false); //不显示时和分
        customDatePicker.setIsLoop(false); //不允许循环滚动
    }

    @Override
    public void onClick(View v) {
        // Each case matches one view id registered in initView. Clicks on ids with no case do
        // nothing.
        switch (v.getId()) {
            case R.id.back_img: //返回
                // If the picker was never opened, the stored province and city are used, so the
                // comparison below and the save request do not see null.
                if (TextUtils.isEmpty(province)) {
                    province = provinceStr;
                    city = cityStr;
                }
                // Counts as unchanged only if every listed value matches its stored counterpart.
                // Text views are compared with the values onResume loaded, sex and the four show
                // flags with the stored preferences. If all match, the screen just closes.
                if (nameTv.getText().toString().equals(nameStr) && sexStr.equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "sex", ""))
                        && birthdayTv.getText().toString().equals(dayStr) && province.equals(provinceStr)
                        && city.equals(cityStr) && phoneTv.getText().toString().equals(telephoneStr)
                        && dutyTv.getText().toString().equals(dutyStr) && companyTv.getText().toString().equals(companynameStr)
                        && dutyShowStr.equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "showduty", ""))
                        && companyShowStr.equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "showcompany", ""))
                        && phoneShowStr.equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "showphone", ""))
                        && emailShowStr.equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "showmail", ""))) {
                    finish();
                } else {
                    // With changes, Save sends the update, which closes the screen only if the
                    // server reports success. Cancel closes without saving.
                    DialogUtils.showCustomDialog(EditorActivity.this, "", getString(R.string.message_change),
                            getString(R.string.save), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updateUserInfo();
                                }
                            }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }
                break;
            case R.id.save_info: //保存
                // Save uses the same fallback as back, so an untouched picker still sends the
                // stored province and city.
                if (TextUtils.isEmpty(province)) {
                    province = provinceStr;
                    city = cityStr;
                }
                updateUserInfo();
                break;
            case R.id.btn_duty: //显示/掩藏【职位】
                // Hides when the section is currently shown, and also whenever there is no duty
                // text. For example, with duty 0 and dutyStr "Manager" it shows; with duty 0 and
                // an empty dutyStr it stays hidden. nameView is toggled together with dutyTv.
                if (duty != 0 || TextUtils.isEmpty(dutyStr)) {
                    dutyTv.setVisibility(View.GONE);
                    nameView.setVisibility(View.GONE);
                    duty = 0;
                    btnDuty.setSelected(false);
                    dutyShowStr = "0";
                } else {
                    dutyTv.setVisibility(View.VISIBLE);
                    nameView.setVisibility(View.VISIBLE);
                    duty = 1;
                    btnDuty.setSelected(true);
                    dutyShowStr = "1";
                }
                break;
            case R.id.btn_company: //显示/掩藏【所属公司】
                // Same toggle rule as duty. Hiding the company also hides the address row.
                if (company != 0 || TextUtils.isEmpty(companynameStr)) {
                    companyNameTv.setVisibility(View.GONE);
                    lyAddress.setVisibility(View.GONE);
                    company = 0;
                    btnCompany.setSelected(false);
                    companyShowStr = "0";
                } else {
                    companyNameTv.setVisibility(View.VISIBLE);
                    // When the company is shown again, the address row comes back only if an
                    // address exists.
                    if (!TextUtils.isEmpty(addressStr)) {
                        lyAddress.setVisibility(View.VISIBLE);
                    }
                    company = 1;
                    btnCompany.setSelected(true);
                    companyShowStr = "1";
                }
                break;
            case R.id.btn_phone: //显示/掩藏【手机号码】
                // Same toggle rule, keyed on the stored telephone.
                if (phone != 0 || TextUtils.isEmpty(telephoneStr)) {
                    lyPhone.setVisibility(View.GONE);
                    phone = 0;
                    btnPhone.setSelected(false);
                    phoneShowStr = "0";
                } else {
                    lyPhone.setVisibility(View.VISIBLE);
                    phone = 1;
                    btnPhone.setSelected(true);
                    phoneShowStr = "1";
                }
                break;
            case R.id.btn_email: //显示/掩藏【邮箱地址】
                // Same toggle rule, keyed on the stored email.
                if (email != 0 || TextUtils.isEmpty(emailStr)) {
                    lyEmail.setVisibility(View.GONE);
                    email = 0;
                    btnEmail.setSelected(false);
                    emailShowStr = "0";
                } else {
                    lyEmail.setVisibility(View.VISIBLE);
                    email = 1;
                    btnEmail.setSelected(true);
                    emailShowStr = "1";
                }
                break;
            case R.id.layout_head: //设置头像
                Intent intent = new Intent(this, HeadPhotoActivity.class);
                // Passes the current avatar type read in onResume, so the photo screen knows which
                // kind of image is in use.
                intent.putExtra("type", typeStr);
                startActivity(intent);
                break;
            case R.id.layout_name: //设置姓名
                Intent name = new Intent(this, NameActivity.class);
                startActivity(name);
                break;
            case R.id.man_tv:
                // Only acts on a change of selection. sexStr uses "1" for man and "0" for woman,
                // the same codes the save request sends as gender.
                if (!manTv.isSelected()) {
                    manTv.setSelected(true);
                    womanTv.setSelected(false);
                    sexStr = "1";
                }
                break;
            case R.id.woman_tv:
                if (!womanTv.isSelected()) {
                    womanTv.setSelected(true);
                    manTv.setSelected(false);
                    sexStr = "0";
                }
                break;
            case R.id.birthday_layout: //选择生日
                // Opens the picker at the date currently shown, which may be an edit that has not
                // been saved yet.
                customDatePicker.show(birthdayTv.getText().toString());
                break;
            case R.id.layout_city: //选择地址
                showPickerView();
                break;
            case R.id.phone_layout: //设置手机号码
                Intent phone = new Intent(this, ResetPhoneActivity.class);
                phone.putExtra("parse", "1");
                startActivity(phone);
                break;
            case R.id.email_layout: //设置邮箱地址
                Intent email = new Intent(this, EmailActivity.class);
                startActivity(email);
                break;
            case R.id.job_layout: //设置职位
                Intent duty = new Intent(this, DutyActivity.class);
                startActivity(duty);
                break;
            case R.id.company_layout: //设置公司名称
                Intent company = new Intent(this, CompanyNameActivity.class);
                startActivity(company);
                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on first display and on every return from a child screen. It reloads all fields
        // from storage, so unsaved edits to text fields are replaced by stored values; the
        // picker's province and city fields are kept.
        typeStr = SharePreferenceUtils.getStringValue(this, "type", "");
        // Type "0" means the avatar is a stored image string. Any other type loads a bitmap saved
        // under "bitmap".
        if (typeStr.equals("0")) {
            String imgStr = SharePreferenceUtils.getStringValue(this, "headerImg", "");
            DisplayImage.showGivenCornerImg(imgStr, 10, 15, headImg);
        } else {
            headImg.setImageBitmap(SharePreferenceUtils.getBitmap(EditorActivity.this, "bitmap", null));
        }
        // Each of the four sections below is shown only when its stored show flag is "1" and its
        // value is non-empty. Otherwise its flag fields are set to hidden, so an empty value can
        // never be sent as shown.
        nameStr = SharePreferenceUtils.getStringValue(this, "upName", "");
        emailStr = SharePreferenceUtils.getStringValue(this, "upEmail", "");
        dutyStr = SharePreferenceUtils.getStringValue(this, "upDuty", "");
        companynameStr = SharePreferenceUtils.getStringValue(this, "upCompanyName", "");
        telephoneStr = SharePreferenceUtils.getStringValue(this, "telephone", "");
        addressStr = SharePreferenceUtils.getStringValue(this, "address", "");
        cityStr = SharePreferenceUtils.getStringValue(this, "city", "");
        String birthdayStr = SharePreferenceUtils.getStringValue(this, "birthday", "");
        provinceStr = SharePreferenceUtils.getStringValue(this, "province", "");

        // 邮箱地址
        if (SharePreferenceUtils.getStringValue(this, "showmail", "").equals("1") && !TextUtils.isEmpty(emailStr)) {
            btnEmail.setSelected(true);
            lyEmail.setVisibility(View.VISIBLE);
            email = 1;
            emailShowStr = "1";
        } else {
            lyEmail.setVisibility(View.GONE);
            email = 0;
            btnEmail.setSelected(false);
            emailShowStr = "0";
        }
        // 移动电话
        if (SharePreferenceUtils.getStringValue(this, "showphone", "").equals("1") && !TextUtils.isEmpty(telephoneStr)) {
            lyPhone.setVisibility(View.VISIBLE);
            phone = 1;
            btnPhone.setSelected(true);
            phoneShowStr = "1";
        } else {
            lyPhone.setVisibility(View.GONE);
            phone = 0;
            btnPhone.setSelected(false);
            phoneShowStr = "0";
        }
        // 所属公司
        if (SharePreferenceUtils.getStringValue(this, "showcompany", "").equals("1") && !TextUtils.isEmpty(companynameStr)) {
            companyNameTv.setVisibility(View.VISIBLE);
            lyAddress.setVisibility(View.VISIBLE);
            company = 1;
            btnCompany.setSelected(true);
            companyShowStr = "1";
        } else {
            companyNameTv.setVisibility(View.GONE);
            lyAddress.setVisibility(View.GONE);
            company = 0;
            btnCompany.setSelected(false);
            companyShowStr = "0";
        }
        // 职位
        if (SharePreferenceUtils.getStringValue(this, "showduty", "").equals("1") && !TextUtils.isEmpty(dutyStr)) {
            dutyTv.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            duty = 1;
            btnDuty.setSelected(true);
            dutyShowStr = "1";
        } else {
            dutyTv.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            duty = 0;
            btnDuty.setSelected(false);
            dutyShowStr = "0";
        }

        // Card preview texts. The second group further down fills the editable rows.
        userNameTv.setText(nameStr);
        dutyTv.setText(dutyStr);
        companyNameTv.setText(companynameStr);
        phoneTv.setText(telephoneStr);
        emailTv.setText(emailStr);
        // An empty address hides the address row even when the company section was just made
        // visible.
        if (!TextUtils.isEmpty(addressStr)) {
            addressTv.setText(addressStr);
        } else {
            lyAddress.setVisibility(View.GONE);
        }

        // 设置默认数值（生日只取日期部分）
        int spaceIndex = birthdayStr.indexOf(" ");
        // Strips any time part, for example "1988-03-04 00:00" becomes "1988-03-04". A value
        // without a space, including an empty one, is used as is.
        dayStr = spaceIndex >= 0 ? birthdayStr.substring(0, spaceIndex) : birthdayStr;
        birthdayTv.setText(dayStr);
        // Shows "province-city". With nothing stored this displays just "-".
        cityTv.setText(String.format("%s-%s", provinceStr, cityStr));

        // 基本信息
        nameTv.setText(nameStr);
        tvEmail.setText(emailStr);
        jobTv.setText(dutyStr);
        companyTv.setText(companynameStr);
        tvPhone.setText(SharePreferenceUtils.getStringValue(this, "telephone", ""));

        // Called after the refresh rather than first, though the order has no effect on the values
        // set above.
        super.onResume();
    }

    /**
     * 自定义地址选择器
     */
    private void showPickerView() {
        // Starting positions default to 0, the first province and its first city, when no stored
        // name matches.
        int option1 = 0, option2 = 0;

        // Fills each part separately, so a city picked earlier is kept even when the province is
        // reloaded.
        if (TextUtils.isEmpty(province)) {
            province = provinceStr;
        }

        if (TextUtils.isEmpty(city)) {
            city = cityStr;
        }

        // option1 ends as the last province whose name matches. option2 is not tied to that
        // province: the inner loop breaks at the first match in each province, and a later
        // province that also contains the city name overwrites it.
        for (int i = 0; i < options1Items.size(); i++) {
            if (province.equals(options1Items.get(i).getPickerViewText())) {
                option1 = i;
            }
            for (int j = 0; j < options2Items.get(i).size(); j++) {
                if (city.equals(options2Items.get(i).get(j))) {
                    option2 = j;
                    break;
                }
            }
        }

        //条件选择器初始化
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = options1Items.get(option1).getPickerViewText();
                // Both lists are looked up with the same option1, which relies on initJsonData
                // keeping them index-aligned.
                city = options2Items.get(option1).get(option2);
                String citySta = options1Items.get(option1).getPickerViewText()
                        + "-" + options2Items.get(option1).get(option2);
                // 显示省市
                cityTv.setText(citySta);
            }
        }).setTitleText("")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.GRAY) //设置选中项文字颜色
                .setContentTextSize(16)
                .setOutSideCancelable(false) // 点击屏幕,点在控件外部范围时,是否取消显示
                .setSelectOptions(option1, option2)
                .build();

        // Gives the picker two levels only, so the third index in the callback is not used.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * 省市数据的加载：读取本地 province_data.json，解析为省份列表和城市列表
     */
    private void initJsonData() {//解析数据
        // 获取解析的json文件
        String JsonData = JsonFileReader.getJson(EditorActivity.this, "province_data.json");
        // 解析地址
        ArrayList<JsonBean> jsonBean = parseData(JsonData);
        // 添加省份数据
        options1Items = jsonBean;
        // Builds one city-name list per province in the same order. Because options2Items is
        // appended to and not replaced, this must run only once, as onCreate does; a second call
        // would push the city lists out of step with the provinces.
        for (int i = 0; i < jsonBean.size(); i++) {
            // 该省份的城市列表（第二极）
            ArrayList<String> CityList = new ArrayList<>();
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) { //遍历该省份的所有城市
                // 添加城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);
            }
            // 添加城市数据
            options2Items.add(CityList);
        }
    }

    /**
     * Splits the text with org.json and maps each element to a JsonBean with Gson. Any exception
     * stops the loop and returns the entries parsed so far, so malformed input gives a short or
     * empty list, never null.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            org.json.JSONArray data = new org.json.JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            // An empty list gives an empty picker rather than a crash here.
            e.printStackTrace();
        }
        return detail;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press is handled, so holding back does not open the dialog
        // repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (TextUtils.isEmpty(province)) {
                province = provinceStr;
                city = cityStr;
            }
            // Same unchanged-check as the back image. When it passes, the empty branch falls
            // through to the default back handling below, which closes the screen.
            if (nameTv.getText().toString().equals(nameStr) && sexStr.equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "sex", ""))
                    && birthdayTv.getText().toString().equals(dayStr) && province.equals(provinceStr)
                    && city.equals(cityStr) && phoneTv.getText().toString().equals(telephoneStr)
                    && dutyTv.getText().toString().equals(dutyStr) && companyTv.getText().toString().equals(companynameStr)
                    && dutyShowStr.equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "showduty", ""))
                    && companyShowStr.equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "showcompany", ""))
                    && phoneShowStr.equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "showphone", ""))
                    && emailShowStr.equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "showmail", ""))) {
            } else {
                // Save or Cancel then decides, the same way as the toolbar back button.
                DialogUtils.showCustomDialog(EditorActivity.this, "", getString(R.string.message_change),
                        getString(R.string.save), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateUserInfo();
                            }
                        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                // 有未保存的修改时等待对话框选择，不直接关闭页面
                return true;
            }
        }
        // Reached for other keys, repeated back events and the unchanged case.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo() {
        // Builds the form, posts it in the background, and on success closes the screen. Callers
        // must set province and city first, since both go into the form.
        RequestBody body;
        // When the company shown matches the stored "companyname", the company fields are left out
        // of the form. Otherwise companyId, companyName and companyShortName are added too.
        if (companyNameTv.getText().toString().equals(SharePreferenceUtils.getStringValue(EditorActivity.this, "companyname", ""))) {
            body = new FormBody.Builder()
                    .add("name", nameTv.getText().toString())
                    .add("mail", emailStr)
                    .add("showmail", emailShowStr)
                    .add("showphone", phoneShowStr)
                    .add("showcompany", companyShowStr)
                    .add("showduty", dutyShowStr)
                    .add("gender", sexStr)
                    .add("birthday", birthdayTv.getText().toString())
                    .add("province", province)
                    .add("city", city)
                    .add("department", "")
                    .add("duty", jobTv.getText().toString())
                    .build();
        } else {
            // The company name comes from the editable row companyTv, while the id and short name
            // come from storage.
            body = new FormBody.Builder()
                    .add("name", nameTv.getText().toString())
                    .add("mail", emailStr)
                    .add("showmail", emailShowStr)
                    .add("showphone", phoneShowStr)
                    .add("showcompany", companyShowStr)
                    .add("showduty", dutyShowStr)
                    .add("gender", sexStr)
                    .add("birthday", birthdayTv.getText().toString())
                    .add("province", province)
                    .add("city", city)
                    .add("companyId", SharePreferenceUtils.getStringValue(this, "upBindcompanyId", ""))
                    .add("companyName", companyTv.getText().toString())
                    .add("companyShortName", SharePreferenceUtils.getStringValue(this, "upCompanyShortName", ""))
                    .add("department", "")
                    .add("duty", jobTv.getText().toString())
                    .build();
        }
        // The stored token goes in the "token" header. The form is sent as a POST.
        Request request = new Request.Builder()
                .url("https://service.example/op/app/v1.2/user/update")
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the request off the main thread. The callbacks also run there, so all UI
        // work goes through runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network or I/O failure. The exception text is shown in a one-button dialog and
                // the screen stays open.
                call.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showCustomDialog(EditorActivity.this, getString(R.string.dialog_title),
                                e.toString(), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, "", null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as one string. An empty body shows nothing and leaves the
                // screen open.
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    // A non-zero errorcode is a failure reported by the server, and its errormsg
                    // is shown to the user.
                    final Bean bean = (Bean) GsonUtils.getClasss(result, Bean.class);
                    if (bean.errorcode != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showCustomDialog(EditorActivity.this, getString(R.string.dialog_title),
                                        bean.errormsg, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, "", null);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only errorcode 0 counts as saved. A short toast is shown and the
                                // editor closes.
                                ToastUtils.showShortToast(EditorActivity.this, getString(R.string.saving));
                                finish();
                            }
                        });
                    }
                    call.cancel();
                }
            }
        });
    }
}
