package com.landanex.arcard.view.main.message;

import android.net.Uri;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * The chat tab: the chat service's conversation list (private chats and system notices), held as
 * a child fragment in message_frame.
 */
@EFragment(R.layout.fragment_message)
public class MessageFragment extends BaseFragment implements MessageContract.View {

    MessageContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        // The child fragment manager restores the list after recreation, so one is added only
        // when none is there.
        if (getChildFragmentManager().findFragmentById(R.id.message_frame) == null) {
            ConversationListFragment listFragment = new ConversationListFragment();
            listFragment.setUri(Uri.parse("rong://" + mActivity.getPackageName() + "/conversationlist")
                    .buildUpon()
                    .appendQueryParameter("private", "false")
                    .appendQueryParameter("system", "false")
                    .build());
            getChildFragmentManager().beginTransaction()
                    .add(R.id.message_frame, listFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void setPresenter(MessageContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
