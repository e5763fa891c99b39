/*
 * Binds a chat row that offers insurance: a ChatSpecialAbilityViewModel supplies the time,
 * insurance name, brand and dealer, and a chat listener receives taps on the button row. Setters
 * set bits in mDirtyFlags and request a rebind. executeBindings clears the bits under the lock and
 * writes to the views only for the ability bit (0x1) or the full-refresh bit (0x4), hiding each
 * optional row whose name is null. A tap passes the current ability's dealer, brand and insurance
 * type to the listener.
 */
package com.ralvadex.dm.lib.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ChatAdapter;
import com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel;

/**
 * Implements the data binding click Listener interface, so mCallback10 routes taps back into
 * _internalCallbackOnClick.
 */
public class ItemDealerChatServiceInsuranceBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives the header and button text views fixed slots 9 and 10 in the bindings array, placed by
     * their id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_dealer_chat_service_header, 9);
        sViewsWithIds.put(R.id.item_dealer_chat_service_button_linear_text, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The tap target; a full refresh installs mCallback10 on it.
     */
    @NonNull
    public final android.widget.LinearLayout itemDealerChatServiceButtonLinear;
    /**
     * Insurance row container, which is GONE when insuranceName is null; mboundView2 holds the
     * name.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Brand row container, which is GONE when brandName is null; mboundView4 holds the brand.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Dealer row container, which is GONE when dealerName is null; mboundView6 holds the dealer.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * Header and button text are found by id and are never written by executeBindings.
     */
    @NonNull
    public final android.widget.TextView itemDealerChatServiceButtonLinearText;
    @NonNull
    public final android.widget.TextView itemDealerChatServiceHeader;
    @NonNull
    public final android.widget.TextView itemDealerChatServiceTime;
    // variables
    @Nullable
    private ChatAdapter.OnChatSpecialItemClickListener mSpecialListener;
    /**
     * Watched at local field id 0 once setAbility registers it.
     */
    @Nullable
    private ChatSpecialAbilityViewModel mAbility;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Fills 11 view slots, 0 to 10, keeps typed references, tags the root, builds the click
     * callback and calls invalidateAll last, so the first pass writes everything and installs the
     * listener.
     */
    public ItemDealerChatServiceInsuranceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.itemDealerChatServiceButtonLinear = (android.widget.LinearLayout) bindings[7];
        // Views located for expressions have their tag cleared after mapBindings; the two views
        // placed by id keep theirs.
        this.itemDealerChatServiceButtonLinear.setTag(null);
        this.itemDealerChatServiceButtonLinearText = (android.widget.TextView) bindings[10];
        this.itemDealerChatServiceHeader = (android.widget.TextView) bindings[9];
        this.itemDealerChatServiceTime = (android.widget.TextView) bindings[8];
        this.itemDealerChatServiceTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Must follow the creation of mCallback10, because the 0x4 pass installs it.
        invalidateAll();
    }

    /**
     * Assigns 0x4 instead of ORing it, which drops the all-ones start value; the 0x5 and 0x4 tests
     * in executeBindings both match it, so every view refreshes.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Reports pending work for any bit, including the listener-only 0x2.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any BR id other than specialListener or ability, and stores nothing in
     * that case.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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

    /**
     * Bit 0x2 updates no view; the tap handler reads mSpecialListener at tap time, so the new
     * listener applies from the next tap.
     */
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
    /**
     * Re-points the observer at local field id 0 to the new ability, or removes it for null,
     * before the field changes; bit 0x1 makes the next pass reread the getters.
     */
    public void setAbility(@Nullable ChatSpecialAbilityViewModel Ability) {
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
        switch (localFieldId) {
            case 0 :
                return onChangeAbility((ChatSpecialAbilityViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to BR._all. A notification about one property returns false, so the views keep
     * their old values until a full notification or a new setAbility.
     */
    private boolean onChangeAbility(ChatSpecialAbilityViewModel Ability, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes and zeroes the flags inside the lock, so a setter that runs during this pass schedules
     * another one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String abilityShortDate = null;
        java.lang.String abilityDealerName = null;
        boolean abilityDealerNameNotNull = false;
        int abilityInsuranceNameVisibility = 0;
        int abilityBrandNameVisibility = 0;
        int abilityDealerNameVisibility = 0;
        java.lang.String abilityBrandName = null;
        com.ralvadex.dm.lib.adapters.ChatAdapter.OnChatSpecialItemClickListener specialListener = mSpecialListener;
        boolean abilityBrandNameNotNull = false;
        boolean abilityInsuranceNameNotNull = false;
        com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel ability = mAbility;
        java.lang.String abilityInsuranceName = null;

        // Runs only for an ability change (0x1) or a full refresh (0x4). A null ability leaves all
        // three names null, so the insurance, brand and dealer rows all become GONE and every text
        // is cleared.
        if ((dirtyFlags & 0x5L) != 0) {

                if (ability != null) {
                    // read ability.shortDate
                    abilityShortDate = ability.getShortDate();
                    // read ability.dealerName
                    abilityDealerName = ability.getDealerName();
                    // read ability.insuranceName
                    abilityInsuranceName = ability.getInsuranceName();
                    // read ability.brandName
                    abilityBrandName = ability.getBrandName();
                }

                // read ability.dealerName != null
                abilityDealerNameNotNull = (abilityDealerName) != (null);
                // read ability.insuranceName != null
                abilityInsuranceNameNotNull = (abilityInsuranceName) != (null);
                // read ability.brandName != null
                abilityBrandNameNotNull = (abilityBrandName) != (null);
            // Records in the local flag copy which branch each test took: 0x80/0x100 for dealer,
            // 0x20/0x40 for insurance and 0x8/0x10 for brand. The outer test repeats the enclosing
            // 0x5 test, so it holds here.
            if((dirtyFlags & 0x5L) != 0) {
                if(abilityDealerNameNotNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }if((dirtyFlags & 0x5L) != 0) {
                if(abilityInsuranceNameNotNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }if((dirtyFlags & 0x5L) != 0) {
                if(abilityBrandNameNotNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // read ability.dealerName != null ? View.VISIBLE : View.GONE
            abilityDealerNameVisibility = ((abilityDealerNameNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read ability.insuranceName != null ? View.VISIBLE : View.GONE
            abilityInsuranceNameVisibility = ((abilityInsuranceNameNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read ability.brandName != null ? View.VISIBLE : View.GONE
            abilityBrandNameVisibility = ((abilityBrandNameNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // mCallback10 never changes, so it is installed only on a full refresh.
            this.itemDealerChatServiceButtonLinear.setOnClickListener(mCallback10);
        }
        // Example: if insuranceName is null but brandName is set, mboundView1 becomes GONE with
        // blank text while mboundView3 shows the brand.
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatServiceTime, (abilityShortDate));
            this.mboundView1.setVisibility(abilityInsuranceNameVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, (abilityInsuranceName));
            this.mboundView3.setVisibility(abilityBrandNameVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, (abilityBrandName));
            this.mboundView5.setVisibility(abilityDealerNameVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, (abilityDealerName));
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // sourceId is ignored because this is the only callback. Nothing happens unless both the
        // listener and the ability are non-null; then the listener gets the dealer object, the
        // brand object and the insurance type.
        final com.ralvadex.dm.lib.adapters.ChatAdapter.OnChatSpecialItemClickListener specialListener = mSpecialListener;
        // specialListener != null
        boolean specialListenerJavaLangObjectNull = false;
        specialListenerJavaLangObjectNull = (specialListener) != (null);
        final com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel ability = mAbility;
        // ability != null
        boolean abilityJavaLangObjectNull = false;
        abilityJavaLangObjectNull = (ability) != (null);

        if (specialListenerJavaLangObjectNull) {
            if(abilityJavaLangObjectNull) {
                specialListener.onInsuranceClicked(ability.getDealerObject(), ability.getBrandObject(), ability.getInsuranceType());
            }
        }
    }

    /**
     * Uses the default DataBindingComponent held by DataBindingUtil.
     */
    @NonNull
    public static ItemDealerChatServiceInsuranceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceInsuranceBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and unattached, then checks the root tag through bind.
     */
    @NonNull
    public static ItemDealerChatServiceInsuranceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_insurance, null, false), bindingComponent);
    }
    /**
     * DataBindingUtil inflates into root as attachToRoot asks and builds the binding.
     */
    @NonNull
    public static ItemDealerChatServiceInsuranceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemDealerChatServiceInsuranceBinding>inflate(inflater, com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_insurance, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDealerChatServiceInsuranceBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException that names the tag it found unless the view carries this layout's
     * root tag, so a view from another layout is never bound.
     */
    @NonNull
    public static ItemDealerChatServiceInsuranceBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_dealer_chat_service_insurance_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new ItemDealerChatServiceInsuranceBinding(bindingComponent, view);
    }
    /* flag mapping
        0x1L: ability
        0x2L: specialListener
        0x4L: null
        0x8L / 0x10L: ability.brandName != null ? View.VISIBLE : View.GONE
        0x20L / 0x40L: ability.insuranceName != null ? View.VISIBLE : View.GONE
        0x80L / 0x100L: ability.dealerName != null ? View.VISIBLE : View.GONE
    flag mapping end*/
}
