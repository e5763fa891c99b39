/*
 * Binds one chat row that offers a dealer's contacts to a ChatSpecialAbilityViewModel. It shows
 * the short date, the dealer name and the brands list, and hides the dealer and brands blocks when
 * their values are null. A tap on the button row passes the dealer object to the special-item
 * listener. Setters and model notifications set bits in mDirtyFlags under the object's lock and
 * request a rebind; executeBindings takes and clears those bits at once and updates only what they
 * cover.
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
import com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel;

public class ItemDealerChatServiceContactsBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Header and button text are found by id into slots 7 and 8 of the nine-slot array;
        // nothing is bound to them afterwards.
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
     * mboundView0 is the row root, mboundView1 and mboundView3 are the dealer and brands
     * containers, and mboundView2 and mboundView4 hold their texts.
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
     * Changing the listener sets bit 0x2, which no mask in executeBindings tests; the click
     * handler reads the field directly when tapped.
     */
    @Nullable
    private ChatAdapter.OnChatSpecialItemClickListener mSpecialListener;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * super reserves one observed-object slot; setAbility uses slot 0.
     */
    public ItemDealerChatServiceContactsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // Tagged views fill slots 0 to 6 and have their tags cleared, so a second bind on the same
        // root fails the tag check.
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
        setRootTag(root);
        // listeners
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Starts with flag 0x4 so the first pass fills every text and visibility and attaches the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4, the value both masks in executeBindings
                // accept as a full refresh.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work for any bit, even 0x2, which changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for an id this layout does not declare.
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
        // Moves the slot 0 observation from the old model to the new one before storing it, so
        // events from only the current model reach onFieldChange.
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
        // Slot 0 is the only registered slot; any other id is not handled.
        switch (localFieldId) {
            case 0 :
                return onChangeAbility((ChatSpecialAbilityViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks the model dirty; a single-property change returns false and the row keeps
     * its old values until the model is re-set or changes as a whole.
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
            // Taking and clearing the bits together under the lock keeps setter calls made during
            // this pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field declarations
        java.lang.String BrandsList = null;
        int statusBrands = 0;
        java.lang.String DealerName = null;
        java.lang.String ServiceTime = null;
        int statusDealer = 0;

        // variable settings
        final com.ralvadex.dm.lib.adapters.ChatAdapter.OnChatSpecialItemClickListener specialListener = mSpecialListener;
        final com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel ability = mAbility;

        // Example: flags 0x1 (model set) or 0x4 (full refresh) give a nonzero result with 0x5, so
        // texts and visibility are rebound; flags 0x2 alone give 0 and skip them.
        if ((dirtyFlags & 0x5L) != 0) {
            // read ability != null
            boolean abilityJavaLangObjectNull = false;
            // A null model leaves every string null, so both blocks become GONE and their texts
            // are cleared.
            abilityJavaLangObjectNull = (ability) != (null);

            // with abilityJavaLangObjectNull
            if (abilityJavaLangObjectNull) {
                // read ability.getShortDate()
                ServiceTime = ability.getShortDate();
                // read ability.getBrandsList()
                BrandsList = ability.getBrandsList();
                // read ability.getDealerName()
                DealerName = ability.getDealerName();
            }
            // Only null hides a block; an empty brands list string still shows the brands block.
            boolean hasBrands = BrandsList != null;
            boolean hasDealer = DealerName != null;
            if ((dirtyFlags & 0x5L) != 0) {
                if (hasBrands) {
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
            // brands block is shown only when a brands list is present
            statusBrands = (hasBrands ? View.VISIBLE : View.GONE);
            // dealer block is shown only when a dealer name is present
            statusDealer = (hasDealer ? View.VISIBLE : View.GONE);
        }

        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener object is final, so it is attached only on a full refresh.
            this.itemDealerChatServiceButtonLinear.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatServiceTime, ServiceTime);
            this.mboundView1.setVisibility(statusDealer);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, DealerName);
            this.mboundView3.setVisibility(statusBrands);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, BrandsList);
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
        // Both the listener and the model must be non-null at tap time, or the tap is ignored.
        if (specialListenerJavaLangObjectNull) {
            if (abilityJavaLangObjectNull) {

                // Unlike the callback row, only the dealer object is passed; the brands list is
                // not sent with the tap.
                specialListener.onContactsClicked(ability.getDealerObject());
            }
        }
    }
    @NonNull
    public static ItemDealerChatServiceContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ItemDealerChatServiceContactsBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_contacts, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDealerChatServiceContactsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached and passes through bind, so the tag check is applied here too.
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_contacts, null, false), bindingComponent);
    }
    @NonNull
    public static ItemDealerChatServiceContactsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceContactsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Requires the exact layout tag; a root from another layout, or one already bound with its
        // tag cleared, throws.
        if (!"layout/item_dealer_chat_service_contacts_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDealerChatServiceContactsBinding(bindingComponent, view);
    }
    /* flag mapping
        0x1L: ability
        0x2L: specialListener
        0x4L: null
        0x8L: ability.getBrandsList() == null
        0x10L: ability.getBrandsList() != null
        0x20L: ability.getDealerName() == null
        0x40L: ability.getDealerName() != null
    flag mapping end*/
}
