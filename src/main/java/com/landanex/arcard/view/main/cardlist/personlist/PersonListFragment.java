/*
 * Shows the user's followed cards as a list sorted by the first letter of each name's pinyin, with
 * a letter side bar, a sticky section header and three pull-to-refresh layouts. getCardList
 * requests the list itself and passes the response to getSuccess, which turns each entry into a
 * SortModel through filledData, sorts the rows with PinyinComparator and installs a new
 * SortAdapter. The side bar and row clicks read the adapter, manager and SourceDateList that
 * getSuccess builds. A row's delete goes through the presenter, whose cancelFollowSuccess reloads
 * the list, and EventBus events also trigger reloads.
 */
package com.landanex.arcard.view.main.cardlist.personlist;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.PersonalListResponseModel;
import com.landanex.arcard.data.models.PersonalListsResponseModel;
import com.landanex.arcard.data.models.SortModel;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.PinyinUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.SideBar;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.util.ViewUtil;
import com.landanex.arcard.view.adapter.DeleteRecyclerView;
import com.landanex.arcard.view.adapter.OnItemClickListener;
import com.landanex.arcard.view.adapter.SortAdapter;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.personal.PersonalActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.fragment_person_list)
public class PersonListFragment extends BaseFragment implements PersonListContract.View {


