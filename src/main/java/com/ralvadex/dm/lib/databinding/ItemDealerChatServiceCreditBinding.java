/*
 * Binds a chat row that offers credit: a ChatSpecialAbilityViewModel supplies the time, brand,
 * model, dealer, first payment and credit period shown in the row, and a chat listener receives
 * taps on the button row. Setters store a variable, set a bit in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the object lock, and writes to the views
 * only when the ability bit (0x1) or the full-refresh bit (0x4) is set. A tap reads the current
 * listener and ability at tap time, so swapping the listener needs no view update.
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
 * Implements the data binding click Listener interface, so the one OnClickListener built in the
 * constructor can route taps back into _internalCallbackOnClick along with its source id.
 */
public class ItemDealerChatServiceCreditBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives the two views that carry no binding expression fixed slots, 13 and 14, in the bindings
     * array, so mapBindings can place them by their id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_dealer_chat_service_header, 13);
        sViewsWithIds.put(R.id.item_dealer_chat_service_button_linear_text, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The tap target: a full refresh installs mCallback2 on it, and it is public so callers can
     * reach it directly.
     */
    @NonNull
    public final android.widget.LinearLayout itemDealerChatServiceButtonLinear;
    /**
     * Brand row container; it becomes GONE when brandName is null, and mboundView2 holds the brand
     * text.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Holds creditPeriodString; the visibility of its container mboundView9 is decided by the
     * numeric creditPeriod, not by this string.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Model row container, which is GONE when modelName is null; mboundView4 shows the name.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Dealer row container, which is GONE when dealerName is null; mboundView6 shows the name.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * First payment row container, which is GONE when firstPayment is null or 0; mboundView8 shows
     * firstPaymentString.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    /**
     * Found by id rather than through an expression, so executeBindings never writes to it.
     */
    @NonNull
    public final android.widget.TextView itemDealerChatServiceButtonLinearText;
    @NonNull
    public final android.widget.TextView itemDealerChatServiceHeader;
    /**
     * Receives ability.shortDate on each pass that reads the ability.
     */
    @NonNull
    public final android.widget.TextView itemDealerChatServiceTime;
    // variables
    @Nullable
    private ChatAdapter.OnChatSpecialItemClickListener mSpecialListener;
    /**
     * Observed under local field id 0 through updateRegistration, so notifications from the view
     * model arrive in onFieldChange.
     */
    @Nullable
    private ChatSpecialAbilityViewModel mAbility;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Fills all 15 view slots through mapBindings, keeps typed references to them, tags the root,
     * creates the shared click callback, and ends with invalidateAll so the first executeBindings
     * writes every value and installs the tap listener.
     */
    public ItemDealerChatServiceCreditBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable variables this binding can watch; here that is only
        // the ability, at local field id 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.itemDealerChatServiceButtonLinear = (android.widget.LinearLayout) bindings[11];
        // Views that mapBindings located for expressions have their tag cleared once they are held
        // here; header and button text, placed by id, are left as they are.
        this.itemDealerChatServiceButtonLinear.setTag(null);
        this.itemDealerChatServiceButtonLinearText = (android.widget.TextView) bindings[14];
        this.itemDealerChatServiceHeader = (android.widget.TextView) bindings[13];
        this.itemDealerChatServiceTime = (android.widget.TextView) bindings[12];
        this.itemDealerChatServiceTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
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
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        // Attaches this binding to the root view, so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Must follow the mCallback2 assignment, because the 0x4 pass it schedules installs that
        // callback on the button row.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs 0x4, which also replaces the all-ones start value of mDirtyFlags.
     * executeBindings tests 0x5 for the value block and 0x4 for the listener, so this single bit
     * is enough to refresh every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any bit is pending, including a listener-only 0x2 that changes no view.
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
     * Dispatches by BR id; any id other than specialListener or ability returns false and leaves
     * the state untouched.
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
     * Sets 0x2, but no view depends on that bit: only 0x4 installs mCallback2, and the tap handler
     * reads mSpecialListener when the tap happens, so the new listener takes effect on the next
     * tap.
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
     * updateRegistration(0, ...) moves the observer at local field id 0 from the old ability to
     * the new one, or drops it for null, before the field is replaced. Bit 0x1 then makes the next
     * pass reread every getter.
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

    /**
     * Only local field id 0, the ability, is ever registered; any other id is reported as no
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAbility((ChatSpecialAbilityViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object notification (BR._all) marks the row dirty. A change reported for one
     * property returns false, and the views stay as they are until a full notification or a new
     * setAbility.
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
     * Copies and zeroes mDirtyFlags inside the lock, so a setter that runs during this pass sets
     * bits for another pass and its change is not lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Inside the 0x5 block, a null ability leaves these defaults in place: null texts and 0
        // numbers, which the tests below turn into GONE for every optional row and blank text in
        // every view.
        java.lang.Integer abilityFirstPayment = null;
        java.lang.String abilityShortDate = null;
        java.lang.Integer abilityCreditPeriod = null;
        java.lang.String abilityDealerName = null;
        java.lang.String abilityFirstPaymentString = null;
        java.lang.String abilityBrandName = null;
        java.lang.String abilityModelName = null;
        java.lang.String abilityCreditPeriodString = null;
        int safeUnboxAbilityFirstPayment = 0;
        int safeUnboxAbilityCreditPeriod = 0;
        boolean abilityDealerNameNotNull = false;
        boolean abilityBrandNameNotNull = false;
        boolean abilityModelNameNotNull = false;
        boolean abilityFirstPaymentNotZero = false;
        boolean abilityCreditPeriodNotZero = false;
        int abilityDealerNameVisibility = 0;
        int abilityBrandNameVisibility = 0;
        int abilityModelNameVisibility = 0;
        int abilityFirstPaymentVisibility = 0;
        int abilityCreditPeriodVisibility = 0;
        com.ralvadex.dm.lib.adapters.ChatAdapter.OnChatSpecialItemClickListener specialListener = mSpecialListener;
        com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel ability = mAbility;

        // 0x5 means either the ability changed (0x1) or a full refresh was asked for (0x4); a pass
        // with only the listener bit skips every getter.
        if ((dirtyFlags & 0x5L) != 0) {

                if (ability != null) {
                    // read ability.firstPayment
                    abilityFirstPayment = ability.getFirstPayment();
                    // read ability.shortDate
                    abilityShortDate = ability.getShortDate();
                    // read ability.creditPeriod
                    abilityCreditPeriod = ability.getCreditPeriod();
                    // read ability.dealerName
                    abilityDealerName = ability.getDealerName();
                    // read ability.firstPaymentString
                    abilityFirstPaymentString = ability.getFirstPaymentString();
                    // read ability.brandName
                    abilityBrandName = ability.getBrandName();
                    // read ability.modelName
                    abilityModelName = ability.getModelName();
                    // read ability.creditPeriodString
                    abilityCreditPeriodString = ability.getCreditPeriodString();
                }

                // null values are treated as 0
                safeUnboxAbilityFirstPayment = android.databinding.ViewDataBinding.safeUnbox(abilityFirstPayment);
                // Example: a firstPayment of null unboxes to 0, so its row is GONE. A stored 0 is
                // also GONE, while a value of 12 makes the row VISIBLE.
                safeUnboxAbilityCreditPeriod = android.databinding.ViewDataBinding.safeUnbox(abilityCreditPeriod);
                // read ability.dealerName != null
                abilityDealerNameNotNull = (abilityDealerName) != (null);
                // read ability.brandName != null
                abilityBrandNameNotNull = (abilityBrandName) != (null);
                // read ability.modelName != null
                abilityModelNameNotNull = (abilityModelName) != (null);
            // Records in the local flag copy which branch each choice took, using the bit pairs in
            // the flag mapping: 0x800 means dealerName is null and 0x1000 means it is set. The
            // outer test repeats the enclosing 0x5 test, so it always holds here.
            if((dirtyFlags & 0x5L) != 0) {
                if(abilityDealerNameNotNull) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }if((dirtyFlags & 0x5L) != 0) {
                if(abilityBrandNameNotNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }if((dirtyFlags & 0x5L) != 0) {
                if(abilityModelNameNotNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // read ability.firstPayment != 0
                abilityFirstPaymentNotZero = (safeUnboxAbilityFirstPayment) != (0);
                // read ability.creditPeriod != 0
                abilityCreditPeriodNotZero = (safeUnboxAbilityCreditPeriod) != (0);
                // read ability.dealerName != null ? View.VISIBLE : View.GONE
                abilityDealerNameVisibility = ((abilityDealerNameNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read ability.brandName != null ? View.VISIBLE : View.GONE
                abilityBrandNameVisibility = ((abilityBrandNameNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read ability.modelName != null ? View.VISIBLE : View.GONE
                abilityModelNameVisibility = ((abilityModelNameNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // The same branch record for the numeric tests: 0x200/0x400 for firstPayment and
            // 0x20/0x40 for creditPeriod.
            if((dirtyFlags & 0x5L) != 0) {
                if(abilityFirstPaymentNotZero) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }if((dirtyFlags & 0x5L) != 0) {
                if(abilityCreditPeriodNotZero) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read ability.firstPayment != 0 ? View.VISIBLE : View.GONE
                abilityFirstPaymentVisibility = ((abilityFirstPaymentNotZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read ability.creditPeriod != 0 ? View.VISIBLE : View.GONE
                abilityCreditPeriodVisibility = ((abilityCreditPeriodNotZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // Only a full refresh installs the listener, because mCallback2 is the same object for
            // the life of the binding.
            this.itemDealerChatServiceButtonLinear.setOnClickListener(mCallback2);
        }
        // Each container gets its visibility next to the text of its view, for example mboundView7
        // and mboundView8 for the first payment; texts go through TextViewBindingAdapter.setText.
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatServiceTime, (abilityShortDate));
            this.mboundView1.setVisibility(abilityBrandNameVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, (abilityCreditPeriodString));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, (abilityBrandName));
            this.mboundView3.setVisibility(abilityModelNameVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, (abilityModelName));
            this.mboundView5.setVisibility(abilityDealerNameVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, (abilityDealerName));
            this.mboundView7.setVisibility(abilityFirstPaymentVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, (abilityFirstPaymentString));
            this.mboundView9.setVisibility(abilityCreditPeriodVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // sourceId is not consulted because mCallback2 is the only callback. If either the
        // listener or the ability is null, the tap is dropped; otherwise the listener gets the
        // dealer, brand and model objects plus the boxed first payment and credit period.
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
                specialListener.onCreditClicked(ability.getDealerObject(), ability.getBrandObject(), ability.getModelObject(), ability.getFirstPayment(), ability.getCreditPeriod());
            }
        }
    }

    /**
     * Uses the default DataBindingComponent held by DataBindingUtil.
     */
    @NonNull
    public static ItemDealerChatServiceCreditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceCreditBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and unattached, then goes through bind, so the root tag is
     * checked.
     */
    @NonNull
    public static ItemDealerChatServiceCreditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_credit, null, false), bindingComponent);
    }
    /**
     * Lets DataBindingUtil inflate the layout into root and create the binding, honouring
     * attachToRoot.
     */
    @NonNull
    public static ItemDealerChatServiceCreditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemDealerChatServiceCreditBinding>inflate(inflater, com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_credit, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDealerChatServiceCreditBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException that names the tag it found if the view's tag is not this layout's
     * root tag; this stops the class from binding a view inflated from another layout.
     */
    @NonNull
    public static ItemDealerChatServiceCreditBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_dealer_chat_service_credit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new ItemDealerChatServiceCreditBinding(bindingComponent, view);
    }
    /* flag mapping
        0x1L: ability
        0x2L: specialListener
        0x4L: null
        0x8L / 0x10L: ability.brandName != null ? View.VISIBLE : View.GONE
        0x20L / 0x40L: ability.creditPeriod != 0 ? View.VISIBLE : View.GONE
        0x80L / 0x100L: ability.modelName != null ? View.VISIBLE : View.GONE
        0x200L / 0x400L: ability.firstPayment != 0 ? View.VISIBLE : View.GONE
        0x800L / 0x1000L: ability.dealerName != null ? View.VISIBLE : View.GONE
    flag mapping end*/
}
