/*
 * Stores objects as Gson JSON in the response cache table, one row per key together with the save
 * time, and reads them back by key and type. The database manager is created once, on first use,
 * and cleanUserData deletes the rows under the user's keys.
 */
package com.ralvadex.dm.lib.sys;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvadex.dm.lib.DmApplication;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps objects as JSON under a key in the response cache table of the app's database.
 */
public class DbUtils {

    /**
     * These are the keys that cleanUserData removes; rows under any other key stay.
     */
    private static final String[] USER_DATA_KEYS = {"auth_token", "not_reviewed_personal_offers",
            "reviewed2_personal_offers", "dealer_ids_with_not_reviewed_messages",
            "not_reviewed_user_history_items_vanila"};

    private static DatabaseManager databaseManager;

    /**
     * Synchronized so two threads cannot each create a manager on first use.
     */
    private static synchronized DatabaseManager getDatabaseManager() {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager(DmApplication.getStaticContext());
        }
        return databaseManager;
    }

    private static Gson gson() {
        return DmApplication.getApp().getGson();
    }

    public static void saveItem(Object item, String key) {
        DatabaseManager.ResponseCacheItem cacheItem = new DatabaseManager.ResponseCacheItem(key);
        // Saving replaces any row already stored under the same key.
        cacheItem.time = System.currentTimeMillis();
        cacheItem.body = gson().toJson(item);
        getDatabaseManager().replaceResponseCacheItem(cacheItem);
    }

    public static Object getItem(String key, Type type) {
        DatabaseManager.ResponseCacheItem cacheItem = getDatabaseManager().getResponseCacheItem(key);
        // A missing row or a null body gives null, so callers must handle null.
        return cacheItem == null || cacheItem.body == null ? null : gson().fromJson(cacheItem.body, type);
    }

    public static void saveList(List<?> list, String key) {
        saveItem(list, key);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(String key, Type type) {
        return (List<T>) getItem(key, type);
    }

    public static void saveStringSet(String key, Set<String> set) {
        saveItem(set, key);
    }

    @SuppressWarnings("unchecked")
    public static Set<String> getStringSet(String key) {
        // The set is read back as a HashSet, whatever set type was saved.
        return (Set<String>) getItem(key, new TypeToken<HashSet<String>>() {}.getType());
    }

    public static void cleanUserData() {
        for (String key : USER_DATA_KEYS) {
            getDatabaseManager().delete(new DatabaseManager.ResponseCacheItem(key));
        }
    }
}
