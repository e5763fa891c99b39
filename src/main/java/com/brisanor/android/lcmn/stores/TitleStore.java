/*
 * Finds a title by its record id through the DAO that Title.getTitleDao supplies, returning the
 * first match or null.
 */
package com.brisanor.android.lcmn.stores;

import com.brisanor.android.cmn.AbstractEntity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;
import com.brisanor.android.lcmn.models.database.Title;
import com.brisanor.android.lcmn.models.database.TitleDao;

import java.util.List;

public class TitleStore extends AbstractEntity {

    public TitleStore(IAbstractEntityProvider anInterface) {
        super(anInterface);
    }

    /**
     * Unlike the other stores, this gets its DAO from a static accessor on Title, not from the
     * persistent store's session.
     */
    public Title findByRecordId(final Long  recordId) {
        List<Title> list = Title.getTitleDao().queryBuilder()
                .where(TitleDao.Properties.recordIdProperty.eq(recordId))
                .limit(1)
                .build()
                .list();

        return list != null && list.size() > 0 ? list.get(0) : null;
    }
}
