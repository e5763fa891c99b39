/*
 * Gives the name step typed access to its two EditTexts and the save Button, found by id. No
 * values are bound, so reading the entered name and surname and handling the save click fall to
 * the caller through these fields. The constructor maps the views and queues one pass, and
 * executeBindings only clears the dirty flag that invalidateAll sets. Instances come from the
 * inflate overloads or from bind on a view whose tag names this layout.
 */
package com.ralvadex.dm.lib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;

/**
 * The name step: name, surname and the save button. No variables.
 */
public class UserNameInputBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nameEdit, 1);
        sViewsWithIds.put(R.id.surnameEdit, 2);
        sViewsWithIds.put(R.id.saveUserData, 3);
    }

    // views
    @NonNull
    public final android.widget.EditText nameEdit;
    @NonNull
    public final android.widget.EditText surnameEdit;
    @NonNull
    public final android.widget.Button saveUserData;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // dirty flag
    private long mDirtyFlags = -1L;

    public UserNameInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root and the three id-mapped views; a view of another type under one of
        // these ids makes the casts below throw.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.nameEdit = (android.widget.EditText) bindings[1];
        this.surnameEdit = (android.widget.EditText) bindings[2];
        this.saveUserData = (android.widget.Button) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared here and then replaced by the binding itself.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The pass this requests changes no view; it only resets the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static UserNameInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserNameInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<UserNameInputBinding>inflate(inflater, R.layout.user_name_input, root, attachToRoot, component);
    }

    @NonNull
    public static UserNameInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserNameInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // The root is inflated without a parent, so it has no layout params until it is added to
        // one.
        return bind(inflater.inflate(R.layout.user_name_input, null, false), component);
    }

    @NonNull
    public static UserNameInputBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UserNameInputBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Any view without exactly this root tag, including a root already bound, throws
        // RuntimeException.
        if (!"layout/user_name_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserNameInputBinding(component, view);
    }
}
