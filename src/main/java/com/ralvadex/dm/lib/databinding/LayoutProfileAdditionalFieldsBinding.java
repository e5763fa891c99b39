/*
 * Connects a vehicle-profile form to a `UserVehicleViewModel`: text fields, two spinners,
 * visibility rows and date rows all take their values and listeners from the model. `setCar`
 * stores the model and registers it for observation. When a property on the model changes, the
 * framework calls `onFieldChange`, and `onChangeCar` turns that property id into one bit of
 * `mDirtyFlags`. `executeBindings` later takes those bits, reads only the getters whose bits are
 * set, and pushes the values into the views. `invalidateAll` sets a bit that every mask includes,
 * so the next pass refreshes everything.
 */
package com.ralvadex.dm.lib.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel;

public class LayoutProfileAdditionalFieldsBinding extends android.databinding.ViewDataBinding  {

    /**
     * Null because the layout embeds no other bound layouts, so `mapBindings` creates no nested
     * bindings here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots 15–21 of the bindings array; `mapBindings` fills those slots by id
     * rather than by binding tag, which is why these views never get `setTag(null)` below.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rowMileage, 15);
        sViewsWithIds.put(R.id.textMileageLable, 16);
        sViewsWithIds.put(R.id.rowNumber, 17);
        sViewsWithIds.put(R.id.textNumber, 18);
        sViewsWithIds.put(R.id.textVIN, 19);
        sViewsWithIds.put(R.id.textCTC, 20);
        sViewsWithIds.put(R.id.textDateInspectionLable, 21);
    }


    @NonNull
    public final EditText editCTC;

    @NonNull
    public final EditText editMileage;

    @NonNull
    public final EditText editNumber;

    @NonNull
    public final EditText editVIN;

    /**
     * Root `LinearLayout` of the layout, held in slot 0 and private because only the binding
     * itself uses it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    @NonNull
    public final LinearLayout rowCTC;

    @NonNull
    public final LinearLayout rowDateInspection;

    @NonNull
    public final LinearLayout rowDateOperation;

    @NonNull
    public final LinearLayout rowEngine;

    @NonNull
    public final LinearLayout rowGearbox;

    @NonNull
    public final LinearLayout rowMileage;

    @NonNull
    public final LinearLayout rowNumber;

    @NonNull
    public final LinearLayout rowVIN;

    @NonNull
    public final Spinner selectEngineType;

    @NonNull
    public final Spinner selectTrasmissionRelease;

    @NonNull
    public final TextView textCTC;

    @NonNull
    public final TextView textDateInspectionLable;

    @NonNull
    public final TextView textDateInspectionValue;

    @NonNull
    public final TextView textDateOperationValue;

    @NonNull
    public final TextView textMileageLable;

    @NonNull
    public final TextView textNumber;

    @NonNull
    public final TextView textVIN;
    /**
     * Model currently bound; while it is null, `executeBindings` writes the default locals (null
     * text, visibility 0, VIN disabled) into the views.
     */
    @Nullable
    private UserVehicleViewModel mCar;

    /**
     * One bit per observed `car` property (0x2 to 0x800000), plus 0x1 for the `car` reference
     * itself and 0x1000000 for a full invalidation. It starts at -1 (all bits set) until the
     * constructor's `invalidateAll` replaces it.
     */
    private long mDirtyFlags = -1L;

