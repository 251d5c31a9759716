/*
 * Subclass that puts the fragment together at runtime. In onCreate it reads code, ocrInfo and file
 * from the arguments, then replaces them with saved state when there is any. Once the view exists
 * it binds the form fields, attaches the two click handlers and only then calls initViews().
 * onSaveInstanceState writes the same three values back, and builder() packs them into the
 * arguments Bundle. onDestroyView clears every view field, which is why callbacks in the base
 * class must null-check them.
 */
package com.landanex.arcard.view.adduser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.OCRModel;
import com.landanex.arcard.util.LastInputEditText;

import java.io.File;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddUserFragment_
    extends AddUserFragment
    implements HasViews, OnViewChangedListener
{

    public final static String CODE_ARG = "code";
    public final static String OCR_INFO_ARG = "ocrInfo";
    public final static String FILE_ARG = "file";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Its own notifier is swapped in around init_ and super.onCreate so the listener
        // registration lands on this instance's notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so view lookups made at those
        // times find nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The base view is used when it exists; otherwise fragment_add_user is inflated
            // without attaching, and the fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_add_user, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references after the view is destroyed stops a late presenter callback
        // from writing into detached views.
        contentView_ = null;
        headerIv = null;
        nameEt = null;
        phoneEt = null;
        mailEt = null;
        companyNameEt = null;
        dutyEt = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before saved state, so values restored after a recreation win. A
        // restore with missing keys sets the fields to null.
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // notifyViewChanged calls onViewChanged with this fragment as the view source, which binds
        // the fields for the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddUserFragment_.FragmentBuilder_ builder() {
        return new AddUserFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headerIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_header));
        nameEt = ((LastInputEditText) hasViews.internalFindViewById(R.id.et_name));
        phoneEt = ((LastInputEditText) hasViews.internalFindViewById(R.id.et_phone));
        mailEt = ((LastInputEditText) hasViews.internalFindViewById(R.id.et_mail));
        companyNameEt = ((LastInputEditText) hasViews.internalFindViewById(R.id.et_companyName));
        dutyEt = ((LastInputEditText) hasViews.internalFindViewById(R.id.et_duty));
        View view_layout_header = hasViews.internalFindViewById(R.id.layout_header);
        View view_btn_add = hasViews.internalFindViewById(R.id.btn_add);
        // A view id missing from the layout yields null, and that click handler is simply not
        // attached.
        if (view_layout_header!= null) {
            view_layout_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddUserFragment_.this.clickHeader();
                }
            });
        }
        if (view_btn_add!= null) {
            view_btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddUserFragment_.this.clickAdd();
                }
            });
        }
        // initViews runs only after every field is bound, so the code "2" pre-fill writes into
        // live views.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys absent from the arguments leave the field at its current value, null by default.
        if (args_!= null) {
            if (args_.containsKey(CODE_ARG)) {
                code = args_.getString(CODE_ARG);
            }
            if (args_.containsKey(OCR_INFO_ARG)) {
                ocrInfo = ((OCRModel) args_.getSerializable(OCR_INFO_ARG));
            }
            if (args_.containsKey(FILE_ARG)) {
                file = ((File) args_.getSerializable(FILE_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The saved-state keys reuse the argument names, so restoreSavedInstanceState_ reads them
        // back under the same constants.
        bundle_.putString(CODE_ARG, code);
        bundle_.putSerializable(OCR_INFO_ARG, ocrInfo);
        bundle_.putSerializable(FILE_ARG, file);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            code = savedInstanceState.getString(CODE_ARG);
            ocrInfo = ((OCRModel) savedInstanceState.getSerializable(OCR_INFO_ARG));
            file = ((File) savedInstanceState.getSerializable(FILE_ARG));
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddUserFragment_.FragmentBuilder_, AddUserFragment>
    {


        @Override
        public AddUserFragment build() {
            // The builder's shared args Bundle becomes the arguments of the new instance. That
            // instance is returned typed as AddUserFragment for the activity.
            AddUserFragment_ fragment_ = new AddUserFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddUserFragment_.FragmentBuilder_ code(String code) {
            args.putString(CODE_ARG, code);
            return this;
        }

        public AddUserFragment_.FragmentBuilder_ ocrInfo(OCRModel ocrInfo) {
            args.putSerializable(OCR_INFO_ARG, ocrInfo);
            return this;
        }

        public AddUserFragment_.FragmentBuilder_ file(File file) {
            args.putSerializable(FILE_ARG, file);
            return this;
        }

    }

}
