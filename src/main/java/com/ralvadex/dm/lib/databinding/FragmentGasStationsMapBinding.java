/*
 * Binds the gas stations map layout to a FullAZSViewModel held as the station variable. Setting
 * the station or a change to its isSelected property sets bits in mDirtyFlags, and the framework
 * later calls executeBindings. That pass hands the station to the included FuelStationItemBinding
 * and uses isSelected as the visibility of the details container. The station is observed under
 * local field id 0 and the included binding under id 1; every access to the dirty bits is guarded
 * by this object's monitor. The static inflate and bind methods build the binding from the layout
 * resource or from an already inflated view.
 */
package com.ralvadex.dm.lib.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.viewmodels.FullAZSViewModel;

public class FragmentGasStationsMapBinding extends ViewDataBinding {
    /**
     * Describes the one included layout: fuel_station_item is placed inside slot 1 of the mapped
     * views, and its binding is stored at slot 2.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no binding expression to their slots, 3 to 11, in the array
     * that mapBindings builds.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final FuelStationItemBinding fuelStationItem;
    @NonNull
    public final LinearLayout gasStationTypeChooser;
    @NonNull
    public final RelativeLayout gasStationsDetails;
    @NonNull
    public final ImageView gasStationsFilterDeleteImage;
    @NonNull
    public final LinearLayout gasStationsFilterLayout;
    @NonNull
    public final TextView gasStationsFilterText;
    @NonNull
    public final HorizontalScrollView gasTypeChooserRoot;
    @NonNull
    public final FrameLayout locationButtonMargin;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Pending-update bits: 1 means the station was replaced or all of its properties changed, 2
     * the included binding changed, 4 the station's isSelected changed, and 8 a full invalidation.
     */
    private long mDirtyFlags;
    @Nullable
    private FullAZSViewModel mStation;
    @NonNull
    public final FloatingActionButton myLocationButton;
    @NonNull
    public final LinearLayout stationsDetailsInfo;
    @NonNull
    public final FrameLayout stationsMap;

    public FragmentGasStationsMapBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable local fields, the station (id 0) and the included
        // binding (id 1), which match the cases in onFieldChange.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1;
        // Walks the root's view tree once and returns 12 slots indexed as sIncludes and
        // sViewsWithIds describe; slot 0 is the root and slot 1 is the details container.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.fuelStationItem = (FuelStationItemBinding) bindings[2];
        // Makes this binding the parent of the included one, so rebind requests from the included
        // binding go through this one.
        setContainedBinding(this.fuelStationItem);
        this.gasStationTypeChooser = (LinearLayout) bindings[5];
        this.gasStationsDetails = (RelativeLayout) bindings[9];
        this.gasStationsFilterDeleteImage = (ImageView) bindings[7];
        this.gasStationsFilterLayout = (LinearLayout) bindings[6];
        this.gasStationsFilterText = (TextView) bindings[8];
        this.gasTypeChooserRoot = (HorizontalScrollView) bindings[4];
        this.locationButtonMargin = (FrameLayout) bindings[11];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the view, so the tag no longer holds
        // layout data.
        this.mboundView0.setTag(null);
        this.myLocationButton = (FloatingActionButton) bindings[10];
        this.stationsDetailsInfo = (LinearLayout) bindings[1];
        this.stationsDetailsInfo.setTag(null);
        this.stationsMap = (FrameLayout) bindings[3];
        setRootTag(root);
        // Schedules the first bind with everything marked dirty.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 8 on its own makes every masked branch in
            // executeBindings run.
            this.mDirtyFlags = 8;
        }
        // The included binding is invalidated as well, so its views refresh in the same pass.
        this.fuelStationItem.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the included binding counts as pending here, because executeBindings
        // runs it through executeBindingsOn.
        if (this.fuelStationItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the station variable belongs to this layout; false tells the caller that the id is
        // for some other variable.
        if (BR.station != variableId) {
            return false;
        }
        setStation((FullAZSViewModel) variable);
        return true;
    }

    public void setStation(@Nullable FullAZSViewModel Station) {
        // Moves the property listener from the previous station to the new one under local id 0;
        // passing null only drops the old registration.
        updateRegistration(0, Station);
        this.mStation = Station;
        synchronized (this) {
            // Bit 1 makes executeBindings both re-read isSelected and pass the new station down to
            // the included binding.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.station);
        super.requestRebind();
    }

    @Nullable
    public FullAZSViewModel getStation() {
        return this.mStation;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.fuelStationItem.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called by the base class when an observed object reports a change; returning true means a
     * rebind is needed.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStation((FullAZSViewModel) object, fieldId);
            case 1:
                return onChangeFuelStationItem((FuelStationItemBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeStation(FullAZSViewModel Station, int fieldId) {
        // _all means any property may have changed, so it is handled like a new station.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != BR.isSelected) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    private boolean onChangeFuelStationItem(FuelStationItemBinding FuelStationItem, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        int stationIsSelected = 0;
        // Takes a snapshot and clears it under the lock, so changes that arrive while the views
        // update set fresh bits for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FullAZSViewModel station = this.mStation;
        // 13 is bits 1, 4 and 8: isSelected is re-read when the station is replaced, when
        // isSelected changes, or on full invalidation; with a null station the value stays 0,
        // which is View.VISIBLE.
        if ((dirtyFlags & 13) != 0) {
            if (station != null) {
                stationIsSelected = station.getIsSelected();
            }
        }
        // 9 is bits 1 and 8: the station is handed down only when the reference changed or
        // everything was invalidated, not when isSelected alone changed.
        if ((dirtyFlags & 9) != 0) {
            this.fuelStationItem.setStation(station);
        }
        if ((dirtyFlags & 13) != 0) {
            // getIsSelected returns an int that is used directly as the visibility constant.
            this.stationsDetailsInfo.setVisibility(stationIsSelected);
        }
        // Runs the included binding's pending updates right away, after it has received the
        // station.
        executeBindingsOn(this.fuelStationItem);
    }

    @NonNull
    public static FragmentGasStationsMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentGasStationsMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class for the layout, and this cast depends on that
        // mapping.
        return (FragmentGasStationsMapBinding) DataBindingUtil.inflate(inflater, com.ralvadex.dm.motorcar.R.layout.fragment_gas_stations_map, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentGasStationsMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentGasStationsMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then relies on bind to check the root tag.
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.fragment_gas_stations_map, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentGasStationsMapBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentGasStationsMapBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout's root carries this tag; any other view is rejected with a RuntimeException
        // instead of being mapped to the wrong slots.
        if ("layout/fragment_gas_stations_map_0".equals(view.getTag())) {
            return new FragmentGasStationsMapBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1, new String[]{"fuel_station_item"}, new int[]{2}, new int[]{R.layout.fuel_station_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.stations_map, 3);
        sViewsWithIds.put(R.id.gas_type_chooser_root, 4);
        sViewsWithIds.put(R.id.gas_station_type_chooser, 5);
        sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.gas_stations_filter_layout, 6);
        sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.gas_stations_filter_delete_image, 7);
        sViewsWithIds.put(com.ralvadex.dm.motorcar.R.id.gas_stations_filter_text, 8);
        sViewsWithIds.put(R.id.gas_stations_details, 9);
        sViewsWithIds.put(R.id.my_location_button, 10);
        sViewsWithIds.put(R.id.location_button_margin, 11);
    }
}
