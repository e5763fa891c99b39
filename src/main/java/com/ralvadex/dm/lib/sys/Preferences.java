/*
 * Persists the app's settings, the signed-in user's details, cached JSON payloads and assorted
 * flags in one private SharedPreferences file, through static load/save pairs that each use a
 * fixed string key. Every other method reaches that file through getPreferencesStorage, so the key
 * strings are the only link between a writer and its reader. A read of a key that was never
 * written returns a fallback chosen per method, such as null, "", -1, 0, true or false. Lists are
 * stored either as native string sets or as comma-joined strings that are split on reading,
 * objects as Gson JSON, and dates as epoch milliseconds or as a string built by JsonSerializer.
 * Writers using commit block until the write reaches disk, while those using apply return at once
 * and persist in the background; in both cases a later read in the same process already sees the
 * new value.
 */
package com.ralvadex.dm.lib.sys;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.ServiceBook;
import com.ralvadex.dm.lib.domain.WorkOrder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class holds no instance state and each method looks the preferences file up again by name,
 * so any Context of the app can be passed and no setup call is needed first; Android caches the
 * SharedPreferences object per name inside the process, so these repeated lookups are cheap.
 */
@SuppressWarnings("All")
public class Preferences {

    private static String USER_HISTORY_ITEM_FORMAT = "%s,%s";

    /**
     * The file name is derived from Settings.PACKAGE_NAME plus a "-prefs" suffix, and every
     * accessor goes through here, so changing this value leaves all previously stored keys
     * unreachable under the new name.
     */
    public static String getPreferencesStorage() {
        return Settings.PACKAGE_NAME + "-prefs";
    }

