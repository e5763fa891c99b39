/*
 * Holds the library's single manager. getInstance makes it lazily, and onCreate sets it up on the
 * application context: it pins the app type to LIBRARY, fills the static values that every content
 * server request reads, and starts a sync. The other methods reach stores through getEntity to
 * delete old publications or cancel a publication's notification.
 */
package com.brisanor.android.lcmn;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brisanor.android.cmn.managers.AbstractCpgManager;
import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.managers.ApplicationTypeMigrationManager;
import com.brisanor.android.cmn.network.BaseCoverpageNetworkRequest;
import com.brisanor.android.cmn.parsers.schema.CoverpageHyperlinkSchemaUriParser;
import com.brisanor.android.lcmn.enums.AutomaticDeleteValue;
import com.brisanor.android.lcmn.managers.SyncManager;
import com.brisanor.android.lcmn.models.database.Device;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.stores.PublicationStore;

import java.util.List;

/**
 * The library's entity provider. It is made on first use, from the context that the current
 * activity gives ApplicationManager, and then sets up the content server's request values and
 * starts the first sync.
 */
public class LibraryCpgManager extends AbstractCpgManager {
    /**
     * The preference (in "ApplicationPreferences") that holds the content server's base URL;
     * string/content_server_url is its default.
     */
    public static final String CONTENT_SERVER_URL_KEY = "content_server_url";

    private static LibraryCpgManager instance;

    public static AbstractCpgManager getInstance() {
        if (instance == null) {
            instance = new LibraryCpgManager();
            // onCreate runs before getInstance returns, so the first caller goes through the
            // migration, the request setup and the sync's start.
            instance.onCreate(ApplicationManager.getInstance().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(Context context) {
        // Only the application context is passed up, so this long-lived manager keeps no activity.
        super.onCreate(context.getApplicationContext());
        // Hands the same context back to ApplicationManager, which getInstance above reads on
        // first use.
        ApplicationManager.getInstance().setApplicationContext(getApplicationContext());
        // The migration runs before the request values are set and before the sync starts.
        runApplicationTypeMigration();

        // A URL saved in the preferences overrides the built-in one. These static fields are
        // shared by all requests, so they must be filled before the sync below sends any.
        BaseCoverpageNetworkRequest.BASE_URL = getSharedPreferences().getString(CONTENT_SERVER_URL_KEY, context.getString(R.string.content_server_url));
        BaseCoverpageNetworkRequest.PLATFORM = "Android";
        BaseCoverpageNetworkRequest.PACKAGE_NAME = context.getPackageName();
        BaseCoverpageNetworkRequest.SYSTEM_NAME = "Android";
        BaseCoverpageNetworkRequest.SYSTEM_VERSION = Build.VERSION.RELEASE;
        BaseCoverpageNetworkRequest.DEVICE_MODEL = Build.MODEL;
        BaseCoverpageNetworkRequest.DEVICE_IDENTIFIER = Device.getAndroidId();

        CoverpageHyperlinkSchemaUriParser.initialize();
        // The sync starts last, after every request value above is set.
        performSync();
    }

    @Override
    protected ApplicationTypeMigrationManager instantiateApplicationTypeManager(SharedPreferences prefs) {
        return new ApplicationTypeMigrationManager(prefs) {
            @Override
            protected void performMigration(ApplicationType appType) {
                // The saved type becomes LIBRARY whatever type was stored before.
                saveApplicationType(ApplicationType.LIBRARY);
            }
        };
    }

    public void performSync() {
        getEntity(SyncManager.class).startSync(getApplicationContext());
    }

    /**
     * Deletes the downloaded publications last read before the period that the automatic delete
     * setting names.
     */
    public void performAutomaticDeletePublications() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The setting is stored as a string and reads as "0" when missing; for example, "3" goes
        // to AutomaticDeleteValue.fromInt(3). A value that is not a number throws
        // NumberFormatException.
        AutomaticDeleteValue value = AutomaticDeleteValue.fromInt(Integer.parseInt(prefs.getString(getApplicationContext().getString(R.string.automatic_delete_key), "0")));
        List<Publication> publications = getEntity(PublicationStore.class).getPublicationsOlderThan(value);
        // The store may return null, which is handled like an empty list.
        if (publications != null) {
            for (Publication publication : publications) {
                getEntity(PublicationStore.class).downloadPublication(publication, null);
            }
        }
    }

    public void cancelNotificationRelevantToPublication(Publication publication) {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the publication's row id narrowed to int, so getRowId must not be
        // null; notifications with other ids are untouched.
        manager.cancel(publication.getRowId().intValue());
    }
}
