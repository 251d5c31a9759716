/*
 * Runs a search screen. The user picks a result type from a drop-down, types keywords, and the
 * activity posts them to the search endpoint with OkHttp. It parses the reply into user, company
 * and product lists and hands them to SearchFragment pages inside a tabbed pager. Before any
 * search it shows a recommended-company strip fetched from the network and a history list kept in
 * a local SQLite table. Replies arrive on OkHttp's worker thread, and every view or list change is
 * posted back with runOnUiThread. The first successful search also fetches the industry list once
 * to build the tabs, while the num flag decides whether a result sends a broadcast.
 */
package com.landanex.arcard.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.adapter.HistoryAdapter;
import com.landanex.arcard.adapter.MyPagerAdapter;
import com.landanex.arcard.adapter.RecommendAdapter;
import com.landanex.arcard.common.CommonPopupWindow;
import com.landanex.arcard.db.HistoryBean;
import com.landanex.arcard.db.HistorySQLiteHelper;
import com.landanex.arcard.fragments.SearchFragment;
import com.landanex.arcard.javabean.bean.CompanyIdBean;
import com.landanex.arcard.javabean.bean.DynamicBean;
import com.landanex.arcard.javabean.bean.IndustryBean;
import com.landanex.arcard.javabean.bean.ProductBean;
import com.landanex.arcard.javabean.bean.RecommendBean;
import com.landanex.arcard.javabean.bean.SearchBean;
import com.landanex.arcard.javabean.bean.UserBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.util.HorizontalListView;
import com.landanex.arcard.utils.StatusColor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Acts as the click listener for the cancel, type and clear-history views, and as the
 * CommonPopupWindow.ViewInterface whose getChildView wires the type popup's entries.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Action of the Intent broadcast from searchList's reply handling, sent only when num is "1".
     */
    public static final String action = "jason.broadcast.action";
    /**
     * Companies behind the recommendation strip, replaced by getRecommend. The strip's item click
     * indexes this list by position, so it must stay in the same order as the list given to
     * RecommendAdapter.
     */
    List<CompanyIdBean> mDataSource = new ArrayList<>();
    //历史记录
    private List<HistoryBean> historyList = new ArrayList<>();
    /**
     * Created in initView. The handlers ask it again for a writable database before each delete.
     */
    private HistorySQLiteHelper dbHelper;
    /**
     * Writable handle used for the keyboard-search insert, the startup history query and the
     * deletes.
     */
    private SQLiteDatabase db;
    private CommonPopupWindow popupWindow;

    /**
     * Value sent as the "type" form field, re-derived from the type label before each search:
     * "all", "user", "company" or "product". If the label matches none of the four strings, the
     * previous value is kept.
     */
    private String type = "all";
    //头部显示和中间内容显示
    private LinearLayout showLayout, contentLayout;
    //tab显示的标题
    List<String> mTitleList;
    //tab对应的fragment
    List<Fragment> mFragmentList = new ArrayList<>();
    //列表数据
    List<UserBean> userBeanList = new ArrayList<>();
    /**
     * These result lists are cleared and refilled on the UI thread by each successful search
     * reply, then handed to SearchFragment.getValue.
     */
    List<CompanyIdBean> companyBeanList = new ArrayList<>();
    List<DynamicBean.DynamicListBean> newsBeanList = new ArrayList<>();
    List<ProductBean> productBeanList = new ArrayList<>();

    /**
     * One-shot guard. It stays 0 until the first successful search reply, which calls getIndustry
     * and sets it to 1, so the industry tabs and fragments are built only once however many
     * searches follow.
     */
    int code = 0;
    /**
     * Set to "1" by keyboard and popup searches and to "0" by a history-entry search. A search
     * reply sends the action broadcast only when it reads "1".
     */
    String num = "0";

    /**
     * Single client shared by the search, recommendation and industry requests.
     */
    private OkHttpClient client = new OkHttpClient();

    //顶部切换类型按钮
    private TextView typeSearch;
    //搜索内容
    EditText contextSearch;
    //推荐界面
    LinearLayout recommendLayout;
    HorizontalListView searchLv;
    //历史记录
    private RecyclerView historyRv;
    private LinearLayout historyLayout;
    //tab组件
    TabLayout mTb;
    ViewPager mVp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up views in this layout, so it must run after setContentView.
        setContentView(R.layout.activity_search);

        StatusColor.setStatusColor(this);
        popupWindow = new CommonPopupWindow(this);
        initView();
    }

    public void initView() {
        // Opens history.db at version 1 through the helper. The code here relies on a "history"
        // table with "_id" and "content" columns.
        dbHelper = new HistorySQLiteHelper(this, "history.db", null, 1);//打开数据库
        db = dbHelper.getWritableDatabase();

        TextView cancelSearch, clearHistory;
        cancelSearch = (TextView) findViewById(R.id.search_cancel);
        typeSearch = (TextView) findViewById(R.id.search_type);
        contextSearch = (EditText) findViewById(R.id.search_context);
        searchLv = (HorizontalListView) findViewById(R.id.lv_search);
        recommendLayout = (LinearLayout) findViewById(R.id.layout_recommend);

        historyRv = (RecyclerView) findViewById(R.id.rv_history);
        historyLayout = (LinearLayout) findViewById(R.id.layout_history);
        clearHistory = (TextView) findViewById(R.id.clear_history);
        showLayout = (LinearLayout) findViewById(R.id.layout_show);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        mTb = (TabLayout) findViewById(R.id.mTb);
        mVp = (ViewPager) findViewById(R.id.mVp);
        //点击事件
        cancelSearch.setOnClickListener(this);
        typeSearch.setOnClickListener(this);
        clearHistory.setOnClickListener(this);
        //点击键盘搜索键
        contextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; any other action falls straight through
                // to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank input is not stored, so this path never adds an empty history row.
                    if (!TextUtils.isEmpty(contextSearch.getText().toString())) {
                        ContentValues values = new ContentValues();
                        values.put("content", contextSearch.getText().toString());
                        db.insert("history", null, values);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(contextSearch.getWindowToken(), 0);
                    // Maps the visible type label back to the request value. For example, a label
                    // equal to R.string.company gives type "company".
                    if (typeSearch.getText().equals(getString(R.string.all))) {
                        type = "all";
                    } else if (typeSearch.getText().toString().equals(getString(R.string.personal))) {
                        type = "user";
                    } else if (typeSearch.getText().toString().equals(getString(R.string.company))) {
                        type = "company";
                    } else if (typeSearch.getText().toString().equals(getString(R.string.product))) {
                        type = "product";
                    }
                    // The search runs only for non-empty text. On that path showLayout is hidden
                    // and contentLayout shown, so the results replace the start view.
                    if (!TextUtils.isEmpty(contextSearch.getText().toString())) {
                        searchList();
                        // num is set after searchList returns. The reply is still handled later,
                        // because its handling is posted to the UI thread, which is busy running
                        // this handler, so the reply reads "1".
                        num = "1";
                        showLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        //推荐列表点击事件
        searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens CompanyActivity for the tapped company, passing its companyId and
                // shortname under the "companyId" and "companyName" keys.
                Intent intent = new Intent(SearchActivity.this, CompanyActivity.class);
                intent.putExtra("companyId", mDataSource.get(position).companyId);
                intent.putExtra("companyName", mDataSource.get(position).shortname);
                startActivity(intent);
            }
        });
        // getRecommend fills the strip asynchronously, while getHistory reads the database
        // synchronously on this thread before initView returns.
        getRecommend();
        getHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_type:
                showDownPop(typeSearch);
                break;
            case R.id.search_cancel:
                this.finish();
                break;
            case R.id.clear_history:
                // Deletes every row of the history table and hides the history section.
                db = dbHelper.getWritableDatabase();
                db.delete("history", null, null);
                historyLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh popup only when none is showing, so a tap while it is open does nothing.
     * Passing this to setViewOnclickListener lets getChildView wire the inflated pop_search view.
     * The width is 160, the height wraps its content, and the popup drops down under the anchor
     * view.
     */
    public void showDownPop(View view) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.pop_search)
                    .setWidthAndHeight(160, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            popupWindow.showAsDropDown(view);
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Only pop_search is handled. The entries are first coloured to match the current type
        // label, then each gets a click handler.
        switch (layoutResId) {
            case R.layout.pop_search:
                final TextView allPop, userPop, companyPop, productPop;
                allPop = (TextView) view.findViewById(R.id.pop_all);
                userPop = (TextView) view.findViewById(R.id.pop_user);
                companyPop = (TextView) view.findViewById(R.id.pop_company);
                productPop = (TextView) view.findViewById(R.id.pop_product);
                // The entry whose string resource equals the label gets the #3283D4 background
                // with #ffffff text. The other three get a #ffffff background with #333333 text.
                // If the label matches none, the entries keep their layout colours.
                if (typeSearch.getText().toString().equals(getString(R.string.all))) {
                    allPop.setBackgroundColor(Color.parseColor("#3283D4"));
                    userPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    companyPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    productPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    allPop.setTextColor(Color.parseColor("#ffffff"));
                    userPop.setTextColor(Color.parseColor("#333333"));
                    companyPop.setTextColor(Color.parseColor("#333333"));
                    productPop.setTextColor(Color.parseColor("#333333"));
                } else if (typeSearch.getText().toString().equals(getString(R.string.personal))) {
                    allPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    userPop.setBackgroundColor(Color.parseColor("#3283D4"));
                    companyPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    productPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    allPop.setTextColor(Color.parseColor("#333333"));
                    userPop.setTextColor(Color.parseColor("#ffffff"));
                    companyPop.setTextColor(Color.parseColor("#333333"));
                    productPop.setTextColor(Color.parseColor("#333333"));
                } else if (typeSearch.getText().toString().equals(getString(R.string.company))) {
                    allPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    userPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    companyPop.setBackgroundColor(Color.parseColor("#3283D4"));
                    productPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    allPop.setTextColor(Color.parseColor("#333333"));
                    userPop.setTextColor(Color.parseColor("#333333"));
                    companyPop.setTextColor(Color.parseColor("#ffffff"));
                    productPop.setTextColor(Color.parseColor("#333333"));
                } else if (typeSearch.getText().toString().equals(getString(R.string.product))) {
                    allPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    userPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    companyPop.setBackgroundColor(Color.parseColor("#ffffff"));
                    productPop.setBackgroundColor(Color.parseColor("#3283D4"));
                    allPop.setTextColor(Color.parseColor("#333333"));
                    userPop.setTextColor(Color.parseColor("#333333"));
                    companyPop.setTextColor(Color.parseColor("#333333"));
                    productPop.setTextColor(Color.parseColor("#ffffff"));
                }
                // Each entry's handler follows the same order: search with the new type if there
                // is text, recolour the entries, set the label, then dismiss. Unlike the keyboard
                // path, it neither saves history nor switches layouts.
                allPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(contextSearch.getText().toString())) {
                            type = "all";
                            searchList();
                            // Marks this search so its reply sends the broadcast.
                            num = "1";
                        }
                        allPop.setBackgroundColor(Color.parseColor("#3283D4"));
                        userPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        companyPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        productPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        allPop.setTextColor(Color.parseColor("#ffffff"));
                        userPop.setTextColor(Color.parseColor("#333333"));
                        companyPop.setTextColor(Color.parseColor("#333333"));
                        productPop.setTextColor(Color.parseColor("#333333"));
                        // Later keyboard and history searches re-derive type from this label, so
                        // updating it keeps them on the chosen type.
                        typeSearch.setText(getString(R.string.all));
                        popupWindow.dismiss();
                    }
                });
                // Same steps as the all entry, but with type "user" and the personal label.
                userPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(contextSearch.getText().toString())) {
                            type = "user";
                            searchList();
                            num = "1";
                        }
                        allPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        userPop.setBackgroundColor(Color.parseColor("#3283D4"));
                        companyPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        productPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        allPop.setTextColor(Color.parseColor("#333333"));
                        userPop.setTextColor(Color.parseColor("#ffffff"));
                        companyPop.setTextColor(Color.parseColor("#333333"));
                        productPop.setTextColor(Color.parseColor("#333333"));
                        typeSearch.setText(getString(R.string.personal));
                        popupWindow.dismiss();
                    }
                });
                // Same steps, with type "company" and the company label.
                companyPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(contextSearch.getText().toString())) {
                            type = "company";
                            searchList();
                            num = "1";
                        }
                        allPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        userPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        companyPop.setBackgroundColor(Color.parseColor("#3283D4"));
                        productPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        allPop.setTextColor(Color.parseColor("#333333"));
                        userPop.setTextColor(Color.parseColor("#333333"));
                        companyPop.setTextColor(Color.parseColor("#ffffff"));
                        productPop.setTextColor(Color.parseColor("#333333"));
                        typeSearch.setText(getString(R.string.company));
                        popupWindow.dismiss();
                    }
                });
                // Same steps, with type "product" and the product label.
                productPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(contextSearch.getText().toString())) {
                            type = "product";
                            searchList();
                            num = "1";
                        }
                        allPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        userPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        companyPop.setBackgroundColor(Color.parseColor("#ffffff"));
                        productPop.setBackgroundColor(Color.parseColor("#3283D4"));
                        allPop.setTextColor(Color.parseColor("#333333"));
                        userPop.setTextColor(Color.parseColor("#333333"));
                        companyPop.setTextColor(Color.parseColor("#333333"));
                        productPop.setTextColor(Color.parseColor("#ffffff"));
                        typeSearch.setText(getString(R.string.product));
                        popupWindow.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    //搜索请求
    public void searchList() {
        // Builds the form from the type field and the edit text as they are at call time, always
        // asking for index "1" with the fixed count, then posts it asynchronously.
        RequestBody body = new FormBody.Builder()
                .add("type", type)
                .add("keywords", contextSearch.getText().toString())
                .add("count", "10000000")
                .add("index", "1")
                .build();
        final Request request = new Request.Builder()
                .url("http://www.api.example/op/app/v1.0/search").post(body).build();
        Call call = client.newCall(request);
        // Callbacks run on OkHttp's worker thread, so all list and view work below is posted with
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request shows nothing to the user and leaves the previous results in
                // place.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read once as a string. An empty body skips all handling,
                // including the cancel call.
                final String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    // A non-zero errorcode shows the reply's errormsg in a dialog whose only
                    // button dismisses it.
                    final SearchBean bean = (SearchBean) GsonUtils.getClasss(result, SearchBean.class);
                    if (bean.errorcode != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //弹出出错提示
                                DialogUtils.showCustomDialog(SearchActivity.this,
                                        getString(R.string.dialog_title), bean.errormsg,
                                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int i) {
                                                di.dismiss();
                                            }
                                        }, "", null);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing first makes each reply replace the earlier results
                                // rather than add to them.
                                userBeanList.clear();
                                companyBeanList.clear();
                                productBeanList.clear();
                                // Each entry of bean.user is itself a JSON string, parsed on its
                                // own into a UserBean. For example, a reply with two user strings
                                // gives a two-item userBeanList. A null or empty array leaves the
                                // list empty, and the company and product arrays follow the same
                                // rule.
                                if (bean.user != null && bean.user.size() > 0) {
                                    for (String x : bean.user) {
                                        UserBean user = (UserBean) GsonUtils.getClasss(x, UserBean.class);
                                        userBeanList.add(user);
                                    }
                                }
                                if (bean.company != null && bean.company.size() > 0) {
                                    for (String x : bean.company) {
                                        CompanyIdBean companyIdBean = (CompanyIdBean) GsonUtils.getClasss(x, CompanyIdBean.class);
                                        companyBeanList.add(companyIdBean);
                                    }
                                }
                                if (bean.product != null && bean.product.size() > 0) {
                                    for (String x : bean.product) {
                                        ProductBean productBean = (ProductBean) GsonUtils.getClasss(x, ProductBean.class);
                                        productBeanList.add(productBean);
                                    }
                                }
                                // The fragment side receives the lists and the keyword through
                                // this static call before any broadcast is sent.
                                SearchFragment.getValue(userBeanList, companyBeanList, newsBeanList, productBeanList, contextSearch.getText().toString());
                                // Keyboard and popup searches set num to "1" and get the
                                // broadcast; history-entry searches set "0" and do not.
                                if (num.equals("1")) {
                                    Intent intent = new Intent(action);
                                    sendBroadcast(intent);
                                }
                                // The first successful reply triggers the one-time tab build, and
                                // later replies skip it.
                                if (code == 0) {
                                    getIndustry();
                                    code = 1;
                                }
                            }
                        });
                    }
                    call.cancel();
                }
            }
        });
    }

    //获取推荐
    public void getRecommend() {
        // Posts an empty form. On success the strip is hidden when data is null or empty, and
        // otherwise shown with a RecommendAdapter over that data.
        RequestBody body = new FormBody.Builder().build();
        final Request request = new Request.Builder()
                .url("http://www.api.example/op/app/v1.0/homepage/recommend").post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    final RecommendBean bean = (RecommendBean) GsonUtils.getClasss(result, RecommendBean.class);
                    // Errors are reported with the same single-button dialog as in searchList.
                    if (bean.errorcode != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //弹出出错提示
                                DialogUtils.showCustomDialog(SearchActivity.this,
                                        getString(R.string.dialog_title), bean.errormsg,
                                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int i) {
                                                di.dismiss();
                                            }
                                        }, "", null);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bean.data == null || bean.data.size() <= 0) {
                                    recommendLayout.setVisibility(View.GONE);
                                } else {
                                    recommendLayout.setVisibility(View.VISIBLE);
                                    // Kept so that an item click can map a position back to its
                                    // company.
                                    mDataSource = bean.data;
                                    RecommendAdapter recommendAdapter = new RecommendAdapter(SearchActivity.this, bean.data);
                                    searchLv.setAdapter(recommendAdapter);
                                }
                            }
                        });
                    }
                    call.cancel();
                }
            }
        });
    }

    public void getHistory() {
        //获取数据库数据
        Cursor cursor = db.query("history", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                HistoryBean people = new HistoryBean();
                // Each row becomes a HistoryBean carrying its _id, which the delete listener later
                // uses to remove that row.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                people.set_id(id);
                people.setContent(content);
                historyList.add(people);
            } while (cursor.moveToNext());
            // Reversal happens only when rows were read, so the list is shown in the reverse of
            // query order.
            Collections.reverse(historyList);
        }
        cursor.close();
        // With no rows the section is hidden, and no adapter or listener is set.
        if (historyList.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            HistoryAdapter historyAdapter = new HistoryAdapter(this, historyList);
            historyRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));

            historyRv.setLayoutManager(new GridLayoutManager(this, 1));
            // The adapter reports clicks, single deletes and the list becoming empty through the
            // three listeners set next.
            historyRv.setAdapter(historyAdapter);
            //历史记录点击事件
            historyAdapter.setOnHisItemClickListener(new HistoryAdapter.OnHisItemClickListener() {
                @Override
                public void onClick(String content) {
                    // Puts the saved text into the search box and runs the same type mapping and
                    // search as the keyboard path. It does not insert the text into history again.
                    contextSearch.setText(content);
                    if (typeSearch.getText().equals(getString(R.string.all))) {
                        type = "all";
                    } else if (typeSearch.getText().toString().equals(getString(R.string.personal))) {
                        type = "user";
                    } else if (typeSearch.getText().toString().equals(getString(R.string.company))) {
                        type = "company";
                    } else if (typeSearch.getText().toString().equals(getString(R.string.product))) {
                        type = "product";
                    }
                    if (!TextUtils.isEmpty(contextSearch.getText().toString())) {
                        searchList();
                        // A history-entry search uses "0", so its reply does not send the
                        // broadcast.
                        num = "0";
                        showLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            //删除按钮事件
            historyAdapter.setOnDeleteChangeListener(new HistoryAdapter.OnDeleteChangeListener() {
                @Override
                public void onDeleteChange(int id) {
                    db = dbHelper.getWritableDatabase();
                    // Removes only the row whose _id the adapter reports.
                    db.delete("history", "_id=" + id, null);
                }
            });
            //当数据全部删除时的事件
            historyAdapter.setOnShowChangedListener(new HistoryAdapter.OnShowChangeListener() {
                @Override
                public void onShowChange() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            historyLayout.setVisibility(View.GONE);
                            db = dbHelper.getWritableDatabase();
                            db.delete("history", null, null);
                        }
                    });
                }
            });
        }
    }

    /**
     * Called only from the first successful search reply, through the code guard. It posts an
     * empty form and builds one tab and one SearchFragment per industry name.
     */
    public void getIndustry() {
        RequestBody body = new FormBody.Builder().build();
        final Request request = new Request.Builder()
                .url("http://www.api.example/op/app/v1.0/industry/list")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    final IndustryBean bean = (IndustryBean) GsonUtils.getClasss(result, IndustryBean.class);
                    // A non-zero errorcode shows the errormsg dialog, and no tabs or fragments are
                    // built.
                    if (bean.errorcode != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //弹出出错提示
                                DialogUtils.showCustomDialog(SearchActivity.this,
                                        getString(R.string.dialog_title), bean.errormsg,
                                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int i) {
                                                di.dismiss();
                                            }
                                        }, "", null);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The all label is inserted at index 0 of the reply's list. For
                                // example, industries [A, B] become titles [all, A, B], giving
                                // three tabs and three fragments.
                                bean.data.add(0, getString(R.string.all));
                                mTitleList = new ArrayList<>();
                                mTitleList.addAll(bean.data);
                                //tablayout添加标题
                                for (int i = 0; i < mTitleList.size(); i++) {
                                    // Tab i and fragment i come from the same title, so the pager
                                    // adapter pairs titles and fragments by index.
                                    mTb.addTab(mTb.newTab().setText(mTitleList.get(i)));
                                    mFragmentList.add(SearchFragment.newInstance(mTitleList.get(i)));
                                }
                                // The adapter is set before setupWithViewPager, which takes its
                                // pages from it.
                                mVp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList));
                                // 关联ViewPager
                                mTb.setupWithViewPager(mVp);
                            }
                        });
                    }
                    // The cancel call is reached only after a non-empty body, whether the reply
                    // held an error or data.
                    call.cancel();
                }
            }
        });
    }
}
