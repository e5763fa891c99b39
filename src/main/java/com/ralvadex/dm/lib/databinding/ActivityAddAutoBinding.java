/*
 * Connects the add-vehicle screen's views to a UserVehicleViewModel. setCar registers the model as
 * observed slot 1, and onFieldChange turns each property change into a bit of mDirtyFlags, then a
 * rebind is requested. executeBindings takes and clears those bits under the lock. It reads only
 * the getters whose bits are set and pushes the results into the spinners, the buttons and a
 * container's visibility, then hands the model to the included additional-fields binding.
 * Instances come from the inflate and bind factories, which check the root view's tag.
 */
package com.ralvadex.dm.lib.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.CarModelsAdapter;
import com.ralvadex.dm.lib.adapters.CarYearAdapter;
import com.ralvadex.dm.lib.ui.ExpandButton;
import com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel;

public class ActivityAddAutoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView addAutoTitle;
    @Nullable
    public final LayoutProfileAdditionalFieldsBinding additionalFields;
    @NonNull
    public final ExpandButton buttonAdditionalFieldsToggle;
    @NonNull
    public final Button buttonCreate;
    @NonNull
    public final FrameLayout expandableLayout;
    @NonNull
    public final ImageView infoButton;
    @Nullable
    public final View licenseAlarm;
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView5;
    @NonNull
    public final LinearLayout rowModel;
    @NonNull
    public final LinearLayout rowVendor;
    @NonNull
    public final LinearLayout rowYearRelease;
    @NonNull
    public final Spinner selectModel;
    @NonNull
    public final Spinner selectVendor;
    @NonNull
    public final Spinner selectYearRelease;
    @NonNull
    public final LinearLayout table;
    /**
     * Bit map: 1 included layout, 2 whole model, 4 brandListener, 8 modelListener, 16
     * modelsAdapter, 32 modelPosition, 64 yearListener, 128 yearsAdapter, 256 yearPosition, 512
     * expandButtonVisibility, 1024 toggleFieldsClickListener, 2048 sendClickListener, 4096 full
     * refresh. The starting value -1 is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private UserVehicleViewModel mCar;

    public ActivityAddAutoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observed slots: 0 for the included layout, 1 for the view model.
        super(bindingComponent, root, 2);
        // Fills 17 slots. Views found by tag get their index from the layout, the included binding
        // sits at index 10 per sIncludes, and views found by id get theirs from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.addAutoTitle = (TextView)bindings[11];
        this.additionalFields = (LayoutProfileAdditionalFieldsBinding)bindings[10];
        // Makes the included binding a child of this one, so it is rebound along with it.
        this.setContainedBinding(this.additionalFields);
        this.buttonAdditionalFieldsToggle = (ExpandButton)bindings[6];
        // Views reached by tag have their tag cleared here; views listed in sViewsWithIds keep
        // theirs.
        this.buttonAdditionalFieldsToggle.setTag((Object)null);
        this.buttonCreate = (Button)bindings[8];
        this.buttonCreate.setTag((Object)null);
        this.expandableLayout = (FrameLayout)bindings[7];
        this.expandableLayout.setTag((Object)null);
        this.infoButton = (ImageView)bindings[16];
        this.licenseAlarm = (View)bindings[9];
        this.mboundView0 = (ScrollView)bindings[0];
        this.mboundView0.setTag((Object)null);
        this.mboundView1 = (LinearLayout)bindings[1];
        this.mboundView1.setTag((Object)null);
        this.mboundView5 = (LinearLayout)bindings[5];
        this.mboundView5.setTag((Object)null);
        this.rowModel = (LinearLayout)bindings[14];
        this.rowVendor = (LinearLayout)bindings[13];
        this.rowYearRelease = (LinearLayout)bindings[15];
        this.selectModel = (Spinner)bindings[3];
        this.selectModel.setTag((Object)null);
        this.selectVendor = (Spinner)bindings[2];
        this.selectVendor.setTag((Object)null);
        this.selectYearRelease = (Spinner)bindings[4];
        this.selectYearRelease.setTag((Object)null);
        this.table = (LinearLayout)bindings[12];
        this.setRootTag(root);
        // Runs last, after every field is assigned, so the first executeBindings pushes every
        // value.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. Bit 4096 is part of every mask in executeBindings, so the
            // next pass refreshes every binding.
            this.mDirtyFlags = 4096L;
        }

        this.additionalFields.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Bindings are pending if this binding has dirty bits or the included binding still has
        // work of its own.
        if (this.additionalFields.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // BR.car is the same id that setCar passes to notifyPropertyChanged. Any other id is
        // declined with false.
        if (BR.car == variableId) {
            this.setCar((UserVehicleViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setCar(@Nullable UserVehicleViewModel Car) {
        // Moves observation of slot 1 to the new model, so its property changes reach
        // onFieldChange case 1 from now on.
        this.updateRegistration(1, Car);
        this.mCar = Car;
        synchronized(this) {
            // Bit 2 is in every model mask in executeBindings, so replacing the model refreshes
            // all views derived from it.
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.car);
        super.requestRebind();
    }

    @Nullable
    public UserVehicleViewModel getCar() {
        return this.mCar;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.additionalFields.setLifecycleOwner(lifecycleOwner);
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observed slot: 0 for the included layout, 1 for the view model set
        // through setCar.
        switch(localFieldId) {
            case 0:
                return this.onChangeAdditionalFields((LayoutProfileAdditionalFieldsBinding)object, fieldId);
            case 1:
                return this.onChangeCar((UserVehicleViewModel)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeAdditionalFields(LayoutProfileAdditionalFieldsBinding AdditionalFields, int fieldId) {
        // Only a change of all properties sets bit 1. No mask in executeBindings tests bit 1, but
        // executeBindingsOn refreshes the included layout on every pass anyway.
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeCar(UserVehicleViewModel Car, int fieldId) {
        // BR._all sets bit 2 and so refreshes every model-derived view. Each named property sets
        // one bit, which limits the next pass to the views that depend on it.
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else if (fieldId == BR.brandListener) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else if (fieldId == BR.modelListener) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else if (fieldId == BR.modelsAdapter) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        } else if (fieldId == BR.modelPosition) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else if (fieldId == BR.yearListener) {
            synchronized(this) {
                this.mDirtyFlags |= 64L;
            }

            return true;
        } else if (fieldId == BR.yearsAdapter) {
            synchronized(this) {
                this.mDirtyFlags |= 128L;
            }

            return true;
        } else if (fieldId == BR.yearPosition) {
            synchronized(this) {
                this.mDirtyFlags |= 256L;
            }

            return true;
        } else if (fieldId == BR.expandButtonVisibility) {
            synchronized(this) {
                this.mDirtyFlags |= 512L;
            }

            return true;
        } else if (fieldId == BR.toggleFieldsClickListener) {
            synchronized(this) {
                this.mDirtyFlags |= 1024L;
            }

            return true;
        } else if (fieldId == BR.sendClickListener) {
            synchronized(this) {
                this.mDirtyFlags |= 2048L;
            }

            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags in one locked step means a change that arrives during the
        // pass sets fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        UserVehicleViewModel car = this.mCar;
        // These defaults are what the views receive when car is null: null listeners and adapters,
        // positions 0, and visibility 0, which is View.VISIBLE.
        int carCreateVisibility = 0;
        View.OnClickListener carToggleFieldsClickListener = null;
        CarModelsAdapter carModelsAdapter = null;
        View.OnClickListener carSendClickListener = null;
        AdapterViewBindingAdapter.OnItemSelected carModelListener = null;
        AdapterViewBindingAdapter.OnItemSelected carBrandListener = null;
        CarYearAdapter carYearsAdapter = null;
        AdapterViewBindingAdapter.OnItemSelected carYearListener = null;
        int carModelPosition = 0;
        int carYearPosition = 0;
        // 8190 covers every bit except 1, so the getters are skipped when only the included layout
        // changed.
        if ((dirtyFlags & 8190L) != 0L) {
            // Each mask is that property's own bit, plus 2 for a new model, plus 4096 for a full
            // refresh. For example, 4354 = 4096 + 256 + 2; if only modelPosition changed, dirty is
            // 32, so 32 & 4354 is 0 and the year position is not read.
            if ((dirtyFlags & 4354L) != 0L && car != null) {
                carYearPosition = car.getYearPosition();
            }

            if ((dirtyFlags & 4226L) != 0L && car != null) {
                carYearsAdapter = car.getYearsAdapter();
            }

            if ((dirtyFlags & 6146L) != 0L && car != null) {
                carSendClickListener = car.getSendClickListener();
            }

            if ((dirtyFlags & 4106L) != 0L && car != null) {
                carModelListener = car.getModelListener();
            }

            if ((dirtyFlags & 4162L) != 0L && car != null) {
                carYearListener = car.getYearListener();
            }

            if ((dirtyFlags & 4114L) != 0L && car != null) {
                carModelsAdapter = car.getModelsAdapter();
            }

            // The value from getExpandButtonVisibility is applied below to the mboundView5
            // container, not to the toggle button.
            if ((dirtyFlags & 4610L) != 0L && car != null) {
                carCreateVisibility = car.getExpandButtonVisibility();
            }

            if ((dirtyFlags & 4102L) != 0L && car != null) {
                carBrandListener = car.getBrandListener();
            }

            if ((dirtyFlags & 5122L) != 0L && car != null) {
                carToggleFieldsClickListener = car.getToggleFieldsClickListener();
            }

            if ((dirtyFlags & 4130L) != 0L && car != null) {
                carModelPosition = car.getModelPosition();
            }
        }

        // 4098 is bit 2 plus the full-refresh bit. The included layout gets the model only when
        // the model is replaced or everything is invalidated, not when a single property changes.
        if ((dirtyFlags & 4098L) != 0L) {
            this.additionalFields.setCar(car);
        }

        if ((dirtyFlags & 5122L) != 0L) {
            // Passes a null listener when car is null, since carToggleFieldsClickListener then
            // keeps its null default.
            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setExpandClickListener(this.buttonAdditionalFieldsToggle, carToggleFieldsClickListener);
        }

        if ((dirtyFlags & 6146L) != 0L) {
            this.buttonCreate.setOnClickListener(carSendClickListener);
        }

        if ((dirtyFlags & 4610L) != 0L) {
            this.mboundView5.setVisibility(carCreateVisibility);
        }

        // Comes before the position update for the same spinner, so when both bits are dirty the
        // position is set against the newly installed adapter.
        if ((dirtyFlags & 4114L) != 0L) {
            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setAdapter(this.selectModel, carModelsAdapter);
        }

        if ((dirtyFlags & 4130L) != 0L) {
            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setPosition(this.selectModel, carModelPosition);
        }

        if ((dirtyFlags & 4106L) != 0L) {
            // Only the item-selected callback is attached. With no nothing-selected callback and
            // no inverse listener, a user's selection is not written back into the model by this
            // binding.
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.selectModel, carModelListener, (AdapterViewBindingAdapter.OnNothingSelected)null, (InverseBindingListener)null);
        }

        if ((dirtyFlags & 4102L) != 0L) {
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.selectVendor, carBrandListener, (AdapterViewBindingAdapter.OnNothingSelected)null, (InverseBindingListener)null);
        }

        if ((dirtyFlags & 4226L) != 0L) {
            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setAdapter(this.selectYearRelease, carYearsAdapter);
        }

        if ((dirtyFlags & 4354L) != 0L) {
            com.ralvadex.dm.lib.viewmodels.UserVehicleViewModel.setPosition(this.selectYearRelease, carYearPosition);
        }

        if ((dirtyFlags & 4162L) != 0L) {
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.selectYearRelease, carYearListener, (AdapterViewBindingAdapter.OnNothingSelected)null, (InverseBindingListener)null);
        }

        // Runs on every pass whatever the flags are, so pending changes in the included layout are
        // always applied.
        executeBindingsOn(this.additionalFields);
    }

    @NonNull
    public static ActivityAddAutoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAddAutoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout resource is taken from the com.ralvadex.dm.motorcar R class, not the
        // library's R imported above.
        return (ActivityAddAutoBinding)DataBindingUtil.inflate(inflater, com.ralvadex.dm.motorcar.R.layout.activity_add_auto, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityAddAutoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAddAutoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and not attached, then goes through bind, so the root tag check
        // still applies.
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.activity_add_auto, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static ActivityAddAutoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAddAutoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the layout's tag; any other view is rejected with a RuntimeException
        // that shows the tag it actually had.
        if (!"layout/activity_add_auto_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityAddAutoBinding(bindingComponent, view);
        }
    }

    static {
        // 17 matches the slot count passed to mapBindings. setIncludes places the included layout
        // in slot 10, inside the view at index 7 (expandableLayout).
        sIncludes =  (new ViewDataBinding.IncludedLayouts(17));
        sIncludes.setIncludes(7, new String[]{"layout_profile_additional_fields"}, new int[]{10}, new int[]{R.layout.layout_profile_additional_fields});
        // Maps view ids to slot indexes for the views found by id, which are 9 and 11 through 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.license_alarm, 9);
        sViewsWithIds.put(R.id.addAutoTitle, 11);
        sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.table, 12);
        sViewsWithIds.put(R.id.rowVendor, 13);
        sViewsWithIds.put(R.id.rowModel, 14);
        sViewsWithIds.put(R.id.rowYearRelease, 15);
        sViewsWithIds.put(R.id.infoButton, 16);
    }
}
