/*
 * Shows the followed companies in a RecyclerView created in code, with no layout file.
 * onCreateView gives the adapter the mData list and then starts getCompanyCardList. The answer is
 * parsed on OkHttp's thread. On the UI thread its rows then replace the contents of that same list
 * instance, and the adapter is notified. Network failures and non-zero server error codes appear
 * only as short toasts, and the list keeps its previous rows.
 */
package com.landanex.arcard.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.adapter.CompanyListAdapter;
import com.landanex.arcard.javabean.bean.CompanyListBean;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 企业名片 tab of the old card holder (fragments/CardListFragment): the followed companies, A-Z.
 */
public class CompanyFragment extends Fragment {

    /**
     * Each fragment instance has its own client, and every load is enqueued on it.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * The adapter holds this same list object, so a reload must change its contents with clear and
     * addAll; assigning a new list here would leave the adapter showing the old rows.
     */
    private List<CompanyListBean.CompanyList> mData = new ArrayList<>();
    private CompanyListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView companyRv = new RecyclerView(getContext());
        companyRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is rebuilt with each new view but still points at mData, so rows loaded
        // earlier show at once until the reload finishes.
        mAdapter = new CompanyListAdapter(getContext(), mData);
        companyRv.setAdapter(mAdapter);
        // The load runs every time the view is created, so coming back to the tab fetches the list
        // again.
        getCompanyCardList();
        return companyRv;
    }

    /**
     * Loads the followed companies and shows them. OkHttp answers on a background thread, so the
     * list is changed through runOnUiThread.
     */
    public void getCompanyCardList() {
        // The body is an empty form, and the user is identified only by the token header read from
        // shared preferences.
        RequestBody body = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(ApiClientFactory.BASE_URL + "op/app/v1.0/card/company/list")
                .addHeader("token", SharePreferenceUtils.getStringValue(getContext(), "token", ""))
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity() is null once the fragment is detached; the toast is then skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> ToastUtils.showShortToast(ToastUtils.NET_ERROR));
                }
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body on the background thread; an empty body changes
                // nothing on screen.
                String str = response.body().string();
                if (!TextUtils.isEmpty(str) && getActivity() != null) {
                    // Parsing happens before switching threads, so only the finished bean crosses
                    // to the UI thread.
                    final CompanyListBean bean = (CompanyListBean) GsonUtils.getClasss(str, CompanyListBean.class);
                    getActivity().runOnUiThread(() -> {
                        // A non-zero errorcode shows errormsg and keeps the old rows; errorcode 0
                        // with a null companylist also keeps them.
                        if (bean.errorcode != 0) {
                            ToastUtils.showShortToast(bean.errormsg);
                        } else if (bean.companylist != null) {
                            mData.clear();
                            mData.addAll(bean.companylist);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                call.cancel();
            }
        });
    }
}
