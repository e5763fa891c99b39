/*
 * A dated period of a subscription, with a purchase type and a label, linked to one subscription
 * through fkSubscriptionId. getSubscription loads that subscription lazily through the attached
 * session and caches it together with the key it was loaded for. setSubscription replaces both the
 * cache and the key. update and the lazy load both need attachDaoSession to have been called with
 * a non-null session first.
 */
package com.brisanor.android.lcmn.models.database;

import de.greenrobot.dao.DaoException;

import java.util.Date;

public class SubscriptionInterval {

	private Long id;
	private Date startDate;
	private Date endDate;
	private Integer purchaseType;
	private String label;
	private long fkSubscriptionId;

	/** used internally by greenDAO, do not modify */
	private transient DaoSession daoSession;
	private transient SubscriptionIntervalDao subscriptionIntervalDao;
	private Subscription subscription;
	/**
	 * The key the cached subscription belongs to; null means nothing has been loaded yet.
	 */
	private Long subscriptionId;

	public SubscriptionInterval() {
	}

	public SubscriptionInterval(Long id, Date startDate, Date endDate,
			Integer purchaseType, String label, long fkSubscriptionId) {
		this.id = id;
		this.startDate = startDate;
		this.endDate = endDate;
		this.purchaseType = purchaseType;
		this.label = label;
		this.fkSubscriptionId = fkSubscriptionId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void attachDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		subscriptionIntervalDao = daoSession != null ? daoSession
				.getSubscriptionIntervalDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getPurchaseType() {
		return purchaseType;
	}

	public void setPurchaseType(Integer purchaseType) {
		this.purchaseType = purchaseType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getFkSubscriptionId() {
		return fkSubscriptionId;
	}

	public void setFkSubscriptionId(long fkSubscriptionId) {
		this.fkSubscriptionId = fkSubscriptionId;
	}

	/** To-one relationship, resolved on first access. */
	public Subscription getSubscription() {
		long __key = this.fkSubscriptionId;
		// Reloads when nothing is cached or the foreign key has changed. With fkSubscriptionId 7
		// and subscriptionId null, the first call loads 7, and later calls return the cache until
		// fkSubscriptionId is set to another value.
		if (subscriptionId == null || !subscriptionId.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// load may return null when no row has this key, and that null is cached as well.
			Subscription subscriptionNew = daoSession.getSubscriptionDao()
					.load(__key);
			synchronized (this) {
				subscription = subscriptionNew;
				subscriptionId = __key;
			}
		}
		return subscription;
	}

	public void setSubscription(Subscription subscription) {
		if (subscription == null) {
			throw new DaoException(
					"To-one property 'fk_subscription_id' has not-null constraint; cannot set to-one to null");
		}

		synchronized (this) {
			this.subscription = subscription;
			fkSubscriptionId = subscription.getRowId();
			subscriptionId = fkSubscriptionId;
		}
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void update() {
		if (subscriptionIntervalDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		subscriptionIntervalDao.update(this);
	}

	public boolean matchesPeriod(Date newStartDate, Date newEndDate) {
		// The stored dates and the given dates must all be non-null, otherwise
		// NullPointerException is thrown; compareTo matches only to the exact millisecond.
		if (this.getStartDate().compareTo(newStartDate) != 0)
			return false;

		if (this.getEndDate().compareTo(newEndDate) != 0)
			return false;

		return true;
	}

	public void setPurchaseType(PurchaseType purchaseType) {
		// Stores the enum's int form; a null argument throws NullPointerException.
		this.purchaseType = purchaseType.toInt();
	}

}
