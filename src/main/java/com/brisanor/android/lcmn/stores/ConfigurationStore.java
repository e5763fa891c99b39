/*
 * Reads the application configuration row from the library database and the app's display name
 * from its label resource. The configuration DAO is looked up on the first query through the
 * persistent store's opened session and kept in a field, so later calls reuse it.
 */
package com.brisanor.android.lcmn.stores;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.brisanor.android.cmn.AbstractEntity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.models.database.ApplicationConfiguration;
import com.brisanor.android.lcmn.models.database.ApplicationConfigurationDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class ConfigurationStore extends AbstractEntity {

    private ApplicationConfigurationDao configurationDao;

    public ConfigurationStore(IAbstractEntityProvider anInterface) {
        super(anInterface);
    }

    /**
     * Fetches at most one row with no ordering, so when several rows are stored the database
     * decides which one comes back; returns null when the table is empty.
     */
    public ApplicationConfiguration getConfiguration() {
        Query<ApplicationConfiguration> query = getConfigurationDao().queryBuilder()
                .limit(1).build();
        List<ApplicationConfiguration> list = query.list();

        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Returns the application name from the application label resource.
     * @param context a context
     * @return the application name
     */
    public static String getAppName(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();

        // Relies on the label being a string resource, whose id labelRes holds.
        final int stringId = applicationInfo.labelRes;

        return context.getString(stringId);
    }

    /**
     * Caches the DAO after the first call; because openDatabase runs here, the first query is the
     * one that opens the database file.
     */
    private ApplicationConfigurationDao getConfigurationDao() {
        if (configurationDao == null) {
            configurationDao = LibraryCpgManager.getInstance()
                    .getEntity(LibraryPersistentStore.class)
                    .openDatabase().getApplicationConfigurationDao();
        }

        return configurationDao;
    }
}
