/*
 * Shows the user's saved collections in a list with a sticky header, pull-to-refresh, an edit mode
 * for deleting several items and a select-all checkbox. Loading goes straight through the REST
 * service in getCollectList, which runs at view setup when logged in, on pull-to-refresh and on
 * each collect event from the event bus. Deletion goes through the presenter, and its
 * deleteSuccess reloads through the presenter's getCollect. getSuccess replaces list and rebuilds
 * the adapter, whose listeners keep detailId and the select-all box in step with the item checks.
 */
package com.landanex.arcard.view.collection;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.CollectionResponseModel;
import com.landanex.arcard.data.models.CollectionsModel;
import com.landanex.arcard.data.models.CollectionsResponseModel;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.event.EventCollect;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.adapter.CollectAdapter;
import com.landanex.arcard.view.login.LoginActivity_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.fragment_collection)
public class CollectionFragment extends BaseFragment implements CollectionContract.View {

    /**
     * Set only through setPresenter. onResume, onPause, onDestroy and clickDelete call it
     * directly, so it must be set before the fragment resumes.
     */
    CollectionContract.Presenter mPresenter;

    @ViewById(R.id.frame_collect)
    FrameLayout collectFrame;

    @ViewById(R.id.collect_ex)
    RecyclerView exCollect;

    @ViewById(R.id.warning_tv)
    TextView warningTv;

    @ViewById(R.id.editor_collect)
    TextView editorCollect;

    /**
     * Bottom bar shown while edit mode is on. It is hidden when edit mode ends or when a load
     * comes back empty.
     */
    @ViewById(R.id.ly)
    LinearLayout LY;

    @ViewById(R.id.ck_collect)
    CheckBox ckCollect;

    @ViewById(R.id.choose_layout)
    LinearLayout chooseLayout;

    /**
     * Pinned label over the list. The scroll listener copies into it the content description of
     * the row under its top edge.
     */
    @ViewById(R.id.tv_sticky_header_view)
    TextView tvStickyHeaderView;

