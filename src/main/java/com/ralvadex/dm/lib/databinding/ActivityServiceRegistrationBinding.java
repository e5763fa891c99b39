/*
 * Binds the service-registration screen's inflated views to Java fields and keeps a few of them in
 * step with a UserVehicleViewModel. The static block maps resource ids and one included layout to
 * numbered slots. The constructor walks the inflated tree once through mapBindings and casts each
 * slot into a field. Changes arrive through setCar or through observed property changes, which set
 * bits in mDirtyFlags under a lock and request a rebind. executeBindings later reads and clears
 * those bits, updates only the views whose bits are set, then runs the included additional-fields
 * binding.
 */
package com.ralvadex.dm.lib.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ui.ExpandButton;
import com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel;

public class ActivityServiceRegistrationBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(85);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ProgressBar DMProgress;
    @NonNull
    public final TableRow ItemServiceToRowLabor;
    @NonNull
    public final TableRow ItemServiceToRowOil;
    @NonNull
    public final TableRow ItemServiceToRowParts;
    @NonNull
    public final TableRow ItemServiceToRowTotal;
    @NonNull
    public final TextView ItemServiceToTextInfo;
    @NonNull
    public final TextView ItemServiceToTextLabor;
    @NonNull
    public final TextView ItemServiceToTextLaborPrice;
    @NonNull
    public final TextView ItemServiceToTextOil;
    @NonNull
    public final TextView ItemServiceToTextOilPrice;
    @NonNull
    public final TextView ItemServiceToTextParts;
    @NonNull
    public final TextView ItemServiceToTextPartsPrice;
    @NonNull
    public final TextView ItemServiceToTextPrice;
    @NonNull
    public final TextView ItemServiceToTextTotal;
    @NonNull
    public final TextView ItemServiceToTitle;
    @NonNull
    public final TableLayout ItemServiceToWorksList;
    /**
     * Binding of the included additional-fields layout that sits inside expandableLayout. It is
     * observed as local field 0, and its pending work, invalidation and lifecycle owner are all
     * forwarded from this binding.
     */
    @Nullable
    public final LayoutProfileAdditionalFieldsBinding additionalFields;
    @NonNull
    public final Button buttonAction;
    /**
     * Receives the car's toggle click listener through UserVehicleViewModel.setExpandClickListener
     * whenever the car or its listener changes.
     */
    @NonNull
    public final ExpandButton buttonAdditionalFieldsToggle;
    @NonNull
    public final Button buttonCancel;
    @NonNull
    public final TextView buttonChangeDate;
    @NonNull
    public final ImageView carDivider;
    @NonNull
    public final LinearLayout commonLayout;
    @NonNull
    public final LinearLayout descriptionPriceView;
    @NonNull
    public final EditText editAppeal;
    @NonNull
    public final TextView editAppealLabel;
    @NonNull
    public final TextView editAppealViewOnly;
    @NonNull
    public final FrameLayout expandableLayout;
    @NonNull
    public final ImageView infoButton;
    @NonNull
    public final TextView label;
    /**
     * Bit set of pending work: 0x1 marks a change in the included binding, 0x2 a new or fully
     * changed car, 0x4 the car's expand button visibility, 0x8 its toggle click listener, and 0x10
     * a full invalidation. It is read and written only inside synchronized blocks.
     */
    private long mDirtyFlags;
    @Nullable
    private UserVehicleViewModel mCar;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final LinearLayout panelAction;
    @NonNull
    public final TextView replacementTransportLabel;
    @NonNull
    public final LinearLayout rowAppeal;
    @NonNull
    public final ImageView rowAppealDivider;
    @NonNull
    public final LinearLayout rowCar;
    @NonNull
    public final LinearLayout rowComment;
    @NonNull
    public final ImageView rowCommentDivider;
    @NonNull
    public final LinearLayout rowDate;
    @NonNull
    public final ImageView rowDateDivider;
    @NonNull
    public final LinearLayout rowDealer;
    @NonNull
    public final ImageView rowDealerDivider;
    @NonNull
    public final LinearLayout rowEditAppeal;
    @NonNull
    public final LinearLayout rowEditAppealViewOnly;
    @NonNull
    public final LinearLayout rowMaster;
    @NonNull
    public final ImageView rowMasterDivider;
    @NonNull
    public final LinearLayout rowRepair;
    @NonNull
    public final ImageView rowRepairDivider;
    @NonNull
    public final LinearLayout rowSalesman;
    @NonNull
    public final ImageView rowSalesmanDivider;
    @NonNull
    public final LinearLayout rowStatusList;
    @NonNull
    public final LinearLayout rowTO;
    @NonNull
    public final ImageView rowTODivider;
    @NonNull
    public final LinearLayout rowTestCar;
    @NonNull
    public final LinearLayout rowTestCarBrand;
    @NonNull
    public final ImageView rowTestCarBrandDivider;
    @NonNull
    public final ImageView rowTestCarDivider;
    @NonNull
    public final TextView serviceRequestGDPR;
    @NonNull
    public final ScrollView serviceScroll;
    @NonNull
    public final LinearLayout statusList;
    @NonNull
    public final SwitchCompat taxiSwitch;
    @NonNull
    public final SwitchCompat taxiSwitchViewOnly;
    @NonNull
    public final SwitchCompat temporaryCarSwitch;
    @NonNull
    public final SwitchCompat temporaryCarSwitchViewOnly;
    @NonNull
    public final TextView textAppeal;
    @NonNull
    public final TextView textBrandLabel;
    @NonNull
    public final TextView textCar;
    @NonNull
    public final TextView textCarLabel;
    @NonNull
    public final TextView textComment;
    @NonNull
    public final TextView textDate;
    @NonNull
    public final TextView textDateLabel;
    @NonNull
    public final TextView textDealer;
    @NonNull
    public final TextView textDealerLabel;
    @NonNull
    public final TextView textMaster;
    @NonNull
    public final TextView textMasterLabel;
    @NonNull
    public final TextView textRepair;
    @NonNull
    public final TextView textSalesman;
    @NonNull
    public final TextView textSalesmanLabel;
    @NonNull
    public final TextView textStatus;
    @NonNull
    public final TextView textTO;
    @NonNull
    public final TextView textTestCar;
    @NonNull
    public final TextView textTestCarBrand;
    @NonNull
    public final TextView textTestCarLabel;
    @NonNull
    public final TextView textTitle;
    /**
     * Its visibility follows the car's expand button visibility value.
     */
    @NonNull
    public final LinearLayout userVehicleDetailsLayout;
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.additionalFields.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        // The included binding is invalidated too, so its own views are rebuilt in the same pass
        // through executeBindingsOn.
        this.additionalFields.invalidateAll();
        this.requestRebind();
    }
    
    /**
     * Handles notifications from the included binding, observed as local field 0. Only a change to
     * all of its properties marks bit 0x1; any other field id is ignored and reports false. Bit
     * 0x1 triggers none of the view updates in executeBindings beyond running the included binding
     * again.
     */
    private boolean onChangeAdditionalFields(final LayoutProfileAdditionalFieldsBinding layoutProfileAdditionalFieldsBinding, final int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
            return true;
        }
    }
    
    /**
     * Handles property changes from the observed car, local field 1, by mapping each known
     * property id to its own dirty bit. A change to all properties sets 0x2, which executeBindings
     * treats like a new car. Any other property id returns false, so the caller requests no
     * rebind.
     */
    private boolean onChangeCar(final UserVehicleViewModel userVehicleViewModel, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        if (fieldId == BR.expandButtonVisibility) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        if (fieldId == BR.toggleFieldsClickListener) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
            case 1: {
                return this.onChangeCar((UserVehicleViewModel)object, fieldId);
            }
            case 0: {
                return this.onChangeAdditionalFields((LayoutProfileAdditionalFieldsBinding)object, fieldId);
            }
        }
    }
    
    /**
     * Re-registers slot 1 on the new car, so changes from the previous car stop arriving and the
     * new one's arrive through onChangeCar. A null car clears the registration. Bit 0x2 then makes
     * the next pass push the car into the included binding and read both the visibility and the
     * click listener again.
     */
    public void setCar(@Nullable final UserVehicleViewModel mCar) {
        this.updateRegistration(1, mCar);
        this.mCar = mCar;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding that its car variable changed, before the rebind is
        // requested.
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
        this.additionalFields.setLifecycleOwner(lifecycleOwner);
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        if (BR.car == variableId) {
            this.setCar((UserVehicleViewModel)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        // Flags are copied and cleared in one locked step, so a change that arrives while the
        // views are being updated sets fresh bits and is handled on the next pass instead of being
        // lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final UserVehicleViewModel mCar = this.mCar;
        View.OnClickListener toggleFieldsClickListener = null;
        // Defaults used when the car is null: visibility 0, which is View.VISIBLE, and no click
        // listener.
        int visibility = 0;
        // 0x1E is any car-related bit (0x2, 0x4, 0x8 or 0x10); if only 0x1 is set, nothing is read
        // from the car.
        if ((dirtyFlags & 0x1EL) != 0x0L) {
            // 0x16 covers a new car, a visibility change or a full invalidation. For example, a
            // visibility change alone sets 0x4: 0x4 & 0x16 is nonzero so visibility is read, while
            // 0x4 & 0x1A and 0x4 & 0x12 are zero, so neither the listener nor the included
            // binding's car is touched.
            if ((dirtyFlags & 0x16L) != 0x0L && mCar != null) {
                visibility = mCar.getExpandButtonVisibility();
            }
            // 0x1A covers a new car, a listener change or a full invalidation.
            if ((dirtyFlags & 0x1AL) != 0x0L && mCar != null) {
                toggleFieldsClickListener = mCar.getToggleFieldsClickListener();
            }
        }
        // 0x12 is set only by setCar, a full car change or invalidation, so the included binding
        // gets the car only when the car object itself may have changed, not on single property
        // changes.
        if ((dirtyFlags & 0x12L) != 0x0L) {
            this.additionalFields.setCar(mCar);
        }
        if ((dirtyFlags & 0x1AL) != 0x0L) {
            // Runs even when the listener is null, which passes null to the button whenever the
            // car is absent.
            UserVehicleViewModel.setExpandClickListener(this.buttonAdditionalFieldsToggle, toggleFieldsClickListener);
        }
        if ((dirtyFlags & 0x16L) != 0x0L) {
            this.userVehicleDetailsLayout.setVisibility(visibility);
        }
        // Runs on every pass, whatever bits were set, so the included binding handles its own
        // pending work.
        executeBindingsOn(this.additionalFields);
    }
    
    @NonNull
    public static ActivityServiceRegistrationBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityServiceRegistrationBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot, @Nullable final DataBindingComponent dataBindingComponent) {
        // DataBindingUtil.inflate produces the binding for the layout; the cast relies on that
        // layout's binding being this class.
        return (ActivityServiceRegistrationBinding)DataBindingUtil.inflate(layoutInflater, com.ralvadex.dm.motorcar.R.layout.activity_service_registration, viewGroup, attachToRoot, dataBindingComponent);
    }
    
    @NonNull
    public static ActivityServiceRegistrationBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityServiceRegistrationBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final DataBindingComponent dataBindingComponent) {
        // Inflates with no parent and no attachment, then runs the tag check in bind on the new
        // root view.
        return bind(layoutInflater.inflate(com.ralvadex.dm.motorcar.R.layout.activity_service_registration, null, false), dataBindingComponent);
    }
    
    @NonNull
    public static ActivityServiceRegistrationBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityServiceRegistrationBinding bind(@NonNull final View view, @Nullable final DataBindingComponent dataBindingComponent) {
        if ("layout/activity_service_registration_0".equals(view.getTag())) {
            return new ActivityServiceRegistrationBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Slot 3 (expandableLayout) contains one included layout; its binding goes into slot 4,
        // and the layout resource tells mapBindings which layout the include uses.
        ActivityServiceRegistrationBinding.sIncludes.setIncludes(3, new String[] { "layout_profile_additional_fields" }, new int[] { 4 }, new int[] { R.layout.layout_profile_additional_fields });
        // Each entry below maps a view id to its slot; the slots run from 5 to 84 in order, each
        // used once, and the constructor reads each slot back into the field of the same name.
        sViewsWithIds = new SparseIntArray();
        ActivityServiceRegistrationBinding.sViewsWithIds.put(remoto.library.R.id.textTitle, 5);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textStatus, 6);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.DMProgress, 7);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.serviceScroll, 8);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(remoto.library.R.id.label, 9);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.commonLayout, 10);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textCarLabel, 11);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowCar, 12);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textCar, 13);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.carDivider, 14);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(R.id.infoButton, 15);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textBrandLabel, 16);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowTestCarBrand, 17);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textTestCarBrand, 18);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowTestCarBrandDivider, 19);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textTestCarLabel, 20);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowTestCar, 21);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textTestCar, 22);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowTestCarDivider, 23);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textDealerLabel, 24);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowDealer, 25);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textDealer, 26);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowDealerDivider, 27);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowTO, 28);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textTO, 29);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowTODivider, 30);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowAppeal, 31);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textAppeal, 32);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowAppealDivider, 33);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textDateLabel, 34);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowDate, 35);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textDate, 36);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.buttonChangeDate, 37);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowDateDivider, 38);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textMasterLabel, 39);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowMaster, 40);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textMaster, 41);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowMasterDivider, 42);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textSalesmanLabel, 43);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowSalesman, 44);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textSalesman, 45);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowSalesmanDivider, 46);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowComment, 47);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textComment, 48);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowCommentDivider, 49);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowRepair, 50);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.textRepair, 51);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowRepairDivider, 52);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.descriptionPriceView, 53);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ItemServiceToTitle, 54);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ItemServiceToWorksList, 55);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ItemServiceToRowLabor, 56);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(R.id.ItemServiceToTextLabor, 57);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ItemServiceToTextLaborPrice, 58);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ItemServiceToRowParts, 59);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(R.id.ItemServiceToTextParts, 60);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ItemServiceToTextPartsPrice, 61);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ItemServiceToRowOil, 62);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(R.id.ItemServiceToTextOil, 63);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ItemServiceToTextOilPrice, 64);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(R.id.ItemServiceToRowTotal, 65);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(R.id.ItemServiceToTextTotal, 66);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ItemServiceToTextPrice, 67);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ItemServiceToTextInfo, 68);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowEditAppeal, 69);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(R.id.editAppealLabel, 70);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.editAppeal, 71);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.serviceRequestGDPR, 72);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(R.id.replacementTransportLabel, 73);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.temporaryCarSwitch, 74);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.taxiSwitch, 75);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowEditAppealViewOnly, 76);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.editAppealViewOnly, 77);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.temporaryCarSwitchViewOnly, 78);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.taxiSwitchViewOnly, 79);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.rowStatusList, 80);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.statusList, 81);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(R.id.panelAction, 82);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.buttonAction, 83);
        ActivityServiceRegistrationBinding.sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.buttonCancel, 84);
    }

    /**
     * Builds the binding from an inflated root view. Views in slots 1, 2, 3 and the root in slot 0
     * carry binding tags that are cleared once they are mapped; the rest come from the id map.
     */
    public ActivityServiceRegistrationBinding(@NonNull final DataBindingComponent dataBindingComponent, @NonNull final View view) {
        // The 2 is the number of observed local slots: 0 for the included binding and 1 for the
        // car.
        super(dataBindingComponent, view, 2);
        // Starts with every bit set; invalidateAll at the end replaces this with 0x10 before any
        // binding pass can run.
        this.mDirtyFlags = -1L;
        // Walks the view tree once and returns 85 slots filled by binding tag, by the id map and
        // by the include description, so every field below is a lookup rather than a findViewById
        // call.
        final Object[] mapBindings = mapBindings(dataBindingComponent, view, 85, ActivityServiceRegistrationBinding.sIncludes, ActivityServiceRegistrationBinding.sViewsWithIds);
        this.DMProgress = (ProgressBar)mapBindings[7];
        this.ItemServiceToRowLabor = (TableRow)mapBindings[56];
        this.ItemServiceToRowOil = (TableRow)mapBindings[62];
        this.ItemServiceToRowParts = (TableRow)mapBindings[59];
        this.ItemServiceToRowTotal = (TableRow)mapBindings[65];
        this.ItemServiceToTextInfo = (TextView)mapBindings[68];
        this.ItemServiceToTextLabor = (TextView)mapBindings[57];
        this.ItemServiceToTextLaborPrice = (TextView)mapBindings[58];
        this.ItemServiceToTextOil = (TextView)mapBindings[63];
        this.ItemServiceToTextOilPrice = (TextView)mapBindings[64];
        this.ItemServiceToTextParts = (TextView)mapBindings[60];
        this.ItemServiceToTextPartsPrice = (TextView)mapBindings[61];
        this.ItemServiceToTextPrice = (TextView)mapBindings[67];
        this.ItemServiceToTextTotal = (TextView)mapBindings[66];
        this.ItemServiceToTitle = (TextView)mapBindings[54];
        this.ItemServiceToWorksList = (TableLayout)mapBindings[55];
        this.additionalFields = (LayoutProfileAdditionalFieldsBinding)mapBindings[4];
        // Registers the included binding as local slot 0 so its changes reach
        // onChangeAdditionalFields and are tracked by this binding.
        this.setContainedBinding(this.additionalFields);
        this.buttonAction = (Button)mapBindings[83];
        this.buttonAdditionalFieldsToggle = (ExpandButton)mapBindings[2];
        // Clears the binding tag that mapBindings used to find this view.
        this.buttonAdditionalFieldsToggle.setTag(null);
        this.buttonCancel = (Button)mapBindings[84];
        this.buttonChangeDate = (TextView)mapBindings[37];
        this.carDivider = (ImageView)mapBindings[14];
        this.commonLayout = (LinearLayout)mapBindings[10];
        this.descriptionPriceView = (LinearLayout)mapBindings[53];
        this.editAppeal = (EditText)mapBindings[71];
        this.editAppealLabel = (TextView)mapBindings[70];
        this.editAppealViewOnly = (TextView)mapBindings[77];
        this.expandableLayout = (FrameLayout)mapBindings[3];
        // Same tag clearing for the container that holds the included layout.
        this.expandableLayout.setTag(null);
        this.infoButton = (ImageView)mapBindings[15];
        this.label = (TextView)mapBindings[9];
        this.mboundView0 = (FrameLayout)mapBindings[0];
        // Root view's binding tag is cleared here; setRootTag below then marks the root as
        // belonging to this binding.
        this.mboundView0.setTag(null);
        this.panelAction = (LinearLayout)mapBindings[82];
        this.replacementTransportLabel = (TextView)mapBindings[73];
        this.rowAppeal = (LinearLayout)mapBindings[31];
        this.rowAppealDivider = (ImageView)mapBindings[33];
        this.rowCar = (LinearLayout)mapBindings[12];
        this.rowComment = (LinearLayout)mapBindings[47];
        this.rowCommentDivider = (ImageView)mapBindings[49];
        this.rowDate = (LinearLayout)mapBindings[35];
        this.rowDateDivider = (ImageView)mapBindings[38];
        this.rowDealer = (LinearLayout)mapBindings[25];
        this.rowDealerDivider = (ImageView)mapBindings[27];
        this.rowEditAppeal = (LinearLayout)mapBindings[69];
        this.rowEditAppealViewOnly = (LinearLayout)mapBindings[76];
        this.rowMaster = (LinearLayout)mapBindings[40];
        this.rowMasterDivider = (ImageView)mapBindings[42];
        this.rowRepair = (LinearLayout)mapBindings[50];
        this.rowRepairDivider = (ImageView)mapBindings[52];
        this.rowSalesman = (LinearLayout)mapBindings[44];
        this.rowSalesmanDivider = (ImageView)mapBindings[46];
        this.rowStatusList = (LinearLayout)mapBindings[80];
        this.rowTO = (LinearLayout)mapBindings[28];
        this.rowTODivider = (ImageView)mapBindings[30];
        this.rowTestCar = (LinearLayout)mapBindings[21];
        this.rowTestCarBrand = (LinearLayout)mapBindings[17];
        this.rowTestCarBrandDivider = (ImageView)mapBindings[19];
        this.rowTestCarDivider = (ImageView)mapBindings[23];
        this.serviceRequestGDPR = (TextView)mapBindings[72];
        this.serviceScroll = (ScrollView)mapBindings[8];
        this.statusList = (LinearLayout)mapBindings[81];
        this.taxiSwitch = (SwitchCompat)mapBindings[75];
        this.taxiSwitchViewOnly = (SwitchCompat)mapBindings[79];
        this.temporaryCarSwitch = (SwitchCompat)mapBindings[74];
        this.temporaryCarSwitchViewOnly = (SwitchCompat)mapBindings[78];
        this.textAppeal = (TextView)mapBindings[32];
        this.textBrandLabel = (TextView)mapBindings[16];
        this.textCar = (TextView)mapBindings[13];
        this.textCarLabel = (TextView)mapBindings[11];
        this.textComment = (TextView)mapBindings[48];
        this.textDate = (TextView)mapBindings[36];
        this.textDateLabel = (TextView)mapBindings[34];
        this.textDealer = (TextView)mapBindings[26];
        this.textDealerLabel = (TextView)mapBindings[24];
        this.textMaster = (TextView)mapBindings[41];
        this.textMasterLabel = (TextView)mapBindings[39];
        this.textRepair = (TextView)mapBindings[51];
        this.textSalesman = (TextView)mapBindings[45];
        this.textSalesmanLabel = (TextView)mapBindings[43];
        this.textStatus = (TextView)mapBindings[6];
        this.textTO = (TextView)mapBindings[29];
        this.textTestCar = (TextView)mapBindings[22];
        this.textTestCarBrand = (TextView)mapBindings[18];
        this.textTestCarLabel = (TextView)mapBindings[20];
        this.textTitle = (TextView)mapBindings[5];
        this.userVehicleDetailsLayout = (LinearLayout)mapBindings[1];
        // Last tagged view; after this all four binding tags are cleared.
        this.userVehicleDetailsLayout.setTag(null);
        // Attaches this binding to the root view so the view can be mapped back to it later.
        this.setRootTag(view);
        // Marks everything dirty and requests a rebind, so the first pass fills the views from
        // whatever car is set by then, or from the null defaults.
        this.invalidateAll();
    }
}
