/*
 * Plugs the library's publication store into the generic reader. Each hook looks the publication
 * up by the identifier in the launching intent and returns its folder, identifier, name, share
 * text or the library's analytics manager.
 */
package com.brisanor.android.lcmn;

import com.brisanor.android.cmn.ReaderActivity;
import com.brisanor.android.cmn.managers.AnalyticsManager;
import com.brisanor.android.lcmn.managers.LibraryAnalyticsManager;
import com.brisanor.android.lcmn.models.database.ApplicationConfiguration;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.stores.ConfigurationStore;
import com.brisanor.android.lcmn.stores.PublicationStore;

/**
 * The reader of a library publication. The library opens it with the publication's product
 * identifier in "extra_publication_identifier"; the pages are read from the publication's folder.
 */
public class PublicationReaderActivity extends ReaderActivity {
    @Override
    protected String obtainPublicationPath() {
        // Looked up on each call instead of kept, so each hook fetches the publication from the
        // store again.
        final String identifier = getIntent().getStringExtra("extra_publication_identifier");
        final Publication publication = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey(identifier);
        // Null when the store has no publication for the identifier.
        return publication != null ? publication.getPublicationDirPath() : null;
    }

    /** The page events name the publication's product identifier and name, not the app's. */
    @Override
    protected String getProductIdentifier() {
        return getIntent().getStringExtra("extra_publication_identifier");
    }

    @Override
    protected String getProductName() {
        // Relies on the store finding a publication for the identifier, since there is no null
        // check here.
        return LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey(getProductIdentifier()).getName();
    }

    @Override
    protected String getShareEmailBody() {
        final ApplicationConfiguration configuration = LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration();
        // Without a stored configuration the body is null.
        return configuration != null ? configuration.getShareEmailBody() : null;
    }

    @Override
    protected AnalyticsManager instantiateAnalyticsManager() {
        // Reports go through the library's analytics manager, which comes from LibraryCpgManager.
        return LibraryCpgManager.getInstance().getEntity(LibraryAnalyticsManager.class);
    }
}
