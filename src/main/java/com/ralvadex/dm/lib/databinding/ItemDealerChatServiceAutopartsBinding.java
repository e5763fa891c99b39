/*
 * Fills a special-request chat card for auto parts from a ChatSpecialAbilityViewModel, and
 * forwards clicks on its button to a ChatAdapter.OnChatSpecialItemClickListener. setAbility
 * registers the model in observable slot 0 and sets bit 0x1, setSpecialListener sets bit 0x2, and
 * invalidateAll sets bit 0x4. executeBindings takes those bits under the lock and updates only the
 * views that depend on them. The vehicle, VIN, dealer and parts rows are each shown only when
 * their value is non-null. The click handler reads the listener and model fields at click time.
 */
package com.ralvadex.dm.lib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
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
 * The binding is its own click target: the single OnClickListener created in the constructor calls
 * back into _internalCallbackOnClick.
 */
public class ItemDealerChatServiceAutopartsBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.item_dealer_chat_service_header, 11);
        // The header and the button's text view have ids but no bound values; they sit at indices
        // 11 and 12 and are only exposed as public fields.
        sViewsWithIds.put(R.id.item_dealer_chat_service_button_linear_text, 12);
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
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout vehicleContainer;
    @NonNull
    private final TextView vehicleNameText;
    @NonNull
    private final LinearLayout vinContainer;
    @NonNull
    private final TextView vinText;
    @NonNull
    private final LinearLayout dealerContainer;
    @NonNull
    private final TextView dealerNameText;
    @NonNull
    private final LinearLayout autopartsContainer;
    @NonNull
    private final TextView autopartsDescText;
    // variables
    @Nullable
    private ChatSpecialAbilityViewModel mAbility;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    @Nullable
    private ChatAdapter.OnChatSpecialItemClickListener mSpecialListener;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public ItemDealerChatServiceAutopartsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Thirteen slots: 0 to 10 are bound views, and 11 and 12 come from sViewsWithIds. Only the
        // bound views have their tags cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.itemDealerChatServiceButtonLinear = (LinearLayout) bindings[9];
        this.itemDealerChatServiceButtonLinear.setTag(null);
        this.itemDealerChatServiceButtonLinearText = (TextView) bindings[12];
        this.itemDealerChatServiceHeader = (TextView) bindings[11];
        this.itemDealerChatServiceTime = (TextView) bindings[10];
        this.itemDealerChatServiceTime.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.vehicleContainer = (LinearLayout) bindings[1];
        this.vehicleContainer.setTag(null);
        this.vehicleNameText = (TextView) bindings[2];
        this.vehicleNameText.setTag(null);
        this.vinContainer = (LinearLayout) bindings[3];
        this.vinContainer.setTag(null);
        this.vinText = (TextView) bindings[4];
        this.vinText.setTag(null);
        this.dealerContainer = (LinearLayout) bindings[5];
        this.dealerContainer.setTag(null);
        this.dealerNameText = (TextView) bindings[6];
        this.dealerNameText.setTag(null);
        this.autopartsContainer = (LinearLayout) bindings[7];
        this.autopartsContainer.setTag(null);
        this.autopartsDescText = (TextView) bindings[8];
        this.autopartsDescText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the only bit that attaches the click listener, and it also makes
                // every model-driven view refresh through the 0x5 mask.
                mDirtyFlags = 0x4L;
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
        // Ids are checked in order. An unknown id changes neither field and returns false, and a
        // value of the wrong type throws ClassCastException from the cast.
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
            // Bit 0x2 is in no mask that executeBindings tests, so a new listener schedules a pass
            // that changes no view. Clicks still reach it because the handler reads
            // mSpecialListener directly.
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
        // Slot 0 is the single observable slot given to the super constructor. updateRegistration
        // replaces whatever was watched there, and null leaves nothing observed.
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
                // Only slot 0 exists, so every other id reports no change.
                return onChangeAbility((ChatSpecialAbilityViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAbility(ChatSpecialAbilityViewModel Ability, int fieldId) {
        // field id 0 means the whole observable changed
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralvadex.dm.lib.adapters.ChatAdapter.OnChatSpecialItemClickListener specialListener = mSpecialListener;
        // The model is copied to a local once, so the whole pass reads from one object even if
        // setAbility runs meanwhile.
        com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel ability = mAbility;
        java.lang.String abilityGetVehicleName = null;
        com.ralvadex.dm.lib.domain.UserVehicle abilityGetVehicleObject = null;
        java.lang.String abilityGetAutopartsDesc = null;
        java.lang.String abilityGetDealerName = null;
        java.lang.String abilityGetShortDate = null;
        java.lang.String abilityGetVin = null;
        int vehicleVisibility = 0;
        int vinVisibility = 0;
        int dealerNameVisibility = 0;
        int autopartsDescVisibility = 0;

        // 0x5 matches a model change or a full rebind. When neither bit is set, the locals stay at
        // their defaults but are never written, because the write block below uses the same mask.
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null model every value stays null, so all four optional rows become GONE
                // and every text view receives null.
                if (ability != null) {
                    // read ability.autopartsDesc
                    abilityGetAutopartsDesc = ability.getAutopartsDesc();
                    // read ability.vehicleObject
                    abilityGetVehicleObject = ability.getVehicleObject();
                    // read ability.shortDate
                    abilityGetShortDate = ability.getShortDate();
                    // read ability.vin
                    abilityGetVin = ability.getVin();
                    // read ability.dealerName
                    abilityGetDealerName = ability.getDealerName();
                    // read ability.vehicleName
                    abilityGetVehicleName = ability.getVehicleName();
                }

                // read ability.autopartsDesc != null
                boolean abilityAutopartsDescJavaLangObjectNull = abilityGetAutopartsDesc != null;
                // read ability.vehicleObject != null
                boolean abilityVehicleObjectJavaLangObjectNull = abilityGetVehicleObject != null;
                // read ability.vin != null
                boolean abilityVinJavaLangObjectNull = abilityGetVin != null;
                // read ability.dealerName != null
                boolean abilityDealerNameJavaLangObjectNull = abilityGetDealerName != null;

                if (abilityAutopartsDescJavaLangObjectNull) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
                if (abilityVehicleObjectJavaLangObjectNull) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
                if (abilityVinJavaLangObjectNull) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
                if (abilityDealerNameJavaLangObjectNull) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
                    // read ability.autopartsDesc != null ? View.VISIBLE : View.GONE
                    autopartsDescVisibility = ((abilityAutopartsDescJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read ability.vehicleObject != null ? View.VISIBLE : View.GONE
                    vehicleVisibility = ((abilityVehicleObjectJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read ability.vin != null ? View.VISIBLE : View.GONE
                    vinVisibility = ((abilityVinJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read ability.dealerName != null ? View.VISIBLE : View.GONE
                    dealerNameVisibility = ((abilityDealerNameJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

        // The button listener is attached only on a full rebind, which the constructor requests.
        // Setting or replacing the listener later needs no reattachment, since mCallback reads the
        // current field.
        if ((dirtyFlags & 0x4L) != 0) {
            this.itemDealerChatServiceButtonLinear.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The time text has no container and no visibility rule, so it is written whenever the
            // 0x5 mask matches, null included.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemDealerChatServiceTime, abilityGetShortDate);
            // vehicleContainer follows vehicleObject, not vehicleName, so a vehicle object with a
            // null name shows a row with empty name text.
            this.vehicleContainer.setVisibility(vehicleVisibility);

            android.databinding.adapters.TextViewBindingAdapter.setText(this.vehicleNameText, abilityGetVehicleName);
            // Each row follows its own field. For example, a VIN of "X123" with a null dealer name
            // makes vinContainer VISIBLE and dealerContainer GONE, and each text is still set even
            // when its row is hidden.
            this.vinContainer.setVisibility(vinVisibility);

            android.databinding.adapters.TextViewBindingAdapter.setText(this.vinText, abilityGetVin);
            this.dealerContainer.setVisibility(dealerNameVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dealerNameText, abilityGetDealerName);
            this.autopartsContainer.setVisibility(autopartsDescVisibility);

            android.databinding.adapters.TextViewBindingAdapter.setText(this.autopartsDescText, abilityGetAutopartsDesc);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.ralvadex.dm.lib.adapters.ChatAdapter.OnChatSpecialItemClickListener specialListener = mSpecialListener;
        // Both fields are read once when the click happens, so the callback uses current values
        // rather than those from the last bind.
        com.ralvadex.dm.lib.viewmodels.chat.ChatSpecialAbilityViewModel ability = mAbility;
        // specialListener != null
        boolean specialListenerJavaLangObjectNull = false;
        // specialListener != null && ability != null
        boolean specialListenerJavaLangObjectNullAbilityJavaLangObjectNull = false;

        specialListenerJavaLangObjectNull = (specialListener) != (null);
        specialListenerJavaLangObjectNullAbilityJavaLangObjectNull = (specialListenerJavaLangObjectNull) && ((ability) != (null));
        // A click does nothing unless both a listener and a model are set; a missing one is
        // skipped, not reported.
        if (specialListenerJavaLangObjectNullAbilityJavaLangObjectNull) {

            // The dealer and vehicle objects, the VIN and the parts description are read from the
            // model at click time. Any of them may be null, since only the model itself is
            // checked.
            specialListener.onAutopartsClicked(ability.getDealerObject(), ability.getVehicleObject(), ability.getVin(), ability.getAutopartsDesc());
        }
    }
    @NonNull
    public static ItemDealerChatServiceAutopartsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceAutopartsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemDealerChatServiceAutopartsBinding>inflate(inflater, com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_autoparts, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDealerChatServiceAutopartsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceAutopartsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root tag through bind.
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.item_dealer_chat_service_autoparts, null, false), bindingComponent);
    }
    @NonNull
    public static ItemDealerChatServiceAutopartsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDealerChatServiceAutopartsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; any other view fails here with a
        // RuntimeException.
        if (!"layout/item_dealer_chat_service_autoparts_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDealerChatServiceAutopartsBinding(bindingComponent, view);
    }

}
