/*
 * Keeps a nine-bit dirty mask: bits 0 to 7 stand for the included bindings in field order, and bit
 * 8 is set only by invalidateAll. onFieldChange sets an include's bit when that include reports a
 * change to all of its properties. executeBindings clears the mask and then runs each include in
 * the same fixed order. hasPendingBindings checks this mask first and then each include, stopping
 * at the first one with work. The constructor assigns every include and registers it before
 * invalidateAll, which calls into all of them.
 */
package com.ralvadex.dm.lib.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;

/**
 * The sign-in screen: the toolbar and one included layout per step, all held by the root. It has
 * no variables of its own and hands invalidation, lifecycle and execution to the included
 * bindings.
 */
public class FragmentAuthLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    static {
        // Nine slots: 0 is the root and 1 to 8 are the includes. setIncludes places all eight
        // under slot 0, and each include's tag name, slot and layout sit at the same index of the
        // three arrays.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0,
                new String[]{"toolbar", "phone_input_layout", "sms_input_layout", "create_pin_layout", "user_name_input", "pin_input_layout", "pin_lock_layout", "vin_input_layout"},
                new int[]{1, 2, 3, 4, 5, 6, 7, 8},
                new int[]{R.layout.toolbar,
                        R.layout.phone_input_layout,
                        R.layout.sms_input_layout,
                        R.layout.create_pin_layout,
                        R.layout.user_name_input,
                        R.layout.pin_input_layout,
                        R.layout.pin_lock_layout,
                        R.layout.vin_input_layout});
    }

    // views
    @Nullable
    public final ToolbarBinding toolbarView;
    @Nullable
    public final PhoneInputLayoutBinding inputPhoneLayout;
    @Nullable
    public final SmsInputLayoutBinding inputSmsLayout;
    @Nullable
    public final CreatePinLayoutBinding pinCreateLayout;
    @Nullable
    public final UserNameInputBinding userDateEditingLayout;
    @Nullable
    public final PinInputLayoutBinding pinInputLayout;
    @Nullable
    public final PinLockLayoutBinding pinLockLayout;
    @Nullable
    public final VinInputLayoutBinding vinInputLayout;
    @NonNull
    private final LinearLayout mboundView0;

    // dirty flag
    private long mDirtyFlags = -1L;

    public FragmentAuthLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of local fields that can report changes, one for each include, matching
        // the cases of onFieldChange.
        super(bindingComponent, root, 8);
        // The include slots hold bindings, not views, which is why they are cast to binding types
        // below.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.toolbarView = (ToolbarBinding) bindings[1];
        // setContainedBinding links each include to this binding, so the include's rebind requests
        // go through this binding.
        setContainedBinding(this.toolbarView);
        this.inputPhoneLayout = (PhoneInputLayoutBinding) bindings[2];
        setContainedBinding(this.inputPhoneLayout);
        this.inputSmsLayout = (SmsInputLayoutBinding) bindings[3];
        setContainedBinding(this.inputSmsLayout);
        this.pinCreateLayout = (CreatePinLayoutBinding) bindings[4];
        setContainedBinding(this.pinCreateLayout);
        this.userDateEditingLayout = (UserNameInputBinding) bindings[5];
        setContainedBinding(this.userDateEditingLayout);
        this.pinInputLayout = (PinInputLayoutBinding) bindings[6];
        setContainedBinding(this.pinInputLayout);
        this.pinLockLayout = (PinLockLayoutBinding) bindings[7];
        setContainedBinding(this.pinLockLayout);
        this.vinInputLayout = (VinInputLayoutBinding) bindings[8];
        setContainedBinding(this.vinInputLayout);
        // The root is taken last, from slot 0, and its tag is then cleared.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1ff sets bits 0 to 8: one for each include plus one more.
            mDirtyFlags = 0x1ffL;
        }
        // Each include keeps its own flags apart from this mask, so each one is invalidated as
        // well.
        toolbarView.invalidateAll();
        inputPhoneLayout.invalidateAll();
        inputSmsLayout.invalidateAll();
        pinCreateLayout.invalidateAll();
        userDateEditingLayout.invalidateAll();
        pinInputLayout.invalidateAll();
        pinLockLayout.invalidateAll();
        vinInputLayout.invalidateAll();
        // The rebind is requested only after every include is marked, so the scheduled pass finds
        // all of them dirty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Includes are asked in declaration order, so the toolbar is asked first.
        if (toolbarView.hasPendingBindings()) {
            return true;
        }
        if (inputPhoneLayout.hasPendingBindings()) {
            return true;
        }
        if (inputSmsLayout.hasPendingBindings()) {
            return true;
        }
        if (pinCreateLayout.hasPendingBindings()) {
            return true;
        }
        if (userDateEditingLayout.hasPendingBindings()) {
            return true;
        }
        if (pinInputLayout.hasPendingBindings()) {
            return true;
        }
        if (pinLockLayout.hasPendingBindings()) {
            return true;
        }
        if (vinInputLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id is reported as set; this binding stores no variable.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The base class gets the owner first, then each include in the same order, so all of them
        // share one owner.
        super.setLifecycleOwner(lifecycleOwner);
        toolbarView.setLifecycleOwner(lifecycleOwner);
        inputPhoneLayout.setLifecycleOwner(lifecycleOwner);
        inputSmsLayout.setLifecycleOwner(lifecycleOwner);
        pinCreateLayout.setLifecycleOwner(lifecycleOwner);
        userDateEditingLayout.setLifecycleOwner(lifecycleOwner);
        pinInputLayout.setLifecycleOwner(lifecycleOwner);
        pinLockLayout.setLifecycleOwner(lifecycleOwner);
        vinInputLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the include order 0 to 7, and each id maps to 1 shifted left by
        // that id. For example 3, the PIN creation step, maps to 0x8.
        switch (localFieldId) {
            case 0:
                return onChangeIncluded(fieldId, 0x1L);
            case 1:
                return onChangeIncluded(fieldId, 0x2L);
            case 2:
                return onChangeIncluded(fieldId, 0x4L);
            case 3:
                return onChangeIncluded(fieldId, 0x8L);
            case 4:
                return onChangeIncluded(fieldId, 0x10L);
            case 5:
                return onChangeIncluded(fieldId, 0x20L);
            case 6:
                return onChangeIncluded(fieldId, 0x40L);
            case 7:
                return onChangeIncluded(fieldId, 0x80L);
        }
        // Ids outside the eight includes report no change.
        return false;
    }

    /** 0 means every property of an included binding changed. */
    private boolean onChangeIncluded(int fieldId, long flag) {
        // Only a change to all properties sets the bit and returns true. A change to one property
        // leaves the mask alone and returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is cleared before the includes run, so a change raised during their pass sets a
        // new bit.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Each include runs its own pending work, in field order from the toolbar to the VIN step.
        executeBindingsOn(toolbarView);
        executeBindingsOn(inputPhoneLayout);
        executeBindingsOn(inputSmsLayout);
        executeBindingsOn(pinCreateLayout);
        executeBindingsOn(userDateEditingLayout);
        executeBindingsOn(pinInputLayout);
        executeBindingsOn(pinLockLayout);
        executeBindingsOn(vinInputLayout);
    }

    @NonNull
    public static FragmentAuthLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAuthLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil inflates fragment_auth_layout and builds this binding together with its
        // eight includes.
        return DataBindingUtil.<FragmentAuthLayoutBinding>inflate(inflater, R.layout.fragment_auth_layout, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAuthLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAuthLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // With no parent, the root gets no layout params from its XML before bind checks the tag.
        return bind(inflater.inflate(R.layout.fragment_auth_layout, null, false), component);
    }

    @NonNull
    public static FragmentAuthLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAuthLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A root from another layout is refused before the include slots are cast.
        if (!"layout/fragment_auth_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAuthLayoutBinding(component, view);
    }
}
