/*
 * Subclass of EditorFragment that supplies the view binding and click wiring that the annotated
 * fields and methods rely on. onCreate briefly installs this instance's notifier, registers the
 * fragment as its listener, and then restores the previous notifier. onCreateView keeps the
 * parent's view or inflates fragment_editor, and onViewCreated fires the notifier. onViewChanged
 * then looks up all nine fields, attaches the five click handlers and calls initViews.
 * onDestroyView clears the view and field references, and builder creates instances with arguments
 * attached.
 */
package com.landanex.arcard.view.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.arcard.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditorFragment_ extends EditorFragment implements HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap is scoped around init_, so the registration there goes to this instance's
		// notifier rather than whichever one was current.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, so lookups made then yield
		// null.
		return (contentView_==null)?null:(T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// Used only when the parent returns no view; the layout is inflated without attaching
			// to container, and the fragment manager attaches it.
			contentView_ = inflater.inflate(R.layout.fragment_editor, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these references lets the old view hierarchy be collected, which is why
		// EditorFragment's callbacks check the fields for null.
		contentView_ = null;
		nameEt = null;
		phoneEt = null;
		emailEt = null;
		dutyEt = null;
		companyEt = null;
		headerIv = null;
		sexTv = null;
		birthdayTv = null;
		areaTv = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding happens here, once the view exists, and it repeats for each new view, so
		// initViews and its date picker setup run again too.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Any id missing from the layout leaves its field null and its click listener unset.
		nameEt = (EditText) hasViews.internalFindViewById(R.id.et_name);
		phoneEt = (EditText) hasViews.internalFindViewById(R.id.et_phone);
		emailEt = (EditText) hasViews.internalFindViewById(R.id.et_email);
		dutyEt = (EditText) hasViews.internalFindViewById(R.id.et_duty);
		companyEt = (EditText) hasViews.internalFindViewById(R.id.et_company);
		headerIv = (ImageView) hasViews.internalFindViewById(R.id.iv_header);
		sexTv = (TextView) hasViews.internalFindViewById(R.id.tv_sex);
		birthdayTv = (TextView) hasViews.internalFindViewById(R.id.tv_birthday);
		areaTv = (TextView) hasViews.internalFindViewById(R.id.tv_area);
		View view_layout_header = hasViews.internalFindViewById(R.id.layout_header);
		View view_layout_sex = hasViews.internalFindViewById(R.id.layout_sex);
		View view_layout_birthday = hasViews.internalFindViewById(R.id.layout_birthday);
		View view_layout_area = hasViews.internalFindViewById(R.id.layout_area);
		View view_btn_save_info = hasViews.internalFindViewById(R.id.btn_save_info);
		if (view_layout_header!= null) {
			view_layout_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditorFragment_.this.clickHeader();
				}
			});
		}
		if (view_layout_sex!= null) {
			view_layout_sex.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditorFragment_.this.clickSex();
				}
			});
		}
		if (view_layout_birthday!= null) {
			view_layout_birthday.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditorFragment_.this.clickBirthday();
				}
			});
		}
		if (view_layout_area!= null) {
			view_layout_area.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditorFragment_.this.clickArea();
				}
			});
		}
		if (view_btn_save_info!= null) {
			view_btn_save_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditorFragment_.this.clickSave();
				}
			});
		}
		// initViews runs only after every field and listener above has been set.
		initViews();
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EditorFragment> {

		@Override
		public EditorFragment build() {
			// The builder creates this subclass, so the bindings above are present; args carries
			// whatever was set on the builder.
			EditorFragment_ fragment_ = new EditorFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
