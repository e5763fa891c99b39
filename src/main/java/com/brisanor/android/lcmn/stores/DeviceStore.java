/*
 * Returns the device record stored in the library database: the first row the DAO yields, or null
 * when there is none. The DAO is fetched on first use from the persistent store's session and kept
 * for reuse.
 */
package com.brisanor.android.lcmn.stores;

import com.brisanor.android.cmn.AbstractEntity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.models.database.Device;
import com.brisanor.android.lcmn.models.database.DeviceDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class DeviceStore extends AbstractEntity {

    private DeviceDao deviceDao;

    public DeviceStore(IAbstractEntityProvider anInterface) {
        super(anInterface);
    }

    /**
     * PublicationStore treats a null result as a non-production device, so with no device row
     * every sandbox and future publication is listed.
     */
    public Device getDevice() {
        Query<Device> query = getDeviceDao().queryBuilder().limit(1)
                .build();

        List<Device> list = query.list();

        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * getDatabase only delegates to openDatabase, so this also opens the database on first use.
     */
    private DeviceDao getDeviceDao() {
        if (deviceDao == null) {
            deviceDao = LibraryCpgManager.getInstance()
                    .getEntity(LibraryPersistentStore.class)
                    .getDatabase()
                    .getDeviceDao();
        }

        return deviceDao;
    }
}
