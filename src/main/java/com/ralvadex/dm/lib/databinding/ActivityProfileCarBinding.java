/*
 * Binds a car-profile screen to one UserVehicleViewModel: a ScrollView with brand, model and year
 * Spinners, a KIA-only button, a requests panel, a year label and an included additional-fields
 * layout. setCar registers the model for observation. Each property change reported through
 * onChangeCar sets one bit in mDirtyFlags. executeBindings copies and clears those bits, calls
 * only the getters whose bits are set and writes the values into the views, then applies the
 * included binding. The included binding and the car hold observable slots 0 and 1. The static
 * inflate and bind methods build the binding from the activity_profile_car layout.
 */
package com.ralvadex.dm.lib.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvadex.dm.lib.BR;

/**
 * Holds no click callbacks of its own; spinner selections go straight to listeners that the view
 * model supplies.
 */
public class ActivityProfileCarBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(19);
        // Nineteen binding slots. The view in slot 8 (expandableLayout) includes
        // layout_profile_additional_fields, whose binding is stored in slot 10.
        sIncludes.setIncludes(8, 
            new String[] {"layout_profile_additional_fields"},
            new int[] {10},
            new int[] {com.ralvadex.dm.lib.R.layout.layout_profile_additional_fields});
        // Views located only by id, with no bound expressions, take slots 9 and 11 through 18.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.license_alarm, 9);
        sViewsWithIds.put(com.ralvadex.dm.lib.R.id.carPhotoCar, 11);
        sViewsWithIds.put(com.ralvadex.dm.lib.R.id.textMessage, 12);
        sViewsWithIds.put(com.ralvadex.dm.lib.R.id.orders, 13);
        sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.ActivityProfileCar_ServiceBookButton, 14);
        sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.table, 15);
        sViewsWithIds.put(com.ralvadex.dm.lib.R.id.rowVendor, 16);
        sViewsWithIds.put(com.ralvadex.dm.lib.R.id.rowModel, 17);
        sViewsWithIds.put(com.ralvadex.dm.lib.R.id.rowYearRelease, 18);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Marked nullable, unlike the other views, so check it for null before use.
     */
    @Nullable
    public final android.view.View licenseAlarm;
    @NonNull
    public final android.widget.FrameLayout expandableLayout;
    @Nullable
    public final com.ralvadex.dm.lib.databinding.LayoutProfileAdditionalFieldsBinding additionalFields;
    @NonNull
    public final com.ralvadex.dm.lib.ui.ImageViewWithOverlay carPhotoCar;
    @NonNull
    public final android.widget.Button kiaButton;
    @NonNull
    public final android.widget.LinearLayout panelRequests;
    @NonNull
    public final android.widget.Spinner selectVendor;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    public final android.widget.TextView orders;
    @NonNull
    public final com.ralvadex.dm.lib.ui.ServiceBookButton ActivityProfileCarServiceBookButton;
    @NonNull
    public final android.widget.LinearLayout table;
    @NonNull
    public final android.widget.TextView textMessage;
    @NonNull
    public final android.widget.LinearLayout rowModel;
    @NonNull
    public final android.widget.LinearLayout rowVendor;
    @NonNull
    public final android.widget.LinearLayout rowYearRelease;
    @NonNull
    public final android.widget.Spinner selectModel;
    @NonNull
    public final android.widget.Spinner selectYearRelease;
    // variables
    @Nullable
    private com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel mCar;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityProfileCarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: local field 0 for the included additionalFields binding and 1 for
        // the car, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Fills all 19 slots from the inflated tree; the casts below must match the slot numbers
        // set in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.ActivityProfileCarServiceBookButton = (com.ralvadex.dm.lib.ui.ServiceBookButton) bindings[14];
        this.additionalFields = (com.ralvadex.dm.lib.databinding.LayoutProfileAdditionalFieldsBinding) bindings[10];
        setContainedBinding(this.additionalFields);
        this.carPhotoCar = (com.ralvadex.dm.lib.ui.ImageViewWithOverlay) bindings[11];
        this.expandableLayout = (android.widget.FrameLayout) bindings[8];
        // Clearing the tag removes the binding marker once the view has been captured.
        this.expandableLayout.setTag(null);
        this.kiaButton = (android.widget.Button) bindings[2];
        this.kiaButton.setTag(null);
        this.licenseAlarm = (android.view.View) bindings[9];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.orders = (android.widget.TextView) bindings[13];
        this.panelRequests = (android.widget.LinearLayout) bindings[3];
        this.panelRequests.setTag(null);
        this.rowModel = (android.widget.LinearLayout) bindings[17];
        this.rowVendor = (android.widget.LinearLayout) bindings[16];
        this.rowYearRelease = (android.widget.LinearLayout) bindings[18];
        this.selectModel = (android.widget.Spinner) bindings[5];
        this.selectModel.setTag(null);
        this.selectVendor = (android.widget.Spinner) bindings[4];
        this.selectVendor.setTag(null);
        this.selectYearRelease = (android.widget.Spinner) bindings[7];
        this.selectYearRelease.setTag(null);
        this.table = (android.widget.LinearLayout) bindings[15];
        this.textMessage = (android.widget.TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full refresh sets only bit 13 (0x2000). Every mask tested in executeBindings
                // includes that bit, so the next pass updates every bound view; the included
                // binding is invalidated as well.
                mDirtyFlags = 0x2000L;
        }
        additionalFields.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, so callers see the whole screen's
        // state.
        if (additionalFields.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only BR.car is accepted; any other id returns false and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.car == variableId) {
            setCar((com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCar(@Nullable com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel Car) {
        // Registers the car at local field 1 before storing it. Bit 0x2 is part of every mask
        // inside the outer check of executeBindings, so a new car, or null, rebinds all car-driven
        // views.
        updateRegistration(1, Car);
        this.mCar = Car;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.car);
        super.requestRebind();
    }
    @Nullable
    public com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel getCar() {
        return mCar;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the lifecycle owner to the included binding as well.
        additionalFields.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAdditionalFields((com.ralvadex.dm.lib.databinding.LayoutProfileAdditionalFieldsBinding) object, fieldId);
            case 1 :
                return onChangeCar((com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAdditionalFields(com.ralvadex.dm.lib.databinding.LayoutProfileAdditionalFieldsBinding AdditionalFields, int fieldId) {
        switch (fieldId) {
            // A whole-object change on the included binding sets 0x1, which makes
            // hasPendingBindings report true until the next pass clears it.
            case BR._all :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeCar(com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel Car, int fieldId) {
        // Maps each car property to its own bit, as in the flag map at the end. For example,
        // BR.yearLabel sets 0x100; executeBindings tests it with 0x2102, calls getYearLabel again
        // and resets the year text. BR._all sets 0x2 to refresh every value, and unknown ids
        // return false.
        switch (fieldId) {
            case BR._all :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case BR.kia :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case BR.serviceHistoryVisibility :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case BR.brandListener :
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case BR.modelListener :
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            case BR.modelsAdapter :
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            case BR.modelPosition :
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            case BR.yearLabel :
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            case BR.yearEditable :
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            case BR.yearListener :
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            case BR.yearsAdapter :
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            case BR.yearPosition :
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so changes made during this pass start a new
        // one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When car is null, each value below keeps its default of false, 0 or null, and that
        // default is still written to its view.
        com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel car = mCar;
        boolean carYearEditable = false;
        com.ralvadex.dm.lib.adapters.CarModelsAdapter carModelsAdapter = null;
        int mboundView1Visibility = 0;
        int carModelPosition = 0;
        int mboundView1VisibilityCarServiceHistoryVisibility = 0;
        com.ralvadex.dm.lib.adapters.CarYearAdapter carYearsAdapter = null;
        boolean carKia = false;
        android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected carBrandListener = null;
        android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected carModelListener = null;
        int carYearPosition = 0;
        java.lang.String carYearLabel = null;
        android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected carYearListener = null;

        // 0x3ffe covers bits 1 through 13, that is every car bit plus the full refresh; a pass
        // where only 0x1 is set skips every getter.
        if ((dirtyFlags & 0x3ffeL) != 0) {


            // 0x2006 is car.kia (0x4) plus car (0x2) plus full refresh (0x2000); each read block
            // below uses the same pattern of one property bit plus 0x2002.
            if ((dirtyFlags & 0x2006L) != 0) {
                if (car != null) {
                    // read car.kia
                    carKia = car.isKia();
                }
                // Records in the local copy only which branch of the kia expression applies,
                // 0x8000 for true and 0x4000 for false; mDirtyFlags is left untouched.
                if((dirtyFlags & 0x2006L) != 0) {
                    if(carKia) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read car.kia ? View.VISIBLE : View.GONE
                    mboundView1Visibility = ((carKia) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // 0x3002 is yearPosition (0x1000) plus 0x2002.
            if ((dirtyFlags & 0x3002L) != 0) {
                if (car != null) {
                    // read car.yearPosition
                    carYearPosition = car.getYearPosition();
                }
            }
            // 0x2802 is yearsAdapter (0x800) plus 0x2002.
            if ((dirtyFlags & 0x2802L) != 0) {
                if (car != null) {
                    // read car.yearsAdapter
                    carYearsAdapter = car.getYearsAdapter();
                }
            }
            if ((dirtyFlags & 0x2202L) != 0) {
                if (car != null) {
                    // read car.yearEditable
                    carYearEditable = car.getYearEditable();
                }
            }
            if ((dirtyFlags & 0x2022L) != 0) {
                if (car != null) {
                    // read car.modelListener
                    carModelListener = car.getModelListener();
                }
            }
            // 0x2402 is yearListener (0x400) plus 0x2002.
            if ((dirtyFlags & 0x2402L) != 0) {
                if (car != null) {
                    // read car.yearListener
                    carYearListener = car.getYearListener();
                }
            }
            if ((dirtyFlags & 0x2042L) != 0) {
                if (car != null) {
                    // read car.modelsAdapter
                    carModelsAdapter = car.getModelsAdapter();
                }
            }
            if ((dirtyFlags & 0x2102L) != 0) {
                if (car != null) {
                    // read car.yearLabel
                    carYearLabel = car.getYearLabel();
                }
            }
            if ((dirtyFlags & 0x2012L) != 0) {
                if (car != null) {
                    // read car.brandListener
                    carBrandListener = car.getBrandListener();
                }
            }
            // 0x200a is serviceHistoryVisibility (0x8) plus 0x2002. With a null car the value
            // stays 0, which is View.VISIBLE, so the requests panel is shown.
            if ((dirtyFlags & 0x200aL) != 0) {
                if (car != null) {
                    // read car.serviceHistoryVisibility
                    mboundView1VisibilityCarServiceHistoryVisibility = car.getServiceHistoryVisibility();
                }
            }
            if ((dirtyFlags & 0x2082L) != 0) {
                if (car != null) {
                    // read car.modelPosition
                    carModelPosition = car.getModelPosition();
                }
            }
        }
        // The included binding receives the car only when the car itself changes or on a full
        // refresh, not on single-property changes.
        if ((dirtyFlags & 0x2002L) != 0) {

            this.additionalFields.setCar(car);
        }
        if ((dirtyFlags & 0x2006L) != 0) {

            // With a null car carKia stays false, so the button is set to GONE.
            this.kiaButton.setVisibility(mboundView1Visibility);
        }
        if ((dirtyFlags & 0x2102L) != 0) {

            // A null label, as with a null car, is handed to TextViewBindingAdapter.setText as
            // null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, carYearLabel);
        }
        if ((dirtyFlags & 0x200aL) != 0) {

            this.panelRequests.setVisibility(mboundView1VisibilityCarServiceHistoryVisibility);
        }
        // The model spinner's adapter is applied before its position in the same pass, so when
        // both change the position is set after the new adapter.
        if ((dirtyFlags & 0x2042L) != 0) {

            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setAdapter(this.selectModel, carModelsAdapter);
        }
        if ((dirtyFlags & 0x2082L) != 0) {

            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setPosition(this.selectModel, carModelPosition);
        }
        if ((dirtyFlags & 0x2022L) != 0) {

            // Only item selection is forwarded; the nothing-selected and inverse-binding callbacks
            // are passed as null.
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.selectModel, carModelListener, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x2012L) != 0) {

            // The vendor spinner gets only a listener here; no adapter or position is bound to it.
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.selectVendor, carBrandListener, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x2202L) != 0) {

            // The year spinner responds to clicks only while getYearEditable is true; a null car
            // makes it not clickable.
            this.selectYearRelease.setClickable(carYearEditable);
        }
        if ((dirtyFlags & 0x2802L) != 0) {

            // The same order holds for the year spinner: adapter first, then position, then
            // listener.
            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setAdapter(this.selectYearRelease, carYearsAdapter);
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setPosition(this.selectYearRelease, carYearPosition);
        }
        if ((dirtyFlags & 0x2402L) != 0) {

            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.selectYearRelease, carYearListener, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
        }
        // Runs last, so the included binding applies the car set above in this same pass.
        executeBindingsOn(additionalFields);
    }
    @NonNull
    public static ActivityProfileCarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityProfileCarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding for it; the layout id comes
        // from the com.ralvadex.dm.motorcar R class.
        return android.databinding.DataBindingUtil.<ActivityProfileCarBinding>inflate(inflater, com.ralvadex.dm.motorcar.R.layout.activity_profile_car, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityProfileCarBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityProfileCarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then binds the returned root view.
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.activity_profile_car, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityProfileCarBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityProfileCarBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker, so a view from another layout
        // cannot be bound.
        if (!"layout/activity_profile_car_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityProfileCarBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): additionalFields
        flag 1 (0x2L): car
        flag 2 (0x4L): car.kia
        flag 3 (0x8L): car.serviceHistoryVisibility
        flag 4 (0x10L): car.brandListener
        flag 5 (0x20L): car.modelListener
        flag 6 (0x40L): car.modelsAdapter
        flag 7 (0x80L): car.modelPosition
        flag 8 (0x100L): car.yearLabel
        flag 9 (0x200L): car.yearEditable
        flag 10 (0x400L): car.yearListener
        flag 11 (0x800L): car.yearsAdapter
        flag 12 (0x1000L): car.yearPosition
        flag 13 (0x2000L): null
        flag 14 (0x4000L): car.kia ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): car.kia ? View.VISIBLE : View.GONE
    flag mapping end*/
}
