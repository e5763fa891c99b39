/*
 * Binds one nullable date string into the TextView of a chat date-divider row. A setter or
 * invalidateAll records what changed as bits in mDirtyFlags and asks for a rebind. executeBindings
 * later takes and clears those bits under the object's lock, and writes the text only when a bit
 * is set. The static inflate and bind factories all end in the constructor, which finds the frame
 * and text views and schedules the first full bind.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.motorcar.R;

public class ItemDealerChatDateDividerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final FrameLayout dividerFrame;
    @NonNull
    private final TextView dateText;
    // variables
    @Nullable
    private String mFormattedDate;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public ItemDealerChatDateDividerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two bound views are looked up, the frame at index 0 and the text at index 1, with no
        // included layouts and no id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.dividerFrame = (FrameLayout) bindings[0];
        // Tags on the found views are cleared; only the root keeps a binding tag, through
        // setRootTag below.
        this.dividerFrame.setTag(null);
        this.dateText = (TextView) bindings[1];
        this.dateText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are overwritten rather than ORed, so a pending 0x1 is folded into the
                // full-rebind bit, which executeBindings's 0x3 mask also covers.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.formattedDate is accepted; any other id returns false. The value is cast to
        // String, so a non-String object throws ClassCastException.
        if (BR.formattedDate == variableId) {
            setFormattedDate((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFormattedDate(@Nullable String FormattedDate) {
        this.mFormattedDate = FormattedDate;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to read and reset the
            // flags, so a change made during a bind pass is kept for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.formattedDate);
        super.requestRebind();
    }
    @Nullable
    public String getFormattedDate() {
        return mFormattedDate;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable is registered here; the super constructor was given
        // zero observed fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means setter calls made after this
            // point start a fresh set of bits.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String formattedDate = mFormattedDate;
        // The 0x3 mask matches both a new date and a full invalidate; a null date is handed to the
        // adapter unchanged.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, formattedDate);
        }
    }
    @NonNull
    public static ItemDealerChatDateDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatDateDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemDealerChatDateDividerBinding>inflate(inflater, R.layout.item_dealer_chat_date_divider, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDealerChatDateDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatDateDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.item_dealer_chat_date_divider, null, false), bindingComponent);
    }
    @NonNull
    public static ItemDealerChatDateDividerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatDateDividerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; a view from another layout, or one with
        // no tag, fails here with a RuntimeException.
        if (!"layout/item_dealer_chat_date_divider_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDealerChatDateDividerBinding(bindingComponent, view);
    }

}
