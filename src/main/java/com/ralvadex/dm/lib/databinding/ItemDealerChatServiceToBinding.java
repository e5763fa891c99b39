/*
 * Keeps one maintenance booking row in step with its view model. Setters and whole-object
 * notifications only set dirty bits under this object's lock and request a rebind, and
 * executeBindings later applies them in one pass. The ability is observed through observer slot 0,
 * while the listener is read only when the button row is clicked. On a click, the row passes the
 * dealer, vehicle, maintenance and time objects taken from the model at that moment. Construction
 * ends with a full invalidation, so the first pass wires the click and fills all five blocks.
 */
package com.ralvadex.dm.lib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ChatAdapter;
import com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel;

/**
 * Binds one maintenance booking row of the dealer chat to a ChatSpecialAbilityViewModel; a block without a
 * value is hidden, and a click on the button row hands the booking of that maintenance to the special-item listener.
 * Dirty bits: 1 means the ability changed, 2 means the listener changed, 4 means a full rebind.
 */
public class ItemDealerChatServiceToBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Assigns binding slots 13 and 14 to the header and button-text views by id. Since they are
     * not found by binding tag, their tags are never cleared.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout itemDealerChatServiceButtonLinear;
    @NonNull
    public final TextView itemDealerChatServiceButtonLinearText;
    @NonNull
    public final TextView itemDealerChatServiceHeader;
    @NonNull
    public final TextView itemDealerChatServiceTime;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final LinearLayout mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final LinearLayout mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final LinearLayout mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final LinearLayout mboundView9;
    @NonNull
    private final TextView mboundView10;
    /**
     * The one click callback, with source id 1. It is built in the constructor and set on the
     * button row only during a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    /**
     * Used only inside the click handler, which reads the current value on each click.
     */
    @Nullable
    private ChatAdapter.OnChatSpecialItemClickListener mSpecialListener;
    @Nullable
    private ChatSpecialAbilityViewModel mAbility;
    /**
     * Pending-change bits; all access is under this object's monitor.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_dealer_chat_service_header, 13);
        sViewsWithIds.put(R.id.item_dealer_chat_service_button_linear_text, 14);
    }

    public ItemDealerChatServiceToBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves one observable slot, which setAbility fills at local field id 0.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // Fills 15 slots: indices 0 to 12 come from views carrying binding tags in the layout, and
        // 13 and 14 come from the id map above.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.itemDealerChatServiceButtonLinear = (LinearLayout) bindings[11];
        this.itemDealerChatServiceButtonLinear.setTag(null);
        this.itemDealerChatServiceButtonLinearText = (TextView) bindings[14];
        this.itemDealerChatServiceHeader = (TextView) bindings[13];
        this.itemDealerChatServiceTime = (TextView) bindings[12];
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
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        setRootTag(root);
        this.mCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Replaces the initial all-ones flags with 4 and schedules the first pass.
        invalidateAll();
    }

    /**
     * Assigns 4 rather than OR-ing, since bit 4 alone covers both the click setup and, through
     * mask 5, every block update.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * Returns true until executeBindings clears the flags, even if only the listener changed and
     * no view needs updating.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Returns false for ids this layout does not declare. A value of the wrong type for a known id
     * fails on the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.specialListener == variableId) {
            setSpecialListener((ChatAdapter.OnChatSpecialItemClickListener) variable);
        } else if (BR.ability == variableId) {
            setAbility((ChatSpecialAbilityViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets bit 2, which executeBindings does not test, so the pass it requests leaves the screen
     * unchanged. The next click uses the new listener.
     */
    public void setSpecialListener(@Nullable ChatAdapter.OnChatSpecialItemClickListener specialListener) {
        this.mSpecialListener = specialListener;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.specialListener);
        super.requestRebind();
    }

    @Nullable
    public ChatAdapter.OnChatSpecialItemClickListener getSpecialListener() {
        return this.mSpecialListener;
    }

    public void setAbility(@Nullable ChatSpecialAbilityViewModel ability) {
        // Registering first moves observation from the previous model to this one before the field
        // is replaced.
        updateRegistration(0, ability);
        this.mAbility = ability;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.ability);
        super.requestRebind();
    }

    @Nullable
    public ChatSpecialAbilityViewModel getAbility() {
        return this.mAbility;
    }

    /**
     * Marks the ability dirty only on a whole-object notification (BR._all). A single-property
     * change returns false and the row stays as it is.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Taking and clearing the flags in one locked step keeps any bits set during the pass
            // for the following pass.
            this.mDirtyFlags = 0;
        }
        ChatSpecialAbilityViewModel ability = this.mAbility;
        String shortDate = null;
        String vehicle = null;
        String dealer = null;
        String maintenance = null;
        String day = null;
        String time = null;
        // The click callback is attached only on a full rebind and is never detached here.
        if ((dirtyFlags & 4) != 0) {
            this.itemDealerChatServiceButtonLinear.setOnClickListener(this.mCallback);
        }
        // Mask 5 covers bits 1 and 4. For example, flags of 1 give 5 & 1 = 1 and refresh the
        // blocks, while flags of 2 give 0 and skip them.
        if ((5 & dirtyFlags) != 0) {
            // With no ability, all six values stay null: the date is cleared and every block is
            // hidden.
            if (ability != null) {
                shortDate = ability.getShortDate();
                vehicle = ability.getVehicleName();
                dealer = ability.getDealerName();
                maintenance = ability.getTODescription();
                day = ability.getDay();
                time = ability.getTime();
            }
            TextViewBindingAdapter.setText(this.itemDealerChatServiceTime, shortDate);
            // Only a null value hides a block. Its text is set in the same step, so hidden blocks
            // have their text set to null.
            this.mboundView1.setVisibility(vehicle != null ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.mboundView2, vehicle);
            this.mboundView3.setVisibility(dealer != null ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.mboundView4, dealer);
            this.mboundView5.setVisibility(maintenance != null ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.mboundView6, maintenance);
            this.mboundView7.setVisibility(day != null ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.mboundView8, day);
            this.mboundView9.setVisibility(time != null ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.mboundView10, time);
        }
    }

    /**
     * Ignores sourceId because there is one callback. The listener and ability are read at click
     * time, and the click does nothing if either is null.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        ChatAdapter.OnChatSpecialItemClickListener listener = this.mSpecialListener;
        ChatSpecialAbilityViewModel ability = this.mAbility;
        if (listener != null && ability != null) {
            listener.onTOClicked(ability.getDealerObject(), ability.getVehicleObject(), ability.getMaintenanceObject(), ability.getTimeObject());
        }
    }

    @NonNull
    public static ItemDealerChatServiceToBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDealerChatServiceToBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemDealerChatServiceToBinding) DataBindingUtil.inflate(inflater, com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_to, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemDealerChatServiceToBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDealerChatServiceToBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a view tagged with this layout's tag string; otherwise it throws and
        // reports the tag it found.
        if ("layout/item_dealer_chat_service_to_0".equals(view.getTag())) {
            return new ItemDealerChatServiceToBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
