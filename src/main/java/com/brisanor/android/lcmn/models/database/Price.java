package com.brisanor.android.lcmn.models.database;

import de.greenrobot.dao.DaoException;

/**
 * Entity with required links to one publication and one subscription through the two fk fields.
 */
public class Price {

	private Long id;
	private Boolean flag;
	private String label;
	private long fkPublicationId;
	private long fkSubscriptionId;

	/** used internally by greenDAO, do not modify */
	private transient DaoSession daoSession;
	private transient PriceDao priceDao;
	private Publication publication;
	private Long publicationId;
	private Subscription subscription;
	private Long subscriptionId;

	public Price() {
	}

	public Price(Long id, Boolean flag, String label, long fkPublicationId,
			long fkSubscriptionId) {
		this.id = id;
		this.flag = flag;
		this.label = label;
		this.fkPublicationId = fkPublicationId;
		this.fkSubscriptionId = fkSubscriptionId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void attachDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session clears the DAO, after which update() throws.
		priceDao = daoSession != null ? daoSession.getPriceDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getFlag() {
		return flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getFkPublicationId() {
		return fkPublicationId;
	}

	public void setFkPublicationId(long fkPublicationId) {
		this.fkPublicationId = fkPublicationId;
	}

	public long getFkSubscriptionId() {
		return fkSubscriptionId;
	}

	public void setFkSubscriptionId(long fkSubscriptionId) {
		this.fkSubscriptionId = fkSubscriptionId;
	}

	public void setPublication(Publication publication) {
		if (publication == null) {
			throw new DaoException(
					"To-one property 'fk_publication_id' has not-null constraint; cannot set to-one to null");
		}

		// The object and both id fields are set under one lock so a reader holding it never sees
		// them out of step.
		synchronized (this) {
			this.publication = publication;
			// The foreign key is copied from publication.getRowId() at set time; later changes to
			// that publication's id are not followed.
			fkPublicationId = publication.getRowId();
			publicationId = fkPublicationId;
		}
	}

	public void setSubscription(Subscription subscription) {
		if (subscription == null) {
			throw new DaoException(
					"To-one property 'fk_subscription_id' has not-null constraint; cannot set to-one to null");
		}

		synchronized (this) {
			this.subscription = subscription;
			// The foreign key comes from subscription.getRowId() and is also copied into
			// subscriptionId, which marks the cached object as current.
			fkSubscriptionId = subscription.getRowId();
			subscriptionId = fkSubscriptionId;
		}
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void update() {
		if (priceDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		priceDao.update(this);
	}

}
