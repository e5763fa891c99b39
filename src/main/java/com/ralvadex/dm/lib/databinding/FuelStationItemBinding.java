/*
 * Binds a station summary row to a SimpleAZSViewModel. It shows title, distance, rating, gas type
 * and price texts, sets the visibility of the distance and rating views, and attaches click
 * listeners to the distance container and the route button. Each observable property has its own
 * dirty bit, so a change to one property updates only its own view. Replacing the station or
 * invalidating updates every view. The map screen binding uses it as an included layout through
 * setStation and executeBindingsOn, and the static inflate and bind methods also create it on its
 * own.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.viewmodels.SimpleAZSViewModel;

public class FuelStationItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 station replaced or _all, 2 name, 4 distance click listener, 8 hasDistance, 16
     * distance, 32 rating, 64 hasRating, 128 gasType, 256 price, 512 route click listener, 1024
     * full invalidation; guarded by synchronized(this).
     */
    private long mDirtyFlags;
    @Nullable
    private SimpleAZSViewModel mStation;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Unnamed container at slot 2 that receives the distance click listener.
     */
    @NonNull
    private final LinearLayout mboundView2;
    @NonNull
    public final TextView stationDetailsDistance;
    @NonNull
    public final TextView stationDetailsGasType;
    @NonNull
    public final TextView stationDetailsPrice;
    @NonNull
    public final TextView stationDetailsRating;
    @NonNull
    public final LinearLayout stationDetailsRouteButton;
    @NonNull
    public final TextView stationDetailsTitle;

    public FuelStationItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Eight slots, all found by binding tags: 0 root, 1 title, 2 distance container, 3
        // distance, 4 rating, 5 gas type, 6 price, 7 route button.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.stationDetailsDistance = (TextView) bindings[3];
        this.stationDetailsDistance.setTag(null);
        this.stationDetailsGasType = (TextView) bindings[5];
        this.stationDetailsGasType.setTag(null);
        this.stationDetailsPrice = (TextView) bindings[6];
        this.stationDetailsPrice.setTag(null);
        this.stationDetailsRating = (TextView) bindings[4];
        this.stationDetailsRating.setTag(null);
        this.stationDetailsRouteButton = (LinearLayout) bindings[7];
        this.stationDetailsRouteButton.setTag(null);
        this.stationDetailsTitle = (TextView) bindings[1];
        this.stationDetailsTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1024 is part of every mask in executeBindings, so it refreshes every view.
            this.mDirtyFlags = 1024;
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
        setStation((SimpleAZSViewModel) variable);
        return true;
    }

    public void setStation(@Nullable SimpleAZSViewModel Station) {
        // The listener moves from the old station to the new one under local id 0; null stops
        // observing.
        updateRegistration(0, Station);
        this.mStation = Station;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.station);
        super.requestRebind();
    }

    @Nullable
    public SimpleAZSViewModel getStation() {
        return this.mStation;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStation((SimpleAZSViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeStation(SimpleAZSViewModel Station, int fieldId) {
        // Maps each property id to a single bit; _all is treated as a new station.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == BR.name) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == BR.onDistanceClickListener) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == BR.hasDistance) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == BR.distance) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == BR.rating) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId == BR.hasRating) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        } else if (fieldId == BR.gasType) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        } else if (fieldId == BR.price) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        } else if (fieldId != BR.onRouteClickListener) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Locals start as null or 0 and are assigned only when their property is re-read. Each one
        // is applied under the same mask it was read with, so a default never overwrites a view
        // whose property did not change.
        int stationHasDistanceViewVISIBLEViewGONE = 0;
        View.OnClickListener stationRouteClick = null;
        String stationGasType = null;
        int stationRatingVisibility = 0;
        String stationPrice = null;
        String stationDistance = null;
        String stationRating = null;
        String stationName = null;
        View.OnClickListener stationDistanceClick = null;
        synchronized (this) {
            // Takes a snapshot and clears it under the lock; bits set during the pass are kept for
            // the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SimpleAZSViewModel station = this.mStation;
        // 2047 combines bits 1 through 1024, that is, any pending change at all.
        if ((dirtyFlags & 2047) != 0) {
            // Each mask is 1024 plus 1 plus the property's own bit; here 1153 = 1024 + 128 + 1 for
            // gasType. A null station leaves the local at its default.
            if ((dirtyFlags & 1153) != 0) {
                if (station != null) {
                    stationGasType = station.getGasType();
                }
            }
            // 1041 = 1024 + 16 + 1, the distance text.
            if ((dirtyFlags & 1041) != 0) {
                if (station != null) {
                    stationDistance = station.getDistance();
                }
            }
            // 1029 = 1024 + 4 + 1, the distance click listener.
            if ((dirtyFlags & 1029) != 0) {
                if (station != null) {
                    stationDistanceClick = station.getOnDistanceClickListener();
                }
            }
            // 1089 = 1024 + 64 + 1; getHasRating returns an int that is later used as the
            // visibility.
            if ((dirtyFlags & 1089) != 0) {
                if (station != null) {
                    stationRatingVisibility = station.getHasRating();
                }
            }
            // 1281 = 1024 + 256 + 1, the price text.
            if ((dirtyFlags & 1281) != 0) {
                if (station != null) {
                    stationPrice = station.getPrice();
                }
            }
            // 1033 = 1024 + 8 + 1; getHasDistance returns an int used as the distance view's
            // visibility.
            if ((dirtyFlags & 1033) != 0) {
                if (station != null) {
                    stationHasDistanceViewVISIBLEViewGONE = station.getHasDistance();
                }
            }
            // 1537 = 1024 + 512 + 1, the route click listener.
            if ((dirtyFlags & 1537) != 0) {
                if (station != null) {
                    stationRouteClick = station.getOnRouteClickListener();
                }
            }
            // 1027 = 1024 + 2 + 1, the title text.
            if ((dirtyFlags & 1027) != 0) {
                if (station != null) {
                    stationName = station.getName();
                }
            }
            // 1057 = 1024 + 32 + 1, the rating text.
            if ((dirtyFlags & 1057) != 0) {
                if (station != null) {
                    stationRating = station.getRating();
                }
            }
        }
        if ((dirtyFlags & 1029) != 0) {
            // With a null station the listener is null, which replaces any listener set earlier.
            this.mboundView2.setOnClickListener(stationDistanceClick);
        }
        if ((dirtyFlags & 1033) != 0) {
            // With a null station the value stays 0, which is View.VISIBLE.
            this.stationDetailsDistance.setVisibility(stationHasDistanceViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 1041) != 0) {
            TextViewBindingAdapter.setText(this.stationDetailsDistance, stationDistance);
        }
        if ((dirtyFlags & 1153) != 0) {
            TextViewBindingAdapter.setText(this.stationDetailsGasType, stationGasType);
        }
        // Example: if only price changed, the snapshot is 256, so only 1281 matches among these
        // writes and only the price text is set.
        if ((dirtyFlags & 1281) != 0) {
            TextViewBindingAdapter.setText(this.stationDetailsPrice, stationPrice);
        }
        if ((dirtyFlags & 1057) != 0) {
            TextViewBindingAdapter.setText(this.stationDetailsRating, stationRating);
        }
        // Rating text and rating visibility use separate masks, so a hasRating change on its own
        // leaves the current text in place.
        if ((dirtyFlags & 1089) != 0) {
            this.stationDetailsRating.setVisibility(stationRatingVisibility);
        }
        if ((dirtyFlags & 1537) != 0) {
            // Set separately from the distance container's listener, so each of the two can change
            // without touching the other.
            this.stationDetailsRouteButton.setOnClickListener(stationRouteClick);
        }
        if ((dirtyFlags & 1027) != 0) {
            TextViewBindingAdapter.setText(this.stationDetailsTitle, stationName);
        }
    }

    @NonNull
    public static FuelStationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FuelStationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FuelStationItemBinding) DataBindingUtil.inflate(inflater, R.layout.fuel_station_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FuelStationItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FuelStationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then bind checks the root tag.
        return bind(inflater.inflate(R.layout.fuel_station_item, null, false), bindingComponent);
    }

    @NonNull
    public static FuelStationItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FuelStationItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag by throwing a RuntimeException.
        if ("layout/fuel_station_item_0".equals(view.getTag())) {
            return new FuelStationItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // No tables are needed, because every mapped view is found by its binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
}
