/*
 * Binds a chat row for a dealer stock offer. It fills a time label and the dealer, brand, model,
 * used-car and price texts from a ChatSpecialAbilityViewModel, hides each dealer, brand, model or
 * price block whose string is null, and passes taps on the button row to a
 * ChatAdapter.OnChatSpecialItemClickListener. Setters OR change bits into mDirtyFlags and request
 * a rebind. executeBindings later takes and clears those bits under the object lock and updates
 * only the views they cover: bit 1 for the ability, bit 2 for the listener, bit 4 for a full
 * refresh. Instances come from the static inflate and bind methods, which accept only a view
 * carrying this layout's tag.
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
 * Implementing the click Listener lets the callback built in the constructor with id 1 land in
 * _internalCallbackOnClick.
 */
public class ItemDealerChatServiceStockBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives the header and button-text views, which carry no bound expressions, slots 12 and 13 so
     * mapBindings can still locate them by id.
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
     * The row root and its inner views, reached by binding slot; slots 1, 3, 5 and 8 are the
     * blocks whose visibility follows the ability, and the TextViews inside them take the strings.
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
    private final TextView mboundView7;
    @NonNull
    private final LinearLayout mboundView8;
    @NonNull
    private final TextView mboundView9;
    /**
     * The one click handler of the row; executeBindings attaches it to the button row only when
     * bit 4 is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private ChatAdapter.OnChatSpecialItemClickListener mSpecialListener;
    @Nullable
    private ChatSpecialAbilityViewModel mAbility;
    /**
     * Pending-change bits, guarded by synchronized(this): 1 ability, 2 listener, 4 full refresh;
     * executeBindings tests them through the masks 5 and 4.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_dealer_chat_service_header, 12);
        sViewsWithIds.put(R.id.item_dealer_chat_service_button_linear_text, 13);
    }

    public ItemDealerChatServiceStockBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable field slot is reserved, the one setAbility registers the view model in.
        super(bindingComponent, root, 1);
        // -1L marks every bit dirty until invalidateAll below narrows the value to 4.
        this.mDirtyFlags = -1L;
        // Collects 14 views: tagged bound views by their tag index, the two id-only views through
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.itemDealerChatServiceButtonLinear = (LinearLayout) bindings[10];
        // Each bound view's tag is cleared once captured, since mapBindings has already used it to
        // find the view.
        this.itemDealerChatServiceButtonLinear.setTag((Object) null);
        this.itemDealerChatServiceButtonLinearText = (TextView) bindings[13];
        this.itemDealerChatServiceHeader = (TextView) bindings[12];
        this.itemDealerChatServiceTime = (TextView) bindings[11];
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
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag((Object) null);
        this.mboundView8 = (LinearLayout) bindings[8];
        this.mboundView8.setTag((Object) null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag((Object) null);
        // Stores this binding on the root so DataBindingUtil can find it from the view later.
        setRootTag(root);
        // Id 1 comes back as sourceId when the button row is tapped.
        this.mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind, so texts, visibilities and the click listener are applied
        // before the row is shown.
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 4, which both masks in executeBindings match, so the next
     * pass rebinds every view.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * True while any bit awaits executeBindings, including a lone listener change (bit 2).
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
     * Dispatches by BR id; an id this layout doesn't declare returns false and changes nothing.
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
     * Bit 2 requests a pass, but neither mask in executeBindings tests it, so no view changes; the
     * new listener still takes effect because a tap reads mSpecialListener when it happens.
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
     * Registers the new view model in observable slot 0 before storing it, replacing any earlier
     * registration there, so its notifications reach onFieldChange.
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

    /**
     * Slot 0 (the ability) is the only observed field; any other slot reports no change.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAbility((ChatSpecialAbilityViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only a whole-object notification (BR._all) sets bit 1 and returns true to ask for a rebind;
     * a notification for a single property returns false and leaves the row as it is.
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
        // Reading and zeroing the bits inside one lock means a setter running during this pass
        // marks bits for the next pass, and none are lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ChatAdapter.OnChatSpecialItemClickListener specialListener = this.mSpecialListener;
        ChatSpecialAbilityViewModel ability = this.mAbility;
        String usedCarString = null;
        String priceFromString = null;
        String shortDate = null;
        String dealerName = null;
        String brandName = null;
        String modelName = null;
        int dealerVisibility = 0;
        int brandVisibility = 0;
        int modelVisibility = 0;
        int priceVisibility = 0;
        // 5 is bits 1 and 4: strings are fetched when the ability changed or a full refresh is
        // pending. After setAbility alone the flags are 1, so texts update but the click listener
        // isn't attached again.
        if ((5 & dirtyFlags) != 0) {
            // A null ability leaves every string null, so all four blocks end up hidden and every
            // text is set from null.
            if (ability != null) {
                usedCarString = ability.getUsedCarString();
                priceFromString = ability.getPriceFromString();
                shortDate = ability.getShortDate();
                dealerName = ability.getDealerName();
                brandName = ability.getBrandName();
                modelName = ability.getModelName();
            }
            boolean hasPrice = priceFromString != null;
            boolean hasDealer = dealerName != null;
            boolean hasBrand = brandName != null;
            boolean hasModel = modelName != null;
            if ((5 & dirtyFlags) != 0) {
                if (hasPrice) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (hasDealer) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (hasBrand) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (hasModel) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            // Blocks without a value are hidden (GONE), the rest shown (VISIBLE)
            priceVisibility = hasPrice ? 0 : 8;
            dealerVisibility = hasDealer ? 0 : 8;
            brandVisibility = hasBrand ? 0 : 8;
            modelVisibility = hasModel ? 0 : 8;
        }
        // Bit 4 only: the callback object never changes, so it is attached on full refreshes
        // alone.
        if ((dirtyFlags & 4) != 0) {
            this.itemDealerChatServiceButtonLinear.setOnClickListener(this.mCallback7);
        }
        if ((5 & dirtyFlags) != 0) {
            // The time label and the used-car text get no visibility toggle here; they are set
            // even when their string is null.
            TextViewBindingAdapter.setText(this.itemDealerChatServiceTime, shortDate);
            this.mboundView1.setVisibility(dealerVisibility);
            TextViewBindingAdapter.setText(this.mboundView2, dealerName);
            this.mboundView3.setVisibility(brandVisibility);
            TextViewBindingAdapter.setText(this.mboundView4, brandName);
            this.mboundView5.setVisibility(modelVisibility);
            TextViewBindingAdapter.setText(this.mboundView6, modelName);
            TextViewBindingAdapter.setText(this.mboundView7, usedCarString);
            this.mboundView8.setVisibility(priceVisibility);
            TextViewBindingAdapter.setText(this.mboundView9, priceFromString);
        }
    }

    /**
     * Reads the listener and the ability when the tap happens; if either is null the tap is
     * dropped, otherwise the ability's dealer, brand, model, price and used-car values go to
     * onStockClicked.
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
            listener.onStockClicked(abilityNonNull.getDealerObject(), abilityNonNull.getBrandObject(), abilityNonNull.getModelObject(), abilityNonNull.getPriceFrom(), abilityNonNull.isUsedCar());
        }
    }

    @NonNull
    public static ItemDealerChatServiceStockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates the layout and returns its binding; attachToRoot decides whether
     * the row is added to root.
     */
    @NonNull
    public static ItemDealerChatServiceStockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemDealerChatServiceStockBinding) DataBindingUtil.inflate(inflater, com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_stock, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemDealerChatServiceStockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and unattached, then goes through bind for the tag check.
     */
    @NonNull
    public static ItemDealerChatServiceStockBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_stock, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static ItemDealerChatServiceStockBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Accepts only a view whose tag equals this layout's tag string; any other tag, null included,
     * throws a RuntimeException that names the tag found.
     */
    @NonNull
    public static ItemDealerChatServiceStockBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/item_dealer_chat_service_stock_0".equals(view.getTag())) {
            return new ItemDealerChatServiceStockBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
