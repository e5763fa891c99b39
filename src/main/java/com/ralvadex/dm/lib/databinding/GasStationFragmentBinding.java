/*
 * Keeps the views of the gas station screen in step with one FullAZSViewModel held as the station
 * variable. Setting the station, or a property change the station reports, sets bits in a shared
 * dirty mask under a lock on this object and asks the base class for a rebind. executeBindings
 * later takes and clears that mask and pushes only the affected values into the views. Bit 0
 * stands for the whole station, bits 1 to 9 for single properties and bit 10 for a full
 * invalidate, so each view update runs when its own bit, bit 0 or bit 10 is set. Instances come
 * from the static inflate and bind factories, which check the root view's layout tag.
 */
package com.ralvadex.dm.lib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;

public class GasStationFragmentBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    @NonNull
    public final com.ralvadex.dm.lib.ui.RoundedImageView gasStationBrand;
    @NonNull
    public final android.widget.TextView gasStationName;
    @NonNull
    public final android.widget.TextView gasStationPhone;
    @NonNull
    public final com.ralvadex.dm.lib.ui.FiveStarRatingView gasStationRating;
    @NonNull
    public final android.widget.TextView stationDistance;
    @NonNull
    public final com.ralvadex.dm.lib.ui.WrapContentViewPager stationOptions;
    @NonNull
    public final android.support.design.widget.TabLayout stationOptionsTabs;
    @NonNull
    public final android.widget.LinearLayout stationPrices;
    @NonNull
    public final android.widget.LinearLayout stationPricesContainer;
    @NonNull
    public final android.widget.TextView stationRating;
    @NonNull
    public final android.widget.LinearLayout stationRouteButton;
    @NonNull
    public final android.widget.TextView stationSite;
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // variables
    @Nullable
    private com.ralvadex.dm.lib.viewmodels.FullAZSViewModel mStation;

    /**
     * Passing 1 to the base constructor reserves one observed-object slot, slot 0, which
     * setStation registers the station in. mapBindings fills a 13-entry array indexed by slot: 0
     * is the root ScrollView, 1 to 8 are views with bound values, and 9 to 12 come from
     * sViewsWithIds.
     */
    public GasStationFragmentBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        // Each view located through its binding tag has that tag cleared once it is stored,
        // leaving the view's tag free for other use.
        this.gasStationBrand = (com.ralvadex.dm.lib.ui.RoundedImageView) bindings[1];
        this.gasStationBrand.setTag(null);
        this.gasStationName = (android.widget.TextView) bindings[2];
        this.gasStationName.setTag(null);
        this.gasStationPhone = (android.widget.TextView) bindings[3];
        this.gasStationPhone.setTag(null);
        this.gasStationRating = (com.ralvadex.dm.lib.ui.FiveStarRatingView) bindings[4];
        this.gasStationRating.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.stationDistance = (android.widget.TextView) bindings[5];
        this.stationDistance.setTag(null);
        // Slots 9 to 12 are found by id and carry no bound values, so their tags are left as they
        // are and executeBindings never writes to them.
        this.stationOptions = (com.ralvadex.dm.lib.ui.WrapContentViewPager) bindings[12];
        this.stationOptionsTabs = (android.support.design.widget.TabLayout) bindings[11];
        this.stationPrices = (android.widget.LinearLayout) bindings[8];
        this.stationPrices.setTag(null);
        this.stationPricesContainer = (android.widget.LinearLayout) bindings[10];
        this.stationRating = (android.widget.TextView) bindings[6];
        this.stationRating.setTag(null);
        this.stationRouteButton = (android.widget.LinearLayout) bindings[9];
        this.stationSite = (android.widget.TextView) bindings[7];
        this.stationSite.setTag(null);
        // Records this binding on the root view so the data binding library can find it again from
        // the view.
        setRootTag(root);
        // Ends construction with every view marked for a first full bind.
        invalidateAll();
    }
    static {
        // These slot numbers must match the casts in the constructor; a mismatch would cast the
        // wrong view into a field.
        sViewsWithIds.put(R.id.station_route_button, 9);
        sViewsWithIds.put(R.id.station_prices_container, 10);
        sViewsWithIds.put(R.id.station_options_tabs, 11);
        sViewsWithIds.put(R.id.station_options, 12);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll call then narrows it to bit 10. A
     * zero mask means nothing is waiting to be bound.
     */
    private long mDirtyFlags = -1;

    /**
     * Sets only bit 10, which every view mask in executeBindings includes, so the next pass
     * rereads every station property and rewrites every bound view. It replaces the mask rather
     * than ORing into it, but bit 10 already covers whatever bits it drops.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * Checks only this binding's own mask, as it has no included child bindings.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the station id is handled; for any other id nothing changes and false is returned. A
     * value that is not a FullAZSViewModel fails the cast with a ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.station == variableId) {
            setStation((com.ralvadex.dm.lib.viewmodels.FullAZSViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves observation in slot 0 to the new object, so later changes on the
     * old station no longer reach onChangeStation. Bit 0 refreshes every view; null is accepted
     * and makes executeBindings write null text, rating 0 and visibility 0, which is View.VISIBLE.
     */
    public void setStation(@Nullable com.ralvadex.dm.lib.viewmodels.FullAZSViewModel Station) {
        updateRegistration(0, Station);
        this.mStation = Station;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding itself that its station variable changed, before the
        // views are rebound.
        notifyPropertyChanged(BR.station);
        super.requestRebind();
    }
    @Nullable
    public com.ralvadex.dm.lib.viewmodels.FullAZSViewModel getStation() {
        return mStation;
    }

    /**
     * Slot 0 is the only observed slot; a true result tells the base class the change matters so a
     * rebind is scheduled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStation((com.ralvadex.dm.lib.viewmodels.FullAZSViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each station property id to its own dirty bit, and BR._all, meaning any property, to
     * bit 0, which refreshes everything. Ids not listed return false and cause no rebind.
     */
    private boolean onChangeStation(com.ralvadex.dm.lib.viewmodels.FullAZSViewModel Station, int fieldId) {
        // any property
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // station.brandUrl
        else if (fieldId == BR.brandUrl) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // station.name
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // station.phone
        else if (fieldId == BR.phone) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // station.intRating
        else if (fieldId == BR.intRating) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // station.distance
        else if (fieldId == BR.distance) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // station.hasDistance
        else if (fieldId == BR.hasDistance) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // station.rating
        else if (fieldId == BR.rating) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // station.hasRating
        else if (fieldId == BR.hasRating) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // station.textSite
        else if (fieldId == BR.textSite) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copying and clearing the mask in one locked block means a change arriving during this pass
     * sets fresh bits and gets its own later pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once so the whole pass works on one station object.
        com.ralvadex.dm.lib.viewmodels.FullAZSViewModel station = mStation;
        java.lang.String stationBrandUrl = null;
        java.lang.String stationName = null;
        android.text.Spanned stationPhone = null;
        int stationIntRating = 0;
        java.lang.String stationDistance = null;
        int stationHasDistance = 0;
        java.lang.String stationRating = null;
        int stationHasRating = 0;
        android.text.Spanned stationTextSite = null;

        // 0x7ff covers bits 0 to 10, so any pending change gets in. Each inner mask joins one
        // property bit with bits 0 and 10: for a brandUrl change the mask is 0x2, 0x2 & 0x403 is
        // nonzero so brandUrl is read, while 0x2 & 0x405 is zero so name is skipped.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // With a null station the locals keep their defaults of null and 0, and those defaults
            // are still written to the views below.
            if (station != null) {
                if ((dirtyFlags & 0x403L) != 0) {
                    // read station.brandUrl
                    stationBrandUrl = station.getBrandUrl();
                }
                if ((dirtyFlags & 0x405L) != 0) {
                    // read station.name
                    stationName = station.getName();
                }
                if ((dirtyFlags & 0x409L) != 0) {
                    // read station.phone
                    stationPhone = station.getPhone();
                }
                if ((dirtyFlags & 0x411L) != 0) {
                    // read station.intRating
                    stationIntRating = station.getIntRating();
                }
                if ((dirtyFlags & 0x421L) != 0) {
                    // read station.distance
                    stationDistance = station.getDistance();
                }
                if ((dirtyFlags & 0x441L) != 0) {
                    // read station.hasDistance
                    stationHasDistance = station.getHasDistance();
                }
                if ((dirtyFlags & 0x481L) != 0) {
                    // read station.rating
                    stationRating = station.getRating();
                }
                if ((dirtyFlags & 0x501L) != 0) {
                    // read station.hasRating
                    stationHasRating = station.getHasRating();
                }
                if ((dirtyFlags & 0x601L) != 0) {
                    // read station.textSite
                    stationTextSite = station.getTextSite();
                }
            }
        }
        // Each write uses the same mask as its read, so a view is touched only when the value it
        // shows may have changed.
        if ((dirtyFlags & 0x403L) != 0) {
            com.ralvadex.dm.lib.viewmodels.FullAZSViewModel.loadImage(this.gasStationBrand, stationBrandUrl);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.gasStationName, stationName);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.gasStationPhone, stationPhone);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            this.gasStationRating.setRating(stationIntRating);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stationDistance, stationDistance);
        }
        // The int from getHasDistance goes straight into setVisibility, so it has to be one of the
        // View visibility constants; the default 0 equals View.VISIBLE.
        if ((dirtyFlags & 0x441L) != 0) {
            this.stationDistance.setVisibility(stationHasDistance);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stationRating, stationRating);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            // Same rule as the distance view: the int is a visibility constant, and with a null
            // station the rating text stays visible.
            this.stationRating.setVisibility(stationHasRating);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stationSite, stationTextSite);
        }
    }

    /**
     * Delegates with the default binding component set on DataBindingUtil.
     */
    @NonNull
    public static GasStationFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates the layout and builds its binding; the cast holds only if that
     * layout maps to this class.
     */
    @NonNull
    public static GasStationFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (GasStationFragmentBinding) DataBindingUtil.inflate(inflater, com.ralvadex.dm.motorcar.R.layout.gas_station_fragment, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static GasStationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, then binds, so the caller must add the
     * returned root view to a parent itself.
     */
    @NonNull
    public static GasStationFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ralvadex.dm.motorcar.R.layout.gas_station_fragment, null, false), bindingComponent);
    }

    @NonNull
    public static GasStationFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a view carrying this layout's marker tag is accepted; any other tag, including null,
     * throws a RuntimeException that names the tag found.
     */
    @NonNull
    public static GasStationFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/gas_station_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GasStationFragmentBinding(bindingComponent, view);
    }
    /**
     * flag mapping
     *   flag 0 (0x1L): station
     *   flag 1 (0x2L): station.brandUrl
     *   flag 2 (0x4L): station.name
     *   flag 3 (0x8L): station.phone
     *   flag 4 (0x10L): station.intRating
     *   flag 5 (0x20L): station.distance
     *   flag 6 (0x40L): station.hasDistance
     *   flag 7 (0x80L): station.rating
     *   flag 8 (0x100L): station.hasRating
     *   flag 9 (0x200L): station.textSite
     *   flag 10 (0x400L): null
    flag mapping end*/
}
