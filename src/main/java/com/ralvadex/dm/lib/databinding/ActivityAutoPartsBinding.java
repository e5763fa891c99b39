/*
 * Binds an auto-parts request screen, rooted at a ScrollView, to two observable view models: an
 * AutoPartsViewModel held as the "model" variable and a UserVehicleViewModel held as "car", plus
 * an included additional-fields layout that is also handed the car. Setters and change callbacks
 * only record what changed as bits in one shared dirty mask, under the object's lock, and then ask
 * for a rebind. executeBindings later takes and clears that mask, reads only the model and car
 * properties whose bits are set, and pushes them to the matching views. The bit 0x4000000 that
 * invalidateAll sets is part of every mask, so the first pass after construction writes every
 * bound view. The bind factory must be given a root view that carries this layout's tag, or it
 * throws.
 */
package com.ralvadex.dm.lib.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ui.BaseSelector;
import com.ralvadex.dm.lib.ui.ExpandButton;
import com.ralvadex.dm.lib.viewmodels.AutoPartsViewModel;
import com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel;

public class ActivityAutoPartsBinding extends ViewDataBinding {
    /**
     * Describes the one included layout: which container slot it sits under, which binding slot it
     * fills and which layout resource it uses. It is filled in the static block.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    
    /**
     * Maps resource ids to binding slots 13 through 16 for views that are found by id rather than
     * by a binding tag. This is why the constructor clears no tag on those views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    /**
     * Binding for the included additional-fields layout, held in slot 12 inside expandableLayout.
     * This binding passes it the car, the lifecycle owner and invalidations, and runs its pass.
     */
    @Nullable
    public final LayoutProfileAdditionalFieldsBinding additionalFields;
    @NonNull
    public final ExpandButton buttonAdditionalFieldsToggle;
    @NonNull
    public final Button dismissButton;
    @NonNull
    public final FrameLayout expandableLayout;
    @NonNull
    public final ImageView infoButton;
    @NonNull
    public final AppCompatEditText inputAutoPartsText;
    @NonNull
    public final TextInputLayout inputAutoPartsTextLayout;
    @NonNull
    public final AppCompatEditText inputVin;
    @NonNull
    public final TextInputLayout inputVinLayout;
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    public final LinearLayout rowButtons;
    @NonNull
    public final BaseSelector selectDealer;
    @NonNull
    public final BaseSelector selectUserVehicle;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final TextView serviceTitle;
    @NonNull
    public final TextView status;
    @NonNull
    public final LinearLayout userVehicleDetailsLayout;
    /**
     * Watched as local field 2, so its property notifications arrive through onChangeCar. It is
     * read only during executeBindings.
     */
    @Nullable
    private UserVehicleViewModel mCar;
    /**
     * Watched as local field 1, so its property notifications arrive through onChangeModel.
     */
    @Nullable
    private AutoPartsViewModel mModel;
    /**
     * Bit layout: 0x1 is the included layout, 0x2 the whole model, 0x4 the whole car, 0x8 through
     * 0x800000 one bit per model property, 0x1000000 and 0x2000000 the two car listeners, and
     * 0x4000000 everything. After the constructor, every read and write of it happens inside
     * synchronized(this).
     */
    private long mDirtyFlags;
    
