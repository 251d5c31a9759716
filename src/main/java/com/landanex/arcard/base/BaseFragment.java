/*
 * Base fragment that traces its lifecycle, keeps its host BaseAppCompatActivity from onAttach to
 * onDetach, and is registered on AppEventBus from onResume to onPause. It survives activity
 * recreation by saving isHidden() in onSaveInstanceState and reapplying it in onCreate. Its
 * message helpers forward to the host's alert methods, so it only works inside a
 * BaseAppCompatActivity.
 */
package com.landanex.arcard.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.arcard.util.AppEventBus;
import com.landanex.arcard.util.LogUtils;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.EFragment;

@EFragment
public class BaseFragment extends SupportFragment implements BaseContract.View {

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * Set in onAttach and nulled in onDetach. The cast throws ClassCastException if the host is
     * not a BaseAppCompatActivity.
     */
    protected BaseAppCompatActivity mActivity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.trace(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.trace(this);
        mActivity = (BaseAppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.trace(this);

        // 这里主要解决activity异常销毁时，fragment显示混乱的问题，比如fragment弹层的情况
        if (savedInstanceState != null) {
            // Reads the flag written in onSaveInstanceState. commitAllowingStateLoss avoids
            // IllegalStateException if the manager's state is already saved.
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.trace(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.trace(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.trace(this);
        // Drops the host reference so a detached fragment does not hold the activity.
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.trace(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.trace(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.trace(this);
        // Mirrors the register in onResume, so bus events reach the fragment only while it is
        // resumed.
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.trace(this);
        AppEventBus.getInstance().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.trace(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.trace(this);
    }

    @Override
    public boolean isDestroyed() {
        // Reports true whenever the fragment is not resumed, including while it is paused or
        // stopped, not only after destruction.
        return !isResumed();
    }


    public void replaceFragment(int layoutId, BaseFragment toFragment, boolean addToBack) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The class name serves as both tag and back-stack name, so the fragment can later be
        // found with findFragmentByTag using its class name.
        ft.replace(layoutId, toFragment, toFragment.getClass().getName());
        if (addToBack)
            ft.addToBackStack(toFragment.getClass().getName());
        // Plain commit throws IllegalStateException if called after state has been saved.
        ft.commit();

    }

    protected void showErrorMessageThenFinish(String msg) {
        BaseAppCompatActivity activity = (BaseAppCompatActivity) getContext();
        activity.showErrorMessage(msg, (dialog, which) -> activity.finish());
    }

    /**
     * A null listener means OK only closes the alert.
     */
    protected void showErrorMessage(String msg) {
        BaseAppCompatActivity activity = (BaseAppCompatActivity) getContext();
        activity.showErrorMessage(msg, null);
    }

    protected void showMessage(String msg) {
        BaseAppCompatActivity activity = (BaseAppCompatActivity) getContext();
        activity.showMessage(msg, null);
    }
}
