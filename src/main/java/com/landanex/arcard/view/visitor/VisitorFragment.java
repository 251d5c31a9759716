/*
 * Shows a visitor list in a RecyclerView with pull-to-refresh, an empty-state message and a sticky
 * header filled from row content descriptions. The list loads two ways, and both results land in
 * getSuccess: getVisitorList makes its own Retrofit call and handles errors itself, while the
 * presenter's getVisitor reloads after a follow succeeds. A VisitEvent on the EventBus asks the
 * presenter to follow a visitor, and followSuccess then reloads and posts EventPerson. EventBus
 * registration in initViews is paired with unregistering in onDestroy, which also cancels
 * outstanding requests.
 */
package com.landanex.arcard.view.visitor;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.data.models.VisitorsResponseModel;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.event.VisitEvent;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.Once;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.adapter.VisitorAdapter;
import com.landanex.arcard.view.login.LoginActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.fragment_visitor)
public class VisitorFragment extends BaseFragment implements VisitorContract.View {
    /**
     * Empty-state message; getSuccess shows it and hides visitorFrame when the response list is
     * empty, and does the reverse otherwise.
     */
    @ViewById(R.id.tv_message)
    TextView messageTv;

    /**
     * Its text is copied from the content description of whichever row sits under it while the
     * list scrolls.
     */
    @ViewById(R.id.tv_sticky_header_view)
    TextView tvStickyHeaderView;
    @ViewById(R.id.frame_visitor)
    FrameLayout visitorFrame;
    @ViewById(R.id.rv_visitor)
    RecyclerView visitorRv;
    /**
     * Built on the first non-empty response; later responses reuse it through getList and
     * notifyDataSetChanged.
     */
    VisitorAdapter visitorAdapter;
    @ViewById(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    VisitorContract.Presenter mPresenter;
    /**
     * Most recent request made by getVisitorList, kept so onDestroy can cancel it.
     */
    Call<VisitorsResponseModel> visitorCall;

    @AfterViews
    void initViews(){

        // When logged in, the spinner starts here and is switched off only by getVisitorList's
        // response or failure callbacks.
        if ("1".equals(SharePreferenceUtils.getStringValue(mActivity, "loginState", null))) {
            swipeRefreshLayout.setRefreshing(true);
        }
        //实现下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this::getVisitorList);
        // onShowMessageEvent receives VisitEvent only through this registration; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        visitorRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Probes the RecyclerView at half the header's width and 5 px down, which is the
                // row now at the top; with a 400 px wide header that is point (200, 5).
                View stickyInfoView = recyclerView.findChildViewUnder(
                        tvStickyHeaderView.getMeasuredWidth() / 2, 5);

                // If no row is at that point, or the row has no content description, the previous
                // header text stays.
                if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                    tvStickyHeaderView.setText(String.valueOf(stickyInfoView.getContentDescription())
                    );
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // start builds the presenter's Service, which getVisitor and followUser use, so it must
        // run before those calls.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        // The first check keeps a missing loginState from reaching equals; only the value "1"
        // triggers a load, which goes through Once under the key "getVisitor" rather than straight
        // to getVisitorList.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", null))
                && SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("1")) {
            Once.host(this).run("getVisitor", () -> {
                getVisitorList();
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the start and startReceiveDataEvent calls made in onResume.
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the presenter's requests and the fragment's own visitorCall; onFailure returns
        // early for cancelled calls, so no toast follows.
        mPresenter.callCancel();
        if (visitorCall != null) {
            visitorCall.cancel();
        }
    }

    @Override
    public void setPresenter(VisitorContract.Presenter presenter) {
        // Called from the VisitorPresenterImpl constructor, which passes itself here.
        mPresenter = presenter;
    }

    @Override
    public void getSuccess(VisitorsResponseModel response) {
        // An empty list hides visitorFrame and shows messageTv. Each view is null-checked before
        // use, since this is reached from asynchronous network callbacks.
        if (response.getData().size() <= 0)
        {
            if (visitorFrame != null) {
                visitorFrame.setVisibility(View.GONE);
            }
            if (messageTv != null) {
                messageTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (visitorFrame != null) {
                visitorFrame.setVisibility(View.VISIBLE);
            }
            if (messageTv != null) {
                messageTv.setVisibility(View.GONE);
            }
            if (visitorRv != null) {
                if (visitorAdapter == null) {
                    visitorAdapter = new VisitorAdapter(mActivity, response.getData());
                    visitorRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true));
                    visitorRv.setLayoutManager(new GridLayoutManager(mActivity, 1));
                    visitorRv.setAdapter(visitorAdapter);
                    visitorRv.setFocusableInTouchMode(false);
                    visitorRv.setFocusable(false);
                } else {
                    // Passes the new data to the existing adapter, then redraws every row.
                    visitorAdapter.getList(response.getData());
                    visitorAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    public void followSuccess(FollowCompanyResponseModel response) {
        // After a follow succeeds, the list reloads through the presenter, which leaves errors to
        // ApiCallback instead of the dialogs in getVisitorList, and EventPerson is posted for
        // other subscribers.
        ToastUtils.showShortToast(mActivity, mActivity.getString(R.string.visit_success));
        mPresenter.getVisitor();
        EventBus.getDefault().post(new EventPerson());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(VisitEvent eventPerson) {
        // The event's id is the visitor to follow; the answer comes back through followSuccess.
        mPresenter.followUser(eventPerson.getId());
    }

    public void getVisitorList() {
        // Builds its own Service on each call, separate from the presenter's, so this works even
        // before mPresenter.start has run.
        Service service = ApiClientFactory.Build(mActivity,
                Service.class);
        Call<VisitorsResponseModel> call = service.getVisitor();
        visitorCall = call;
        call.enqueue(new Callback<VisitorsResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<VisitorsResponseModel> call, @NonNull Response<VisitorsResponseModel> response) {
                // Both branches stop the refresh spinner started by initViews or a pull gesture.
                if (response.isSuccessful()) {
                    getSuccess(response.body());
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                    Gson gson = new Gson();
                    ErrorModel errorResponse;
                    try {
                        // The error body is read as JSON holding an error object. Any exception
                        // here falls back to network_error_message, including a read failure,
                        // malformed JSON, or an empty body that Gson parses as null so that
                        // reading bodyResponse.error throws.
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        errorResponse = bodyResponse.error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(mActivity.getString(R.string.network_error_message));
                    }
                    // A parsed body without an error field leaves errorResponse null, so the same
                    // fallback message is used.
                    if (errorResponse == null) {
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(mActivity.getString(R.string.network_error_message));
                    }
                    // Fallback models carry only a message, so their empty status sends them to
                    // the plain dialog at the end.
                    if (!TextUtils.isEmpty(errorResponse.getStatus()))
                    {
                        // On status "401", both buttons clear the stored session keys and set
                        // loginState to "0". OK opens login and Cancel posts RefreshEvent. Other
                        // statuses show the message in a plain dialog.
                        if (errorResponse.getStatus().equals("401")) {
                            DialogUtils.showCustomDialog(mActivity, mActivity.getString(R.string.prompt),
                                    errorResponse.getMessage(), mActivity.getString(R.string.ok), (dialog, which) -> {
                                        SharePreferenceUtils.remove(mActivity, "userInfo");
                                        SharePreferenceUtils.remove(mActivity, "token");
                                        SharePreferenceUtils.remove(mActivity, "username");
                                        SharePreferenceUtils.remove(mActivity, "userid");
                                        SharePreferenceUtils.remove(mActivity, "headimage");
                                        SharePreferenceUtils.remove(mActivity, "userPhone");
                                        SharePreferenceUtils.remove(mActivity, "rongyuntoken");
                                        SharePreferenceUtils.remove(mActivity, "refresh_token");
                                        SharePreferenceUtils.saveString(mActivity, "loginState", "0");
                                        LoginActivity_.intent(mActivity).start();
                                    }, mActivity.getString(R.string.cancel), (dialog, which) -> {
                                        SharePreferenceUtils.remove(mActivity, "userInfo");
                                        SharePreferenceUtils.remove(mActivity, "token");
                                        SharePreferenceUtils.remove(mActivity, "username");
                                        SharePreferenceUtils.remove(mActivity, "userid");
                                        SharePreferenceUtils.remove(mActivity, "headimage");
                                        SharePreferenceUtils.remove(mActivity, "userPhone");
                                        SharePreferenceUtils.remove(mActivity, "rongyuntoken");
                                        SharePreferenceUtils.remove(mActivity, "refresh_token");
                                        SharePreferenceUtils.saveString(mActivity, "loginState", "0");
                                        EventBus.getDefault().post(new RefreshEvent());
                                        dialog.dismiss();

                                    });
                        } else {
                            // Any status other than "401" just shows the server's message with an
                            // OK button.
                            DialogUtils.showCustomDialog(mActivity, mActivity.getString(R.string.prompt),
                                    errorResponse.getMessage(), mActivity.getString(R.string.ok), (dialog, which)
                                            -> dialog.dismiss(), null, null);
                        }
                    } else {
                        DialogUtils.showCustomDialog(mActivity, mActivity.getString(R.string.prompt),
                                errorResponse.getMessage(), mActivity.getString(R.string.ok), (dialog, which)
                                        -> dialog.dismiss(), null, null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<VisitorsResponseModel> call, @NonNull Throwable t) {
                // Cancelled calls come from onDestroy; returning here skips the spinner update and
                // the toast.
                if (call.isCanceled()) {
                    return;
                }
                if (swipeRefreshLayout != null) {

                    swipeRefreshLayout.setRefreshing(false);
                }
                // Other failures, such as no connection, stop the spinner and show the fixed
                // network error message as a toast, not a dialog.
                ErrorModel errorResponse = new ErrorModel();
                errorResponse.setMessage(mActivity.getString( R.string.network_error_message));
                    ToastUtils.showShortToast(mActivity, errorResponse.getMessage());
            }
        });
    }
}
