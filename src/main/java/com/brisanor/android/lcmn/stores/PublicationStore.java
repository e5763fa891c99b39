/*
 * Queries and updates publication rows through a DAO fetched on first use, covering the listed
 * catalogue, external purchases, finished downloads, candidates for deletion by age and prices to
 * refresh. At construction it caches the newest non-sandbox content-server publication. It reloads
 * that cache when EventBus delivers a BooleanCountPair with a true flag and a positive count, so
 * isLatestPublication can compare against it without a query. Downloads start through
 * Publication.startDownload with a wrapping listener that forwards start and end to the caller and
 * then asks the provider to drop notifications for that publication. Lookups by product identifier
 * take a DaoSession argument; findPublicationByKey passes the persistent store's session.
 */
package com.brisanor.android.lcmn.stores;

import com.brisanor.android.cmn.AbstractEntity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.events.BooleanCountPair;
import com.brisanor.android.lcmn.enums.AutomaticDeleteValue;
import com.brisanor.android.lcmn.models.PublicationDownloader;
import com.brisanor.android.lcmn.models.database.DaoSession;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDao;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.models.database.PublicationOrigin;
import com.brisanor.android.lcmn.models.database.PurchaseType;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PublicationStore extends AbstractEntity {

    /**
     * Fetched on the first getDao call and reused afterwards.
     */
    private PublicationDao publicationDao;
    /**
     * Newest non-deleted, non-sandbox content-server publication by release date, or null when
     * none exists; only loadLatestPublication changes it.
     */
    private Publication latestPublication;


    /**
     * Creates a new downloader around the publication on each call.
     */
    public PublicationDownloader wrapPublication(final Publication publication) {
        return new PublicationDownloader(publication);
    }

    public PublicationStore(IAbstractEntityProvider provider) {
        super(provider);
        // This query runs inside the constructor, so constructing the store opens the database
        // through the persistent store.
        loadLatestPublication();
        // Do not forget to unregister
        EventBus.getDefault().register(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BooleanCountPair pair) {
        // Only a true flag with a positive count triggers a reload; a true flag with count 0
        // leaves the cached publication unchanged.
        if (pair.flag && pair.count > 0)
            loadLatestPublication();
    }

    private void loadLatestPublication() {
        // Unlike getListedPublications, this ignores the device's sandbox setting and the release
        // date, so a publication with a future release date can become the latest.
        QueryBuilder<Publication> queryBuilder = getDao().queryBuilder();

        queryBuilder.where(PublicationDao.Properties.origin.eq(PublicationOrigin.CONTENT_SERVER.toInt()),
                PublicationDao.Properties.deletedLogical.eq(Boolean.FALSE),
                PublicationDao.Properties.isSandbox.eq(Boolean.FALSE));

        // Sorting by descending release date with limit 1 yields the newest row; the database
        // resolves ties.
        queryBuilder.orderDesc(PublicationDao.Properties.releaseDate);
        queryBuilder.limit(1);

        List<Publication> list = queryBuilder.list();
        final boolean hasPublication = list != null & list.size() > 0;

        if (hasPublication)
            this.latestPublication = list.get(0);
        else
            this.latestPublication = null;
    }

    protected PublicationDao getDao() {
        if (publicationDao == null) {
            publicationDao = LibraryCpgManager.getInstance()
                    .getEntity(LibraryPersistentStore.class)
                    .openDatabase()
                    .getPublicationDao();
        }

        return publicationDao;
    }

    public boolean isLatestPublication(final Publication publication) {
        // Returns false when either side is null, including when no publication qualified at the
        // last load.
        if (publication == null || latestPublication == null)
            return false;

        return publication.getId() == latestPublication.getId();
    }

    /**
     * Sets purchase type NONE on each external purchase whose download has not started and saves
     * them in one transaction; it does nothing when none match.
     */
    public void clearPurchaseTypes() {
        final List<Publication> publications = getExternalPurchases();
        // Reset the purchase type of all purchases that live on an external platform
        if (publications != null && publications.size() > 0) {
            for (Publication p : publications)
                p.setPurchaseType(PurchaseType.NONE);

            getDao().updateInTx(publications);
        }
    }

    public List<Publication> getListedPublications() {
        QueryBuilder<Publication> queryBuilder;
        queryBuilder = getDao().queryBuilder();

        queryBuilder.where(PublicationDao.Properties.origin.eq(PublicationOrigin.CONTENT_SERVER.toInt()),
                PublicationDao.Properties.deletedLogical.eq(Boolean.FALSE));

        // A device counts as production only when a device row exists and its sandbox flag is
        // false.
        final boolean isProductionDevice = LibraryCpgManager.getInstance()
                .getEntity(DeviceStore.class)
                .getDevice() != null && !LibraryCpgManager.getInstance()
                .getEntity(DeviceStore.class)
                .getDevice()
                .getSandbox();

        // Non-sandbox devices only see released, non-sandbox publications
        if (isProductionDevice) {
            // Successive where calls are ANDed with the earlier conditions, so production devices
            // see only released, non-sandbox, non-deleted content-server rows.
            queryBuilder.where(PublicationDao.Properties.isSandbox.eq(Boolean.FALSE));
            queryBuilder.where(PublicationDao.Properties.releaseDate.le(new Date()));
        }


        // Newest first, with record id breaking ties between equal release dates.
        queryBuilder.orderDesc(PublicationDao.Properties.releaseDate, PublicationDao.Properties.recordId);

        return queryBuilder.list();
    }

    public List<Publication> getExternalPurchases() {
        QueryBuilder<Publication> queryBuilder = getDao().queryBuilder();
        // Together with the where below, this matches rows whose purchase type is either external
        // kind AND whose download state is null or NONE.
        WhereCondition condition = queryBuilder.or(
                PublicationDao.Properties.purchaseType.eq(PurchaseType.EXTERNAL_NON_CONSUMABLE.toInt()),
                PublicationDao.Properties.purchaseType.eq(PurchaseType.EXTERNAL_SUBSCRIPTION.toInt())
        );

        queryBuilder.where(
                queryBuilder.or(
                        PublicationDao.Properties.downloadState.isNull(),
                        PublicationDao.Properties.downloadState.eq(PublicationDownloadState.NONE.toInt())
                ), condition);


        return queryBuilder.list();
    }

    /**
     * Returns the first row with the product identifier, or null; with duplicates, no ordering
     * fixes which row wins.
     */
    @SuppressWarnings("unused")
    public Publication findPublication(final String productIdentifier, final DaoSession daoSession) {
        List<Publication> list = daoSession.getPublicationDao()
                .queryBuilder()
                .where(PublicationDao.Properties.productIdentifier.eq(productIdentifier))
                .limit(1)
                .list();

        return list.size() > 0? list.get(0) : null;
    }

    /**
     * Uses the persistent store's session, opening the database if needed.
     */
    public Publication findPublicationByKey(final String productIdentifier) {
        return findPublication(productIdentifier,
                LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class).getDatabase());
    }

    /**
     * Sets the expiration date of each finished download to the current time and writes them all
     * in one transaction.
     */
    public void touchFinishedDownloads() {
        // Touch all finished downloads
        List<Publication> finished = getDao().queryBuilder()
                .where(PublicationDao.Properties.downloadState.eq(PublicationDownloadState.FINISHED.toInt()))
                .list();

        for (Publication p : finished)
            p.setExpirationDate(new Date(System.currentTimeMillis()));

        getDao().updateInTx(finished);
    }

    /**
     * Counts the cutoff back from now with Calendar arithmetic, so ONE_MONTH clamps the day when
     * the previous month is shorter. It returns finished downloads last read before the cutoff. A
     * value the switch does not list leaves frameStart null, and the method then returns null, not
     * an empty list. A null argument throws NullPointerException at the switch.
     */
    public List<Publication> getPublicationsOlderThan(final AutomaticDeleteValue automaticDeleteValue) {
        QueryBuilder<Publication> queryBuilder = getDao().queryBuilder();
        Calendar calendar = Calendar.getInstance();
        Date frameStart = null;
        switch (automaticDeleteValue) {
            case ONE_WEEK:
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                frameStart = calendar.getTime();
                break;
            case ONE_MONTH:
                calendar.add(Calendar.MONTH, -1);
                frameStart = calendar.getTime();
                break;
            case TWO_MONTH:
                calendar.add(Calendar.MONTH, -2);
                frameStart = calendar.getTime();
                break;
            case THREE_MONTHS:
                calendar.add(Calendar.MONTH, -3);
                frameStart = calendar.getTime();
                break;
            case SIX_MONTHS:
                calendar.add(Calendar.MONTH, -6);
                frameStart = calendar.getTime();
                break;
            case ONE_YEAR:
                calendar.add(Calendar.YEAR, -1);
                frameStart = calendar.getTime();
                break;
        }

        // Rows with no lastReadDate are excluded, so a publication that was never read is not
        // returned by this age check.
        return frameStart != null ? queryBuilder.where(PublicationDao.Properties.downloadState.eq(PublicationDownloadState.FINISHED.toInt()),
                PublicationDao.Properties.lastReadDate.isNotNull(),
                PublicationDao.Properties.lastReadDate.lt(frameStart)).list() : null;
    }


    public void downloadPublication(final Publication publication, final Publication.StateListener listener) {
        // A null publication is ignored; a null listener still starts the download, and only the
        // forwarding is skipped.
        if (publication == null)
            return;

        publication.startDownload(new Publication.StateListener() {
            @Override
            public void onStart() {
                if (listener != null)
                    listener.onStart();
            }

            // The notification is cancelled after the caller's onEnd has run.
            @Override
            public void onEnd() {
                if (listener != null)
                    listener.onEnd();

                // Remove pending notification, if present for this publication
                cancelNotification(publication);
            }
        });
    }

    /**
     * Cancels only when the provider is a LibraryCpgManager; with any other provider, or none,
     * nothing happens.
     */
    protected void cancelNotification(final Publication publication) {
        // Remove pending notification, if present for this publication
        if (getProvider() != null && LibraryCpgManager.class.isInstance(getProvider()))
            ((LibraryCpgManager) getProvider()).cancelNotificationRelevantToPublication(publication);
    }

    /**
     * Every row with the product identifier, unordered; the list is empty when none match.
     */
    @SuppressWarnings("unchecked")
    public List<Publication> findAllPublications(final String productIdentifier, final DaoSession daoSession) {
        return daoSession.getPublicationDao()
                .queryBuilder()
                .where(PublicationDao.Properties.productIdentifier.eq(productIdentifier))
                .list();
    }

    @SuppressWarnings("unchecked")
    public List<Publication> getPublicationsWithDirtyPrice() {
        // The SQL is appended to the generated select over the publication table, aliased T. It
        // picks non-free publications with no price link (FK 0) or a dirty price, the 100 newest
        // first.
        final String query = "LEFT JOIN PRICE P ON T.FK_PRICE_ID = P._ID " +
                "WHERE (T.IS_FREE = 0) AND ((T.FK_PRICE_ID = 0) OR (P.IS_DIRTY = 1)) " +
                "ORDER BY T.RELEASE_DATE DESC " +
                "LIMIT 100";

        return getDao().queryRawCreate(query).list();
    }

    /**
     * Only finished downloads of logically deleted publications are passed a null listener; other
     * publications keep theirs.
     */
    public void detachDownloadListeners() {
        for (Publication publication : getFinishedDownloads()) {
            // remove listener
            publication.startDownload(null);
        }
    }

    private List<Publication> getFinishedDownloads() {
        // Finished downloads of logically deleted publications
        QueryBuilder<Publication> queryBuilder = getDao().queryBuilder();
        // The isNotNull condition adds nothing, since the equality check already excludes null.
        queryBuilder.where(PublicationDao.Properties.downloadState.isNotNull(),
                PublicationDao.Properties.downloadState.eq(PublicationDownloadState.FINISHED.toInt()),
                PublicationDao.Properties.deletedLogical.eq(Boolean.TRUE));

        return queryBuilder.list();
    }
}
