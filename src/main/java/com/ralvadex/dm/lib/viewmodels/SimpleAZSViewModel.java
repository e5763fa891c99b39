/*
 * Formats one fuel station for binding: its name, the price of the selected fuel, the distance
 * from the user, the rating, and whether it is the store's selected station. selectAZS sets the
 * station and reruns every formatter, and each formatter writes its text field and notifies its BR
 * property. The constructor first copies the last location and the selected fuel type from
 * MultigoStore, because the formatters read them. The route and distance click listeners capture
 * the station. One opens a route screen; the other moves the map camera once setMap has supplied a
 * map.
 */
package com.ralvadex.dm.lib.viewmodels;

import android.content.Context;
import android.databinding.Bindable;
import android.location.Location;
import android.view.View;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.network.multigo.AZS;
import com.ralvadex.dm.lib.stores.multigo.MultigoStore;
import com.ralvadex.dm.lib.sys.StatisticUtils;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import java.text.DecimalFormat;

import remoto.library.api.model.LatLng;

public class SimpleAZSViewModel extends ViewModel {
    /**
     * Shown in place of a price when none is known.
     */
    public static final String EMPTY_PRICE = " - ";
    /**
     * Allows at most one decimal for kilometres and at most two for the price pattern, with no
     * trailing zeros.
     */
    protected static final DecimalFormat DISTANCE_FORMATTER = new DecimalFormat("#.#");
    protected static final DecimalFormat PRICE_FORMATTER = new DecimalFormat("#.##");
    protected MultigoStore store;
    protected Context context;
    protected Location userLocation;
    protected GoogleMap map;
    protected int gasType;
    protected String formattedGasType;
    protected String formattedPrice;
    protected String formattedDistance;
    protected float price;
    /**
     * Raw values behind the formatted strings, exposed through the get...Value methods.
     */
    protected double distance;
    private AZS azs;
    protected boolean isChecked;

    protected String name;

    protected Float rating;

    protected String formattedRating;
    protected int intRating;
    protected View.OnClickListener onDistanceClickListener,onRouteClickListener;

    public SimpleAZSViewModel(Context context, AZS azs, MultigoStore store) {
        this.context = context;
        this.store = store;
        // The location and fuel type must be set before selectAZS, since the formatters read them.
        userLocation = store.getLastLocation();
        gasType = store.getSelectedType();
        selectAZS(azs);
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    public void selectAZS(AZS azs) {
        this.azs = azs;


        formatGasType(gasType);
        formatGasPrice();
        formatDistance();
        formatRating();
        formatName();


        if (azs != null) {
            // The checkmark state comes from equals against the store's selected station.
            setChecked(azs.equals(store.getSelectedAZS()));
            // A new listener is built on each call with a non-null station and keeps the station
            // passed to that call.
            onRouteClickListener = (view) -> {
                StatisticUtils.trackEvent("GasStationProfileRoute");
                UIUtils.startRouteActivity(context, new LatLng(azs.getPosition().latitude, azs.getPosition().longitude));
            };

            notifyPropertyChanged(BR.onRouteClickListener);
                // Animates the camera only when setMap has supplied a map; otherwise a click does
                // nothing.
                onDistanceClickListener = (view) -> {
                if (map != null)
                    map.animateCamera(CameraUpdateFactory.newLatLng(azs.getPosition()));
            };
            notifyPropertyChanged(BR.onDistanceClickListener);
        }
    }

    protected void formatName() {
        if (azs != null)
            name = String.format("%s %s", store.getBrandNameForId(azs.brand), azs.name);
        else
            name = null;
        notifyPropertyChanged(BR.name);
    }

    protected void formatGasType(int gasType) {
        // Appends a colon to the fuel type's display name for use as a label.
        this.formattedGasType = String.format("%s:", MultigoStore.getGasTypeName(gasType, context));
        notifyPropertyChanged(BR.gasType);
    }


    protected void formatGasPrice() {
        this.price = extractPrice(azs, gasType);
        this.formattedPrice = getStringPrice(price);
        notifyPropertyChanged(BR.price);
    }

    public static String getStringPrice(float price) {
        // A zero price is treated as no price and shows EMPTY_PRICE. Any other price shows two
        // decimals in the default locale plus a fixed suffix, so 45.5 becomes "45.50" followed by
        // the suffix.
        return price == 0f ? EMPTY_PRICE : String.format("%.2f \u0440.", price);
    }

    public static float extractPrice(AZS azs, int gasType) {
        // Returns 0 if the station, its _ex data, the fuelx map or the entry for this type is
        // missing, so a missing price reads as zero.
        return azs != null && azs._ex != null && azs._ex.fuelx != null && azs._ex.fuelx.containsKey(gasType) ? azs._ex.fuelx.get(gasType).v : 0f;
    }

    protected void formatDistance() {
        if (userLocation != null && azs != null) {

            distance = calcDistance(azs.lat, azs.lng, userLocation.getLatitude(), userLocation.getLongitude());

            // A distance of one kilometre or more is shown in km with up to one decimal, so 2.34
            // gives "2.3". Below that it is shown in whole metres, truncated, so 0.4567 km gives
            // 456.
            if (distance >= 1) {
                formattedDistance = DISTANCE_FORMATTER.format(distance) + " " + context.getString(R.string.Units_Distance_Km);
            } else {
                formattedDistance = String.valueOf((int) (distance * 1000)) + " " + context.getString(R.string.Units_Distance_M);
            }
            notifyPropertyChanged(BR.distance);
            notifyPropertyChanged(BR.hasDistance);
        } else {
            // Without a location or a station, the text is emptied but the distance keeps its
            // earlier value.
            formattedDistance = "";
        }
    }

    /**
     * Haversine great-circle distance in kilometres on a sphere of radius 6371 km, after
     * converting degrees to radians. Two points one degree of latitude apart give about 111.2 km.
     */
    private static double calcDistance(double lat1, double lon1, double lat2, double lon2) {
        int R = 6371; // km (change this constant to get miles)
        double dLat = (lat2 - lat1) * Math.PI / 180;
        double dLon = (lon2 - lon1) * Math.PI / 180;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1 * Math.PI / 180) * Math.cos(lat2 * Math.PI / 180) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c;
        return d * 1;
    }

