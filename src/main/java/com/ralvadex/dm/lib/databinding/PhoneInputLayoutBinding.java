/*
 * Wraps a screen whose `ScrollView` root holds a `LinearLayout` that embeds the
 * `content_phone_input` layout with its own binding, exposed as `included`. This binding has no
 * variables of its own: invalidation, pending-binding checks, the lifecycle owner and binding
 * execution are all passed on to the included binding.
 */
package com.ralvadex.dm.lib.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;

public class PhoneInputLayoutBinding extends android.databinding.ViewDataBinding {

    /**
     * Filled in the static block, before any constructor can read it.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final android.util.SparseIntArray sViewsWithIds = null;

    @Nullable
    public final ContentPhoneInputBinding included;

    @NonNull
    private final android.widget.ScrollView mboundView0;

    @NonNull
    private final android.widget.LinearLayout mboundView1;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The view in slot 1 (the `LinearLayout`) contains one included `content_phone_input`
        // layout, whose binding is placed in slot 2.
        sIncludes.setIncludes(1, new String[]{"content_phone_input"}, new int[]{2}, new int[]{R.layout.content_phone_input});
    }


    public PhoneInputLayoutBinding(@NonNull DataBindingComponent db, @NonNull View root) {
        super(db, root, 1);
        // 3 slots: 0 is the `ScrollView` root, 1 the `LinearLayout`, and 2 the included binding.
        final Object[] bindings = mapBindings(db, root, 3, sIncludes, sViewsWithIds);
        this.included = (ContentPhoneInputBinding) bindings[2];
        // Makes the included binding a child of this one, so it is executed and tracked together
        // with this binding.
        setContainedBinding(this.included);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Also invalidates the included binding, so a full refresh reaches the embedded views.
            mDirtyFlags = 0x2L;
        }
        included.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, so callers waiting on this
        // binding also wait on the embedded one.
        if (included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so that LiveData-backed expressions in the included layout observe
        // the same lifecycle.
        included.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIncluded((ContentPhoneInputBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIncluded(ContentPhoneInputBinding Included, int fieldId) {
        // 0 means every property of the included binding changed
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All view updates come from the included binding; this call runs its pending bindings
        // within this pass.
        executeBindingsOn(included);
    }

    @NonNull
    public static PhoneInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhoneInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<PhoneInputLayoutBinding>inflate(inflater, R.layout.phone_input_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PhoneInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhoneInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.phone_input_layout, null, false), component);
    }

    @NonNull
    public static PhoneInputLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhoneInputLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Rejects any view whose tag is not this layout's root tag, before a binding is built.
        if (!"layout/phone_input_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhoneInputLayoutBinding(component, view);
    }

}
