package com.landanex.arcard.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.landanex.arcard.adapter.SortAdapter;
import com.landanex.arcard.javabean.bean.PersonListBean;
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
 * 个人名片 tab of the old card holder (fragments/CardListFragment): the followed personal cards,
 * A-Z. getPersonalCardList reloads the list, e.g. after contacts were imported (utils/PopWindow).
 */
public class PersonFragment extends Fragment {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * One list for every instance, so a reload started from elsewhere reaches the list on screen.
     */
    private static final List<PersonListBean.ListBean> mData = new ArrayList<>();

    /**
     * The adapter of the view on screen; null while no view exists.
     */
    private static SortAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView personRv = new RecyclerView(getContext());
        personRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SortAdapter(getContext(), mData);
        personRv.setAdapter(mAdapter);
        getPersonalCardList(SharePreferenceUtils.getStringValue(getContext(), "token", ""), getContext());
        return personRv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter = null;
    }

    /**
     * Loads the followed personal cards of the user with this token and shows them. The answer is
     * handled on the main thread of context.
     */
    public static void getPersonalCardList(String token, Context context) {
        final Handler handler = new Handler(context.getMainLooper());
        RequestBody body = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(ApiClientFactory.BASE_URL + "op/app/v1.0/card/user/list")
                .addHeader("token", token)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> ToastUtils.showShortToast(ToastUtils.NET_ERROR));
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                if (!TextUtils.isEmpty(str)) {
                    final PersonListBean bean = (PersonListBean) GsonUtils.getClasss(str, PersonListBean.class);
                    handler.post(() -> {
                        if (bean.errorcode != 0) {
                            ToastUtils.showShortToast(bean.errormsg);
                        } else if (bean.cardlist != null) {
                            mData.clear();
                            mData.addAll(bean.cardlist);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                call.cancel();
            }
        });
    }
}
