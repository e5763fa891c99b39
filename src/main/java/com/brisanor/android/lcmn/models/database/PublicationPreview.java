/*
 * Preview row for a publication, holding image bytes or a URL, a position index and a label. It
 * links to its publication through fkPublicationId, which setPublication fills in from the given
 * object. The row can be attached to a session's preview DAO.
 */
package com.brisanor.android.lcmn.models.database;

import de.greenrobot.dao.DaoException;

public class PublicationPreview {

	private Long id;
	private byte[] image;
	private String url;
	private Integer index;
	private String label;
	/**
	 * A primitive long, so it is 0 until set and is never null, in line with the not-null
	 * constraint named in setPublication.
	 */
	private long fkPublicationId;

	/** used internally by greenDAO, do not modify */
	private transient DaoSession daoSession;
	private transient PublicationPreviewDao publicationPreviewDao;
	private Publication publication;
	/**
	 * setPublication sets this equal to fkPublicationId at the same time as it caches the
	 * publication object.
	 */
	private Long publicationId;

	public PublicationPreview() {
	}

	public PublicationPreview(Long id, byte[] image, String url, Integer index,
			String label, long fkPublicationId) {
		this.id = id;
		this.image = image;
		this.url = url;
		this.index = index;
		this.label = label;
		this.fkPublicationId = fkPublicationId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void attachDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		publicationPreviewDao = daoSession != null ? daoSession
				.getPublicationPreviewDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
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

	/**
	 * Null is refused because fk_publication_id is not-null; passing an unsaved publication stores
	 * whatever getRowId() returns.
	 */
	public void setPublication(Publication publication) {
		if (publication == null) {
			throw new DaoException(
					"To-one property 'fk_publication_id' has not-null constraint; cannot set to-one to null");
		}

		// Locking on this keeps the cached object and both key fields changing together for
		// readers that also lock on the entity.
		synchronized (this) {
			this.publication = publication;
			fkPublicationId = publication.getRowId();
			publicationId = fkPublicationId;
		}
	}

	public void clearImage() {
		// A null image returns early; either way, image ends up null, and only this in-memory
		// field changes.
		if (image == null) {
			return;
		}

		image = null;
	}

}