    public ActivityAutoPartsBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The 3 tells the base class there are three observable local fields, matching cases 0 to
        // 2 in onFieldChange.
        super(bindingComponent, root, 3);
        this.mDirtyFlags = -1L;
        // Walks the inflated hierarchy once and fills 17 slots: the tagged views, the included
        // binding at 12, and the id-mapped views at 13 to 16.
        final Object[] mapBindings = ViewDataBinding.mapBindings(bindingComponent, root, 17, ActivityAutoPartsBinding.sIncludes, ActivityAutoPartsBinding.sViewsWithIds);
        this.additionalFields = (LayoutProfileAdditionalFieldsBinding)mapBindings[12];
        this.setContainedBinding((ViewDataBinding)this.additionalFields);
        this.buttonAdditionalFieldsToggle = (ExpandButton)mapBindings[4];
        // Each tagged view has its tag cleared once it is mapped. Views found by id (slots 13 to
        // 16) never had a binding tag, so they skip this step.
        this.buttonAdditionalFieldsToggle.setTag((Object)null);
        this.dismissButton = (Button)mapBindings[11];
        this.dismissButton.setTag((Object)null);
        this.expandableLayout = (FrameLayout)mapBindings[6];
        this.expandableLayout.setTag((Object)null);
        this.infoButton = (ImageView)mapBindings[5];
        this.infoButton.setTag((Object)null);
        this.inputAutoPartsText = (AppCompatEditText)mapBindings[9];
        this.inputAutoPartsText.setTag((Object)null);
        this.inputAutoPartsTextLayout = (TextInputLayout)mapBindings[15];
        this.inputVin = (AppCompatEditText)mapBindings[8];
        this.inputVin.setTag((Object)null);
        this.inputVinLayout = (TextInputLayout)mapBindings[14];
        this.mboundView0 = (ScrollView)mapBindings[0];
        this.mboundView0.setTag((Object)null);
        this.rowButtons = (LinearLayout)mapBindings[16];
        this.selectDealer = (BaseSelector)mapBindings[7];
        this.selectDealer.setTag((Object)null);
        this.selectUserVehicle = (BaseSelector)mapBindings[2];
        this.selectUserVehicle.setTag((Object)null);
        this.sendButton = (Button)mapBindings[10];
        this.sendButton.setTag((Object)null);
        this.serviceTitle = (TextView)mapBindings[13];
        this.status = (TextView)mapBindings[1];
        this.status.setTag((Object)null);
        this.userVehicleDetailsLayout = (LinearLayout)mapBindings[3];
        this.userVehicleDetailsLayout.setTag((Object)null);
        // Stores this binding on the root view so it can be looked up from the view.
        this.setRootTag(root);
        // Replaces the -1 placeholder with the all-views bit and schedules the first pass, so
        // views are bound even before a model or car is set.
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks every binding as dirty
            this.mDirtyFlags = 67108864L;
        }
        // The included layout keeps its own dirty state, so it must be invalidated on its own. Its
        // pass runs at the end of executeBindings.
        this.additionalFields.invalidateAll();
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True when this binding or the included one still has work. The included one is only
            // asked once this mask is clear.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return this.additionalFields.hasPendingBindings();
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object value) {
        // Returns true only for the model and car variable ids; any other id is ignored and
        // reported as not set. A value of the wrong type for a known id fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        dispatch: {
            if (BR.model != variableId) {
                if (BR.car != variableId) {
                    variableSet = false;
                    break dispatch;
                }
                this.setCar((UserVehicleViewModel)value);
            }
            else {
                this.setModel((AutoPartsViewModel)value);
            }
        }
        return variableSet;
    }
    
    public void setModel(@Nullable final AutoPartsViewModel mModel) {
        // Moves observation to the new model under local field id 1, so its property notifications
        // reach onChangeModel. A null model is allowed: strings and listeners bind as null, the
        // send, dismiss, status and details views become GONE, and the parts text field stays
        // enabled.
        this.updateRegistration(1, mModel);
        this.mModel = mModel;
        synchronized (this) {
            // Bit 0x2 is in every model-derived mask in executeBindings. Replacing the model
            // therefore refreshes all model-driven views at once, but not the two car listeners,
            // whose masks lack 0x2.
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    
    @Nullable
    public AutoPartsViewModel getModel() {
        return this.mModel;
    }
    
    public void setCar(@Nullable final UserVehicleViewModel mCar) {
        // Observes the new car as local field id 2. Bit 0x4 then refreshes both car listeners and
        // hands the car to the included layout.
        this.updateRegistration(2, mCar);
        this.mCar = mCar;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(BR.car);
        super.requestRebind();
    }
    
    @Nullable
    public UserVehicleViewModel getCar() {
        return this.mCar;
    }
    
    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout works with the same lifecycle owner as this binding.
        this.additionalFields.setLifecycleOwner(lifecycleOwner);
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Dispatches by local field id: 0 is the included layout, 1 the model, 2 the car. A true
        // result marks the change as relevant so a rebind follows; unknown ids return false.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 0: {
                return this.onChangeAdditionalFields((LayoutProfileAdditionalFieldsBinding)object, fieldId);
            }
            case 1: {
                return this.onChangeModel((AutoPartsViewModel)object, fieldId);
            }
            case 2: {
                return this.onChangeCar((UserVehicleViewModel)object, fieldId);
            }
        }
    }
    
    private boolean onChangeAdditionalFields(final LayoutProfileAdditionalFieldsBinding layoutProfileAdditionalFieldsBinding, final int fieldId) {
        // Only a whole-object change of the included layout is recorded. Notifications about its
        // single properties are ignored here.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
            return true;
        }
    }
    
    private boolean onChangeModel(final AutoPartsViewModel autoPartsViewModel, final int fieldId) {
        // BR._all means any property may have changed, so this sets the same whole-model bit that
        // setModel uses.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        // Each known property sets its own bit, and that bit appears in exactly one per-view mask
        // in executeBindings, next to 0x2 and 0x4000000. For example, BR.vin sets 0x8000. On the
        // next pass only the 0x4008002 view check passes, so only inputVin's text is rewritten.
        if (fieldId == BR.status) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        if (fieldId == BR.statusExists) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        if (fieldId == BR.selectCarEnabled) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
                return true;
            }
        }
        if (fieldId == BR.selectCarClickListener) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
                return true;
            }
        }
        if (fieldId == BR.userVehicleName) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
                return true;
            }
        }
        if (fieldId == BR.vehicleSelectorTitle) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
                return true;
            }
        }
        if (fieldId == BR.additionalFieldsShown) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
                return true;
            }
        }
        if (fieldId == BR.selectDealerEnabled) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400L;
                return true;
            }
        }
        if (fieldId == BR.selectDealerClickListener) {
            synchronized (this) {
                this.mDirtyFlags |= 0x800L;
                return true;
            }
        }
        if (fieldId == BR.dealerName) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1000L;
                return true;
            }
        }
        if (fieldId == BR.dealerSelectorTitle) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2000L;
                return true;
            }
        }
        if (fieldId == BR.inputVinEnabled) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4000L;
                return true;
            }
        }
        if (fieldId == BR.vin) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8000L;
                return true;
            }
        }
        if (fieldId == BR.vinTextWatcher) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10000L;
                return true;
            }
        }
        if (fieldId == BR.viewOnly) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20000L;
                return true;
            }
        }
        if (fieldId == BR.description) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40000L;
                return true;
            }
        }
        if (fieldId == BR.autoPartsTextWatcher) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80000L;
                return true;
            }
        }
        if (fieldId == BR.sendButtonClickListener) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100000L;
                return true;
            }
        }
        if (fieldId == BR.sendAvailable) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200000L;
                return true;
            }
        }
        if (fieldId == BR.dismissButtonClickListener) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400000L;
                return true;
            }
        }
        if (fieldId == BR.dismissAvailable) {
            synchronized (this) {
                this.mDirtyFlags |= 0x800000L;
                return true;
            }
        }
        // Property ids this layout does not bind leave the mask unchanged and report no change.
        return false;
    }
    
    private boolean onChangeCar(final UserVehicleViewModel userVehicleViewModel, final int fieldId) {
        // A whole-car change sets the same bit as setCar.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        // Among the per-view masks, these two bits sit only in the masks for the expand button's
        // listener and the info button's listener.
        if (fieldId == BR.toggleFieldsClickListener) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1000000L;
                return true;
            }
        }
        if (fieldId == BR.aboutInfoListener) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2000000L;
                return true;
            }
        }
        // Any other car property id is ignored here.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            // The mask is copied and cleared in one locked step. A change that arrives while views
            // are being updated sets fresh bits and is picked up by a later pass instead of being
            // lost.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Each field is read once, so one pass works from a single model and car even if a setter
        // replaces them meanwhile.
        final AutoPartsViewModel mModel = this.mModel;
        final UserVehicleViewModel mCar = this.mCar;
        View.OnClickListener dismissButtonClickListener;
        String description;
        TextWatcher autoPartsTextWatcher;
        String vin;
        TextWatcher vinTextWatcher;
        View.OnClickListener selectDealerClickListener;
        String dealerName;
        String dealerSelectorTitle;
        View.OnClickListener selectCarClickListener;
        String userVehicleName;
        String vehicleSelectorTitle;
        View.OnClickListener sendButtonClickListener;
        String statusText;
        int dismissVisibility;
        boolean autoPartsTextEnabled = false;
        boolean inputVinEnabled;
        boolean selectDealerEnabled;
        boolean selectCarEnabled;
        int sendVisibility;
        int statusVisibility;
        int additionalFieldsVisibility;
        // 0x4fffffa holds every model bit plus the all bit; if none is set, no model getter is
        // called. Inside, each value is read only when its own mask hits and the model is
        // non-null; otherwise it falls back to null, false or 0.
        if ((mDirtyFlags & 0x4fffffaL) != 0x0L) {
            // Example: the status mask 0x400000a is the status bit 0x8, the whole-model bit 0x2
            // and the all bit 0x4000000. A BR.statusExists change (0x10) misses it, so getStatus
            // is not called.
            statusText = (mDirtyFlags & 0x400000aL) != 0x0L && mModel != null ? mModel.getStatus() : null;
            selectCarEnabled = (mDirtyFlags & 0x4000022L) != 0x0L && mModel != null ? mModel.isSelectCarEnabled() : false;
            dismissButtonClickListener = (mDirtyFlags & 0x4400002L) != 0x0L && mModel != null ? mModel.getDismissButtonClickListener() : null;
            description = (mDirtyFlags & 0x4040002L) != 0x0L && mModel != null ? mModel.getDescription() : null;
            autoPartsTextWatcher = (mDirtyFlags & 0x4080002L) != 0x0L && mModel != null ? mModel.getAutoPartsTextWatcher() : null;
            // A flag becomes a visibility: true gives 0 (View.VISIBLE) and false gives 8
            // (View.GONE). So isSendAvailable returning false hides the send button and frees its
            // space.
            if ((mDirtyFlags & 0x4200002L) != 0x0L) {
                final boolean sendAvailable = mModel != null ? mModel.isSendAvailable() : false;
                if (sendAvailable) {
                    mDirtyFlags |= 0x10000000L;
                }
                else {
                    mDirtyFlags |= 0x8000000L;
                }
                sendVisibility = sendAvailable ? 0 : 8;
            }
            else {
                sendVisibility = 0;
            }
            // This flag drives userVehicleDetailsLayout's visibility with the same 0-or-8 mapping.
            if ((mDirtyFlags & 0x4000202L) != 0x0L) {
                final boolean additionalFieldsShown = mModel != null ? mModel.isAdditionalFieldsShown() : false;
                if (additionalFieldsShown) {
                    mDirtyFlags |= 0x400000000L;
                }
                else {
                    mDirtyFlags |= 0x200000000L;
                }
                additionalFieldsVisibility = additionalFieldsShown ? 0 : 8;
            }
            else {
                additionalFieldsVisibility = 0;
            }
            dealerName = (mDirtyFlags & 0x4001002L) != 0x0L && mModel != null ? mModel.getDealerName() : null;
            if ((mDirtyFlags & 0x4800002L) != 0x0L) {
                final boolean dismissAvailable = mModel != null ? mModel.isDismissAvailable() : false;
                if (dismissAvailable) {
                    mDirtyFlags |= 0x100000000L;
                }
                else {
                    mDirtyFlags |= 0x80000000L;
                }
                dismissVisibility = dismissAvailable ? 0 : 8;
            }
            else {
                dismissVisibility = 0;
            }
            inputVinEnabled = (mDirtyFlags & 0x4004002L) != 0x0L && mModel != null ? mModel.isInputVinEnabled() : false;
            // statusExists controls only whether the status view shows. Its text comes separately
            // from getStatus, under its own bit.
            if ((mDirtyFlags & 0x4000012L) != 0x0L) {
                final boolean statusExists = mModel != null ? mModel.isStatusExists() : false;
                if (statusExists) {
                    mDirtyFlags |= 0x40000000L;
                }
                else {
                    mDirtyFlags |= 0x20000000L;
                }
                statusVisibility = statusExists ? 0 : 8;
            }
            else {
                statusVisibility = 0;
            }
            selectDealerEnabled = (mDirtyFlags & 0x4000402L) != 0x0L && mModel != null ? mModel.isSelectDealerEnabled() : false;
            vin = (mDirtyFlags & 0x4008002L) != 0x0L && mModel != null ? mModel.getVin() : null;
            sendButtonClickListener = (mDirtyFlags & 0x4100002L) != 0x0L && mModel != null ? mModel.getSendButtonClickListener() : null;
            dealerSelectorTitle = (mDirtyFlags & 0x4002002L) != 0x0L && mModel != null ? mModel.getDealerSelectorTitle() : null;
            selectCarClickListener = (mDirtyFlags & 0x4000042L) != 0x0L && mModel != null ? mModel.getSelectCarClickListener() : null;
            userVehicleName = (mDirtyFlags & 0x4000082L) != 0x0L && mModel != null ? mModel.getUserVehicleName() : null;
            vehicleSelectorTitle = (mDirtyFlags & 0x4000102L) != 0x0L && mModel != null ? mModel.getVehicleSelectorTitle() : null;
            // Text input stays editable unless the model is view-only
            if ((mDirtyFlags & 0x4020002L) != 0x0L && (mModel != null ? !mModel.isViewOnly() : true)) {
                autoPartsTextEnabled = true;
            }
            vinTextWatcher = (mDirtyFlags & 0x4010002L) != 0x0L && mModel != null ? mModel.getVinTextWatcher() : null;
            if ((mDirtyFlags & 0x4000802L) != 0x0L && mModel != null) {
                selectDealerClickListener = mModel.getSelectDealerClickListener();
            }
            else {
                selectDealerClickListener = null;
            }
        }
        else {
            // These defaults never reach a view. Every model-driven mask below lies inside
            // 0x4fffffa, so none of them passes when this branch runs.
            dismissButtonClickListener = null;
            description = null;
            autoPartsTextWatcher = null;
            vin = null;
            vinTextWatcher = null;
            selectDealerClickListener = null;
            dealerName = null;
            dealerSelectorTitle = null;
            selectCarClickListener = null;
            userVehicleName = null;
            vehicleSelectorTitle = null;
            sendButtonClickListener = null;
            statusText = null;
            dismissVisibility = 0;
            inputVinEnabled = false;
            selectDealerEnabled = false;
            selectCarEnabled = false;
            sendVisibility = 0;
            statusVisibility = 0;
            additionalFieldsVisibility = 0;
        }
        View.OnClickListener toggleFieldsClickListener;
        View.OnClickListener aboutInfoListener;
        // 0x7000004 holds the two car-listener bits, the whole-car bit and the all bit. Each
        // listener is read only when its own bit, 0x4 or 0x4000000 is set.
        if ((mDirtyFlags & 0x7000004L) != 0x0L) {
            aboutInfoListener = (mDirtyFlags & 0x6000004L) != 0x0L && mCar != null ? mCar.getAboutInfoListener() : null;
            toggleFieldsClickListener = (mDirtyFlags & 0x5000004L) != 0x0L && mCar != null ? mCar.getToggleFieldsClickListener() : null;
        }
        else {
            toggleFieldsClickListener = null;
            aboutInfoListener = null;
        }
        // The view updates test this copy. The higher bits added while visibilities were computed
        // fall outside every mask below.
        final long dirtyFlags = mDirtyFlags;
        if ((dirtyFlags & 0x4000004L) != 0x0L) {
            // Hands the car to the included layout when the car object is replaced or everything
            // is invalidated. Changes to single car properties do not trigger this.
            this.additionalFields.setCar(mCar);
        }
        if ((dirtyFlags & 0x5000004L) != 0x0L) {
            // Applied through a static helper on UserVehicleViewModel instead of calling
            // setOnClickListener on the button.
            UserVehicleViewModel.setExpandClickListener(this.buttonAdditionalFieldsToggle, toggleFieldsClickListener);
        }
        if ((dirtyFlags & 0x4400002L) != 0x0L) {
            this.dismissButton.setOnClickListener(dismissButtonClickListener);
        }
        if ((dirtyFlags & 0x4800002L) != 0x0L) {
            this.dismissButton.setVisibility(dismissVisibility);
        }
        if ((dirtyFlags & 0x6000004L) != 0x0L) {
            this.infoButton.setOnClickListener(aboutInfoListener);
        }
        if ((dirtyFlags & 0x4020002L) != 0x0L) {
            // Enabled and focusable are set together, so a view-only form can neither be edited
            // nor take focus.
            this.inputAutoPartsText.setEnabled(autoPartsTextEnabled);
            this.inputAutoPartsText.setFocusable(autoPartsTextEnabled);
        }
        if ((dirtyFlags & 0x4040002L) != 0x0L) {
            TextViewBindingAdapter.setText((TextView)this.inputAutoPartsText, description);
        }
        if ((dirtyFlags & 0x4080002L) != 0x0L) {
            this.inputAutoPartsText.addTextChangedListener(autoPartsTextWatcher);
        }
        if ((dirtyFlags & 0x4004002L) != 0x0L) {
            this.inputVin.setEnabled(inputVinEnabled);
            this.inputVin.setFocusable(inputVinEnabled);
        }
        if ((dirtyFlags & 0x4008002L) != 0x0L) {
            TextViewBindingAdapter.setText((TextView)this.inputVin, vin);
        }
        if ((dirtyFlags & 0x4010002L) != 0x0L) {
            this.inputVin.addTextChangedListener(vinTextWatcher);
        }
        if ((dirtyFlags & 0x4000402L) != 0x0L) {
            this.selectDealer.setEnabled(selectDealerEnabled);
        }
        if ((dirtyFlags & 0x4000802L) != 0x0L) {
            this.selectDealer.setOnClickListener(selectDealerClickListener);
        }
        if ((dirtyFlags & 0x4001002L) != 0x0L) {
            // Selector content and title go through static helpers on AutoPartsViewModel. The
            // dealer and vehicle selectors use the same pair of helpers.
            AutoPartsViewModel.setSelectorContent(this.selectDealer, dealerName);
        }
        if ((dirtyFlags & 0x4002002L) != 0x0L) {
            AutoPartsViewModel.setSelectorTitle(this.selectDealer, dealerSelectorTitle);
        }
        if ((dirtyFlags & 0x4000022L) != 0x0L) {
            this.selectUserVehicle.setEnabled(selectCarEnabled);
        }
        if ((dirtyFlags & 0x4000042L) != 0x0L) {
            this.selectUserVehicle.setOnClickListener(selectCarClickListener);
        }
        if ((dirtyFlags & 0x4000082L) != 0x0L) {
            AutoPartsViewModel.setSelectorContent(this.selectUserVehicle, userVehicleName);
        }
        if ((dirtyFlags & 0x4000102L) != 0x0L) {
            AutoPartsViewModel.setSelectorTitle(this.selectUserVehicle, vehicleSelectorTitle);
        }
        if ((dirtyFlags & 0x4100002L) != 0x0L) {
            this.sendButton.setOnClickListener(sendButtonClickListener);
        }
        if ((dirtyFlags & 0x4200002L) != 0x0L) {
            this.sendButton.setVisibility(sendVisibility);
        }
        if ((dirtyFlags & 0x400000aL) != 0x0L) {
            TextViewBindingAdapter.setText(this.status, statusText);
        }
        if ((dirtyFlags & 0x4000012L) != 0x0L) {
            this.status.setVisibility(statusVisibility);
        }
        if ((dirtyFlags & 0x4000202L) != 0x0L) {
            this.userVehicleDetailsLayout.setVisibility(additionalFieldsVisibility);
        }
        // Runs the included layout's pending bindings after this binding's views, so the car
        // handed to it above is bound in the same pass.
        this.executeBindingsOn((ViewDataBinding)this.additionalFields);
    }
    
    @NonNull
    public static ActivityAutoPartsBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent and forwards the parent and attach flag
        // unchanged.
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityAutoPartsBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot, @Nullable final DataBindingComponent dataBindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding, attaching it to viewGroup
        // only when attachToRoot is true.
        return (ActivityAutoPartsBinding)DataBindingUtil.inflate(layoutInflater, com.ralvadex.dm.motorcar.R.layout.activity_auto_parts, viewGroup, attachToRoot, dataBindingComponent);
    }
    
    @NonNull
    public static ActivityAutoPartsBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityAutoPartsBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final DataBindingComponent dataBindingComponent) {
        // Inflates with no parent, so the root's layout params are not resolved against a
        // container. It then goes through bind and its tag check.
        return bind(layoutInflater.inflate(com.ralvadex.dm.motorcar.R.layout.activity_auto_parts, (ViewGroup)null, false), dataBindingComponent);
    }
    
    @NonNull
    public static ActivityAutoPartsBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityAutoPartsBinding bind(@NonNull final View view, @Nullable final DataBindingComponent dataBindingComponent) {
        // The root tag must equal this layout's tag string. A view from another layout, or one
        // with no tag, fails with a RuntimeException that names the tag found. Calling equals on
        // the literal also copes with a null tag.
        if (!"layout/activity_auto_parts_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAutoPartsBinding(dataBindingComponent, view);
    }
    
    static {
        (sIncludes = new ViewDataBinding.IncludedLayouts(17)).setIncludes(6, new String[] { "layout_profile_additional_fields" }, new int[] { 12 }, new int[] { R.layout.layout_profile_additional_fields });
        // Slot 12 for the included layout is set above. These four ids fill slots 13 to 16, which
        // completes the 17 slots that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        ActivityAutoPartsBinding.sViewsWithIds.put(R.id.service_title, 13);
        ActivityAutoPartsBinding.sViewsWithIds.put(R.id.input_vin_layout, 14);
        ActivityAutoPartsBinding.sViewsWithIds.put(R.id.input_auto_parts_text_layout, 15);
        ActivityAutoPartsBinding.sViewsWithIds.put(R.id.row_buttons, 16);
    }
}
