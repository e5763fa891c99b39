/*
 * Gives the PIN step typed access to its title, PinInputView and forgot-PIN text, found by id,
 * with no data bound to them. Any text or listeners are set by the caller through the public
 * fields. The dirty flag only drives the base class's pass cycle: invalidateAll raises it and
 * executeBindings lowers it without touching a view. Every inflate overload ends in
 * DataBindingUtil.inflate or in bind, and bind accepts only a view carrying this layout's root
 * tag.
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
 * The PIN sign-in step: the title, the PIN keypad and the forgotten-PIN link. No variables.
 */
public class PinInputLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.pinInputView, 2);
        sViewsWithIds.put(R.id.forgotPin, 3);
    }

    // views
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final com.ralvadex.dm.lib.ui.PinInputView pinInputView;
    @NonNull
    public final android.widget.TextView forgotPin;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // dirty flag
    private long mDirtyFlags = -1L;

    public PinInputLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observed objects, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 and the three id-mapped views at 1 to 3, matching the table
        // above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.title = (android.widget.TextView) bindings[1];
        this.pinInputView = (com.ralvadex.dm.lib.ui.PinInputView) bindings[2];
        this.forgotPin = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root's tag is cleared; the children are found by id, and this code leaves their
        // tags as they are.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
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
    public static PinInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PinInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<PinInputLayoutBinding>inflate(inflater, R.layout.pin_input_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PinInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * container; bind then checks its tag.
     */
    @NonNull
    public static PinInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.pin_input_layout, null, false), component);
    }

    @NonNull
    public static PinInputLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PinInputLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A view not inflated from pin_input_layout, or one whose tag already holds a binding,
        // fails here.
        if (!"layout/pin_input_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PinInputLayoutBinding(component, view);
    }
}
