/*
 * Persisted subscription record that also takes part in sync: applyJson fills it from a JSON
 * object, finding its title by the title's sync record id. Price, title and the interval list are
 * foreign-keyed and loaded lazily through the DaoSession set by attachSession, so those getters
 * and update/delete throw a DaoException on a detached entity. findOrCreateInterval looks up an
 * interval by period and, if none matches, inserts a new one and links it here.
 */
package com.brisanor.android.lcmn.models.database;

import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.stores.LibraryPersistentStore;
import com.brisanor.android.lcmn.stores.TitleStore;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscription extends BasicSyncEntity {
    /**
     * Local database row key, null until the DAO inserts the entity; recordId below is the
     * separate sync identifier.
     */
    private Long id;

    private long recordId;
    private Date modificationDate;
    private Boolean deletedLogical;
    private String productIdentifier;
    private Integer type;
    private Boolean clearedForSale;
    private long titleFk;
    /**
     * Key for which the title was last loaded; getTitle reloads whenever it differs from titleFk,
     * so changing titleFk alone invalidates the cache.
     */
    private Long titleId;
    private Title title;
    private long priceFk;
    private Long priceId;
    private Price price;
    private List<SubscriptionInterval> intervals;
    /**
     * Transient so the session and DAO are not serialized; set through attachSession when the DAO
     * attaches the entity.
     */
    private transient DaoSession daoSession;
    private transient SubscriptionDao dao;

    public void attachSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        this.dao = daoSession != null ? daoSession.getSubscriptionDao() : null;
    }

    public Subscription() {
    }

    public Subscription(Long id, long recordId, Date modificationDate, Boolean deletedLogical, String productIdentifier, Integer type, Boolean clearedForSale, long priceFk, long titleFk) {
        this.id = id;
        this.recordId = recordId;
        this.modificationDate = modificationDate;
        this.deletedLogical = deletedLogical;
        this.productIdentifier = productIdentifier;
        this.type = type;
        this.clearedForSale = clearedForSale;
        this.priceFk = priceFk;
        this.titleFk = titleFk;
    }
    
    public static String getSyncCollectionIdentifier() {
        return "subscriptions";
    }

    public Long getRowId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getRecordId() {
        return recordId;
    }

    @Override
    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    @Override
    public Date getModificationDate() {
        return modificationDate;
    }

    @Override
    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    @Override
    public Boolean getDeletedLogical() {
        return deletedLogical;
    }

    @Override
    public void setDeletedLogical(Boolean deletedLogical) {
        this.deletedLogical = deletedLogical;
    }

    /** The sync's applyJson sets the flag under this name. */
    @Override
    public void setDeleted(Boolean deleted) {
        setDeletedLogical(deleted);
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getClearedForSale() {
        return clearedForSale;
    }

    public void setClearedForSale(Boolean clearedForSale) {
        this.clearedForSale = clearedForSale;
    }

    public long getPriceFk() {
        return priceFk;
    }

    public void setPriceFk(long priceFk) {
        this.priceFk = priceFk;
    }

    public long getTitleFk() {
        return titleFk;
    }

    public void setTitleFk(long titleFk) {
        this.titleFk = titleFk;
    }

	/** To-one relationship, resolved on first access. */
    public Price getPrice() {
        long __key = this.priceFk;
        // Loads only when no price is cached or the foreign key changed since the last load; for
        // example priceFk moving from 5 to 7 triggers a fresh load of row 7.
        if (priceId == null || !priceId.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriceDao targetDao = daoSession.getPriceDao();
            Price priceNew = targetDao.load(__key);
            // The load runs outside the lock; only the pair of fields is set together so price and
            // priceId stay consistent for other threads.
            synchronized (this) {
                price = priceNew;
            	priceId = __key;
            }
        }
        return price;
    }
    
    public void setPrice(Price price) {
        if (price == null) {
            throw new DaoException("To-one property 'fk_price_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.price = price;
            // Keeps priceFk and the cache key in step with the object; the price must already have
            // an id, since it is unboxed into the long key.
            priceFk = price.getId();
            priceId = priceFk;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Title getTitle() {
        long __key = this.titleFk;
        if (titleId == null || !titleId.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TitleDao targetDao = daoSession.getTitleDao();
            Title titleNew = targetDao.load(__key);
            synchronized (this) {
                title = titleNew;
            	titleId = __key;
            }
        }
        return title;
    }

    public void setTitle(Title title) {
        if (title == null) {
            throw new DaoException("To-one property 'fk_title_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.title = title;
            // As for price, the title needs a row id here, and the cache key is set so getTitle
            // will not reload it.
            titleFk = title.getRowId();
            titleId = titleFk;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<SubscriptionInterval> getIntervals() {
        if (intervals == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SubscriptionIntervalDao targetDao = daoSession.getSubscriptionIntervalDao();
            // The row id is unboxed into findBySubscriptionId's long parameter, so the
            // subscription must have been inserted first.
            List<SubscriptionInterval> intervalsNew = targetDao.findBySubscriptionId(id);
            synchronized (this) {
                // Re-checked under the lock so a list set by another thread in the meantime is
                // kept instead of replaced.
                if(intervals == null) {
                    intervals = intervalsNew;
                }
            }
        }
        return intervals;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetIntervals() {
        intervals = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. */
    public void delete() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. */
    public void update() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.update(this);
    }

    public SubscriptionInterval findOrCreateInterval(Date startDate, Date  endDate) {
        // findInterval goes through getIntervals, which loads the intervals field that is appended
        // to directly below.
        SubscriptionInterval rv = findInterval(startDate,endDate);
        if(rv==null) {
            rv = new SubscriptionInterval();
            LibraryPersistentStore store = LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class);
            // Inserted before the dates are set so the new row gets an id and is attached to its
            // DAO, which the later rv.update() needs; that update then writes the dates and the
            // link.
            store.openDatabase().getSubscriptionIntervalDao().insert(rv);
            rv.setStartDate(startDate);
            rv.setEndDate(endDate);
            intervals.add(rv);
            rv.setSubscription(this);
            this.update();
            rv.update();
        }
        return rv;
    }

    public SubscriptionInterval findInterval(Date startDate, Date  endDate) {
        // Linear search returning the first interval whose matchesPeriod accepts the dates, or
        // null when the list is empty or nothing matches.
        if(getIntervals()!=null && getIntervals().size()>0) {
            for(SubscriptionInterval interval : getIntervals()) {
                if(interval.matchesPeriod(startDate,endDate)) {
                    return interval;
                }
            }
        }
        return null;
    }


    public SubscriptionType getSubscriptionType() {
        // type is unboxed here, so it must be set; an unknown code maps to UNKNOWN.
        return SubscriptionType.fromInt(this.type);
    }

    public void setSubscriptionType(SubscriptionType type) {
        this.setType(type.toInt());
    }

    @Override
    public Boolean applyJson(JSONObject data,DaoSession session) throws JSONException {
        if(!super.applyJson(data, session)) {
            return false;
        }
        TitleStore tstore = LibraryCpgManager.getInstance().getEntity(TitleStore.class);
        // Resolves the title by its sync record id, not its row id; a null result makes setTitle
        // throw a DaoException.
        this.setTitle(tstore.findByRecordId(Long.valueOf(data.getLong("titleId"))));

        // The JSON carries the type as a label such as "1Month", which is stored as its integer
        // code, here 3; an unrecognized label stores UNKNOWN's 0.
        SubscriptionType st = SubscriptionType.fromString(data.getString("type"));
        this.setSubscriptionType(st);
        this.productIdentifier = data.getString("appStoreProductIdentifier");
        this.clearedForSale = data.getBoolean("clearedForSale");
        // Uses the cached price field only, so a price never loaded through getPrice or set
        // through setPrice is not flagged.
        if(this.price!=null) {
            this.price.setFlag(true);
            session.getPriceDao().update(price);
        }
        return true;
    }

}
