/*
 * Binds a layout with a single TextView to a FullAZSViewModel, showing the station's services
 * string as that view's text. Replacing the station or a services change reported by the observed
 * view model sets dirty bits. executeBindings then reads the string and applies it under one mask.
 * The static inflate and bind methods build the binding from the layout resource or from a view
 * that carries its root tag.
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
import com.ralvadex.dm.lib.viewmodels.FullAZSViewModel;
import com.ralvadex.dm.motorcar.R;

public class FragmentStationServicesBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 means the station was replaced or all its properties changed, 2 means services
     * changed, and 4 is a full invalidation; the bits are only touched under synchronized(this).
     */
    private long mDirtyFlags;
    @Nullable
    private FullAZSViewModel mStation;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView stationServices;

    public FragmentStationServicesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable local field, the station, under id 0.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Two slots: 0 is the root and 1 is the services TextView; there are no includes or
        // id-only views, so both static tables are null.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stationServices = (TextView) bindings[1];
        // The tags that mapBindings used to locate these views are cleared once they are mapped.
        this.stationServices.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 on its own triggers the single update in executeBindings.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.station != variableId) {
            return false;
        }
        setStation((FullAZSViewModel) variable);
        return true;
    }

    public void setStation(@Nullable FullAZSViewModel Station) {
        // The listener moves from the old station to the new one; passing null stops observing.
        updateRegistration(0, Station);
        this.mStation = Station;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Lets observers of this binding learn that the station variable changed.
        notifyPropertyChanged(BR.station);
        super.requestRebind();
    }

    @Nullable
    public FullAZSViewModel getStation() {
        return this.mStation;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStation((FullAZSViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeStation(FullAZSViewModel Station, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != BR.services) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        String stationServicesJavaLangString = null;
        synchronized (this) {
            // Takes a snapshot and clears it under the lock, so a change that arrives during
            // binding is kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FullAZSViewModel station = this.mStation;
        // 7 covers all three bits, so any pending change re-reads services; with a null station
        // the string stays null.
        if ((dirtyFlags & 7) != 0) {
            if (station != null) {
                stationServicesJavaLangString = station.getServices();
            }
        }
        // Uses the same mask as the read, so the text is only set when the value was freshly read.
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setText(this.stationServices, stationServicesJavaLangString);
        }
    }

    @NonNull
    public static FragmentStationServicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentStationServicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentStationServicesBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_station_services, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentStationServicesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentStationServicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_station_services, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentStationServicesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentStationServicesBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout's root carries this tag; any other view throws.
        if ("layout/fragment_station_services_0".equals(view.getTag())) {
            return new FragmentStationServicesBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // No tables are needed, because mapBindings finds both views by their binding tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
}