    @ViewById(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    //存放选中的id
    private List<String> detailId = new ArrayList<>();

    /**
     * Replaced by each successful load. Edit mode flips the isShow flag of each entry, and leaving
     * edit mode clears each product's check flag.
     */
    public List<CollectionResponseModel> list = new ArrayList<>();

    /**
     * Built anew on each successful load. clickEditor and the scroll listener use it, so they
     * depend on a load having finished.
     */
    CollectAdapter collectAdapter;

    @Click(R.id.ret_bt)
    void clickBack(){
        mActivity.finish();
    }

    @Click(R.id.editor_collect)
    void clickEditor() {
        if(Constants.isFastClick()) {
            // The button's own text holds the edit-mode state. While it shows the edit label, edit
            // mode is off, so this branch turns it on, relabels the button as cancel and shows the
            // bottom bar.
            if (editorCollect.getText().toString().equals(getString(R.string.editor))) {
                editorCollect.setText(getString(R.string.cancel));
                LY.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isShow = true;
                    // The "content" payload is passed to the adapter so it can apply a partial
                    // update to the row instead of a full rebind.
                    collectAdapter.notifyItemChanged(i, "content");
                }
            } else {
                // Leaving edit mode unchecks every product in every group, clears the selected ids
                // along the way and unchecks the select-all box, so the next edit starts with
                // nothing selected.
                editorCollect.setText(getString(R.string.editor));
                LY.setVisibility(View.GONE);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isShow = false;
                    for (int j = 0; j < list.get(i).getProducts().size(); j++) {
                        ((CollectionsModel) list.get(i).getProducts().get(j)).setCheck(false);
                        collectAdapter.notifyItemChanged(i, "content");
                        detailId.clear();
                    }
                }
                ckCollect.setChecked(false);
            }
        }
    }

    @Click(R.id.delete_bt)
    void clickDelete() {
        if(Constants.isFastClick()) {
            // Nothing is sent when no item is selected. detailId is filled by the adapter's
            // checked-change listener, which getSuccess sets up.
            if (detailId != null && detailId.size() > 0) {
                mPresenter.deleteCollect(detailId);
            }
        }
    }

    @AfterViews
    void initViews() {
        // Registered here and unregistered in onDestroy, so EventCollect posts reach
        // onShowMessageEvent during that span.
        EventBus.getDefault().register(this);
        // The spinner shows at once and is turned off by getCollectList's response and failure
        // handlers.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(this::getCollectList);
        exCollect.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Probes the point halfway across the header's width and 5 pixels down, which is
                // the row currently under the header. Only a row that carries a content
                // description changes the header text.
                View stickyInfoView = recyclerView.findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, 5);
                if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                    tvStickyHeaderView.setText(String.valueOf(stickyInfoView.getContentDescription()));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays -1 for a layout manager other than the three below. With zero items,
                // itemCount - 1 is also -1, so showView still runs.
                int lastVisibleItemPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager is a subclass of LinearLayoutManager, so both branches get
                    // the same kind of position.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // A staggered grid reports a last position for each span, and the largest
                        // one is used. For example, spans reporting 7 and 9 give 9; with 10 items
                        // that equals itemCount - 1 and triggers showView.
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMax(lastPositions);
                    }
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        collectAdapter.showView();
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", null)) && SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("1")) {
            getCollectList();
        }
    }

    /**
     * Returns the largest entry; for example, [4, 9, 7] gives 9. It reads index 0 first, so the
     * array must not be empty, which holds because it gets one slot per span.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause only start and stop the presenter and its data events. Unlike the city
        // screen, nothing reloads here: loading is driven by view setup, pull-to-refresh and
        // events.
        mPresenter.start();
        //Start receiving data events
        mPresenter.startReceiveDataEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        //Stop receiving data events
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.callCancel();
        // The subscription made in initViews is dropped here, after the presenter's pending calls
        // have been cancelled.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPresenter(CollectionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getSuccess(CollectionsResponseModel data) {
        // An empty result hides the list frame and shows the warning text, and a non-empty one
        // does the reverse. Each view is null-checked, so a response that arrives while views are
        // unbound leaves them alone.
        if(data.getData().size() == 0) {
            if(collectFrame != null) {
                collectFrame.setVisibility(View.GONE);
            }
            if(warningTv != null) {
                warningTv.setVisibility(View.VISIBLE);
            }
        } else {
            if(collectFrame != null) {
                collectFrame.setVisibility(View.VISIBLE);
            }
            if(warningTv != null) {
                warningTv.setVisibility(View.GONE);
            }
        }

        if(data.getData().size() > 0) {
            if(editorCollect != null) {
                editorCollect.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty list also hides the edit button and the bottom bar, so no edit controls are
            // left on an empty screen.
            if(editorCollect != null) {
                editorCollect.setVisibility(View.GONE);
            }
            if(LY != null) {
                LY.setVisibility(View.GONE);
            }
        }
        list = data.getData();

        // If edit mode was on when the reload arrived (the button shows cancel), each new entry
        // gets isShow set so the rebuilt rows keep their edit controls. For example, a deletion
        // made in edit mode reloads through getCollect, and the list comes back still in edit
        // mode.
        if(editorCollect != null && editorCollect.getText().toString().equals(editorCollect.getContext().getString(R.string.cancel))) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).isShow = true;
            }
        }

        if(exCollect != null) {
            // A new adapter is built on every load, so the listeners below are attached to it each
            // time. ckCollect's click listener is replaced too, pointing select-all at the new
            // adapter.
            collectAdapter = new CollectAdapter(mActivity, data.getData());
            exCollect.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true));
            exCollect.setLayoutManager(new GridLayoutManager(mActivity, 1));
            exCollect.setAdapter(collectAdapter);
            // A click listener is used, so only user taps drive select-all. The setChecked calls
            // from the adapter callback below do not fire it, which keeps them from looping back
            // into setupAllChecked.
            ckCollect.setOnClickListener(v -> {
                if (v instanceof CheckBox) {
                    CheckBox ck = (CheckBox) v;
                    collectAdapter.setupAllChecked(ck.isChecked());
                }
            });
            collectAdapter.setOnGoodsCheckedChangeListener(goods -> {
                // The adapter hands over its current list of checked ids, which replaces detailId
                // instead of being merged into it.
                detailId = goods;
            });
            collectAdapter.setOnSelectAllChangeListener(allChecked -> {
                // Only the string "0" unchecks the select-all box; any other value checks it.
                if (allChecked.equals("0")) {
                    ckCollect.setChecked(false);
                } else {
                    ckCollect.setChecked(true);
                }
            });
        }
    }

    @Override
    public void deleteSuccess() {
        Toast.makeText(mActivity, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
        // A new empty list replaces the selection before reloading, so the ids just deleted cannot
        // be sent again.
        detailId = new ArrayList<>();
        mPresenter.getCollect();
    }

    /**
     * Loads the collections directly through the service, without the presenter. A successful body
     * goes to getSuccess, and the refresh spinner is stopped on every outcome. An error body is
     * parsed into an ErrorModel and shown in a dialog; a transport failure shows a toast.
     */
    public void getCollectList() {
        Service service = ApiClientFactory.Build(mActivity, Service.class);
        Call<CollectionsResponseModel> call = service.getCollection();
        call.enqueue(new Callback<CollectionsResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<CollectionsResponseModel> call, @NonNull Response<CollectionsResponseModel> response) {
                if (response.isSuccessful()) {
                    getSuccess(response.body());
                    if(swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if(swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Nothing is shown once the fragment has left its activity.
                    if (mActivity == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    ErrorModel errorResponse;
                    try {
                        // The error body is expected as JSON wrapping an error object. An
                        // unreadable, malformed or null body throws and falls into the catch,
                        // which sets the generic network message.
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        errorResponse = bodyResponse.error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(getContext().getString(R.string.network_error_message));
                    }
                    // A body that parses but has no error object gives null and gets the same
                    // generic message. That message has no status, so it ends in the plain OK
                    // dialog at the end.
                    if (errorResponse == null) {
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(getContext().getString(R.string.network_error_message));
                    }
                    if (!TextUtils.isEmpty(errorResponse.getStatus())) {
                        // Only status "401" gets the logout dialog. Any other non-empty status
                        // shows the message with a single OK button.
                        if (errorResponse.getStatus().equals("401")) {
                            // On 401 both buttons clear the stored session keys and set loginState
                            // to "0". OK then opens the login screen; cancel posts a RefreshEvent
                            // and closes the dialog.
                            DialogUtils.showCustomDialog(mActivity, mActivity.getString(R.string.prompt), errorResponse.getMessage(),
                                    mActivity.getString(R.string.ok), (dialog, which) -> {
                                        SharePreferenceUtils.remove(mActivity, "userInfo");
                                        SharePreferenceUtils.remove(mActivity, "token");
                                        SharePreferenceUtils.remove(mActivity, "username");
                                        SharePreferenceUtils.remove(mActivity, "userid");
                                        SharePreferenceUtils.remove(mActivity, "headimage");
                                        SharePreferenceUtils.remove(mActivity, "userPhone");
                                        SharePreferenceUtils.remove(mActivity, "rongyuntoken");
                                        SharePreferenceUtils.remove(mActivity, "refresh_token");
                                        // With loginState at "0", initViews skips the automatic
                                        // load from now on, since it loads only for "1".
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
                            DialogUtils.showCustomDialog(mActivity, mActivity.getString(R.string.prompt), errorResponse.getMessage(),
                                    mActivity.getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null, null);
                        }
                    } else {
                        // An empty status, including the generic fallback built above, ends here
                        // with a single OK button.
                        DialogUtils.showCustomDialog(mActivity, mActivity.getString(R.string.prompt), errorResponse.getMessage(),
                                mActivity.getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null, null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CollectionsResponseModel> call, @NonNull Throwable t) {
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // getString below needs the fragment attached to an activity, so a failure that
                // arrives after detaching shows nothing.
                if (mActivity == null) {
                    return;
                }
                ErrorModel errorResponse;
                errorResponse = new ErrorModel();
                errorResponse.setMessage(getString(R.string.network_error_message));
                ToastUtils.showShortToast(mActivity, errorResponse.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(EventCollect eventPerson) {
        getCollectList();
    }

}