    /**
     * Stores the values as a native string set, so order is lost and duplicates collapse; such a
     * key must be read back with getStringList, because reading a set-valued key through getString
     * or loadStringList throws ClassCastException.
     */
    public static void saveStringList(Context cnt, String key, Set<String> list) {
        cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE)
                .edit()
                .putStringSet(key, list)
                .apply();
    }

    /**
     * Returns a new empty HashSet when the key is absent; otherwise it returns the set held by the
     * preferences object, which callers should copy before modifying.
     */
    public static Set<String> getStringList(Context cnt, String key) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE)
                .getStringSet(key, new HashSet<String>());
    }

    public static void saveString(Context cnt, String key, String value) {
        cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is absent, so callers must handle null rather than an empty
     * string.
     */
    public static String getString(Context cnt, String key) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveLong(Context cnt, String key, long value) {
        cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * Uses -1 as the fallback, so a stored value of -1 cannot be told apart from a key that was
     * never saved.
     */
    public static long getLong(Context cnt, String key) {
        return getLong(cnt, key, (long) -1);
    }

    /**
     * The boxed defaultValue is unboxed when it is passed to getLong, so passing null throws
     * NullPointerException.
     */
    public static long getLong(Context cnt, String key, Long defaultValue) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * The contains check together with the default of true means the result is true both before
     * the first save and after saving true; only an explicit saveIsFirstStart(false) makes it
     * false.
     */
    public static boolean loadIsFirstStart(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        boolean isFirstStart = true;
        if (sp.contains("is_first_start")) {
            isFirstStart = sp.getBoolean("is_first_start", true);
        }

        return isFirstStart;
    }

    /**
     * commit writes synchronously and returns a success flag, which is ignored here, so a failed
     * disk write goes unnoticed by callers.
     */
    public static void saveIsFirstStart(Context cnt, boolean value) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putBoolean("is_first_start", value);
        ed.commit();
    }

    public static void saveUserEmail(Context cnt, String email) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("email", email);
        ed.commit();
    }

    /**
     * Returns null when no email has been saved, and clearUserData removes this key, so null after
     * that call is also expected.
     */
    public static String loadUserEmail(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String email = null;

        if (sp.contains("email")) {
            email = sp.getString("email", null);
        }

        return email;
    }

    /**
     * The key string must match loadAskUserFavoriteSalesman and clearUserData character for
     * character, including its mixed case, because SharedPreferences keys are case-sensitive.
     */
    public static void saveAskUserFavoriteSalesman(Context cnt, Boolean flag) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putBoolean("ask_favorite_sALESMAN", flag);
        ed.apply();
    }

    /**
     * Defaults to true, so the question is considered pending until false is saved; clearUserData
     * removes the key, which brings the answer back to true.
     */
    public static Boolean loadAskUserFavoriteSalesman(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        Boolean askFavorite = true;

        if (sp.contains("ask_favorite_sALESMAN")) {
            askFavorite = sp.getBoolean("ask_favorite_sALESMAN", askFavorite);
        }

        return askFavorite;
    }

    public static void saveAskUserFavoriteServiceman(Context cnt, Boolean flag) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putBoolean("ask_favorite_serviceman", flag);
        ed.apply();
    }

    /**
     * Same rule as the salesman flag: true until false is saved, and true again once clearUserData
     * removes the key.
     */
    public static Boolean loadAskUserFavoriteServiceman(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        Boolean askFavorite = true;

        if (sp.contains("ask_favorite_serviceman")) {
            askFavorite = sp.getBoolean("ask_favorite_serviceman", askFavorite);
        }

        return askFavorite;
    }

    /**
     * Returns null when absent; the value is read exactly as saveUserPassword stored it.
     */
    public static String loadUserPassword(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String password = null;

        if (sp.contains("password")) {
            password = sp.getString("password", null);
        }

        return password;
    }

    public static String loadUserPhone(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String phone = null;

        if (sp.contains("phone")) {
            phone = sp.getString("phone", null);
        }

        return phone;
    }

    /**
     * commit is used, so the phone is on disk before the method returns.
     */
    public static void saveUserPhone(Context cnt, String phone) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("phone", phone);
        ed.commit();
    }

    public static void saveUserPassword(Context cnt, String password) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("password", password);
        ed.commit();
    }

    /**
     * The last_* keys are kept apart from the plain user keys: saveLastEmail writes last_email and
     * saveUserEmail writes email, and neither pair of methods reads the other's key.
     */
    public static String loadLastEmail(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String email = null;

        if (sp.contains("last_email")) {
            email = sp.getString("last_email", null);
        }

        return email;
    }

    public static String loadLastPhone(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String val = null;

        if (sp.contains("last_phone")) {
            val = sp.getString("last_phone", null);
        }

        return val;
    }

    /**
     * Reads last_first_name, which saveLastFirstName writes; loadUserFirstName below reads the
     * separate first_name key.
     */
    public static String loadLastFirstName(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String val = null;

        if (sp.contains("last_first_name")) {
            val = sp.getString("last_first_name", null);
        }

        return val;
    }

    public static String loadUserFirstName(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String val = null;

        if (sp.contains("first_name")) {
            val = sp.getString("first_name", null);
        }

        return val;
    }

    /**
     * Reads last_second_name, the counterpart of saveLastSecondName; second_name is a different
     * key handled by the User methods.
     */
    public static String loadLastSecondName(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String val = null;

        if (sp.contains("last_second_name")) {
            val = sp.getString("last_second_name", null);
        }

        return val;
    }

    public static String loadUserSecondName(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String val = null;

        if (sp.contains("second_name")) {
            val = sp.getString("second_name", null);
        }

        return val;
    }


    /**
     * Writes only last_phone; the phone key read by loadUserPhone is left unchanged.
     */
    public static void saveLastPhone(Context cnt, String phone) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("last_phone", phone);
        ed.commit();
    }

    public static void saveLastEmail(Context cnt, String email) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("last_email", email);
        ed.commit();
    }

    public static void saveLastFirstName(Context cnt, String name) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("last_first_name", name);
        ed.commit();
    }

    public static void saveUserFirstName(Context cnt, String name) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("first_name", name);
        ed.commit();
    }

    public static void saveLastSecondName(Context cnt, String name) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("last_second_name", name);
        ed.commit();
    }

    public static void saveUserSecondName(Context cnt, String name) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("second_name", name);
        ed.commit();
    }

    /**
     * Saved with apply, so the write returns at once; loadUserProfileUpdated returns false until
     * true has been saved.
     */
    public static void saveUserProfileUpdated(Context cnt, boolean flag) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putBoolean("user_profile_updated", flag);
        ed.apply();
    }

    public static boolean loadUserProfileUpdated(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("user_profile_updated", false);
    }

    /**
     * Works like the profile flag, with false as the default on reading.
     */
    public static void saveUserVehiclesUpdated(Context cnt, boolean flag) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putBoolean("user_vehicles_updated", flag);
        ed.apply();
    }

    public static boolean loadUserVehiclesUpdated(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("user_vehicles_updated", false);
    }

    /**
     * All removals are queued on one Editor and applied together, so readers see either every
     * listed key present or none of them, never a partial wipe. Keys not listed here keep their
     * values, for example is_first_start, privacy_policy_accepted, fcm_token and the onboarding
     * flags; a new per-user key therefore has to be added to this list if it must be wiped too.
     */
    public static void clearUserData(Context cnt) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.remove("phone");
        ed.remove("email");
        ed.remove("password");
        ed.remove("last_first_name");
        ed.remove("last_second_name");
        ed.remove("user_profile");
        ed.remove("user_vehicles");
        ed.remove("user_profile_updated");
        ed.remove("user_vehicles_updated");
        ed.remove("not_reviewed_personal_offers");
        ed.remove("reviewed2_personal_offers");
        ed.remove("dealer_ids_with_not_reviewed_messages");


        // These keys belong to other features in this class, such as the mileage flag, the
        // selected lists, gas type, news state and the preferred brand, master and salesman.
        ed.remove("mileage_need_change");
        ed.remove("app_exit_time");
        ed.remove("auth_skipped");
        ed.remove("auth_token");
        ed.remove("auth_token_expires_in");
        ed.remove("brands_selected");
        ed.remove("dealers_selected");
        ed.remove("selected_gas_type");
        ed.remove("uuid");
        ed.remove("news_read");
        ed.remove("news_providers_selected");
        ed.remove("ask_favorite_serviceman");
        ed.remove("ask_favorite_sALESMAN");
        ed.remove("preferred_brand");
        ed.remove("preferred_master");
        ed.remove("preferred_salesman");

        ed.remove("user_id");


        // The three telematics keys match those removed by removeTelematicsCar, and the route
        // purpose key is wiped here as well, which removeTelematicsCar leaves untouched.
        ed.remove("telematics_car_id");
        ed.remove("telematics_car_device_number");
        ed.remove("preferences_key_is_car_owner");
        ed.remove("preferences_key_route_purpose");
        ed.apply();
    }

    /**
     * Returns null when no user id has been saved or after clearUserData.
     */
    public static String loadUserId(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String value = null;

        if (sp.contains("user_id")) {
            value = sp.getString("user_id", null);
        }

        return value;
    }

    /**
     * Uses apply, unlike most identity writers here that use commit, so the write is not yet on
     * disk when this returns, although reads already see it.
     */
    public static void saveUserId(Context cnt, String userId) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("user_id", userId);
        ed.apply();
    }

    /**
     * Returns 0 when absent, so callers that compare against it see a never-updated cache as older
     * than any real stored value.
     */
    public static long loadLastCacheUpdate(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        long val = 0;

        if (sp.contains("last_cache_update")) {
            val = sp.getLong("last_cache_update", 0);
        }

        return val;
    }

    public static void saveLastCacheUpdate(Context cnt, long date) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putLong("last_cache_update", date);
        ed.commit();
    }

    /**
     * Returns "" rather than null when no profile JSON is stored, so callers should test for
     * emptiness before parsing.
     */
    public static String loadUserProfileJson(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String value = "";

        if (sp.contains("user_profile")) {
            value = sp.getString("user_profile", "");
        }

        return value;
    }

    public static void saveUserProfileJson(Context cnt, String json) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("user_profile", json);
        ed.commit();
    }

    /**
     * Same "" fallback as the profile JSON; the key is written by saveUserVehicles.
     */
    public static String loadUserVehicleJson(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String value = "";

        if (sp.contains("user_vehicles")) {
            value = sp.getString("user_vehicles", "");
        }

        return value;
    }

    public static void saveUserVehicles(Context cnt, String json) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("user_vehicles", json);
        ed.commit();
    }

    /**
     * Returns null when the key was never saved but an empty list when an empty or null list was
     * saved, so callers can tell "never chosen" from "chose none".
     */
    public static List<String> loadNewsProvidersSelected(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        List<String> val = null;

        if (sp.contains("news_providers_selected")) {
            val = new ArrayList<>();
            String strVal = sp.getString("news_providers_selected", "");
            // String.split drops trailing empty strings, so the trailing comma that the saver
            // appends does not produce an extra item: "a,b," splits to [a, b].
            String[] vals = strVal.split(",");
            for (int i = 0; i < vals.length; i++) {
                // Skips empty pieces that come from stored text such as "" or "a,,b", so the list
                // holds only non-empty names.
                if (vals[i].length() > 0) {
                    val.add(vals[i]);
                }
            }
        }

        return val;
    }

    /**
     * Encodes the list as items joined with a trailing comma, for example [a, b] becomes "a,b,". A
     * null or empty list is stored as "", which loads back as an empty list and not as null. Items
     * must not contain commas, since an item "x,y" would be read back as two items.
     */
    public static void saveNewsProvidersSelected(Context cnt, List<String> val) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder();
        if (val != null) {
            for (int i = 0; i < val.size(); i++) {
                sb.append(val.get(i));
                sb.append(",");
            }
        }
        String strVal = sb.toString();
        ed.putString("news_providers_selected", strVal);
        ed.commit();
    }

    /**
     * Unlike loadNewsProvidersSelected, this always returns a non-null list: an empty one when the
     * key is absent or holds "".
     */
    public static List<String> loadNewsRead(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        List<String> val = new ArrayList<>();

        if (sp.contains("news_read")) {
            String strVal = sp.getString("news_read", "");
            String[] vals = strVal.split(",");
            for (int i = 0; i < vals.length; i++) {
                if (vals[i].length() > 0) {
                    val.add(vals[i]);
                }
            }
        }

        return val;
    }

    /**
     * Replaces the whole stored list with the one given, so callers must pass the complete set of
     * read ids, not just the new ones.
     */
    public static void saveNewsRead(Context cnt, List<String> val) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder();
        if (val != null) {
            for (int i = 0; i < val.size(); i++) {
                sb.append(val.get(i));
                sb.append(",");
            }
        }
        String strVal = sb.toString();
        ed.putString("news_read", strVal);
        ed.commit();
    }

    public static void saveMultiGoToken(Context cnt, String token) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("multigo_token", token);
        ed.commit();
    }

    /**
     * Returns "" when no token is stored, so an empty result means there is none.
     */
    public static String loadMultiGoToken(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);
        String val = "";
        if (sp.contains("multigo_token")) {
            val = sp.getString("multigo_token", "");
        }
        return val;
    }

    /**
     * The date is stored as the string that JsonSerializer.toJsonString produces and is read back
     * through JsonSerializer.parseJsonDate.
     */
    public static void saveMultiGoTokenExpireDate(Context cnt, Date date) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("multigo_token_lifetime", JsonSerializer.toJsonString(date));
        ed.commit();
    }

    /**
     * Returns null when the key is absent or holds an empty string; only non-empty text is handed
     * to the parser.
     */
    public static Date loadMultiGoTokenExpireDate(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);
        Date val = null;
        if (sp.contains("multigo_token_lifetime")) {
            String tmpVal = sp.getString("multigo_token_lifetime", "");

            if (!tmpVal.isEmpty()) {
                val = JsonSerializer.parseJsonDate(tmpVal);
            }
        }
        return val;
    }

    public static void saveLoyalityCard(Context cnt, String val) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("user_loyality_card", val);
        ed.commit();
    }

    /**
     * Returns null when no card has been saved; this key is not removed by clearUserData.
     */
    public static String loadLoyalityCard(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);
        String val = null;
        if (sp.contains("user_loyality_card")) {
            val = sp.getString("user_loyality_card", null);
        }
        return val;
    }

    public static void saveLoyalityPin(Context cnt, String val) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("user_loyality_pin", val);
        ed.commit();
    }

    /**
     * Returns null when no pin has been saved.
     */
    public static String loadLoyalityPin(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        String val = null;

        if (sp.contains("user_loyality_pin")) {
            val = sp.getString("user_loyality_pin", null);
        }

        return val;
    }

    /**
     * Stored as a float, so values are limited to float precision.
     */
    public static void saveLoyalityPoints(Context cnt, float val) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putFloat("user_loyality_points", val);
        ed.commit();
    }

    /**
     * Returns -1.0f when nothing has been saved, which lies outside the range of any real
     * non-negative balance.
     */
    public static float loadLoyalityPoints(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        float val = -1.0f;

        if (sp.contains("user_loyality_points")) {
            val = sp.getFloat("user_loyality_points", val);
        }

        return val;
    }

    /**
     * The service selection is kept under the key "dealers_selected", which is the same key that
     * clearUserData removes.
     */
    public static List<String> loadSelectedServices(Context cnt) {
        return loadStringList(cnt, "dealers_selected");
    }

    /**
     * Delegates to the comma-joined List overload of saveStringList, not the Set overload, so the
     * value is stored as a String.
     */
    public static void saveSelectedServices(Context cnt, List<String> list) {
        saveStringList(cnt, list, "dealers_selected");
    }

    public static List<String> loadSelectedBrands(Context cnt) {
        return loadStringList(cnt, "brands_selected");
    }

    /**
     * Stored as a comma-joined String under "brands_selected" and read back by loadSelectedBrands.
     */
    public static void saveSelectedBrands(Context cnt, List<String> list) {
        saveStringList(cnt, list, "brands_selected");
    }

    /**
     * This overload takes the list before the key, the reverse of the Set overload's argument
     * order, and stores one String using the same trailing-comma format as
     * saveNewsProvidersSelected. It uses apply, so it returns before the disk write.
     */
    public static void saveStringList(Context cnt, List<String> val, String key) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder();
        if (val != null) {
            for (int i = 0; i < val.size(); i++) {
                sb.append(val.get(i));
                sb.append(",");
            }
        }
        String strVal = sb.toString();
        ed.putString(key, strVal);
        ed.apply();
    }


    /**
     * Decodes the format written by saveStringList(Context, List, String): "x,,y," yields [x, y],
     * because empty pieces are dropped. It returns an empty list both when the key is absent and
     * when it holds "", so the two cases cannot be told apart. Reading a key that was written by
     * the Set overload throws ClassCastException.
     */
    public static List<String> loadStringList(Context cnt, String key) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        if (sp.contains(key)) {
            List<String> val = new ArrayList<>();
            String strVal = sp.getString(key, "");
            String[] vals = strVal.split(",");
            for (String vl : vals) {
                if (vl.length() > 0) {
                    val.add(vl);
                }
            }
            return val;
        }

        return new ArrayList<>(0);
    }

    public static void saveSelectedGasType(Context cnt, int val) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putInt("selected_gas_type", val);
        ed.commit();
    }

    /**
     * Returns -1 when no gas type has been saved, so callers must treat -1 as "none selected".
     */
    public static int loadSelectedGasType(Context cnt) {

        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);
        int val = -1;
        if (sp.contains("selected_gas_type")) {
            val = sp.getInt("selected_gas_type", val);
        }

        return val;
    }

    /**
     * Defaults to false, so before anything is saved the token counts as not yet sent.
     */
    public static boolean loadIsFCMSent(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("fcm_token_sent", false);
    }

    public static void saveIsFCMSent(Context cnt, boolean isSent) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putBoolean("fcm_token_sent", isSent);
        ed.commit();
    }

    /**
     * Reads the key fcm_project_key and returns "" when it is absent.
     */
    public static String loadAppSenderID(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getString("fcm_project_key", "");
    }

    public static void saveAppSenderID(Context cnt, String senderID) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("fcm_project_key", senderID);
        ed.commit();
    }

    /**
     * Returns "" when no token is stored; clearUserData leaves this key in place.
     */
    public static String loadFCMToken(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getString("fcm_token", "");
    }

    public static void saveFCMToken(Context cnt, String token) {
        SharedPreferences.Editor ed = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        ed.putString("fcm_token", token);
        ed.commit();
    }

    /**
     * A null brand is written as the JSON text null, which loadPreferredBrand turns back into
     * null, while isPreferredBrandExists still reports the key as present.
     */
    public static void savePreferredBrand(Context cnt, Brand preferredBrand) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putString("preferred_brand", new Gson().toJson(preferredBrand, Brand.class));
        edit.apply();
    }

    /**
     * When the key is absent getString returns null, and Gson.fromJson given a null string returns
     * null, so a missing brand comes back as null without an exception.
     */
    public static Brand loadPreferredBrand(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);
        String jsonString = sp.getString("preferred_brand", null);
        return new Gson().fromJson(jsonString, Brand.class);
    }

    public static void savePreferredMasterFIO(Context cnt, String masterFIO) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putString("preferred_master", masterFIO);
        edit.apply();
    }

    /**
     * Returns "" when nothing has been saved, and also after clearUserData removes
     * preferred_master.
     */
    public static String loadPreferredMasterFIO(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getString("preferred_master", "");
    }

    public static void savePreferredSalesmanFIO(Context cnt, String salesmanFIO) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putString("preferred_salesman", salesmanFIO);
        edit.apply();
    }
    
    public static String loadPreferredSalesmanFIO(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getString("preferred_salesman", "");
    }

    /**
     * Checks only that the key exists, not that it holds a brand that can be parsed.
     */
    public static boolean isPreferredBrandExists(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).contains("preferred_brand");
    }

    /**
     * The contains check is equivalent to getBoolean with a default of false: the result is false
     * until true is saved.
     */
    public static boolean loadIsPreferredBrandModified(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);
        return (sp.contains("preferred_brand_modified")) ? sp.getBoolean("preferred_brand_modified", false) : false;
    }

    public static void saveIsPreferredBrandModified(Context cnt, boolean value) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putBoolean("preferred_brand_modified", value);
        edit.apply();
    }

    /**
     * The fallback 1 differs from the 0 written by clearPreferredBrandTimeReminded, so a count
     * that was never saved reads 1 and a cleared one reads 0.
     */
    public static int loadPreferredBrandTimesReminded(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getInt("preferred_brand_times_reminded", 1);
    }

    public static void savePreferredBrandTimeReminded(Context cnt, int timesReminded) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putInt("preferred_brand_times_reminded", timesReminded);
        edit.apply();
    }

    /**
     * Writes 0 instead of removing the key, so later reads return 0 rather than the fallback of 1.
     */
    public static void clearPreferredBrandTimeReminded(Context cnt) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putInt("preferred_brand_times_reminded", 0);
        edit.apply();
    }

    public static void saveDoNotRemindPreferredBrand(Context cnt, boolean doNotRemind) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putBoolean("preferred_brand_do_not_remind", doNotRemind);
        edit.apply();
    }

    /**
     * The stored flag is "do not remind" and this returns its negation, so reminders count as
     * available (true) until saveDoNotRemindPreferredBrand(true) is called.
     */
    public static boolean loadIsRemindPreferredBrandAvailable(Context cnt) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);
        boolean doNotRemind = sp.getBoolean("preferred_brand_do_not_remind", false);
        return !doNotRemind;
    }

    /**
     * date must be non-null, because getTime is called on it. The key is the same per-VIN time key
     * that saveServiceBook writes, so this overwrites the time stored with a cached book.
     */
    public static void saveUpdateDate(Context cnt, String vin, Date date) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putLong("service_book_update_time_with_vin_" + vin, date.getTime());
        edit.apply();
    }

    /**
     * The key is built from the VIN; for "ABC" it is service_book_update_time_with_vin_ABC. It
     * returns null when no time has been stored, otherwise a Date built from the stored
     * milliseconds.
     */
    public static Date loadUpdateDate(Context cnt, String vin) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);
        String key = "service_book_update_time_with_vin_" + vin;
        if (sp.contains(key)) {
            return new Date(sp.getLong(key, 0));
        } else {
            return null;
        }
    }

    /**
     * The update time, the work orders JSON and the cache marker go into one apply, so they become
     * visible together. serviceBook and its update time must be non-null. Only the work orders
     * list is serialized; the time is kept separately as milliseconds.
     */
    public static void saveServiceBook(Context cnt, Gson gson, String vin, ServiceBook serviceBook) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putLong("service_book_update_time_with_vin_" + vin, serviceBook.getUpdateTime().getTime());
        edit.putString("service_book_with_vin_" + vin, gson.toJson(serviceBook.getWorkOrders()));
        // The marker key carries no VIN, so it is shared by every VIN and is set once a book has
        // been saved for any vehicle.
        edit.putBoolean("service_book_with_vin_", true);
        edit.apply();
    }

    /**
     * Reports whether a book has been saved for any VIN, not for a particular one; use
     * loadServiceBook with a VIN to check a specific vehicle.
     */
    public static boolean isServiceBookCached(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).contains("service_book_with_vin_");
    }

    /**
     * Returns a book only when both the work orders key and the time key exist for the VIN; if
     * either is missing, for example after saveUpdateDate alone, it returns null. For VIN "ABC" it
     * reads service_book_with_vin_ABC and service_book_update_time_with_vin_ABC.
     */
    public static ServiceBook loadServiceBook(Context cnt, Gson gson, String vin) {
        SharedPreferences sp = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);

        List<WorkOrder> workOrdersList = null;
        Date updateTime = null;

        String workOrdersKey = "service_book_with_vin_" + vin;
        if (sp.contains(workOrdersKey)) {
            // The TypeToken keeps the generic element type, which erasure would otherwise lose, so
            // that Gson builds WorkOrder objects instead of generic maps.
            workOrdersList = gson.fromJson(sp.getString(workOrdersKey, ""), new TypeToken<ArrayList<WorkOrder>>() {
            }.getType());
        }

        String updateTimeKey = "service_book_update_time_with_vin_" + vin;
        if (sp.contains(updateTimeKey)) {
            updateTime = new Date(sp.getLong(updateTimeKey, 0));
        }

        if (workOrdersList != null && updateTime != null) {
            return new ServiceBook(workOrdersList, updateTime);
        } else {
            return null;
        }
    }

    /**
     * The matching loader returns true until false is saved here.
     */
    public static void saveFinesCarCheckedState(Context cnt, boolean value) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putBoolean("fines_car_checked", value);
        edit.apply();
    }

    /**
     * The value saved; true before anything is saved.
     */
    public static boolean loadFinesCarCheckedState(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("fines_car_checked", true);
    }

    /**
     * The value saved; true before anything is saved.
     */
    public static boolean loadTaxesCheckedState(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("taxes_checked", true);
    }

    public static void saveTaxesCheckedState(Context cnt, boolean value) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putBoolean("taxes_checked", value);
        edit.apply();
    }

    /**
     * Defaults to false; clearUserData removes the key, which brings the result back to false.
     */
    public static boolean loadIsMileageNeedChange(Context cnt) {
        return cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("mileage_need_change", false);
    }

    public static void saveIsMileageNeedChange(Context cnt, boolean value) {
        SharedPreferences.Editor edit = cnt.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putBoolean("mileage_need_change", value);
        edit.apply();
    }

    /**
     * There is a single telematics slot, so adding a car overwrites the id, device number and
     * owner flag of any earlier one in the same apply.
     */
    public static void addTelematicsCar(Context context, String carID, String deviceNumber, boolean isCarOwner) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putString("telematics_car_id", carID);
        edit.putString("telematics_car_device_number", deviceNumber);
        edit.putBoolean("preferences_key_is_car_owner", isCarOwner);
        edit.apply();
    }

    /**
     * Removes only the three car keys; the route purpose is kept, and only clearUserData removes
     * it.
     */
    public static void removeTelematicsCar(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.remove("telematics_car_id");
        edit.remove("telematics_car_device_number");
        edit.remove("preferences_key_is_car_owner");
        edit.apply();
    }

    public static boolean isTelematicsCarAvailable(Context context) {
        // Both id and device number must be non-empty; the getters fall back to "", so a missing
        // key makes this false. For example, id "7" with no device number gives false.
        return (!getTelematicsCarID(context).equals("") && !getDeviceNumber(context).equals(""));
    }

    public static String getTelematicsCarID(Context context) {
        return context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getString("telematics_car_id", "");
    }

    public static String getDeviceNumber(Context context) {
        return context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getString("telematics_car_device_number", "");
    }

    /**
     * The owner flag only counts when a car is available, so a stored true is ignored while either
     * the id or the device number is empty.
     */
    public static boolean isTelematicsCarOwner(Context context) {
        return isTelematicsCarAvailable(context) &&
                context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("preferences_key_is_car_owner", false);
    }

    /**
     * size must have at least two elements, or an ArrayIndexOutOfBoundsException is thrown; index
     * 0 is stored as the width and index 1 as the height.
     */
    public static void saveCorrectFeedImageSize(Context context, int[] size) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putInt("correct_feed_image_width", size[0]);
        edit.putInt("correct_feed_image_height", size[1]);
        edit.apply();
    }

    /**
     * Always returns a new two-element array, with -1 for each dimension that was never saved;
     * width and height fall back independently.
     */
    public static int[] loadCorrectFeedImageSize(Context context) {
        int[] size = new int[2];
        SharedPreferences sp = context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE);
        size[0] = sp.getInt("correct_feed_image_width", -1);
        size[1] = sp.getInt("correct_feed_image_height", -1);
        return size;
    }

    /**
     * Defaults to false; clearUserData removes auth_skipped, so after that call the result is
     * false again.
     */
    public static boolean isAuthSkipped(Context context) {
        return context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("auth_skipped", false);
    }

    public static void setAuthSkipped(Context context, boolean isAuthSkipped) {
        context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit().putBoolean("auth_skipped", isAuthSkipped).apply();
    }

    public static boolean isPrivacyPolicyAccepted(Context context) {
        return context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("privacy_policy_accepted", false);
    }

    /**
     * This is the only writer of the key in this class and it always writes true; clearUserData
     * does not remove it, so once set it stays true.
     */
    public static void setPrivacyPolicyAccepted(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putBoolean("privacy_policy_accepted", true);
        edit.apply();
    }

    public static void setRoutePuproseType(Context context, int routePurpose) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putInt("preferences_key_route_purpose", routePurpose);
        edit.commit();
    }

    /**
     * Returns 0 when no route purpose has been saved or after clearUserData.
     */
    public static int getRoutePuproseType(Context context) {
        return context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getInt("preferences_key_route_purpose", 0);
    }

    public static void setShowOnboardingForOwnerNeeded(Context context, boolean flag) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putBoolean("preferences_key_owner_show_onboarding", flag);
        edit.commit();
    }

    /**
     * Defaults to true, so onboarding is shown until false is saved; clearUserData leaves this
     * flag as it is.
     */
    public static boolean isNeedShowOnboardingForOwner(Context context) {
        return context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("preferences_key_owner_show_onboarding", true);
    }

    public static void setShowOnboardingForGuestNeeded(Context context, boolean flag) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putBoolean("preferences_key_guest_show_onboarding", flag);
        edit.commit();
    }

    /**
     * Same rule for guests: true until false is saved.
     */
    public static boolean isNeedShowOnboardingForGuest(Context context) {
        return context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("preferences_key_guest_show_onboarding", true);
    }

    /**
     * Returns -1 before any version has been recorded, which callers can use to detect a first
     * launch.
     */
    public static int getLastStartedAppVersion(Context context) {
        return context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getInt("preferences_key_last_started_app_version", -1);
    }

    public static void setLastStartedAppVersion(Context context, int version) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putInt("preferences_key_last_started_app_version", version);
        edit.commit();
    }

    /**
     * Defaults to false, and clearUserData does not remove it, so once true has been saved it
     * stays true.
     */
    public static boolean isFirstOpenEventAlreadySent(Context context) {
        return context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).getBoolean("preferences_key_first_open_event_was_sent", false);
    }

    public static void setFirstOpenEventWasAlreadySent(Context context, boolean flag) {
        SharedPreferences.Editor edit = context.getSharedPreferences(getPreferencesStorage(), Context.MODE_PRIVATE).edit();
        edit.putBoolean("preferences_key_first_open_event_was_sent", flag);
        edit.commit();
    }
}
