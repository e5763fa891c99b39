/*
 * Binds one chat row that offers a callback request to a ChatSpecialAbilityViewModel. It shows the
 * short date, the dealer name and the ordered department name, and hides the dealer and department
 * blocks when their values are null. A tap on the button row goes to the special-item listener
 * together with the dealer and department objects. Setters and model notifications record bits in
 * mDirtyFlags under the object's lock and request a rebind; executeBindings later takes and clears
 * those bits in one step and updates only the views the bits cover.
 */
package com.ralvadex.dm.lib.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ChatAdapter;
import com.ralvadex.dm.lib.domain.OrderedDepartment;
import com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel;

public class ItemDealerChatServiceCallbackBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The header and button text are found by id rather than by tag, into slots 7 and 8 of the
        // nine-slot array. No data is bound to them, so executeBindings never touches them.
        sViewsWithIds.put(R.id.item_dealer_chat_service_header, 7);
        sViewsWithIds.put(R.id.item_dealer_chat_service_button_linear_text, 8);
    }
    // views
    @NonNull
    public final LinearLayout itemDealerChatServiceButtonLinear;
    @NonNull
    public final TextView itemDealerChatServiceButtonLinearText;
    @NonNull
    public final TextView itemDealerChatServiceHeader;
    @NonNull
    public final TextView itemDealerChatServiceTime;
    /**
     * mboundView0 is the row root, mboundView1 and mboundView3 are the dealer and department
     * containers whose visibility is toggled, and mboundView2 and mboundView4 hold their texts.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final TextView mboundView4;
    // variables
    @Nullable
    private ChatSpecialAbilityViewModel mAbility;
    /**
     * Setting the listener raises bit 0x2, which neither mask in executeBindings tests, so no view
     * is redrawn for it; the click handler reads this field fresh on each tap instead.
     */
    @Nullable
    private ChatAdapter.OnChatSpecialItemClickListener mSpecialListener;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The 1 passed to super reserves one observed-object slot, and slot 0 is the one setAbility
     * registers the model in.
     */
    public ItemDealerChatServiceCallbackBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // Slots 0 to 6 come from tagged views; each of their tags is cleared right after capture,
        // which also lets bind reject a root that has already been bound.
        this.itemDealerChatServiceButtonLinear = (LinearLayout) bindings[5];
        this.itemDealerChatServiceButtonLinear.setTag(null);
        this.itemDealerChatServiceButtonLinearText = (TextView) bindings[8];
        this.itemDealerChatServiceHeader = (TextView) bindings[7];
        this.itemDealerChatServiceTime = (TextView) bindings[6];
        this.itemDealerChatServiceTime.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        // Attaches this binding to the root view so that it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The first pass runs with flag 0x4, which both masks in executeBindings accept, so every
        // text, visibility and the click listener get their initial values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: any pending bits are replaced by 0x4, which the 0x5 and
                // 0x4 masks both treat as a full refresh.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including a lone 0x2 from setSpecialListener, even though that
            // bit leads to no view update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false, so a caller can tell that this layout has no such variable.
        if (BR.specialListener == variableId) {
            setSpecialListener((ChatAdapter.OnChatSpecialItemClickListener) variable);
        }
        else if (BR.ability == variableId) {
            setAbility((ChatSpecialAbilityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSpecialListener(@Nullable ChatAdapter.OnChatSpecialItemClickListener SpecialListener) {
        this.mSpecialListener = SpecialListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.specialListener);
        super.requestRebind();
    }
    @Nullable
    public ChatAdapter.OnChatSpecialItemClickListener getSpecialListener() {
        return mSpecialListener;
    }
    public void setAbility(@Nullable ChatSpecialAbilityViewModel Ability) {
        // Registers the new model in slot 0 and drops the previous one, so change events from only
        // the current model reach onFieldChange with localFieldId 0.
        updateRegistration(0, Ability);
        this.mAbility = Ability;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ability);
        super.requestRebind();
    }
    @Nullable
    public ChatSpecialAbilityViewModel getAbility() {
        return mAbility;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered; events for any other slot are reported as not handled.
        switch (localFieldId) {
            case 0 :
                return onChangeAbility((ChatSpecialAbilityViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object notification (BR._all) marks the model dirty. Single-property
     * notifications return false and leave the views as they are until notifyChange is called or
     * the model is set again.
     */
    private boolean onChangeAbility(ChatSpecialAbilityViewModel Ability, int fieldId) {
        // 0 stands for "all properties changed"
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means that a setter running during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field declarations
        java.lang.String ServiceTime = null;
        OrderedDepartment DealerOrderedDepartment = null;
        int statusDealer = 0;
        java.lang.String DealerName = null;
        int statusDepartment = 0;
        java.lang.String DepartmentName = null;

        // variable settings
        final com.ralvadex.dm.lib.adapters.ChatAdapter.OnChatSpecialItemClickListener specialListener = mSpecialListener;
        final com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel ability = mAbility;

        // Example: after setAbility alone the flags are 0x1, and 0x1 & 0x5 is nonzero, so texts
        // and visibility are rebound. After setSpecialListener alone the flags are 0x2, and 0x2 &
        // 0x5 is 0, so nothing here runs.
        if ((dirtyFlags & 0x5L) != 0) {
            // read ability != null
            boolean abilityJavaLangObjectNull = false;
            // With a null model, every string and the department object stay null, so both blocks
            // go GONE and their texts are set to null.
            abilityJavaLangObjectNull = (ability) != (null);

            // with abilityJavaLangObjectNull
            if (abilityJavaLangObjectNull) {
                // read ability.getOrderedDepartmentObject()
                DealerOrderedDepartment = ability.getOrderedDepartmentObject();
                // read ability.getShortDate()
                ServiceTime = ability.getShortDate();
                // read ability.getDealerName()
                DealerName = ability.getDealerName();
                // read ability.getOrderedDepartmentName()
                DepartmentName = ability.getOrderedDepartmentName();
            }
            // Visibility follows nullness only: an empty dealer name still leaves the dealer block
            // VISIBLE.
            boolean hasDepartment = DealerOrderedDepartment != null;
            boolean hasDealer = DealerName != null;
            if ((dirtyFlags & 0x5L) != 0) {
                if (hasDepartment) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (hasDealer) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            // department block is shown only when a department is present
            statusDepartment = (hasDepartment ? View.VISIBLE : View.GONE);
            // dealer block is shown only when a dealer name is present
            statusDealer = (hasDealer ? View.VISIBLE : View.GONE);
        }

        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full refresh (bit 0x4), because mCallback3 is final and never
            // needs replacing.
            this.itemDealerChatServiceButtonLinear.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatServiceTime, ServiceTime);
            this.mboundView1.setVisibility(statusDealer);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, DealerName);
            this.mboundView3.setVisibility(statusDepartment);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, DepartmentName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // specialListener != null
        boolean specialListenerJavaLangObjectNull = false;
        // ability != null
        boolean abilityJavaLangObjectNull = false;
        // specialListener
        com.ralvadex.dm.lib.adapters.ChatAdapter.OnChatSpecialItemClickListener specialListener = mSpecialListener;
        // ability
        com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel ability = mAbility;



        specialListenerJavaLangObjectNull = (specialListener) != (null);
        abilityJavaLangObjectNull = (ability) != (null);
        // A tap does nothing unless both the listener and the model are set; both are read at tap
        // time, so the latest values are used.
        if (specialListenerJavaLangObjectNull) {
            if (abilityJavaLangObjectNull) {

                // The department object passed here may be null; that is the same case in which
                // the department block is hidden.
                specialListener.onCallbackClicked(ability.getDealerObject(), ability.getOrderedDepartmentObject());
            }
        }
    }
    @NonNull
    public static ItemDealerChatServiceCallbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceCallbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ItemDealerChatServiceCallbackBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_callback, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDealerChatServiceCallbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceCallbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the root tag check still
        // applies.
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_callback, null, false), bindingComponent);
    }
    @NonNull
    public static ItemDealerChatServiceCallbackBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceCallbackBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag must match exactly. A view from another layout fails, and so does a root already
        // bound, because the constructor cleared its tag.
        if (!"layout/item_dealer_chat_service_callback_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDealerChatServiceCallbackBinding(bindingComponent, view);
    }
    /* flag mapping
        0x1L: ability
        0x2L: specialListener
        0x4L: null
        0x8L: ability.getOrderedDepartmentObject() == null
        0x10L: ability.getOrderedDepartmentObject() != null
        0x20L: ability.getDealerName() == null
        0x40L: ability.getDealerName() != null
    flag mapping end*/
}
