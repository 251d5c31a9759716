/*
 * Base fragment that runs one React Native component, whose name each subclass supplies. onCreate
 * builds a ReactInstanceManager that loads the JavaScript bundle from the app's assets with
 * developer support off. onCreateView starts the component in a ReactRootView on that manager. The
 * remaining lifecycle callbacks pass resume, pause, destroy and activity results on to the
 * manager, so the JavaScript side follows the fragment's state.
 */
package com.landanex.arcard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.shell.MainReactPackage;
import com.landanex.arcard.MainApplication;

/**
 * Hosts one React Native component, named by getMainComponentName(), from the bundled
 * index.android.bundle, with the app's native modules (MainApplication.getMyReactPackage()).
 */
public abstract class RNFragment extends Fragment {

    /**
     * Replaced by a new root view each time onCreateView runs.
     */
    private ReactRootView mReactRootView;
    /**
     * Built in onCreate, one per fragment instance, so it already exists when onCreateView and the
     * later callbacks use it.
     */
    private ReactInstanceManager mReactInstanceManager;

    /**
     * The component name registered on the JavaScript side (AppRegistry).
     */
    public abstract String getMainComponentName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() must be non-null here; the manager is built from the activity's
        // Application.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getActivity().getApplication())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModuleName("index.android")
                .addPackage(new MainReactPackage())
                .addPackage(MainApplication.getMyReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mReactRootView = new ReactRootView(getActivity());
        // The third argument passes no initial props, so the component starts without props from
        // native code.
        mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName(), null);
        return mReactRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When JavaScript does not handle a back press, the host activity handles it.
        mReactInstanceManager.onResume(getActivity(), () -> getActivity().onBackPressed());
    }

    @Override
    public void onPause() {
        super.onPause();
        mReactInstanceManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is torn down with the fragment; a recreated fragment builds a new one in
        // onCreate.
        mReactInstanceManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets native modules that started an activity for a result receive that
        // result.
        mReactInstanceManager.onActivityResult(requestCode, resultCode, data);
    }
}
