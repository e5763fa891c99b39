/*
 * Binds one station row by holding its views and the current SimpleAZSViewModel, listening to that
 * model, and copying its texts, visibilities and route click listener onto the views on each
 * binding pass. One mDirty flag under the instance lock links the pieces: setModel, invalidateAll
 * and model change events raise it, and executeBindings lowers it before writing. Callers get an
 * instance from inflate or bind, then call setModel or setVariable.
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
import com.ralvadex.dm.lib.viewmodels.SimpleAZSViewModel;
import com.ralvadex.dm.motorcar.R;

/**
 * Binding of one row of the stations' lists (item_gas_stations_list): the station's name,
 * distance, rating, fuel type and price, the route button, and the mark of the chosen station.
 * Variable: model (id 46). Any change of the model rebinds the whole row.
 */
public class ItemGasStationsListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * One flag for the whole row, with no per-property bits, so any change rewrites every view; it
     * is touched only inside synchronized (this).
     */
    private boolean mDirty;
    @Nullable
    private SimpleAZSViewModel mModel;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView stationTitle;
    @NonNull
    public final TextView stationDistance;
    @NonNull
    public final TextView stationRating;
    @NonNull
    public final TextView stationGasType;
    @NonNull
    public final TextView stationPrice;
    @NonNull
    public final View stationRouteButton;
    @NonNull
    public final View stationChecked;

    public ItemGasStationsListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observed objects: only the model, under local field id 0.
        super(bindingComponent, root, 1);
        // Eight slots: the root at 0 and the seven bound views at 1 to 7, in the order the fields
        // take them below.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stationTitle = (TextView) bindings[1];
        this.stationTitle.setTag(null);
        this.stationDistance = (TextView) bindings[2];
        this.stationDistance.setTag(null);
        this.stationRating = (TextView) bindings[3];
        this.stationRating.setTag(null);
        this.stationGasType = (TextView) bindings[4];
        this.stationGasType.setTag(null);
        this.stationPrice = (TextView) bindings[5];
        this.stationPrice.setTag(null);
        this.stationRouteButton = (View) bindings[6];
        this.stationRouteButton.setTag(null);
        this.stationChecked = (View) bindings[7];
        this.stationChecked.setTag(null);
        setRootTag(root);
        // The first pass runs with a null model, so a new row shows empty texts and invisible
        // marks until a model is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirty = true;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirty;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, which tells the caller the variable is not part of this
        // layout.
        if (BR.model != variableId) {
            return false;
        }
        // A value of another type fails here with ClassCastException.
        setModel((SimpleAZSViewModel) variable);
        return true;
    }

    public void setModel(@Nullable SimpleAZSViewModel Model) {
        // Moves the change listener from the old model to the new one under id 0; with null, only
        // the old listener is dropped.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            this.mDirty = true;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Nullable
    public SimpleAZSViewModel getModel() {
        return this.mModel;
    }

    /**
     * Only id 0, the model, is registered, so other ids are refused; returning true has the base
     * class schedule a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirty = true;
        }
        return true;
    }

    protected void executeBindings() {
        synchronized (this) {
            if (!this.mDirty) {
                return;
            }
            // Cleared under the lock before the views are written, so a model change that lands
            // during the writes raises the flag again and gets its own pass.
            this.mDirty = false;
        }
        SimpleAZSViewModel model = this.mModel;
        // A null model clears the texts rather than leaving the previous station's.
        TextViewBindingAdapter.setText(this.stationTitle, model != null ? model.getName() : null);
        TextViewBindingAdapter.setText(this.stationDistance, model != null ? model.getDistance() : null);
        TextViewBindingAdapter.setText(this.stationRating, model != null ? model.getRating() : null);
        TextViewBindingAdapter.setText(this.stationGasType, model != null ? model.getGasType() : null);
        TextViewBindingAdapter.setText(this.stationPrice, model != null ? model.getPrice() : null);
        // The view model's getHasDistance, getHasRating and getIsChecked values go straight to
        // setVisibility, so they must be View visibility constants; with no model these views are
        // INVISIBLE and keep their space.
        this.stationDistance.setVisibility(model != null ? model.getHasDistance() : View.INVISIBLE);
        this.stationRating.setVisibility(model != null ? model.getHasRating() : View.INVISIBLE);
        this.stationChecked.setVisibility(model != null ? model.getIsChecked() : View.INVISIBLE);
        // A null model also removes any earlier listener, so the button keeps no click handler
        // from a previous model.
        this.stationRouteButton.setOnClickListener(model != null ? model.getOnRouteClickListener() : null);
    }

    @NonNull
    public static ItemGasStationsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (ItemGasStationsListBinding) DataBindingUtil.inflate(inflater, R.layout.item_gas_stations_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGasStationsListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGasStationsListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only this layout's root carries this tag; any other view, or a root already bound
        // (setRootTag has replaced its tag), throws RuntimeException.
        if ("layout/item_gas_stations_list_0".equals(view.getTag())) {
            return new ItemGasStationsListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
