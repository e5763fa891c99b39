/*
 * Builds the city list for a picker from dealers, one row per distinct city name, each shown as a
 * centered TextView. With a known location, the city of the dealer that sorts first by distance is
 * pinned first and the rest follow by name. Without a location, Moscow is pinned first. The
 * constructor fills the list at once and also starts a location request; its callback rebuilds the
 * list with the new fix and refreshes the view.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.location.Location;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.sys.MyLocation;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdvancedCityAdapter extends BaseAdapter {

    private Context context;
    private List<City> cities;
    private List<DealerShort> dealers;
    private Location curLocation;

    /**
     * A field initializer, so it already exists when the constructor passes it to MyLocation.init.
     * A null fix is ignored and the current list stays.
     */
    MyLocation.LocationResult locResult = new MyLocation.LocationResult(){
        @Override
        public void gotLocation(Location location) {
            if (location == null)
                return;
            curLocation = location;
            if (dealers != null)
            {
                cities = composeCitiesListWithLocation(dealers);
                notifyDataSetChanged();
            }
        }
    };

    public AdvancedCityAdapter(Context context, List<DealerShort> dealers, Location curLocation)
    {
        this.dealers = dealers;
        this.context = context;
        this.curLocation = curLocation;
        if (this.curLocation != null)
        {
            cities = composeCitiesListWithLocation(dealers);
        }
        else
        {
            cities = composeCitiesListWithoutLocation(dealers);
        }
        // Started only after cities is set, so the adapter has rows even before any fix arrives.
        new MyLocation().init(context, locResult);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // The layout's root must be a TextView, since it is cast and centered here. Recycled views
        // keep the gravity they were given when inflated.
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_city_list, parent, false);
            ((TextView)v).setGravity(Gravity.CENTER);
        }
        else
        {
            v = convertView;
        }

        City oneCity = getItem(position);

        ((TextView)v).setText(oneCity.name);

        return v;
    }

    /**
     * Keeps the first City seen for each name, so the output follows dealer order. A later dealer
     * in the same city adds nothing.
     */
    private List<City> extractCitiesFromDealers(List<DealerShort> dealers)
    {
        List<City> cities = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (DealerShort oneDealer : dealers)
        {
            if (!names.contains(oneDealer.getCity().name))
            {
                names.add(oneDealer.getCity().name);
                cities.add(oneDealer.getCity());
            }
        }
        return cities;
    }

    private List<City> composeCitiesListWithoutLocation(List<DealerShort> dealers)
    {
        List<City> cities = extractCitiesFromDealers(dealers);

        for (int i = 0; i < cities.size(); ++i)
        {
            City oneCity = cities.get(i);

            // Matches the Russian or English name exactly. When neither is present, no sort runs
            // and the cities keep dealer order.
            if (oneCity.name.equals("Москва") || oneCity.name.equals("Moscow"))
            {
                City cityTemp = cities.get(i);
                cities.remove(i);
                Collections.sort(cities, City.lessThanComparatorByNameCaseInsensitive());
                cities.add(0, cityTemp);
                break;
            }
        }
        return cities;
    }

    private List<City> composeCitiesListWithLocation(List<DealerShort> dealers)
    {
        for (DealerShort oneDealer : dealers)
        {
            // A zero latitude or longitude counts as having no coordinates, and such a dealer gets
            // Integer.MAX_VALUE instead of a computed distance.
            if ( (oneDealer.getLatitude() == 0.0) || (oneDealer.getLongitude() == 0.0) )
            {
                oneDealer.setDistance(Integer.MAX_VALUE);
            }
            else
            {
                oneDealer.setDistance(Utils.calcDistance(oneDealer, curLocation));
            }
        }

        // Sort dealers by distance
        Collections.sort(dealers, DealerShort.lessThanComparatorByDistance());

        // Now build a list of cities from these dealers
        List<City> cities = extractCitiesFromDealers(dealers);

        // Example: if the sorted dealers lie in cities C, A, C, B, extraction gives C, A, B. C
        // stays first, and A and B are sorted by name after it. The dealers list passed in is
        // reordered in place, and each dealer's distance is set on it.
        if (!cities.isEmpty())
        {
            City nearestCity = cities.get(0);
            cities.remove(0);
            Collections.sort(cities, City.lessThanComparatorByNameCaseInsensitive());
            cities.add(0, nearestCity);
        }

        return cities;
    }
}
