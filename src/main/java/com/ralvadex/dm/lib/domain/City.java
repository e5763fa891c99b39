/*
 * Serializable, Gson-mapped city, plus static helpers that keep the user's chosen city in two
 * places: DmApplication in memory and default shared preferences under user_city_id and
 * user_city_name. getUserCity reads memory first and falls back to preferences, while setUserCity
 * and clearUserCity update both places.
 */
package com.ralvadex.dm.lib.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvadex.dm.lib.DmApplication;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

public class City implements Serializable
{
    private static final long serialVersionUID = -7532777470899853562L;

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public City()
    {}

    public static City getUserCity(Context context)
    {
        // The in-memory value wins even when context is null.
        if (DmApplication.getUserCity() != null)
            return DmApplication.getUserCity();

        City city = null;

        if (context == null) return null;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Both keys must exist and hold non-empty values, or null is returned; a city read here is
        // not written back to DmApplication.
        if (pref.contains("user_city_id") && pref.contains("user_city_name")) {
            city = new City();
            city.id = pref.getString("user_city_id", "");
            city.name = pref.getString("user_city_name", "");
            if (city.id.isEmpty() || city.name.isEmpty())
                city  = null;
        }

        return city;
    }

    public static void setUserCity(Context context, City city)
    {
        // Memory is updated even with a null context; preferences are written only when a context
        // is given, and then city must be non-null.
        DmApplication.setUserCity(city);

        if (context == null) return;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("user_city_id", city.id);
        ed.putString("user_city_name", city.name);

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        ed.apply();

    }

    public static void clearUserCity(Context context)
    {
        DmApplication.setUserCity(null);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();
        ed.remove("user_city_id");
        ed.remove("user_city_name");
        ed.apply();
    }

    public static Comparator<City> lessThanComparatorByNameCaseInsensitive()
    {
        return new Comparator<City>() {
            @Override
            public int compare(City left, City right) {
                // Both names must be non-null; for example "moscow" and "Moscow" compare as equal.
                return left.name.compareToIgnoreCase(right.name);
            }};
    }

    public boolean isEquals(City city) {
        // Compares ids only, and this city's own id must be non-null.
        return city != null && (city.id != null) && id.equals(city.id);
    }
}
