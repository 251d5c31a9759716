/*
 * Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation), which no registry serves: a support Fragment that
 * loads child fragments into a container and may take the back key. Only the members this project calls.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, toFragment).commitAllowingStateLoss();
    }

    /** Returns true when this fragment consumed the back key. */
    public boolean onBackPressedSupport() {
        return false;
    }
}