    protected void formatRating() {
        if (azs != null && azs._rating != null) {
            // Rounds to the nearest whole star, so 3.6 gives 4 and "4/5". A value of 3.5 also
            // gives 4, because Math.round rounds halves up.
            intRating = Math.round(azs._rating);

            formattedRating = String.format("%d/5",intRating);
            rating = azs._rating;
        } else {
            formattedRating = String.format("%d/5",0);
            intRating = 0;
            // A missing rating is stored as -1, while the text shows "0/5".
            rating = -1f;
        }
        notifyPropertyChanged(BR.rating);
        notifyPropertyChanged(BR.intRating);
        notifyPropertyChanged(BR.hasRating);
    }

    @Bindable
    public String getName() {
        return name;
    }

    @Bindable
    public String getGasType() {
        return formattedGasType;
    }


    @Bindable
    public String getPrice() {
        return formattedPrice;
    }

    @Bindable
    public String getDistance() {
        return formattedDistance;
    }

    @Bindable
    public String getRating() {
        return formattedRating;
    }

    @Bindable
    public int getIntRating() {
        return intRating;
    }

    @Bindable
    public int getHasRating() {
        return formattedRating != null && !formattedRating.isEmpty() ? View.VISIBLE : View.INVISIBLE;
    }

    @Bindable
    public int getHasDistance() {
        // Visible as soon as a location is known, even if no station is set.
        return userLocation != null ? View.VISIBLE : View.INVISIBLE;
    }

    @Bindable
    public int getIsChecked() {
        return isChecked ? View.VISIBLE : View.INVISIBLE;
    }

    @Bindable
    public View.OnClickListener getOnRouteClickListener() {
        return onRouteClickListener;
    }
    @Bindable
    public View.OnClickListener getOnDistanceClickListener() {
        return onDistanceClickListener;
    }

    public Float getRatingValue() {
        return rating;
    }

    public double getDistanceValue() {
        return distance;
    }

    public float getPriceValue() {
        return price;
    }

    /**
     * Notifies the change so the bound checkmark visibility updates.
     */
    public void setChecked(boolean checked) {
        this.isChecked = checked;
        notifyPropertyChanged(BR.isChecked);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public AZS getAzs() {
        return azs;
    }

}
