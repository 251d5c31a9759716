/*
 * Shows the card list as two tabs, personal and company, swapping the matching child fragment into
 * frame_card. onCreateView builds both children once, shows the personal one and wires the tab
 * clicks; onClick updates the tab highlight and commits a replace with a new transaction. onResume
 * leaves the screen when no login token is stored.
 */
package com.landanex.arcard.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.utils.PopWindow;
import com.landanex.arcard.utils.SharePreferenceUtils;

/**
 * 名片Fragment
 */
public class CardListFragment extends Fragment implements View.OnClickListener{

    /**
     * Both children are created in onCreateView and reused, so switching tabs replaces frame_card
     * with the same instances each time.
     */
    private CompanyFragment mCompanyFragment;
    private PersonFragment mPersonFragment;
    private FragmentManager fragmentManager;
    /**
     * Replaced on every click, since a transaction can be committed only once.
     */
    private FragmentTransaction fragmentTransaction;
    private TextView personTv, companyTv;
    private View personView, companyView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_list, container, false);
        mPersonFragment = new PersonFragment();
        mCompanyFragment = new CompanyFragment();

        // The default child is placed through this fragment's child fragment manager. Each tab click then
        // replaces it in frame_card.
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        //设置默认显示的是个人名片fragment
        fragmentTransaction.replace(R.id.frame_card, mPersonFragment).commit();
        ImageView imgAdd = (ImageView) view.findViewById(R.id.add_img);
        // Opens the add menu as a popup anchored to img_layout.
        imgAdd.setOnClickListener(v -> {
            PopWindow popWindow = new PopWindow(getActivity());
             popWindow.showPopupWindow(view.findViewById(R.id.img_layout));
        });

        LinearLayout personLayout = (LinearLayout) view.findViewById(R.id.layout_person);
        LinearLayout companyLayout = (LinearLayout) view.findViewById(R.id.layout_company);
        personTv = (TextView) view.findViewById(R.id.person_tv);
        companyTv = (TextView) view.findViewById(R.id.company_tv);
        personView = (View) view.findViewById(R.id.person_view);
        companyView = (View) view.findViewById(R.id.company_view);
        personLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        // Marks the personal tab selected to match the default child committed above.
        personTv.setSelected(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        fragmentTransaction = fragmentManager.beginTransaction();
        // Only the two tab layouts register this listener; any other id would commit an empty
        // transaction.
        switch (v.getId()){
            case R.id.layout_person:
                personTv.setSelected(true);
                companyTv.setSelected(false);
                personView.setBackgroundColor(getResources().getColor(R.color.text_blue));
                companyView.setBackgroundColor(getResources().getColor(R.color.view_background));
                fragmentTransaction.replace(R.id.frame_card, mPersonFragment);
                break;
            case R.id.layout_company:
                companyTv.setSelected(true);
                personTv.setSelected(false);
                companyView.setBackgroundColor(getResources().getColor(R.color.text_blue));
                personView.setBackgroundColor(getResources().getColor(R.color.view_background));
                fragmentTransaction.replace(R.id.frame_card, mCompanyFragment);
                break;
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        // The token defaults to an empty string, so a missing or empty token pops the parent
        // manager's back stack before the screen resumes.
        if (TextUtils.isEmpty(SharePreferenceUtils.getStringValue(getContext(), "token", ""))){
            getFragmentManager().popBackStack();
        }
        super.onResume();
    }
}
