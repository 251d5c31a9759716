/*
 * Subclass of CardListFragment that inflates the card list layout, looks up its views by id once
 * the view exists, fills the parent's view fields, attaches click listeners that call the parent's
 * handlers, and then calls initViews. onCreate registers the fragment with its own notifier,
 * onViewCreated fires that notifier, and onViewChanged does the binding, so binding follows each
 * view creation. onDestroyView clears every bound field, and the nested builder creates instances
 * carrying the builder's arguments.
 */
package com.landanex.arcard.view.main.cardlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.landanex.arcard.R;
import com.landanex.arcard.util.AppTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardListFragment_ extends CardListFragment implements HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The own notifier is swapped in only while init_ registers this fragment, then the previous
    // one is restored so outer listeners are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // contentView_ is null before onCreateView and after onDestroyView, so lookups then return
    // null and the matching click bindings are skipped.
    return (contentView_ == null)?null:(T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflates the card list layout itself only when the superclass supplies no view.
      contentView_ = inflater.inflate(R.layout.fragment_card_list, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references lets the destroyed view hierarchy go; onViewChanged binds them
    // again when a new view is created.
    contentView_ = null;
    loginLayout = null;
    cardList = null;
    personTv = null;
    personView = null;
    companyTv = null;
    companyView = null;
    imgLayout = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged now that contentView_ is set and lookups can succeed.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    loginLayout = (LinearLayout) hasViews.internalFindViewById(R.id.login_layout);
    cardList = (LinearLayout) hasViews.internalFindViewById(R.id.card_list);
    personTv = (AppTextView) hasViews.internalFindViewById(R.id.person_tv);
    personView = (View) hasViews.internalFindViewById(R.id.person_view);
    companyTv = (AppTextView) hasViews.internalFindViewById(R.id.company_tv);
    companyView = (View) hasViews.internalFindViewById(R.id.company_view);
    imgLayout = (LinearLayout) hasViews.internalFindViewById(R.id.img_layout);
    View view_layout_person = hasViews.internalFindViewById(R.id.layout_person);
    View view_layout_company = hasViews.internalFindViewById(R.id.layout_company);
    View view_add_img = hasViews.internalFindViewById(R.id.add_img);
    View view_btn_login = hasViews.internalFindViewById(R.id.btn_login);
    // Each listener is attached only when its id is found in the inflated layout.
    if (view_layout_person != null) {
      view_layout_person.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CardListFragment_.this.clickPerson();
        }
      });
    }
    if (view_layout_company != null) {
      view_layout_company.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CardListFragment_.this.clickCompany();
        }
      });
    }
    if (view_add_img != null) {
      view_add_img.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CardListFragment_.this.clickAdd();
        }
      });
    }
    if (view_btn_login != null) {
      view_btn_login.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CardListFragment_.this.clickLogin();
        }
      });
    }
    // Runs after all fields are bound, on every view creation; the registration check in initViews
    // keeps this from registering twice.
    initViews();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CardListFragment> {

    @Override
    public CardListFragment build() {
      CardListFragment_ fragment_ = new CardListFragment_();
      // Arguments collected on the builder become the fragment's arguments.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
