/*
 * Shows the followed companies as a list grouped by letter, with a sticky letter header and an A–Z
 * side bar for jumping between groups. getCompanyList fetches the list through Retrofit. A good
 * response goes to getSuccess, which copies each company with a sort letter in filledData, sorts
 * the copies with PinyinComparator and builds a new adapter; failures end in a dialog or a toast.
 * Pull-to-refresh, EventBus events and a finished unfollow all run getCompanyList again. An item's
 * delete action hands its id to the presenter, whose cancelSuccess callback reloads the list;
 * setPresenter and onResume must have run before that.
 */
package com.landanex.arcard.view.main.cardlist.company;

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
import com.landanex.arcard.data.models.CompanyListModel;
import com.landanex.arcard.data.models.CompanyListsModel;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.PinyinUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.SideBar;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.util.ViewUtil;
import com.landanex.arcard.view.adapter.CompanyListAdapter;
import com.landanex.arcard.view.adapter.DeleteRecyclerView;
import com.landanex.arcard.view.adapter.OnItemClickListener;
import com.landanex.arcard.view.company.CompanyActivity_;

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

@EFragment(R.layout.fragment_company_list)
public class CompanyListFragment extends BaseFragment implements CompanyListContract.View{
    @ViewById(R.id.rv_company)
    DeleteRecyclerView companyRv;
    @ViewById(R.id.frame_company)
    FrameLayout companyFrame;
    @ViewById(R.id.layout_load)
    LinearLayout loadLayout;
    @ViewById(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    /**
     * Its spinner is switched on in initViews so the first load shows progress; every request
     * outcome turns it off together with the other two layouts.
     */
    @ViewById(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pull-to-refresh shown in place of the list when the server returns no companies, so the user
     * can retry from the empty state.
     */
    @ViewById(R.id.refresh_no_data)
    SwipeRefreshLayout refreshData;
    /**
     * Floating letter header over the list; the scroll listener added in getSuccess sets its text
     * and vertical offset.
     */
    @ViewById(R.id.tv_sticky_header_view)
    TextView tvStickyHeaderView;
    @ViewById(R.id.sideBar)
    SideBar sideBar;
    @ViewById(R.id.dialog)
    TextView dialog;
    @ViewById(R.id.warning_tv)
    TextView warningTv;

    /**
     * Sorted copies built by filledData; this same list instance is handed to the adapter, so an
     * adapter position indexes it directly in the click and delete handlers.
     */
    private List<CompanyListModel> mDataSource;
    /**
     * Recreated on each non-empty load; the side bar scrolls through it.
     */
    LinearLayoutManager manager;
    private PinyinComparator pinyinComparator;
    private CompanyListAdapter adapter;
    /**
     * Holds only the most recent request from getCompanyList, which is the one onDestroy cancels.
     */
    private Call<CompanyListsModel> call;
    /**
     * Assigned by the presenter's constructor through setPresenter; onResume, onPause and the
     * delete handler all call it.
     */
    CompanyListContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        // Shows the spinner at once because the first load may start at the end of this method.
        swipeRefreshLayout.setRefreshing(true);
        // All three pull-to-refresh containers run the same reload, so whichever one is visible
        // can trigger it.
        swipeRefreshLayout.setOnRefreshListener(() -> getCompanyList());
        refreshLayout.setOnRefreshListener(() ->getCompanyList());
        refreshData.setOnRefreshListener(() -> getCompanyList());
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initViews from failing; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout.setOnRefreshListener(() -> getCompanyList());
        //设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setTextView(dialog);
        //实例化拼音排序比较器
        pinyinComparator = new PinyinComparator();
        // Touching a letter asks the adapter for the first row of that section and scrolls it to
        // the top with zero offset; -1 means no company starts with that letter, so nothing moves.
        sideBar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                manager.scrollToPositionWithOffset(position,0);
            }
        });
        // Both handlers index mDataSource with the adapter position, relying on the adapter
        // showing that list in the same order.
        companyRv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view,int position) {
                CompanyActivity_
                        .intent(mActivity)
                        .companyId(mDataSource.get(position).getId())
                        .start();
            }

            @Override
            public void onDeleteClick(int position) {
                mPresenter.cancelFollow(mDataSource.get(position).getId());
            }
        });

        // Loads only when the stored login state is "1"; otherwise the list waits for a
        // pull-to-refresh or an event.
        if (SharePreferenceUtils.getStringValue(mActivity, "loginState", "").equals("1")) {
            getCompanyList();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // start rebuilds the presenter's Service from the view's context, which cancelFollow uses.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so each start and startReceiveDataEvent has a matching stop while
        // the fragment is off screen.
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void setPresenter(CompanyListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Orders sort letters with "@" first, "#" last and the rest by String.compareTo, e.g. "A" <
     * "B" < "#". Equal letters compare as 0, and Collections.sort is stable, so companies under
     * one letter keep their server order.
     */
    public class PinyinComparator implements Comparator<CompanyListModel> {
        @Override
        public int compare(CompanyListModel o1, CompanyListModel o2) {
            //这里主要是用来对列表里面的数据根据ABCDEFG...排序
            if (o1.getLetters().equals(o2.getLetters())) {
                return 0;
            } else if (o1.getLetters().equals("@")
                    || o2.getLetters().equals("#")) {
                // Checked before the mirror case, so compare("@", "#") gives -1.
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
     * Builds new models that carry only name, id, logo URL and telephone plus a sort letter; the
     * input list is not modified, and an empty input gives an empty list.
     */
    private List<CompanyListModel> filledData(List<CompanyListModel> listBean) {
        List<CompanyListModel> mSortList = new ArrayList<CompanyListModel>();

        for (int i = 0; i < listBean.size(); i++) {
            CompanyListModel sortModel = new CompanyListModel();

            sortModel.setName(listBean.get(i).getName());
            sortModel.setId(listBean.get(i).getId());
            sortModel.setLogoUrl(listBean.get(i).getLogoUrl());
            sortModel.setTelephone(listBean.get(i).getTelephone());

            //汉字转换成拼音
            String pinyin = null;
            String sortString = null;
            // A missing or empty name leaves pinyin and sortString null, which falls through to
            // the "#" group.
            if (!TextUtils.isEmpty(listBean.get(i).getName())) {
                pinyin = PinyinUtils.getPingYin(listBean.get(i).getName());
            }
            if (!TextUtils.isEmpty(pinyin)) {
                // Takes the first character of the pinyin text and upper-cases it, e.g. pinyin
                // "beijing" gives "B".
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString != null && sortString.matches("[A-Z]")) {
                sortModel.setLetters(sortString.toUpperCase());
            } else {
                // Anything outside A–Z, such as a first character that is a digit or a symbol, is
                // grouped under "#", which PinyinComparator places after Z.
                sortModel.setLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * Chooses between the list and the empty state by whether the model's data has any entries;
     * loadLayout is hidden in both cases.
     */
    @Override
    public void getSuccess(CompanyListsModel model) {
        loadLayout.setVisibility(View.GONE);
        // With at least one company, show the list frame and the header, and hide the no-data
        // layout and the other refresh layout.
        if (model.getData() != null && model.getData().size() != 0) {
            if (companyFrame != null) {
                companyFrame.setVisibility(View.VISIBLE);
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
            if (companyRv != null) {
                // The listener keeps the sticky header in step with the rows beneath it as the
                // list scrolls.
                companyRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Probes just inside the top of the list at the header's horizontal
                        // centre; that row's content description becomes the header text.
                        View stickyInfoView = recyclerView.findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, 5);

                        if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                            tvStickyHeaderView.setText(String.valueOf(stickyInfoView.getContentDescription()));
                        }

                        // Probes one pixel below the header's bottom edge to find the row that is
                        // about to reach the header.
                        View transInfoView = recyclerView.findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, tvStickyHeaderView.getMeasuredHeight() + 1);

                        if (transInfoView != null && transInfoView.getTag() != null) {
                            // 条目标签中保存的吸顶状态
                            int transViewStatus = (int) transInfoView.getTag();
                            // Distance from the header's bottom to that row's top, negative once
                            // they overlap: a header 40 high with the row's top at 25 gives -15.
                            int dealtY = transInfoView.getTop() - tvStickyHeaderView.getMeasuredHeight();

                            // With status 2 and the row still below the list top, the header
                            // shifts by dealtY (up 15 in the example), so the incoming row pushes
                            // it out; at or above the top it returns to 0, as it also does for
                            // status 3.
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
                // Rebuilt from the response each time, then sorted into letter groups before the
                // adapter sees it.
                mDataSource = filledData(model.getData());

                Collections.sort(mDataSource, pinyinComparator);
                // A new layout manager and a new adapter replace the old ones on each load, and
                // the side bar scrolls through this manager.
                manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                companyRv.setLayoutManager(manager);
                adapter = new CompanyListAdapter(getContext(), mDataSource);
                companyRv.setAdapter(adapter);
            }
        } else {
            // Null or empty data shows the no-data refresh layout and hides the list frame and the
            // header.
            if (companyFrame != null) {
                companyFrame.setVisibility(View.GONE);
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
        }
    }

    @Override
    public void cancelSuccess() {
        // Reloads after the toast so the unfollowed company drops out of the list.
        ToastUtils.showShortToast(mActivity, getString(R.string.visit_cancel));
        getCompanyList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // call is null if no load ever started, e.g. when the login state was not "1" and no
        // refresh or event followed.
        if (call != null) {
            call.cancel();
        }
        // Matches the registration in initViews so the event bus stops delivering to this
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can update views directly; it re-applies the language
     * text to the whole content view, then reloads only when the stored "cardFragment" flag is
     * "1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        ViewUtil.updateViewLanguage(mActivity.findViewById(android.R.id.content));
        if (SharePreferenceUtils.getStringValue(mActivity, "cardFragment", "").equals("1")) {
            getCompanyList();
        }
    }

    /**
     * Any EventPerson post reloads the list, with no condition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(EventPerson event) {
        getCompanyList();
    }

    /**
     * Builds a fresh Service for each call and runs the request asynchronously; Retrofit on
     * Android delivers both callbacks on the main thread, so they can touch views. Each outcome
     * stops all three spinners first.
     */
    public void getCompanyList() {
        Service service = ApiClientFactory.Build(mActivity, Service.class);
        call = service.getCompanyList();
        call.enqueue(new Callback<CompanyListsModel>() {
            @Override
            public void onResponse(@NonNull Call<CompanyListsModel> call, @NonNull Response<CompanyListsModel> response) {
                // isSuccessful covers HTTP 200–299, and the body goes straight to getSuccess.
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
                        // Reads the error body as JSON into ApiCallback.ErrorResponse; an
                        // unreadable body or bad JSON lands in the catch, and a missing error
                        // field leaves errorResponse null, so both fall back to the network error
                        // text.
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        errorResponse = bodyResponse.error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(getContext().getString(R.string.network_error_message));
                    }
                    if (errorResponse == null) {
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(getContext().getString(R.string.network_error_message));
                    }
                    // The dialog's only button is OK, which dismisses it; the list on screen stays
                    // as it was.
                    DialogUtils.showCustomDialog(getActivity(), getContext().getString(R.string.prompt), errorResponse.getMessage(),
                            getContext().getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CompanyListsModel> call, @NonNull Throwable t) {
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
                // Transport failures show a generic network error toast rather than a dialog.
                ErrorModel errorResponse = new ErrorModel();
                errorResponse.setMessage(getString(R.string.network_error_message));
                ToastUtils.showShortToast(mActivity, errorResponse.getMessage());
            }
        });
    }
}
