/*
 * Binds a chat row for a dealer test-drive booking. It shows a short date, then the test-drive
 * car, dealer, day and time texts from a ChatSpecialAbilityViewModel, hides each of those four
 * blocks whose string is null, and sends taps on the button row to a
 * ChatAdapter.OnChatSpecialItemClickListener as a test-drive click. Changes are recorded as bits
 * in mDirtyFlags (1 ability, 2 listener, 4 full refresh) under the object lock, and
 * executeBindings consumes them in one pass. The static inflate and bind methods build instances
 * and reject a view without this layout's tag.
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
 * The click Listener interface routes taps from the id-1 callback into _internalCallbackOnClick.
 */
public class ItemDealerChatServiceTdBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 11 and 12 hold the header and button-text views, found by id because no expression is
     * bound to them.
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
    /**
     * The row root and inner views by slot; slots 1, 3, 5 and 7 are the blocks shown or hidden per
     * value, with the texts they hold in slots 2, 4, 6 and 8.
     */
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
    /**
     * Attached to the button row only on a full refresh (bit 4), since it is created once and
     * never replaced.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private ChatAdapter.OnChatSpecialItemClickListener mSpecialListener;
    @Nullable
    private ChatSpecialAbilityViewModel mAbility;
    /**
     * Guarded by synchronized(this); bit 1 ability, bit 2 listener, bit 4 full refresh.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_dealer_chat_service_header, 11);
        sViewsWithIds.put(R.id.item_dealer_chat_service_button_linear_text, 12);
    }

    public ItemDealerChatServiceTdBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Starts fully dirty; invalidateAll at the end of the constructor sets it to exactly 4.
        this.mDirtyFlags = -1L;
        // Fills 13 slots, matching the highest slot used, 12.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.itemDealerChatServiceButtonLinear = (LinearLayout) bindings[9];
        // Tags on bound views are cleared after mapBindings has used them to locate each view.
        this.itemDealerChatServiceButtonLinear.setTag((Object) null);
        this.itemDealerChatServiceButtonLinearText = (TextView) bindings[12];
        this.itemDealerChatServiceHeader = (TextView) bindings[11];
        this.itemDealerChatServiceTime = (TextView) bindings[10];
        this.itemDealerChatServiceTime.setTag((Object) null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag((Object) null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag((Object) null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag((Object) null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag((Object) null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag((Object) null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag((Object) null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag((Object) null);
        setRootTag(root);
        // Passes id 1 back as sourceId when the button row is tapped.
        this.mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Queues the first complete bind so the row never appears unbound.
        invalidateAll();
    }

    /**
     * Overwrites pending bits with 4; mask 5 and mask 4 both match it, so texts, visibilities and
     * the click listener are all rebound.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * Any nonzero bit, even bit 2 alone, counts as pending.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false, changing nothing, for a BR id that isn't specialListener or ability.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.specialListener == variableId) {
            setSpecialListener((ChatAdapter.OnChatSpecialItemClickListener) variable);
        } else if (BR.ability == variableId) {
            setAbility((ChatSpecialAbilityViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 2, which executeBindings never tests, so the views stay as they are; the tap
     * handler picks the new listener up when it runs.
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

    /**
     * Observation slot 0 now follows the new view model, so its change notifications arrive in
     * onFieldChange.
     */
    public void setAbility(@Nullable ChatSpecialAbilityViewModel ability) {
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

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAbility((ChatSpecialAbilityViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * A whole-object notification (BR._all) marks the ability dirty and returns true; a
     * notification for any other single field returns false, so the row isn't refreshed for it.
     */
    private boolean onChangeAbility(ChatSpecialAbilityViewModel ability, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Consumes the bits atomically; a setter that runs mid-pass leaves its bits for the
        // following pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ChatAdapter.OnChatSpecialItemClickListener specialListener = this.mSpecialListener;
        ChatSpecialAbilityViewModel ability = this.mAbility;
        String dayText = null;
        String shortDate = null;
        String testDriveCarName = null;
        String dealerName = null;
        String timeText = null;
        int carVisibility = 0;
        int dealerVisibility = 0;
        int dayVisibility = 0;
        int timeVisibility = 0;
        // Mask 5 covers bits 1 and 4: an ability change or a full refresh. A listener-only change
        // (flags 2) skips this block and the view updates below.
        if ((5 & dirtyFlags) != 0) {
            // With a null ability every string stays null, so the car, dealer, day and time blocks
            // all become hidden.
            if (ability != null) {
                dayText = ability.getDay();
                shortDate = ability.getShortDate();
                testDriveCarName = ability.getTestDriveCarName();
                dealerName = ability.getDealerName();
                timeText = ability.getTime();
            }
            boolean hasDay = dayText != null;
            boolean hasCar = testDriveCarName != null;
            boolean hasDealer = dealerName != null;
            boolean hasTime = timeText != null;
            if ((5 & dirtyFlags) != 0) {
                if (hasDay) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (hasCar) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (hasDealer) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (hasTime) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            // Blocks without a value are hidden (GONE), the rest shown (VISIBLE)
            dayVisibility = hasDay ? 0 : 8;
            carVisibility = hasCar ? 0 : 8;
            dealerVisibility = hasDealer ? 0 : 8;
            timeVisibility = hasTime ? 0 : 8;
        }
        // Listener attachment needs bit 4; flags of 1 after a new ability leave the existing
        // listener in place.
        if ((dirtyFlags & 4) != 0) {
            this.itemDealerChatServiceButtonLinear.setOnClickListener(this.mCallback6);
        }
        if ((5 & dirtyFlags) != 0) {
            // The date label has no visibility toggle and is set even when shortDate is null.
            TextViewBindingAdapter.setText(this.itemDealerChatServiceTime, shortDate);
            this.mboundView1.setVisibility(carVisibility);
            TextViewBindingAdapter.setText(this.mboundView2, testDriveCarName);
            this.mboundView3.setVisibility(dealerVisibility);
            TextViewBindingAdapter.setText(this.mboundView4, dealerName);
            this.mboundView5.setVisibility(dayVisibility);
            TextViewBindingAdapter.setText(this.mboundView6, dayText);
            this.mboundView7.setVisibility(timeVisibility);
            TextViewBindingAdapter.setText(this.mboundView8, timeText);
        }
    }

    /**
     * Both the listener and the ability are read at tap time; with either null nothing happens,
     * otherwise onTDClicked receives the dealer, test-drive car and time objects.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean listenerNonNull = false;
        ChatAdapter.OnChatSpecialItemClickListener listener = this.mSpecialListener;
        ChatSpecialAbilityViewModel abilityNonNull = this.mAbility;
        if (listener != null) {
            listenerNonNull = true;
        } else {
            listenerNonNull = false;
        }
        if (listenerNonNull && abilityNonNull != null) {
            listener.onTDClicked(abilityNonNull.getDealerObject(), abilityNonNull.getTestDriveCarObject(), abilityNonNull.getTimeObject());
        }
    }

    @NonNull
    public static ItemDealerChatServiceTdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates the layout and returns its binding; attachToRoot chooses whether
     * the row joins root.
     */
    @NonNull
    public static ItemDealerChatServiceTdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemDealerChatServiceTdBinding) DataBindingUtil.inflate(inflater, com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_td, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemDealerChatServiceTdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Parentless inflation, then the tag check in bind.
     */
    @NonNull
    public static ItemDealerChatServiceTdBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_td, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static ItemDealerChatServiceTdBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * A view whose tag isn't this layout's tag string, a null tag included, makes this throw a
     * RuntimeException naming the tag.
     */
    @NonNull
    public static ItemDealerChatServiceTdBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/item_dealer_chat_service_td_0".equals(view.getTag())) {
            return new ItemDealerChatServiceTdBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
