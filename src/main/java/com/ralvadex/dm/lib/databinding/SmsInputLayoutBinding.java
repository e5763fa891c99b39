/*
 * Holds the SMS code step's title, SMSInputView and ResendSMSTextView, located by id, and binds no
 * data to them. Callers build it with inflate or bind, then drive the title text, the code input
 * and the resend countdown through the public fields. The dirty flag exists only for the base
 * class's pass cycle: invalidateAll raises it and executeBindings lowers it.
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
 * The SMS code step: the title naming the phone, the code input and the resend countdown. No variables.
 */
public class SmsInputLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.smsInputView, 2);
        sViewsWithIds.put(R.id.resendSmsButton, 3);
    }

    // views
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final com.ralvadex.dm.lib.ui.SMSInputView smsInputView;
    @NonNull
    public final com.ralvadex.dm.lib.ui.ResendSMSTextView resendSmsButton;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // dirty flag
    private long mDirtyFlags = -1L;

    public SmsInputLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed objects, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Four slots with the root at 0; the casts below need the layout to declare exactly these
        // view types under these ids, or they throw ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.title = (android.widget.TextView) bindings[1];
        this.smsInputView = (com.ralvadex.dm.lib.ui.SMSInputView) bindings[2];
        this.resendSmsButton = (com.ralvadex.dm.lib.ui.ResendSMSTextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Puts this binding into the root's tag, which is why a second bind on the same root fails
        // the tag check.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules a pass that only clears the flag.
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
    public static SmsInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SmsInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<SmsInputLayoutBinding>inflate(inflater, R.layout.sms_input_layout, root, attachToRoot, component);
    }

    @NonNull
    public static SmsInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SmsInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // No parent and no attaching, so the root has no container layout params; the tag check in
        // bind follows.
        return bind(inflater.inflate(R.layout.sms_input_layout, null, false), component);
    }

    @NonNull
    public static SmsInputLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SmsInputLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Rejects views from other layouts and roots that already hold a binding, with
        // RuntimeException.
        if (!"layout/sms_input_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SmsInputLayoutBinding(component, view);
    }
}
