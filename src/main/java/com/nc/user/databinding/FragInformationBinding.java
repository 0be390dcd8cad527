/*
 * Holds typed references to the profile form's views, handed in already cast by a concrete
 * subclass's constructor. It also keeps the view model and fragment as bindable fields that the
 * subclass setters fill and the getters return as they are. inflate and bind return a base-typed
 * instance that DataBindingUtil creates for the frag_information layout.
 */
package com.nc.user.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.nc.user.R;
import com.nc.user.ui.login.InformationFragment;
import com.nc.user.ui.login.viewmodel.UserInfoEditViewModel;

/**
 * Base for the frag_information binding: the profile form's views and the fragment and view model,
 * set by the subclass through the abstract setters. birthplaceRow is the submit button.
 */
public abstract class FragInformationBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView birthdayView;
    @NonNull
    public final AppCompatTextView birthplaceView;
    @NonNull
    public final Guideline guide;
    @NonNull
    public final AppCompatImageView avatarView;
    @NonNull
    public final AppCompatTextView headerText;
    @NonNull
    public final AppCompatTextView labelBirthday;
    @NonNull
    public final AppCompatTextView labelBirthplace;
    @NonNull
    public final AppCompatTextView labelNickname;
    @NonNull
    public final AppCompatTextView labelResidence;
    @NonNull
    public final AppCompatTextView labelSex;
    @NonNull
    public final AppCompatButton birthplaceRow;
    @NonNull
    public final AppCompatEditText nicknameInput;
    @NonNull
    public final AppCompatTextView addressView;
    @NonNull
    public final AppCompatTextView sexView;
    @NonNull
    public final TableLayout tableLayout;
    /**
     * Null until the subclass's setViewModel assigns it; getViewModel returns the field unchanged.
     */
    @Bindable
    protected UserInfoEditViewModel mViewModel;
    /**
     * Null until the subclass's setFragment assigns it; getFragment returns it as it is.
     */
    @Bindable
    protected InformationFragment mFragment;

    /**
     * _localFieldCount is the number of observable slots the concrete subclass tracks; each view
     * must already be cast to the type of its field.
     */
    protected FragInformationBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                     AppCompatTextView birthdayView, AppCompatTextView birthplaceView, Guideline guide,
                                     AppCompatImageView avatarView, AppCompatTextView headerText, AppCompatTextView labelBirthday,
                                     AppCompatTextView labelBirthplace, AppCompatTextView labelNickname, AppCompatTextView labelResidence,
                                     AppCompatTextView labelSex, AppCompatButton birthplaceRow, AppCompatEditText nicknameInput,
                                     AppCompatTextView addressView, AppCompatTextView sexView, TableLayout tableLayout) {
        // The superclass must be built before any field is set; it receives the component, the
        // root and the slot count.
        super(_bindingComponent, _root, _localFieldCount);
        this.birthdayView = birthdayView;
        this.birthplaceView = birthplaceView;
        this.guide = guide;
        this.avatarView = avatarView;
        this.headerText = headerText;
        this.labelBirthday = labelBirthday;
        this.labelBirthplace = labelBirthplace;
        this.labelNickname = labelNickname;
        this.labelResidence = labelResidence;
        this.labelSex = labelSex;
        this.birthplaceRow = birthplaceRow;
        this.nicknameInput = nicknameInput;
        this.addressView = addressView;
        this.sexView = sexView;
        this.tableLayout = tableLayout;
    }

    /**
     * The implementation must write mViewModel, or getViewModel keeps returning null.
     */
    public abstract void setViewModel(@Nullable UserInfoEditViewModel viewModel);

    /**
     * The implementation must write mFragment, or getFragment keeps returning null.
     */
    public abstract void setFragment(@Nullable InformationFragment fragment);

    @Nullable
    public UserInfoEditViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public InformationFragment getFragment() {
        return mFragment;
    }

    @NonNull
    public static FragInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil builds the concrete binding class for frag_information, so the result
        // can be used through this abstract type.
        return DataBindingUtil.inflate(inflater, R.layout.frag_information, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragInformationBinding bind(@NonNull View view) {
        // The view should be the root of a frag_information layout; the result of the default
        // component's bind is cast to this base type.
        return (FragInformationBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.frag_information);
    }
}
