package com.brisanor.android.lcmn.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisanor.android.cmn.ui.dialogs.BaseInfoScreenDialogFragment;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.models.database.ApplicationConfiguration;
import com.brisanor.android.lcmn.models.database.Device;
import com.brisanor.android.lcmn.stores.ConfigurationStore;

/**
 * Info dialog that gets its configuration, device id and info text from the library stores.
 */
public class LibraryInfoScreenDialog extends BaseInfoScreenDialogFragment {

    /**
     * Returns the current application configuration.
     * @return Application configuration, or null
     */
    protected ApplicationConfiguration getApplicationConfiguration() {
        // Looks up the store again on every call, so successive calls can see a configuration that
        // changed in between.
        return LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * BaseInfoScreenDialogFragment method
     * @return Current device identifier
     */
    @Override
    protected String getDeviceIdentifier() {
        return Device.getAndroidId();
    }

    /**
     * BaseInfoScreenDialogFragment method
     * @return True if application configuration exists
     */
    @Override
    protected boolean isApplicationConfiguration() {
        // The getters below return defaults (false, null) when no configuration exists yet.
        return getApplicationConfiguration() != null;
    }

    /**
     * BaseInfoScreenDialogFragment method
     * @return Actual value of white label
     */
    @Override
    protected boolean isWhiteLabeled() {
        // Fetches the configuration a second time after the existence check, so it relies on it
        // not becoming null in between.
        return isApplicationConfiguration() ? getApplicationConfiguration().getWhitelabeled() : false;
    }

    /**
     * BaseInfoScreenDialogFragment method
     * @return Application information text
     */
    @Override
    protected String getInfoXML() {
        return isApplicationConfiguration() ? getApplicationConfiguration().getInfoXml() : null;
    }
}