    /**
     * Passes 1 as the count of observable local fields; that single slot, 0, is the one `setCar`
     * registers the model in.
     */
    public LayoutProfileAdditionalFieldsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // 22 slots: 0–14 are views found by their binding tag, 15–21 are views found through
        // `sViewsWithIds`.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        // Views reached by binding tag have that tag cleared, so the tag is only used during this
        // mapping.
        this.editCTC = (EditText) bindings[10];
        this.editCTC.setTag(null);
        this.editMileage = (EditText) bindings[5];
        this.editMileage.setTag(null);
        this.editNumber = (EditText) bindings[6];
        this.editNumber.setTag(null);
        this.editVIN = (EditText) bindings[8];
        this.editVIN.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowCTC = (LinearLayout) bindings[9];
        this.rowCTC.setTag(null);
        this.rowDateInspection = (LinearLayout) bindings[13];
        this.rowDateInspection.setTag(null);
        this.rowDateOperation = (LinearLayout) bindings[11];
        this.rowDateOperation.setTag(null);
        this.rowEngine = (LinearLayout) bindings[1];
        this.rowEngine.setTag(null);
        this.rowGearbox = (LinearLayout) bindings[3];
        this.rowGearbox.setTag(null);
        // Taken from an id slot, so no binding tag exists to clear.
        this.rowMileage = (LinearLayout) bindings[15];
        this.rowNumber = (LinearLayout) bindings[17];
        this.rowVIN = (LinearLayout) bindings[7];
        this.rowVIN.setTag(null);
        this.selectEngineType = (Spinner) bindings[2];
        this.selectEngineType.setTag(null);
        this.selectTrasmissionRelease = (Spinner) bindings[4];
        this.selectTrasmissionRelease.setTag(null);
        this.textCTC = (TextView) bindings[20];
        this.textDateInspectionLable = (TextView) bindings[21];
        this.textDateInspectionValue = (TextView) bindings[14];
        this.textDateInspectionValue.setTag(null);
        this.textDateOperationValue = (TextView) bindings[12];
        this.textDateOperationValue.setTag(null);
        this.textMileageLable = (TextView) bindings[16];
        this.textNumber = (TextView) bindings[18];
        this.textVIN = (TextView) bindings[19];
        // Marks the root so the view can later be traced back to this binding, then forces a first
        // full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs: bit 0x1000000 is part of every mask in `executeBindings`, so
        // it alone makes the next pass read and apply every property.
        synchronized(this) {
                mDirtyFlags = 0x1000000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first `executeBindings` clears the flags, and again
            // after any `setCar` or property change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the `car` variable belongs to this layout; any other id returns false so the caller
     * knows it was not accepted. A non-`UserVehicleViewModel` value for `car` fails the cast with
     * a `ClassCastException`.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 9 is the binding id of the "car" variable
        if (BR.car == variableId) {
            setCar((UserVehicleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCar(@Nullable UserVehicleViewModel Car) {
        // Registers the new model as local field 0, so its property-change notifications arrive in
        // `onFieldChange` with `localFieldId` 0; passing null ends observation.
        updateRegistration(0, Car);
        this.mCar = Car;
        synchronized(this) {
            // Bit 0x1 is in every mask, so replacing the model rereads all of its properties on
            // the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its `car` property changed, then schedules the
        // rebind.
        notifyPropertyChanged(BR.car);
        super.requestRebind();
    }
    @Nullable
    public UserVehicleViewModel getCar() {
        return mCar;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 (the model registered in `setCar`) is observed; any other slot returns
        // false, which means no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCar((UserVehicleViewModel) object, fieldId);
        }
        return false;
    }
    // Field ids are the binding ids of the car's bindable properties; 0 means all of them.
    private boolean onChangeCar(UserVehicleViewModel Car, int fieldId) {
        // Each recognised property id sets exactly one bit and returns true to request a rebind;
        // an unknown id returns false and leaves the flags unchanged. For example, a change to
        // `mileage` sets 0x200, and only the mileage text is rewritten afterwards.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.engineVisibility) { // engineVisibility
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.engineListener) { // engineListener
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.enginesAdapter) { // enginesAdapter
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.enginePosition) { // enginePosition
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.gearboxVisibility) { // gearboxVisibility
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.transmissionListener) { // transmissionListener
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.transmissionsAdapter) { // transmissionsAdapter
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.transmissionPosition) { // transmissionPosition
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.mileage) { // mileage
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.mileageTextWatcher) { // mileageTextWatcher
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.regNumber) { // regNumber
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == BR.gosTextWatcher) { // gosTextWatcher
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == BR.vinVisibility) { // vinVisibility
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == BR.vinEditable) { // vinEditable
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == BR.vin) { // vin
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == BR.vinTextWatcher) { // vinTextWatcher
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == BR.ctcVisibility) { // ctcVisibility
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == BR.ctc) { // ctc
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == BR.ctcTextWatcher) { // ctcTextWatcher
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == BR.dateOperationClickListener) { // dateOperationClickListener
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == BR.operationDate) { // operationDate
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == BR.dateInspectionClickListener) { // dateInspectionClickListener
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == BR.inspectionDate) { // inspectionDate
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them under the lock, so a change that arrives while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when `car` is null or the property's bit is not set; a value left at its
        // default is only written to a view when its own mask matches, which with a null model
        // means a null string, visibility 0 (`View.VISIBLE`) or false.
        java.lang.String carCtc = null;
        java.lang.String carInspectionDate = null;
        java.lang.String carOperationDate = null;
        android.view.View.OnClickListener carDateInspectionClickListener = null;
        android.text.TextWatcher carVinTextWatcher = null;
        int carVinVisibility = 0;
        boolean carIsVinEditable = false;
        java.lang.String carVin = null;
        android.text.TextWatcher carGosTextWatcher = null;
        int carGearboxVisibility = 0;
        java.lang.String carMileage = null;
        android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected carTransmissionListener = null;
        int carCtcVisibility = 0;
        android.text.TextWatcher carMileageTextWatcher = null;
        android.text.TextWatcher carCtcTextWatcher = null;
        com.ralvadex.dm.lib.adapters.CarEngineAdapter carEnginesAdapter = null;
        int carTransmissionPosition = 0;
        com.ralvadex.dm.lib.adapters.CarTransmissionAdapter carTransmissionsAdapter = null;
        // Read once into a local so the whole pass uses one model, even if `setCar` runs on
        // another thread meanwhile.
        com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel car = mCar;
        int carEnginePosition = 0;
        android.view.View.OnClickListener carDateOperationClickListener = null;
        int carEngineVisibility = 0;
        java.lang.String carRegNumber = null;
        android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected carEngineListener = null;

        // 0x1ffffff covers all 25 bits, so this block is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x1ffffffL) != 0) {


            // Each mask combines the property's own bit with 0x1 (model replaced) and 0x1000000
            // (full invalidation): 0x1040001 = 0x40000 (`ctc`) | 0x1 | 0x1000000.
            if ((dirtyFlags & 0x1040001L) != 0) {
                    if (car != null) {
                        // read car.ctc
                        carCtc = car.getCtc();
                    }
            }
            if ((dirtyFlags & 0x1080001L) != 0) {
                    if (car != null) {
                        // read car.ctcTextWatcher
                        carCtcTextWatcher = car.getCtcTextWatcher();
                    }
            }
            if ((dirtyFlags & 0x1000201L) != 0) {
                    if (car != null) {
                        // read car.mileage
                        carMileage = car.getMileage();
                    }
            }
            if ((dirtyFlags & 0x1000401L) != 0) {
                    if (car != null) {
                        // read car.mileageTextWatcher
                        carMileageTextWatcher = car.getMileageTextWatcher();
                    }
            }
            if ((dirtyFlags & 0x1000801L) != 0) {
                    if (car != null) {
                        // read car.regNumber
                        carRegNumber = car.getRegNumber();
                    }
            }
            if ((dirtyFlags & 0x1001001L) != 0) {
                    if (car != null) {
                        // read car.gosTextWatcher
                        carGosTextWatcher = car.getGosTextWatcher();
                    }
            }
            // Getter is `isVinEditable`, because the value is a boolean.
            if ((dirtyFlags & 0x1004001L) != 0) {
                    if (car != null) {
                        // read car.vinEditable
                        carIsVinEditable = car.isVinEditable();
                    }
            }
            if ((dirtyFlags & 0x1008001L) != 0) {
                    if (car != null) {
                        // read car.vin
                        carVin = car.getVin();
                    }
            }
            if ((dirtyFlags & 0x1010001L) != 0) {
                    if (car != null) {
                        // read car.vinTextWatcher
                        carVinTextWatcher = car.getVinTextWatcher();
                    }
            }
            if ((dirtyFlags & 0x1020001L) != 0) {
                    if (car != null) {
                        // read car.ctcVisibility
                        carCtcVisibility = car.getCtcVisibility();
                    }
            }
            if ((dirtyFlags & 0x1400001L) != 0) {
                    if (car != null) {
                        // read car.dateInspectionClickListener
                        carDateInspectionClickListener = car.getDateInspectionClickListener();
                    }
            }
            if ((dirtyFlags & 0x1100001L) != 0) {
                    if (car != null) {
                        // read car.dateOperationClickListener
                        carDateOperationClickListener = car.getDateOperationClickListener();
                    }
            }
            // Example: a change to `engineVisibility` alone sets 0x2; 0x2 & 0x1000003 is non-zero,
            // while every other property mask ANDs to zero, so only this getter is called.
            if ((dirtyFlags & 0x1000003L) != 0) {
                    if (car != null) {
                        // read car.engineVisibility
                        carEngineVisibility = car.getEngineVisibility();
                    }
            }
            if ((dirtyFlags & 0x1000021L) != 0) {
                    if (car != null) {
                        // read car.gearboxVisibility
                        carGearboxVisibility = car.getGearboxVisibility();
                    }
            }
            if ((dirtyFlags & 0x1002001L) != 0) {
                    if (car != null) {
                        // read car.vinVisibility
                        carVinVisibility = car.getVinVisibility();
                    }
            }
            if ((dirtyFlags & 0x1000009L) != 0) {
                    if (car != null) {
                        // read car.enginesAdapter
                        carEnginesAdapter = car.getEnginesAdapter();
                    }
            }
            if ((dirtyFlags & 0x1000011L) != 0) {
                    if (car != null) {
                        // read car.enginePosition
                        carEnginePosition = car.getEnginePosition();
                    }
            }
            if ((dirtyFlags & 0x1000005L) != 0) {
                    if (car != null) {
                        // read car.engineListener
                        carEngineListener = car.getEngineListener();
                    }
            }
            if ((dirtyFlags & 0x1000081L) != 0) {
                    if (car != null) {
                        // read car.transmissionsAdapter
                        carTransmissionsAdapter = car.getTransmissionsAdapter();
                    }
            }
            if ((dirtyFlags & 0x1000101L) != 0) {
                    if (car != null) {
                        // read car.transmissionPosition
                        carTransmissionPosition = car.getTransmissionPosition();
                    }
            }
            if ((dirtyFlags & 0x1000041L) != 0) {
                    if (car != null) {
                        // read car.transmissionListener
                        carTransmissionListener = car.getTransmissionListener();
                    }
            }
            if ((dirtyFlags & 0x1800001L) != 0) {
                    if (car != null) {
                        // read car.inspectionDate
                        carInspectionDate = car.getInspectionDate();
                    }
            }
            if ((dirtyFlags & 0x1200001L) != 0) {
                    if (car != null) {
                        // read car.operationDate
                        carOperationDate = car.getOperationDate();
                    }
            }
        }
        // Apply phase, which uses the same masks as the read phase, so a view is only touched when
        // the value it depends on was just read.
        if ((dirtyFlags & 0x1040001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.editCTC, carCtc);
        }
        if ((dirtyFlags & 0x1080001L) != 0) {

            // Static method on the view model that takes the view and the watcher; it is called
            // again whenever `ctcTextWatcher` or the model changes.
            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setTextChangedListener(this.editCTC, carCtcTextWatcher);
        }
        if ((dirtyFlags & 0x1000201L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.editMileage, carMileage);
        }
        if ((dirtyFlags & 0x1000401L) != 0) {

            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setTextChangedListener(this.editMileage, carMileageTextWatcher);
        }
        if ((dirtyFlags & 0x1000801L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.editNumber, carRegNumber);
        }
        if ((dirtyFlags & 0x1001001L) != 0) {

            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setTextChangedListener(this.editNumber, carGosTextWatcher);
        }
        if ((dirtyFlags & 0x1004001L) != 0) {

            // With no model, `carIsVinEditable` stays false, so the VIN field is disabled.
            this.editVIN.setEnabled(carIsVinEditable);
        }
        if ((dirtyFlags & 0x1008001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.editVIN, carVin);
        }
        if ((dirtyFlags & 0x1010001L) != 0) {

            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setTextChangedListener(this.editVIN, carVinTextWatcher);
        }
        if ((dirtyFlags & 0x1020001L) != 0) {

            // The value is passed directly to `setVisibility`, so the model's getter must return
            // one of the `View` visibility constants.
            this.rowCTC.setVisibility(carCtcVisibility);
        }
        if ((dirtyFlags & 0x1400001L) != 0) {

            this.rowDateInspection.setOnClickListener(carDateInspectionClickListener);
        }
        if ((dirtyFlags & 0x1100001L) != 0) {

            this.rowDateOperation.setOnClickListener(carDateOperationClickListener);
        }
        if ((dirtyFlags & 0x1000003L) != 0) {

            this.rowEngine.setVisibility(carEngineVisibility);
        }
        if ((dirtyFlags & 0x1000021L) != 0) {

            this.rowGearbox.setVisibility(carGearboxVisibility);
        }
        if ((dirtyFlags & 0x1002001L) != 0) {

            this.rowVIN.setVisibility(carVinVisibility);
        }
        if ((dirtyFlags & 0x1000009L) != 0) {

            // In a full pass the engine spinner gets its adapter, then its position, then its
            // listener, in this order; a single property change runs only the matching call.
            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setAdapter(this.selectEngineType, carEnginesAdapter);
        }
        if ((dirtyFlags & 0x1000011L) != 0) {

            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setPosition(this.selectEngineType, carEnginePosition);
        }
        if ((dirtyFlags & 0x1000005L) != 0) {

            // Only item selection is forwarded; both the nothing-selected callback and the inverse
            // binding listener are null, so the selection is not written back to the model.
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(
            this.selectEngineType, carEngineListener, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x1000081L) != 0) {

            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setAdapter(this.selectTrasmissionRelease, carTransmissionsAdapter);
        }
        if ((dirtyFlags & 0x1000101L) != 0) {

            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setPosition(this.selectTrasmissionRelease, carTransmissionPosition);
        }
        if ((dirtyFlags & 0x1000041L) != 0) {

            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(
            this.selectTrasmissionRelease, carTransmissionListener, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
        }
        // Both date rows show plain strings taken from the model; tapping a row goes to the click
        // listeners bound above.
        if ((dirtyFlags & 0x1800001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textDateInspectionValue, carInspectionDate);
        }
        if ((dirtyFlags & 0x1200001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textDateOperationValue, carOperationDate);
        }
    }

    @NonNull
    public static LayoutProfileAdditionalFieldsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Overloads without a component use the default one from `DataBindingUtil`.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutProfileAdditionalFieldsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Goes through `DataBindingUtil`, which inflates the layout into `root`, honouring
        // `attachToRoot`, and returns the binding for it.
        return android.databinding.DataBindingUtil.<LayoutProfileAdditionalFieldsBinding>inflate(inflater, R.layout.layout_profile_additional_fields, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutProfileAdditionalFieldsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutProfileAdditionalFieldsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the layout parameters of the root are not resolved against
        // any container, then binds directly.
        return bind(inflater.inflate(R.layout.layout_profile_additional_fields, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutProfileAdditionalFieldsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutProfileAdditionalFieldsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root of this layout carries this exact tag; any other view is rejected with a
        // `RuntimeException` before a binding is built.
        if (!"layout/layout_profile_additional_fields_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutProfileAdditionalFieldsBinding(bindingComponent, view);
    }

}