    /**
     * Built anew from SourceDateList on each non-empty load; the side bar asks it for the first
     * position of a letter.
     */
    private SortAdapter adapter;
    /**
     * Handed to the side bar in initViews as its letter display.
     */
    @ViewById(R.id.dialog)
    TextView dialog;
    /**
     * One of three refresh layouts whose swipe calls getCardList; getSuccess hides it for both
     * empty and non-empty results.
     */
    @ViewById(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    @ViewById(R.id.sideBar)
    SideBar sideBar;
    /**
     * Its spinner is switched on in initViews and off by each outcome of getCardList.
     */
    @ViewById(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.recyclerView)
    DeleteRecyclerView mRecyclerView;
    /**
     * Hidden as soon as any successful response reaches getSuccess.
     */
    @ViewById(R.id.layout_load)
    LinearLayout loadLayout;
    /**
     * Shown for a non-empty list and hidden for an empty one.
     */
    @ViewById(R.id.frame_personal)
    FrameLayout personalFrame;
    /**
     * Shown in place of the list when the response has no data, so the user can still swipe to
     * reload.
     */
    @ViewById(R.id.refresh_no_data)
    SwipeRefreshLayout refreshData;
    @ViewById(R.id.warning_tv)
    TextView warningTv;
    /**
     * Pinned header whose text and vertical offset the scroll listener in getSuccess updates.
     */
    @ViewById(R.id.tv_sticky_header_view)
    TextView tvStickyHeaderView;

    /**
     * Created together with the adapter in getSuccess; the side bar scrolls through it.
     */
    LinearLayoutManager manager;


    /**
     * Sorted rows backing the adapter, so an adapter position indexes the same entry here for
     * opening and unfollowing.
     */
    private List<SortModel> SourceDateList;

    /**
     * 根据拼音来排列列表里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Latest list request, kept so onDestroy can cancel it; each getCardList overwrites it.
     */
    private Call<PersonalListsResponseModel> call;
    /**
     * Set by the presenter's constructor through setPresenter; the lifecycle methods and delete
     * clicks call into it.
     */
    PersonListContract.Presenter mPresenter;

    /**
     * Sets listeners and registers for events, and runs again on each RefreshEvent, so each step
     * has to hold up when repeated.
     */
    @AfterViews
    void initViews() {
        // Shows the spinner straight away; the callbacks in getCardList switch it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(this::getCardList);
        refreshLayout.setOnRefreshListener(this::getCardList);
        refreshData.setOnRefreshListener(this::getCardList);

        // Guarded because a RefreshEvent reruns this method, and EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        pinyinComparator = new PinyinComparator();
        //设置右侧触摸监听
        sideBar.setTextView(dialog);
        //触摸右侧边栏接口
        sideBar.setOnTouchingLetterChangedListener(s -> {
            //触摸右侧栏，数据对应位置设置
            int position = adapter.getPositionForSection(s.charAt(0));
            // -1 means no row carries that letter, so the list stays put; a found row is scrolled
            // to the very top with zero offset.
            if (position != -1) {
                manager.scrollToPositionWithOffset(position, 0);
            }
        });

        mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes SourceDateList, which matches the adapter's order because the
                // adapter was built from this same list.
                PersonalActivity_.intent(mActivity).userId(SourceDateList.get(position).getId()).start();
            }

            @Override
            public void onDeleteClick(int position) {
                // Unfollows by the row's id; the list reloads only after the presenter reports
                // success.
                mPresenter.cancelFollowCard(SourceDateList.get(position).getId());
            }
        });


        // Loads only when the stored login state is "1"; any other value, including the "" default
        // for a missing key, leaves the list unloaded.
        if (SharePreferenceUtils.getStringValue(mActivity, "loginState", "").equals("1")) {
            getCardList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // start builds the presenter's service, which cancelFollowCard uses, so deletes rely on
        // the fragment having resumed.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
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
        if (call != null) {
            call.cancel();
        }
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        // The 401 Cancel branch of getCardList posts this event; the rerun reloads only if
        // loginState is "1", which that branch has just set to "0".
        initViews();
    }

    @Override
    public void setPresenter(PersonListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Switches between the empty layout and the list layout and, when there is data, rebuilds the
     * sorted list, manager and adapter.
     */
    @Override
    public void getSuccess(PersonalListsResponseModel responseModel) {
        loadLayout.setVisibility(View.GONE);
        // A null list counts as empty, the same as a list of size zero.
        if (responseModel.getData() == null || responseModel.getData().size() == 0) {
            if (personalFrame != null) {
                personalFrame.setVisibility(View.GONE);
            }
            if (refreshData != null) {
                refreshData.setVisibility(View.VISIBLE);
            }
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.GONE);
            }
            if (tvStickyHeaderView != null) {
                tvStickyHeaderView.setVisibility(View.GONE);
            }

        } else {
            if (personalFrame != null) {
                personalFrame.setVisibility(View.VISIBLE);
            }
            if (refreshData != null) {
                refreshData.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.GONE);
            }
            if (tvStickyHeaderView != null) {
                tvStickyHeaderView.setVisibility(View.VISIBLE);
            }

            if (mRecyclerView != null) {
                // Keeps the sticky header in step with the rows beneath it on every scroll.
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Probes the row 5 px below the top at the header's horizontal middle;
                        // that row's content description, when set, becomes the header text.
                        View stickyInfoView = recyclerView.findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, 5);

                        if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                            tvStickyHeaderView.setText(String.valueOf(stickyInfoView.getContentDescription()));
                        }

                        // Probes the row just below the header's bottom edge, whose tag decides
                        // how far the header is pushed up.
                        View transInfoView = recyclerView.findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, tvStickyHeaderView.getMeasuredHeight() + 1);

                        if (transInfoView != null && transInfoView.getTag() != null) {

                            int transViewStatus = (int) transInfoView.getTag();
                            // Negative while the next row overlaps the header; for a 40 px header
                            // and a row top at 25, dealtY is -15 and the header moves up 15 px.
                            int dealtY = transInfoView.getTop() - tvStickyHeaderView.getMeasuredHeight();

                            // A tag of 2 slides the header by dealtY while the row's top is above
                            // 0 and resets it once the row reaches the top; a tag of 3 resets it;
                            // other tags leave the offset unchanged.
                            if (transViewStatus == 2) {
                                if (transInfoView.getTop() > 0) {
                                    tvStickyHeaderView.setTranslationY(dealtY);
                                } else {
                                    tvStickyHeaderView.setTranslationY(0);
                                }
                            } else if (transViewStatus == 3) {
                                tvStickyHeaderView.setTranslationY(0);
                            }
                        }
                    }
                });

                // Converted and then sorted in place, so SourceDateList holds exactly the order
                // the adapter shows.
                this.SourceDateList = filledData(responseModel.getData());
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                if (mRecyclerView != null) {
                    manager = new LinearLayoutManager(mActivity);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(manager);
                    adapter = new SortAdapter(mActivity, SourceDateList);
                    mRecyclerView.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public void cancelFollowSuccess() {
        ToastUtils.showShortToast(mActivity, getString(R.string.visit_cancel));
        // Fetches the list again so the unfollowed card drops out.
        getCardList();
    }

    /**
     * 为列表填充数据
     */

    private static List<SortModel> filledData(List<PersonalListResponseModel> listBean) {
        // Maps each response entry to a SortModel carrying its display fields and a section
        // letter.
        List<SortModel> mSortList = new ArrayList<>();
        // Declared outside the loop, so an entry whose pinyin is empty reuses the previous entry's
        // first character; only a leading entry with empty pinyin falls to "#".
        String sortString = null;
        for (int i = 0; i < listBean.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(listBean.get(i).getName());
            sortModel.setCompanyname(listBean.get(i).getCompany().getName());
            sortModel.setDuty(listBean.get(i).getDuty());
            sortModel.setHeadimg(listBean.get(i).getHeadUrl());
            sortModel.setCompanyId(listBean.get(i).getCompany().getId());
            sortModel.setId(listBean.get(i).getId());
            sortModel.setUserId(listBean.get(i).getUserId());

            // 汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(listBean.get(i).getName());
            if (!TextUtils.isEmpty(pinyin)) {
                // Takes the first character of the pinyin and upper-cases it, so a result starting
                // with "z" gives "Z".
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString != null && sortString.matches("[A-Z]")) {
                sortModel.setLetters(sortString.toUpperCase());
            } else {
                // Any first character outside A–Z, such as a digit, files the entry under "#".
                sortModel.setLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(EventPerson eventMessage) {
        // Reloads on each EventPerson event, whatever it carries.
        getCardList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent eventMessage) {
        // Reapplies the language to the whole content view before any reload.
        ViewUtil.updateViewLanguage(mActivity.findViewById(android.R.id.content));
        // Reloads only when the cardFragment preference is "1".
        if (SharePreferenceUtils.getStringValue(mActivity, "cardFragment", "").equals("1")) {
            getCardList();
        }
    }

    /**
     * 根据拼音的首字母排序
     */
    public class PinyinComparator implements Comparator<SortModel> {

        @Override
        public int compare(SortModel o1, SortModel o2) {
            // "@" sorts first and "#" last, and other letters compare alphabetically. filledData
            // only produces A–Z or "#", so "B" vs "#" gives -1 and "#" rows end up at the bottom.
            // Two rows with the same letter are equal, so "#" rows keep their order.
            if (o1.getLetters().equals(o2.getLetters())) {
                return 0;
            } else if (o1.getLetters().equals("@")
                    || o2.getLetters().equals("#")) {
                return -1;
            } else if (o1.getLetters().equals("#")
                    || o2.getLetters().equals("@")) {
                return 1;
            } else {
                return o1.getLetters().compareTo(o2.getLetters());
            }
        }
    }


    /**
     * 关注的名片列表
     */
    public void getCardList() {
        // Builds a new service on each call and fetches the list here rather than through the
        // presenter.
        Service service = ApiClientFactory.Build(mActivity, Service.class);

        call = service.getUserCard();
        call.enqueue(new Callback<PersonalListsResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<PersonalListsResponseModel> call, @NonNull Response<PersonalListsResponseModel> response) {
                // Every outcome clears all three spinners first, since any of them may have
                // started the request.
                if (response.isSuccessful()) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (refreshData != null) {
                        refreshData.setRefreshing(false);
                    }
                    // The body goes straight to getSuccess.
                    getSuccess(response.body());
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (refreshData != null) {
                        refreshData.setRefreshing(false);
                    }
                    Gson gson = new Gson();
                    ErrorModel errorResponse;
                    try {
                        // Reads the error body as an ApiCallback.ErrorResponse and keeps its error
                        // field; an unreadable or malformed body lands in the catch with the
                        // network error message.
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        errorResponse = bodyResponse.error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(getContext().getString(R.string.network_error_message));
                    }
                    // Covers a body that parsed but had no error field.
                    if (errorResponse == null) {
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(mActivity.getString(R.string.network_error_message));
                    }
                    if (!TextUtils.isEmpty(errorResponse.getStatus())) {
                        // A status of "401" clears the stored session keys and sets loginState to
                        // "0". OK opens login, and Cancel posts RefreshEvent. Any other status
                        // shows the plain dialog.
                        if (errorResponse.getStatus().equals("401")) {
                            DialogUtils.showCustomDialog(mActivity, mActivity.getString(R.string.prompt), errorResponse.getMessage(), mActivity.getString(R.string.ok), (dialog, which) -> {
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
                            DialogUtils.showCustomDialog(mActivity, mActivity.getString(R.string.prompt), errorResponse.getMessage(), mActivity.getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null, null);
                        }
                    } else {
                        // With no status, the message is shown in a dialog with only an OK button.
                        DialogUtils.showCustomDialog(mActivity, mActivity.getString(R.string.prompt), errorResponse.getMessage(), mActivity.getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null, null);
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<PersonalListsResponseModel> call, @NonNull Throwable t) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshData != null) {
                    refreshData.setRefreshing(false);
                }
                // The request that onDestroy cancels fails after the fragment has left its activity.
                if (mActivity == null) {
                    return;
                }
                // A network failure shows only a toast with the generic network error message,
                // unlike the dialogs used for error responses.
                ErrorModel errorResponse = new ErrorModel();
                errorResponse.setMessage(getString(R.string.network_error_message));
                ToastUtils.showShortToast(mActivity, errorResponse.getMessage());
            }
        });
    }
}
