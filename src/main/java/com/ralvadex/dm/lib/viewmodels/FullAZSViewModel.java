/*
 * Extends the simple station view with details of the station selected in MultigoStore: a
 * clickable site link, the first phone number as a tel: link, and a comma-joined list of services.
 * Otto event handlers re-read the store when the selection, the loaded full station, the gas type
 * or the user location changes. Each handler then refreshes the matching bound properties. Only
 * the gas type and location events carry data; the other two only prompt a re-read.
 */
package com.ralvadex.dm.lib.viewmodels;

import android.content.Context;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.network.multigo.AZS;
import com.ralvadex.dm.lib.network.multigo.FullAZS;
import com.ralvadex.dm.lib.stores.multigo.LoadStation;
import com.ralvadex.dm.lib.stores.multigo.MultigoStore;
import com.ralvadex.dm.lib.stores.multigo.SelectAZSEvent;
import com.ralvadex.dm.lib.stores.multigo.SelectGasTypeEvent;
import com.ralvadex.dm.lib.stores.support.LocationChangeEvent;
import com.ralvadex.dm.lib.sys.Utils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class FullAZSViewModel extends SimpleAZSViewModel {
    private Spanned formattedPhone, textSite;
    private String phone, services, site;

    public FullAZSViewModel(MultigoStore store, Context context) {
        // The parent constructor formats the basic station first, and only then are the full
        // details applied.
        super(context, store.getSelectedAZS(), store);
        selectFullAZS(store.getSelectedFullAZS());
    }

    @Subscribe
    public void handleSelectAZS(SelectAZSEvent selectAZSEvent) {
        selectAZS(store.getSelectedAZS());
        selectFullAZS(store.getSelectedFullAZS());
    }

    @Subscribe
    public void handleFullStationLoad(LoadStation loadStation) {
        selectFullAZS(store.getSelectedFullAZS());
    }
    @Subscribe
    public void handleSelectGasType(SelectGasTypeEvent selectGasTypeEvent) {
        // Stores the new type before formatting, so formatGasPrice looks up the price for that
        // type.
        gasType = selectGasTypeEvent.getGasType();
        formatGasType(gasType);
        formatGasPrice();
    }

    @Subscribe
    public void handleLocationChange(LocationChangeEvent locationChangeEvent) {
        userLocation = locationChangeEvent.getLocation();
        formatDistance();
    }

    public void selectFullAZS(FullAZS azs) {
        if (azs != null) {
            if(azs.site!=null){
                // The site goes inside a link whose href is "#". The address appears only as the
                // link text.
                textSite = Utils.fromHtml(String.format("<a href=\"#\">%s</a>", azs.site));
            }else{
                textSite = Utils.fromHtml("");
            }



            // Only the first phone number is used, both as the raw phoneData and inside a tel:
            // link.
            if (azs.phone != null && !azs.phone.isEmpty()) {
                phone = azs.phone.get(0);
                formattedPhone = Utils.fromHtml(String.format("<a href=\"tel:%s\">%s</a>", azs.phone.get(0), azs.phone.get(0)));
            } else {
                phone = "";
                formattedPhone = Utils.fromHtml("");
            }

            services = "";
            if (azs._ex != null && azs._ex.services != null) {
                // Service ids are translated through the store's map, and ids missing from it are
                // skipped. The separator ", " goes only between names, so ids 3, 9, 5 with 9
                // unknown give "name3, name5".
                for (Integer service : azs._ex.services) {
                    if (store.getStationServicesMap().containsKey(service)) {
                        if (!services.isEmpty())
                            services += ", ";
                        services += store.getStationServicesMap().get(service);
                    }

                }
            }
            // An empty result, including the case of no _ex data, shows the NotAvailableServices
            // string.
            if (services.isEmpty()) {
                services = context.getString(R.string.NotAvailableServices);
            }

        } else {
            // With no full station, the bound detail texts are cleared to null.
            textSite = null;
            formattedPhone = null;
            services=null;
            this.site = "";
        }
        // Sends notifications in both branches, so bound views refresh even when the details are
        // cleared.
        notifyPropertyChanged(BR.brandUrl);
        notifyPropertyChanged(BR.textSite);
        notifyPropertyChanged(BR.phone);
        notifyPropertyChanged(BR.services);
    }

    @Bindable
    public Spanned getTextSite() {
        return textSite;
    }

    @Bindable
    public Spanned getPhone() {
        return formattedPhone;
    }

    @Bindable
    public int getIsSelected() {
        // Visibility follows the store's current selection, not the station held by this object.
        return store.getSelectedAZS() != null ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public String getServices() {
        return services;
    }

    public String getPhoneData() {
        return phone;
    }

    public static Date extractDate(AZS azs, int gasType) {
        // Looks up the fuel entry for the type and multiplies its d field by 1000 to get the
        // milliseconds that Date expects. Using 1000L keeps the product in long arithmetic so it
        // cannot overflow int. Returns null if any level of the lookup is missing.
        return azs._ex != null && azs._ex.fuelx != null && azs._ex.fuelx.containsKey(gasType) ? new Date(azs._ex.fuelx.get(gasType).d * 1000L) : null;
    }

    @Bindable
    public String getBrandUrl() {
        return store.getSelectedBrandUrl();

    }

    @BindingAdapter("imageUrl")
    public static void loadImage(final ImageView view, String url) {

        // Loads the image at its own size, with no resize or placeholder.
        Picasso.with(view.getContext()).load(url).into(view);
    }


}
